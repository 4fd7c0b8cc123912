// Stand-in for Pangle's PAGInterstitialAd (ad SDK, not served by a public registry): a loaded ad; none ever loads on an unpaid, offline device.
package com.bytedance.sdk.openadsdk.api.interstitial;

public abstract class PAGInterstitialAd {
    public abstract void setAdInteractionListener(PAGInterstitialAdInteractionListener listener);
}
