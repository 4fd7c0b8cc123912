// Stand-in for Pangle's PAGNativeAd (ad SDK, not served by a public registry): a loaded native ad; none ever loads on an
// unpaid, offline device: a load answers onError with no fill on the main looper.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;

import java.util.List;

public abstract class PAGNativeAd {
    public static void loadAd(String adUnitId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(PAGAppOpenAd.NO_FILL, "no fill"));
    }

    public abstract PAGNativeAdData getNativeAdData();

    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews,
            List<View> creativeViews, View dislikeView, PAGNativeAdInteractionListener listener);
}
