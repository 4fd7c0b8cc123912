// Stand-in for AppLovin MAX's MaxInterstitialAd (ad SDK): an unpaid, offline device gets no fill: a load answers
// onAdLoadFailed with code 204 on the main looper, and no interstitial is ever ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdListener target = listener;
        // With no listener, the load does nothing.
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(() -> target.onAdLoadFailed(adUnitId, new MaxNativeAdLoader.NoFill()));
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
