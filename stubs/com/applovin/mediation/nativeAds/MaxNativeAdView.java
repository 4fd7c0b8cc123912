// Stand-in for AppLovin MAX's MaxNativeAdView (ad SDK): the view a native ad is drawn in.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
