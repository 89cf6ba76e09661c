package com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * When a pinned card stays pinned: all day, or during up to three time periods on the selected
 * weekdays. Sent to the recommender as JSON (time_periods_entity), so the fields stay plain.
 */
@Keep
public class PinPeriods {
    /**
     * Pinned all day.
     */
    public static final int STATE_ALL_DAY = 0;

    /**
     * Pinned during the time periods only.
     */
    public static final int STATE_TIME_PERIODS = 1;

    private static final int DAYS_OF_WEEK = 7;

    private int state = STATE_ALL_DAY;

    private boolean is24Hour;

    /**
     * One entry per weekday, Sunday first; 1 means the day is selected. Every day at the start.
     */
    private int[] duplicateTimePeriod;

    private String duplicateTimePeriodDisplay;

    private List<PinTimePeriod> items = new ArrayList<>();

    /**
     * All day, repeated every day.
     *
     * @param everydayDisplay text shown for "every day"
     */
    public PinPeriods(String everydayDisplay) {
        duplicateTimePeriod = new int[DAYS_OF_WEEK];
        Arrays.fill(duplicateTimePeriod, 1);
        duplicateTimePeriodDisplay = everydayDisplay;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void set24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public int[] getDuplicateTimePeriod() {
        return duplicateTimePeriod;
    }

    /**
     * Keeps a copy, so later changes to the caller's array do not reach this entity.
     *
     * @param duplicateTimePeriod selected weekdays, Sunday first
     */
    public void setDuplicateTimePeriod(int[] duplicateTimePeriod) {
        this.duplicateTimePeriod = Arrays.copyOf(duplicateTimePeriod, duplicateTimePeriod.length);
    }

    public String getDuplicateTimePeriodDisplay() {
        return duplicateTimePeriodDisplay;
    }

    public void setDuplicateTimePeriodDisplay(String duplicateTimePeriodDisplay) {
        this.duplicateTimePeriodDisplay = duplicateTimePeriodDisplay;
    }

    public List<PinTimePeriod> getItems() {
        return items;
    }

    /**
     * Whether the choice can be confirmed: all day always can; time periods need at least one
     * period and every period complete.
     *
     * @return true when it can be confirmed
     */
    public boolean isAvailable() {
        if (state != STATE_TIME_PERIODS) {
            return true;
        }
        if (items.isEmpty()) {
            return false;
        }
        for (PinTimePeriod item : items) {
            if (!item.isAvailable()) {
                return false;
            }
        }
        return true;
    }
}
