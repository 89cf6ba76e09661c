package com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity;

import androidx.annotation.Keep;

/**
 * One end (start or end) of a pin time period: a time of day and the text shown for it. Until a
 * time is picked, hour and min are -1 and the text is the placeholder label.
 */
@Keep
public class TimePeriods {
    private int hour = -1;

    private int min = -1;

    private String displayString;

    public TimePeriods(String displayString) {
        this.displayString = displayString;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    /**
     * Whether a valid time of day (00:00 to 23:59) has been picked.
     *
     * @return true once picked
     */
    public boolean isAvailable() {
        return hour >= 0 && hour < 24 && min >= 0 && min < 60;
    }
}
