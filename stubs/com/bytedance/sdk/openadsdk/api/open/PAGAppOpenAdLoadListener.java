// Stand-in for Pangle's PAGAppOpenAdLoadListener (ad SDK, not served by a public registry): the result of an ad load.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadListener {
    void onAdLoaded(PAGAppOpenAd ad);

    void onError(int code, String message);
}
