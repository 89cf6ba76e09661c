/*
 * Wraps one AdEventRecord describing a single ad event. The nested Builder gathers values through
 * chained setters, and build() copies them into a fresh record. String fields are always copied,
 * even when null, while the boxed duration, ratio and time are copied only when set.
 */
package com.huawei.ads.adsrec.bean;

import com.huawei.ads.adsrec.db.table.AdEventRecord;

public class AdAffair {
    /**
     * Public and mutable, so callers can replace the record after construction.
     */
    public AdEventRecord record;

    public AdAffair(AdEventRecord record)
    {
        this.record = record;
    }

    public AdEventRecord getRecord() {
        return record;
    }

    @Override
    public String toString() {
        // String concatenation prints "AdAffair{null}" when record is null instead of throwing.
        return "AdAffair{" + record + "}";
    }

    /**
     * Every setter returns this for chaining, and the fields are also public. Calling build()
     * twice gives two separate records built from the same values.
     */
    public static class Builder {
        public String pkgName;

        public String slotId;

        public String contentId;

        public String showId;

        public Long showDuration;

        public Integer maxShowRatio;

        public String eventType;

        public Long eventTime;
        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }
        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }
        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }
        public Builder setShowId(String showId) {
            this.showId = showId;
            return this;
        }
        public Builder setShowDuration(Long showDuration) {
            this.showDuration = showDuration;
            return this;
        }
        public Builder setMaxShowRatio(Integer maxShowRatio) {
            this.maxShowRatio = maxShowRatio;
            return this;
        }
        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }
        public Builder setEventTime(Long eventTime) {
            this.eventTime = eventTime;
            return this;
        }
        public AdAffair build() {
            final AdEventRecord adEventRecord = new AdEventRecord();
            adEventRecord.setPkgName(pkgName);
            adEventRecord.setSlotId(slotId);
            adEventRecord.setContentId(contentId);
            adEventRecord.setShowId(showId);

            // When unset, setShowDuration is never called, so the record keeps whatever value the
            // new AdEventRecord started with.
            if(showDuration != null)
            {
                adEventRecord.setShowDuration(showDuration);
            }
            if(maxShowRatio != null)
            {
                adEventRecord.setMaxShowRatio(maxShowRatio);
            }
            adEventRecord.setEventType(eventType);
            // Same rule as above: a null eventTime leaves the record's event time untouched.
            if(eventTime != null)
            {
                adEventRecord.setEventTime(eventTime);
            }
            // The new record goes straight into the AdAffair without another copy.
            return new AdAffair(adEventRecord);
        }
    }
}
