// Stand-in for the analytics SDK class com.huawei.hianalytics.process.HiAnalyticsConfig: settings of one report channel.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    public final String collectUrl;

    public final boolean enableUuid;

    public final String udid;

    private HiAnalyticsConfig(Builder builder) {
        this.collectUrl = builder.collectUrl;
        this.enableUuid = builder.enableUuid;
        this.udid = builder.udid;
    }

    public static class Builder {
        private String collectUrl;

        private boolean enableUuid;

        private String udid;

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public Builder setEnableUUID(boolean enableUuid) {
            this.enableUuid = enableUuid;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
