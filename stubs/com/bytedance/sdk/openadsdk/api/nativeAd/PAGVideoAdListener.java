// Stand-in for Pangle's PAGVideoAdListener (ad SDK, not served by a public registry): the video events of a native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGVideoAdListener {
    void onVideoAdPlay();

    void onVideoAdPaused();

    void onVideoAdComplete();

    void onVideoError();
}
