// Stand-in for the Pangle (CSJ) ad SDK's TTAdConfig (com.bytedance.sdk.openadsdk): the settings
// TTAdSdk.init starts with. Only the builder calls DHAd2csj makes; the stand-in reads the app id.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;

    private TTAdConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * Every setting but appId is dropped by this builder; the real TTAdConfig keeps each one
         * for TTAdSdk.init.
         */
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int networkType) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
