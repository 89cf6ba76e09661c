package com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.ad.entity;

import androidx.annotation.Keep;

/**
 * An ad event sent by the launcher as JSON: which service of which answer (trace id), and when it
 * was shown.
 */
@Keep
public class ReportAd {
    private String serviceId;

    private String traceId;

    private long startTime;

    private long endTime;

    public String getServiceId() {
        return serviceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Key that matches the stored ad service of the same service id and trace id.
     *
     * @return identify key
     */
    public String getIdentifyKey() {
        return PpsAdService.makeIdentifyKey(serviceId, traceId);
    }
}
