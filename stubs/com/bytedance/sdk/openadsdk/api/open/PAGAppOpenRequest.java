// Stand-in for Pangle's PAGAppOpenRequest (ad SDK, not served by a public registry): an app-open ad request and its timeout.
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
