// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.HAAbConfigOptions: settings of the AB config client.
package com.huawei.hianalytics.abconfig;

import com.huawei.hianalytics.abconfig.internal.interfaces.RemoteCallBack;

import java.util.Map;

public class HAAbConfigOptions {
    public final String url;

    public final String userId;

    public final Map<String, String> userAttributes;

    public final boolean abTestEnabled;

    public final boolean reportEnabled;

    public final int reportType;

    public final RemoteCallBack remoteCallBack;

    public final String tag;

    private HAAbConfigOptions(Builder builder) {
        this.url = builder.url;
        this.userId = builder.userId;
        this.userAttributes = builder.userAttributes;
        this.abTestEnabled = builder.abTestEnabled;
        this.reportEnabled = builder.reportEnabled;
        this.reportType = builder.reportType;
        this.remoteCallBack = builder.remoteCallBack;
        this.tag = builder.tag;
    }

    public static class Builder {
        private String url;

        private String userId;

        private Map<String, String> userAttributes;

        private boolean abTestEnabled;

        private boolean reportEnabled;

        private int reportType;

        private RemoteCallBack remoteCallBack;

        private String tag;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setConfigUserAttributeMap(Map<String, String> userAttributes) {
            this.userAttributes = userAttributes;
            return this;
        }

        public Builder setEnableAbTestConfig(boolean abTestEnabled) {
            this.abTestEnabled = abTestEnabled;
            return this;
        }

        public Builder setEnableReportABEvent(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public Builder setEventType(int reportType) {
            this.reportType = reportType;
            return this;
        }

        public Builder setRemoteCallBack(RemoteCallBack remoteCallBack) {
            this.remoteCallBack = remoteCallBack;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public HAAbConfigOptions build() {
            return new HAAbConfigOptions(this);
        }
    }
}
