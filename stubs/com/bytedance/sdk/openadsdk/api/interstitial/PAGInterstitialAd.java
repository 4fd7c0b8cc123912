// Stand-in for Pangle's PAGInterstitialAd (ad SDK, not served by a public registry): a loaded ad; none ever loads on an unpaid, offline device.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

public abstract class PAGInterstitialAd {
    public abstract void setAdInteractionListener(PAGInterstitialAdInteractionListener listener);

    public abstract void show(Activity activity);
}
