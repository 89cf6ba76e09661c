// Stand-in for the ads SDK class com.huawei.openalliance.ad.inter.data.AdEventRecord: one ad event to report.
package com.huawei.openalliance.ad.inter.data;

public class AdEventRecord {
    private INativeAd ad;

    private String eventType;

    private Long startTime;

    private Long endTime;

    private Long eventTime;

    public void setAd(INativeAd ad) {
        this.ad = ad;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }
}
