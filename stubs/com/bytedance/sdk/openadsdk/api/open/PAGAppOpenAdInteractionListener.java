// Stand-in for Pangle's PAGAppOpenAdInteractionListener (ad SDK, not served by a public registry): the events of a shown ad.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
