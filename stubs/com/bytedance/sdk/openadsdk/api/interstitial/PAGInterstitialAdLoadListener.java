// Stand-in for Pangle's PAGInterstitialAdLoadListener (ad SDK, not served by a public registry): the result of an ad load.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(int code, String message);
}
