/*
 * Builds a SpannableString of the text with every case-insensitive occurrence of the keyword
 * coloured by a theme-dependent blue. getSpannableString trims leading whitespace from the
 * keyword, finds literal matches in lowercase copies of both strings, and asks getThemedColor for
 * each span's colour.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.huawei.android.os.BuildEx;
import com.huawei.ohos.suggestion.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Get spannable string
 *
 */
public abstract class HighlightTextHelper {
    private static final String TAG = "HighlightTextHelper";
    private static final int BLUE_BACKUP = 0xff3f97e9;

    /**
     * Get string containing highLightText which has been colored with blue
     *
     * @param context    The context of application
     * @param text       the text to be displayed
     * @param highLightText the text to be colored
     * @return text containing serial highLightText
     */
    public static SpannableString getSpannableString(Context context, String text, String highLightText) {
        // Null or empty inputs give an empty SpannableString, not the original text.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(highLightText)) {
            LogUtil.warn(TAG, "getSpannableString -> invalid params");
            return new SpannableString("");
        }
        SpannableString builder = new SpannableString(text);
        String keyword = trimStart(highLightText);
        Pattern pattern = null;
        try {
            // LITERAL makes characters such as . or * match themselves; both sides are lowercased
            // with the same locale, so "Ab" highlights 1 to 3 in "xaBy".
            pattern = Pattern.compile(keyword.toLowerCase(Locale.getDefault()), Pattern.LITERAL);
        } catch (PatternSyntaxException exception) {
            LogUtil.error(TAG, " Can't get pattern for [keyword],pattern syntax exception.");
        } catch (IllegalArgumentException exception) {
            LogUtil.error(TAG, " Can't get pattern for [keyword],illegal argument exception.");
        }
        if (pattern != null && context != null) {
            Matcher matcher = pattern.matcher(text.toLowerCase(Locale.getDefault()));
            int maxValue = builder.length();
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Offsets come from the lowercased copy, whose length can differ from the original
                // for some characters, so spans are kept within the original length.
                if (start <= end && start >= 0 && end >= 0 && start <= maxValue && end <= maxValue) {
                    // A new span per match, since setting the same span object again would move it
                    // rather than add it.
                    builder.setSpan(new ForegroundColorSpan(getThemedColor(context)), start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /**
     * Starts from text_color_link; on EMUI SDK 25 or above picks the dark or light functional blue
     * per SettingUtils.isDarkMode, keeping text_color_link if that resource is missing.
     */
    private static int getThemedColor(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "context is null, use blue backup");
            return BLUE_BACKUP;
        }
        Resources resources = context.getResources();
        // default blue
        int result = resources.getColor(R.color.text_color_link, context.getTheme());
        if (BuildEx.VERSION.EMUI_SDK_INT < 25) {
            return result;
        }
        try {
            result = SettingUtils.isDarkMode()
                    ? resources.getColor(R.color.emui_functional_blue_dark, context.getTheme())
                    : resources.getColor(R.color.emui_functional_blue, context.getTheme());
        } catch (Resources.NotFoundException exception) {
            LogUtil.error(TAG, "SpannableString resources.getColor exception");
        }
        return result;
    }

    public static String trimStart(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        final int length = value.length();
        int len = 0;
        // Every char at or below space counts, control characters included; e.g. "  ab" stops at 2
        // and returns "ab", an all-whitespace value returns "".
        while (len < length && value.charAt(len) <= ' ') {
            len++;
        }
        if (len == 0) {
            return value;
        } else if (len != length) {
            return value.substring(len, length);
        } else {
            return "";
        }
    }
}
