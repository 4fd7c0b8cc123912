// Stand-in for Pangle's PAGInterstitialAdInteractionListener (ad SDK, not served by a public registry): the events of a shown ad.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
