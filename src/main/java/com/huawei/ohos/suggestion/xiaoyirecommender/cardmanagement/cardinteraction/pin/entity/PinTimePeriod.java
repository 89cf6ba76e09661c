package com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity;

import androidx.annotation.Keep;

/**
 * One time period of a pin: start, end, and whether the end falls on the next day (an end not
 * after the start, such as 22:30 to 06:00).
 */
@Keep
public class PinTimePeriod {
    private TimePeriods startTime;

    private TimePeriods endTime;

    private boolean isAcrossDay;

    /**
     * A period with no times picked yet.
     *
     * @param startDisplay placeholder text of the start
     * @param endDisplay placeholder text of the end
     */
    public PinTimePeriod(String startDisplay, String endDisplay) {
        startTime = new TimePeriods(startDisplay);
        endTime = new TimePeriods(endDisplay);
    }

    public TimePeriods getStartTime() {
        return startTime;
    }

    public TimePeriods getEndTime() {
        return endTime;
    }

    public boolean isAcrossDay() {
        return isAcrossDay;
    }

    public void setAcrossDay(boolean isAcrossDay) {
        this.isAcrossDay = isAcrossDay;
    }

    /**
     * Whether both the start and the end have been picked.
     *
     * @return true when complete
     */
    public boolean isAvailable() {
        return startTime.isAvailable() && endTime.isAvailable();
    }
}
