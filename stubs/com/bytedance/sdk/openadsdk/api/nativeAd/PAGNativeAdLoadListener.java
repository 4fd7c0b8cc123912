// Stand-in for Pangle's PAGNativeAdLoadListener (ad SDK, not served by a public registry): the result of an ad load.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdLoadListener {
    void onAdLoaded(PAGNativeAd ad);

    void onError(int code, String message);
}
