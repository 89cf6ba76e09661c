// Stand-in for the UI kit widget com.huawei.uikit.phone.hwtimepicker.widget.HwTimePicker: hour, minute (and AM/PM) NumberPickers in a row, reporting each change.
package com.huawei.uikit.phone.hwtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Three NumberPickers in a row (hour, minute, AM/PM) mirror a GregorianCalendar. showTime copies
 * it into them, and each wheel change runs onPickerChanged, which writes hour and minute back and
 * passes the calendar and its text (pattern HH:mm or h:mm a) to the listener, if one is set. The
 * setters rebuild a wheel, then redisplay; 24-hour mode hides AM/PM. In five-minute mode the
 * minute wheel holds indexes 0-11, so minute 37 shows index 7 (35), and index 7 reads back as 35.
 */
public class HwTimePicker extends LinearLayout {
    private static final int MINUTE_STEP = 5;
    private static final NumberPicker.Formatter TWO_DIGITS =
            value -> String.format(Locale.getDefault(), "%02d", value);

    /**
     * Told of every time change: the picker, its date and the time as text.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(HwTimePicker timePicker, GregorianCalendar date, String formattedTime);
    }

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final NumberPicker mAmPmPicker;
    private final GregorianCalendar mDate = new GregorianCalendar();
    private boolean mIs24Hours = true;
    private boolean mIsMinuteIntervalFiveMinute;
    private OnTimeChangedListener mOnTimeChangedListener;

    public HwTimePicker(Context context) {
        this(context, null);
    }

    public HwTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHourPicker = addPicker(context);
        mMinutePicker = addPicker(context);
        mAmPmPicker = addPicker(context);
        mAmPmPicker.setMinValue(0);
        mAmPmPicker.setMaxValue(1);
        mAmPmPicker.setDisplayedValues(new DateFormatSymbols(Locale.getDefault()).getAmPmStrings());
        mAmPmPicker.setWrapSelectorWheel(false);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
        setupHourPicker();
        setupMinutePicker();
        showTime();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener((view, oldValue, newValue) -> onPickerChanged());
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return picker;
    }

    public void setIs24HoursSystem(boolean is24Hours) {
        mIs24Hours = is24Hours;
        setupHourPicker();
        showTime();
    }

    public void setIsMinuteIntervalFiveMinute(boolean isFiveMinute) {
        mIsMinuteIntervalFiveMinute = isFiveMinute;
        setupMinutePicker();
        showTime();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mOnTimeChangedListener = listener;
    }

    /**
     * Sets the date and time shown (month from 0, hour of day 0-23) and reports it.
     */
    public void updateDate(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        mDate.set(year, month, dayOfMonth, hourOfDay, minute);
        showTime();
        notifyTimeChanged();
    }

    public int getHour() {
        return mDate.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mDate.get(Calendar.MINUTE);
    }

    private void setupHourPicker() {
        if (mIs24Hours) {
            mHourPicker.setMinValue(0);
            mHourPicker.setMaxValue(23);
        } else {
            mHourPicker.setMinValue(1);
            mHourPicker.setMaxValue(12);
        }
        mHourPicker.setFormatter(TWO_DIGITS);
        mAmPmPicker.setVisibility(mIs24Hours ? GONE : VISIBLE);
    }

    private void setupMinutePicker() {
        mMinutePicker.setDisplayedValues(null);
        mMinutePicker.setMinValue(0);
        if (mIsMinuteIntervalFiveMinute) {
            int count = 60 / MINUTE_STEP;
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = TWO_DIGITS.format(i * MINUTE_STEP);
            }
            mMinutePicker.setMaxValue(count - 1);
            mMinutePicker.setDisplayedValues(values);
        } else {
            mMinutePicker.setMaxValue(59);
            mMinutePicker.setFormatter(TWO_DIGITS);
        }
    }

    private void showTime() {
        int hour = getHour();
        if (mIs24Hours) {
            mHourPicker.setValue(hour);
        } else {
            mHourPicker.setValue(hour % 12 == 0 ? 12 : hour % 12);
            mAmPmPicker.setValue(hour < 12 ? 0 : 1);
        }
        int minute = getMinute();
        mMinutePicker.setValue(mIsMinuteIntervalFiveMinute ? minute / MINUTE_STEP : minute);
    }

    private void onPickerChanged() {
        int hour = mHourPicker.getValue();
        if (!mIs24Hours) {
            hour = hour % 12 + (mAmPmPicker.getValue() == 1 ? 12 : 0);
        }
        int minute = mMinutePicker.getValue();
        if (mIsMinuteIntervalFiveMinute) {
            minute *= MINUTE_STEP;
        }
        mDate.set(Calendar.HOUR_OF_DAY, hour);
        mDate.set(Calendar.MINUTE, minute);
        notifyTimeChanged();
    }

    private void notifyTimeChanged() {
        if (mOnTimeChangedListener == null) {
            return;
        }
        String pattern = mIs24Hours ? "HH:mm" : "h:mm a";
        String text = new SimpleDateFormat(pattern, Locale.getDefault()).format(mDate.getTime());
        mOnTimeChangedListener.onTimeChanged(this, mDate, text);
    }
}
