// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the SDK's start configuration.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;
    String appName;
    int[] directDownloadNetworkType;

    public String getAppId() { return appId; }

    public void setDirectDownloadNetworkType(int... types) { directDownloadNetworkType = types; }

    public static class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String appId) { c.appId = appId; return this; }

        public Builder appName(String name) { c.appName = name; return this; }

        /**
         * This and the other setters that only return this drop their arguments in this stub; the
         * SDK's builder keeps them in the config.
         */
        public Builder useTextureView(boolean use) { return this; }

        public Builder titleBarTheme(int theme) { return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder allowShowPageWhenScreenLock(boolean allow) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder directDownloadNetworkType(int... types) { c.directDownloadNetworkType = types; return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public TTAdConfig build() { return c; }
    }
}
