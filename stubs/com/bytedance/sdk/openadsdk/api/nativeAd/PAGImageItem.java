// Stand-in for Pangle's PAGImageItem (ad SDK, not served by a public registry): an image of a native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGImageItem {
    String getImageUrl();
}
