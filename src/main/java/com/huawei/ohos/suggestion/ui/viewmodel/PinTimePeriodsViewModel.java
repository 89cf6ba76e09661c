/*
 * Holds the editing state of one pinned time-periods entity (its list of start/end ranges,
 * repeat-day flags and state) and publishes it through LiveData. Edits are staged, then committed.
 * changeRangeItem stores tempHour and tempMin, and updateRangeItem writes them into the range end
 * chosen by setClickRangeItem. changeDuplicateTimePeriod edits tempDuplicateTimePeriod, and
 * updatePinTimePeriodsDuplicateTime hands that array to the entity and rebuilds its day label.
 * setClickRangeItem must come before the range calls, or they log and return. Display strings
 * depend on the 12- or 24-hour setting and on the language.
 */
package com.huawei.ohos.suggestion.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hms.base.ui.LogUtil;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.CalendarUtils;
import com.huawei.ohos.suggestion.utils.LanguageUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity.PinPeriods;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity.PinTimePeriod;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity.TimePeriods;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * view model of TimeRangeList<br>
 *
 */
public class PinTimePeriodsViewModel extends ViewModel {
    private static final String LOG_TAG = "TimeRangeListViewModel";

    /**
     * This single entity is mutated in place, and every post sends the same reference again, so
     * observers always receive this object.
     */
    public final PinPeriods pinPeriodsEntity;

    public final MutableLiveData<PinPeriods> pinTimePeriods = new MutableLiveData<>();

    /**
     * This holds the same array reference as tempDuplicateTimePeriod, so each staged toggle
     * changes the value already held here before it is reposted.
     */
    public final MutableLiveData<int[]> duplicateTimePeriods = new MutableLiveData<>();

    /**
     * 0 means the start time of clickTimePeriods; any other value means the end time.
     */
    public int timePeriodsType;

    public PinTimePeriod clickTimePeriods;

    /**
     * tempHour and tempMin keep the last value from changeRangeItem, or 0 if it was never called.
     */
    public int tempHour;

    public int tempMin;

    public int[] tempDuplicateTimePeriod;

    public PinTimePeriodsViewModel() {
        pinPeriodsEntity = new PinPeriods(ResourceUtil.getString(R.string.pin_dialog_everyday, ""));
        pinPeriodsEntity.set24Hour(CalendarUtils.is24HourFormat());
        // Arrays.copyOf gives a separate array, so toggling days does not touch the entity's flags
        // until updatePinTimePeriodsDuplicateTime commits them.
        duplicateTimePeriods.setValue(tempDuplicateTimePeriod = Arrays.copyOf(pinPeriodsEntity.getDuplicateTimePeriod(),
                pinPeriodsEntity.getDuplicateTimePeriod().length));
        // The constructor uses setValue so the initial values are available at once. Later
        // mutators use postValue, which may be called from any thread and is delivered later on
        // the main thread.
        pinTimePeriods.setValue(pinPeriodsEntity);
    }

    public LiveData<PinPeriods> getPinTimePeriods() {
        return pinTimePeriods;
    }

    public LiveData<int[]> getDuplicateTimePeriods() {
        return duplicateTimePeriods;
    }

    public PinPeriods getPinTimePeriodsEntity() {
        return pinPeriodsEntity;
    }

    public void addTimeRangeListItem() {
        // A new range starts with the start-time and end-time titles as its display text, until a
        // time is picked.
        PinTimePeriod timePeriod = new PinTimePeriod(
                ResourceUtil.getString(R.string.pin_dialog_start_time, ""),
                ResourceUtil.getString(R.string.pin_dialog_end_time, ""));
        pinPeriodsEntity.getItems().add(timePeriod);
        pinTimePeriods.postValue(pinPeriodsEntity);
    }

    public void deleteTimeRangeListItem(PinTimePeriod timeRangeListBeanData) {
        // List.remove drops the first element equal to the argument. If none matches, the list is
        // unchanged but is still posted.
        pinPeriodsEntity.getItems().remove(timeRangeListBeanData);
        pinTimePeriods.postValue(pinPeriodsEntity);
    }

    public void setClickRangeItem(PinTimePeriod clickTimePeriods, int timePeriodsType) {
        this.clickTimePeriods = clickTimePeriods;
        this.timePeriodsType = timePeriodsType;
    }

    /**
     * Nothing is written to the entity here, so cancelling the picker leaves the range unchanged.
     */
    public void changeRangeItem(int hour, int min) {
        if (clickTimePeriods == null) {
            LogUtil.e(LOG_TAG, "click time periods is null");
            return;
        }
        tempHour = hour;
        tempMin = min;
    }

    public void updateRangeItem() {
        if (clickTimePeriods == null) {
            LogUtil.e(LOG_TAG, "click time periods is null");
            return;
        }
        TimePeriods timePeriods;
        // This chooses the start or end TimePeriods object by the type stored in
        // setClickRangeItem.
        if (timePeriodsType == 0) {
            timePeriods = clickTimePeriods.getStartTime();
        } else {
            timePeriods = clickTimePeriods.getEndTime();
        }
        timePeriods.setHour(tempHour);
        timePeriods.setMin(tempMin);
        // The across-day flag is recomputed only when both ends are available; otherwise the
        // previous flag is kept. Start 22:00 and end 06:00 sets it (22 > 6). Start 09:30 and end
        // 09:30 also sets it, because equal hours with start minutes >= end minutes count as
        // wrapping. Start 09:00 and end 17:00 clears it.
        if (clickTimePeriods.getStartTime().isAvailable() && clickTimePeriods.getEndTime().isAvailable()) {
            if (clickTimePeriods.getStartTime().getHour() > clickTimePeriods.getEndTime().getHour()) {
                clickTimePeriods.setAcrossDay(true);
            } else if (clickTimePeriods.getStartTime().getHour() ==
                    clickTimePeriods.getEndTime().getHour() &&
                    clickTimePeriods.getStartTime().getMin() >=
                            clickTimePeriods.getEndTime().getMin()) {
                clickTimePeriods.setAcrossDay(true);
            } else {
                clickTimePeriods.setAcrossDay(false);
            }
        }
        timePeriods.setDisplayString(makePickTimeDisplayString(tempHour, tempMin, timePeriodsType,
                clickTimePeriods.isAcrossDay()));
        // Editing the start can flip the across-day flag, so the end label, which alone carries
        // the next-day suffix, is rebuilt. Editing the end needs no matching step, because start
        // labels never use the flag.
        if (timePeriodsType == 0 && clickTimePeriods.getEndTime().isAvailable()) {
            clickTimePeriods.getEndTime().setDisplayString(makePickTimeDisplayString(clickTimePeriods.getEndTime().getHour(),
                    clickTimePeriods.getEndTime().getMin(), 1, clickTimePeriods.isAcrossDay()));
        }
        pinTimePeriods.postValue(pinPeriodsEntity);
    }

    public void updatePinTimePeriodsState(int state) {
        pinPeriodsEntity.setState(state);
        pinTimePeriods.postValue(pinPeriodsEntity);
    }

    public void changeDuplicateTimePeriod(int index, boolean isSelect) {
        tempDuplicateTimePeriod[index] = isSelect ? 1 : 0;
        duplicateTimePeriods.postValue(tempDuplicateTimePeriod);
    }

    public void updatePinTimePeriodsDuplicateTime() {
        pinPeriodsEntity.setDuplicateTimePeriod(tempDuplicateTimePeriod);
        pinPeriodsEntity.setDuplicateTimePeriodDisplay(makeSelectDateDisplayString());
        pinTimePeriods.postValue(pinPeriodsEntity);
    }

    public final String makePickTimeDisplayString(int hour, int min, int timePeriods, boolean isAcrossDay) {
        // The format is read again on every call, not taken from the is24Hour value stored on the
        // entity at construction.
        boolean is24Hour = CalendarUtils.is24HourFormat();
        if (is24Hour) {
            return makeIs24HourPickTimeShowString(hour, min, timePeriods, isAcrossDay);
        } else {
            return makeIs12HourPickTimeShowString(hour, min, timePeriods, isAcrossDay);
        }
    }

    /**
     * Obtains the character string displayed after the TimePicker is selected in 12-hour system.
     *
     * @param hour hours.
     * @param min minutes.
     * @param timePeriods start or end time.
     * @param isAcrossDay flag of cross day.
     * @return the character string displayed after the TimePicker is selected in 12-hour system.
     */
    public final String makeIs12HourPickTimeShowString(int hour, int min, int timePeriods, boolean isAcrossDay) {
        // The period label is computed from the original 0–23 hour, while only the shown number is
        // converted. For example, 15 shows as 3 with the PM label, 12 stays 12, 0 shows as 12 and
        // 9 stays 9. Only an end time (type 1) that crosses the day gets the next-day string as
        // the third argument; otherwise an empty string fills that slot.
        int hourShow = hour;
        boolean isAfternoon = hour >= 12;
        if (isAfternoon) {
            hourShow = hour != 12 ? hour - 12 : hour;
            if (timePeriods == 1 && isAcrossDay) {
                String nextTimeString = ResourceUtil.getString(R.string.pin_dialog_next_time, "");
                return String.format(Locale.ENGLISH, ResourceUtil.getString(
                        R.string.pin_dialog_12_hour_has_next_string, ""),
                        CalendarUtils.formatStringWithHourAndMin(hourShow, min), makeTimeDisplayString(hour), nextTimeString);
            }
            return String.format(Locale.ENGLISH, ResourceUtil.getString(R.string.pin_dialog_12_hour_no_next_string,
                    ""), CalendarUtils.formatStringWithHourAndMin(hourShow, min), makeTimeDisplayString(hour), "");
        }
        hourShow = hour != 0 ? hour : 12;
        if (timePeriods == 1 && isAcrossDay) {
            String nextTimeString = ResourceUtil.getString(R.string.pin_dialog_next_time, "");
            return String.format(Locale.ENGLISH, ResourceUtil.getString(
                    R.string.pin_dialog_12_hour_has_next_string, ""),
                    CalendarUtils.formatStringWithHourAndMin(hourShow, min), makeTimeDisplayString(hour), nextTimeString);
        }
        return String.format(Locale.ENGLISH, ResourceUtil.getString(R.string.pin_dialog_12_hour_no_next_string, ""),
                CalendarUtils.formatStringWithHourAndMin(hourShow, min), makeTimeDisplayString(hour), "");
    }

    /**
     * Obtains the character string displayed after the TimePicker is selected in 24-hour system.
     *
     * @param hour hours.
     * @param min minutes.
     * @param timePeriods start or end time.
     * @param isAcrossDay flag of cross day.
     * @return the character string displayed after the TimePicker is selected in 24-hour system.
     */
    public final String makeIs24HourPickTimeShowString(int hour, int min, int timePeriods, boolean isAcrossDay) {
        // For example, an end of 06:00 on an across-day range is wrapped with the next-day string,
        // while a start time or a same-day end returns just the formatted time.
        String currentTime = CalendarUtils.formatStringWithHourAndMin(hour, min);
        if (timePeriods == 1 && isAcrossDay) {
            String nextTimeString = ResourceUtil.getString(R.string.pin_dialog_next_time, "");
            String timeDisplay = String.format(Locale.ENGLISH, ResourceUtil.getString(
                    R.string.pin_dialog_24_hour_has_next_string, ""), currentTime, nextTimeString);
            return timeDisplay;
        }
        return currentTime;
    }

    /**
     * Calculate the time period display string.
     *
     * @param hour Hour of time.
     * @return time period display string
     */
    public final String makeTimeDisplayString(int hour) {
        // Hours 0 to 24 are accepted and anything else yields an empty string. Non-Chinese
        // languages get the locale's AM/PM marker. For Chinese, the buckets are 0, 1–4, 5–6, 7–8,
        // 9–10, 11–12, 13–16, 17–18, 19–22, and 23–24, which maps back to the midnight string.
        if (hour < 0 || hour > 24) {
            return "";
        }
        if (!LanguageUtils.isChineseLanguage()) {
            return getOtherLanguageString(hour);
        }
        // if current language is Chinese.
        if (hour == 0) {
            return ResourceUtil.getString(R.string.pin_dialog_midnight, "");
        } else if (hour <= 4) {
            return ResourceUtil.getString(R.string.pin_dialog_wee_hours, "");
        } else if (hour <= 6) {
            return ResourceUtil.getString(R.string.pin_dialog_early_morning, "");
        } else if (hour <= 8) {
            return ResourceUtil.getString(R.string.pin_dialog_morning, "");
        } else if (hour <= 10) {
            return ResourceUtil.getString(R.string.pin_dialog_antemeridian, "");
        } else if (hour <= 12) {
            return ResourceUtil.getString(R.string.pin_dialog_noon, "");
        } else if (hour <= 16) {
            return ResourceUtil.getString(R.string.pin_dialog_afternoon, "");
        } else if (hour <= 18) {
            return ResourceUtil.getString(R.string.pin_dialog_at_nightfall, "");
        } else if (hour <= 22) {
            return ResourceUtil.getString(R.string.pin_dialog_evening, "");
        } else {
            return ResourceUtil.getString(R.string.pin_dialog_midnight, "");
        }
    }

    public final String getOtherLanguageString(int hour) {
        // DateFormatSymbols uses the default locale. The length check guards the two-entry
        // indexing below, and hours below 12 take entry 0.
        String[] amAndPm = DateFormatSymbols.getInstance().getAmPmStrings();
        if (amAndPm.length != 2) {
            LogUtil.e(LOG_TAG, "am pm strings is illegal");
            return "";
        }
        if (hour < 12) {
            return amAndPm[0];
        } else {
            return amAndPm[1];
        }
    }

    /**
     * Obtains the display string of the selected date.
     *
     * @return the display string of the selected date.
     */
    public final String makeSelectDateDisplayString() {
        // This reads the entity's committed array, so it must run after setDuplicateTimePeriod, as
        // it does in updatePinTimePeriodsDuplicateTime.
        int[] duplicateTimePeriod = pinPeriodsEntity.getDuplicateTimePeriod();
        StringBuilder stringBuilder = new StringBuilder();
        boolean isEveryday = true;
        for (int i = 0; i < duplicateTimePeriod.length; i++) {
            if (duplicateTimePeriod[i] == 1) {
                stringBuilder.append(makeWeekString(i)).append(" ");
            } else {
                isEveryday = false;
            }
        }
        // Every flag set gives the everyday string; a zero-length array also lands here, since no
        // element clears the flag. For example, flags [1,0,1,0,0,0,0] give "Sun Tue" in an English
        // locale, and all zeros give an empty string.
        if (isEveryday) {
            return ResourceUtil.getString(R.string.pin_dialog_everyday, "");
        }
        if (stringBuilder.length() > 0) {
            // This removes the trailing space added after the last day.
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        return stringBuilder.toString();
    }

    /**
     * Obtain the corresponding character string based on the date.
     *
     * @param dateNum corresponding number of date
     * @return the corresponding character string based on the date
     */
    public final String makeWeekString(int dateNum) {
        // getShortWeekdays is indexed by the Calendar day constants, with Sunday at 1 and element
        // 0 empty. That is why dateNum is shifted by one, and only 0 to 6 pass the check below.
        String[] shortWeeks = DateFormatSymbols.getInstance().getShortWeekdays();
        if (dateNum < 0 || dateNum + 1 >= shortWeeks.length) {
            LogUtil.e(LOG_TAG, "makeWeekString short week days is error");
            return "";
        }
        return shortWeeks[dateNum + 1];
    }
}
