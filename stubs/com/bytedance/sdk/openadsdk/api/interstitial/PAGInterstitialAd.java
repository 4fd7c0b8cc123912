// Stand-in for Pangle's PAGInterstitialAd (ad SDK, not served by a public registry): a loaded ad; none ever loads on an
// unpaid, offline device: a load answers onError with no fill on the main looper.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;

public abstract class PAGInterstitialAd {
    /**
     * The request and the unit id are ignored.
     */
    public static void loadAd(String adUnitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(PAGAppOpenAd.NO_FILL, "no fill"));
    }

    public abstract void setAdInteractionListener(PAGInterstitialAdInteractionListener listener);

    public abstract void show(Activity activity);
}
