// Stand-in for the ads engine table row com.huawei.ads.adsrec.db.table.AdEventRecord: one ad show/click event.
package com.huawei.ads.adsrec.db.table;

public class AdEventRecord {
    private String pkgName;

    private String slotId;

    private String contentId;

    private String showId;

    private Long showDuration;

    private Integer maxShowRatio;

    private String eventType;

    private Long eventTime;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setShowDuration(Long showDuration) {
        this.showDuration = showDuration;
    }

    public void setMaxShowRatio(Integer maxShowRatio) {
        this.maxShowRatio = maxShowRatio;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }
}
