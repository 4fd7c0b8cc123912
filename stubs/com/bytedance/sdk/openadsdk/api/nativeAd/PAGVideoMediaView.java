// Stand-in for Pangle's PAGVideoMediaView (ad SDK, not served by a public registry): the video view of a native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.widget.FrameLayout;

public class PAGVideoMediaView extends FrameLayout {
    public PAGVideoMediaView(Context context) {
        super(context);
    }
}
