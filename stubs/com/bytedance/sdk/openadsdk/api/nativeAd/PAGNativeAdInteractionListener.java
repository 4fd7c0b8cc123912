// Stand-in for Pangle's PAGNativeAdInteractionListener (ad SDK, not served by a public registry): the events of a shown native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
