// Stand-in for Pangle's PAGInterstitialRequest (ad SDK, not served by a public registry): an interstitial ad request.
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
