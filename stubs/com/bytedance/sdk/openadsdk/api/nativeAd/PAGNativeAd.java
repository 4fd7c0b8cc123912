// Stand-in for Pangle's PAGNativeAd (ad SDK, not served by a public registry): a loaded native ad; none ever loads on an unpaid, offline device.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class PAGNativeAd {
    public abstract PAGNativeAdData getNativeAdData();

    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews,
            List<View> creativeViews, View dislikeView, PAGNativeAdInteractionListener listener);
}
