// Stand-in for Pangle's PAGSdk (ad SDK, not served by a public registry): on an offline device initialisation fails: init answers fail() on the main looper.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {
    public static final int INIT_FAILED = 4000;

    private PAGSdk() {
    }

    /**
     * The context and config are ignored.
     */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.fail(INIT_FAILED, "network unavailable"));
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
