// Stand-in for the ads SDK class com.huawei.openalliance.ad.beans.parameter.RequestOptions: options of ad requests.
package com.huawei.openalliance.ad.beans.parameter;

public class RequestOptions {
    private final Boolean requestLocation;

    private final Boolean supportFa;

    private RequestOptions(Builder builder) {
        this.requestLocation = builder.requestLocation;
        this.supportFa = builder.supportFa;
    }

    public static class Builder {
        private Boolean requestLocation;

        private Boolean supportFa;

        public Builder setRequestLocation(boolean requestLocation) {
            this.requestLocation = requestLocation;
            return this;
        }

        public Builder setSupportFa(Boolean supportFa) {
            this.supportFa = supportFa;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
