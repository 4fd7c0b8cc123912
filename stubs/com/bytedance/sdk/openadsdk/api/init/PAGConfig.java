// Stand-in for Pangle's PAGConfig (ad SDK, not served by a public registry): the settings the app passes to PAGSdk.init.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private String appId;
    private int appIcon;
    private boolean debugLog;
    private boolean supportMultiProcess;

    public static class Builder {
        private final PAGConfig config = new PAGConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appIcon(int appIcon) {
            config.appIcon = appIcon;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            config.debugLog = debugLog;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public PAGConfig build() {
            return config;
        }
    }
}
