package com.huawei.ohos.suggestion.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日历工具类
 *
 */
public final class CalendarUtils {
    /**
     * 时间格式yyyyMMddHHmmssSSS
     */
    public static final String PATTERN_YYYY_MM_DD_HH_MM_SS_SSS = "yyyyMMddHHmmssSSS";

    private CalendarUtils() {
    }

    /**
     * Get the calendar
     *
     * @param dayDifference The difference in days between the current time and the
     *                      specified time. Zero or less indicates the current time.
     * @return calendar
     */
    public static Calendar getDateBefore(int dayDifference) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if (dayDifference <= 0) {
            return calendar;
        }
        // Calendar is lenient by default, so a day below 1 rolls back into earlier months. On the
        // 3rd with a difference of 5, the result is the 29th or 26th of the previous month. The
        // time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - dayDifference);
        return calendar;
    }

    /**
     * 判断是否是同一日期
     *
     * @param currentDate     current date
     * @param compareDateTime compare date time
     * @return boolean
     */
    public static boolean isSameDay(Date currentDate, Date compareDateTime) {
        if (currentDate == null || compareDateTime == null) {
            return false;
        }
        // Compares calendar dates in the default time zone. A new formatter is made per call
        // because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(currentDate)
                .equals(simpleDateFormat.format(compareDateTime));
    }

    /**
     * 格式化时间
     *
     * @param dateTime date time
     * @return string
     */
    public static String formatTime(long dateTime) {
        // Negative times give an empty string. Zero is formatted as the epoch.
        if (dateTime < 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_YYYY_MM_DD_HH_MM_SS_SSS);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(dateTime));
    }

    /**
     * 系统是否使用24小时制
     *
     * @return boolean
     */
    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(ContextUtil.getGlobalContext());
    }

    /**
     * 格式化时分，如 09:05
     *
     * @param hour hour
     * @param min minute
     * @return string
     */
    public static String formatStringWithHourAndMin(int hour, int min) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, min);
    }
}
