// Stand-in for Pangle's PAGNativeRequest (ad SDK, not served by a public registry): a native ad request.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
}
