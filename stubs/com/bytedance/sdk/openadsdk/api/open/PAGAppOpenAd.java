// Stand-in for Pangle's PAGAppOpenAd (ad SDK, not served by a public registry): a loaded ad; none ever loads on an
// unpaid, offline device: a load answers onError with no fill on the main looper.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class PAGAppOpenAd {
    public static final int NO_FILL = 20001;

    /**
     * Ignores unit ID and request, unlike Pangle.
     */
    public static void loadAd(String adUnitId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public abstract void setAdInteractionListener(PAGAppOpenAdInteractionListener listener);

    public abstract void show(Activity activity);
}
