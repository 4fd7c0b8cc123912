// Stand-in for Pangle's PAGNativeAdData (ad SDK, not served by a public registry): the content of a native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

public interface PAGNativeAdData {
    String getTitle();

    String getDescription();

    String getButtonText();

    PAGImageItem getIcon();

    View getAdLogoView();

    View getMediaView();
}
