// Stand-in for Pangle's PAGAppOpenAd (ad SDK, not served by a public registry): a loaded ad; none ever loads on an unpaid, offline device.
package com.bytedance.sdk.openadsdk.api.open;

public abstract class PAGAppOpenAd {
    public abstract void setAdInteractionListener(PAGAppOpenAdInteractionListener listener);
}
