/*
 * Works out which configuration items differ between two Configuration objects and answers whether
 * the change can be ignored. diffToChangedConfigItemSet calls Configuration.diff and masks the
 * resulting bit field against a fixed set of known flags, giving the set of changed flags.
 * isUnChangedOrOnlyChangedOne builds on that set and accepts either no change or a change in
 * exactly one chosen flag.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Configuration辅助类辅助
 *
 */
public class ConfigurationHelper {
    /**
     * 配置项：assets路径变化，隐藏项
     */
    public static final int CONFIG_ASSETS_PATHS = 0x80000000;

    /**
     * 配置项：windows configuration变化，隐藏项
     */
    public static final int CONFIG_WINDOW_CONFIGURATION = 0x20000000;

    private static final String TAG = "ConfigurationHelper";

    /**
     * Only flags listed here can appear in the result; a bit set in the diff but missing here is
     * ignored, so a new kind of change must be added here to be detected.
     */
    private static final Set<Integer> CONFIG_ITEM_SET = new HashSet<Integer>() {
        {
            // 配置项mcc发生变化
            add(ActivityInfo.CONFIG_MCC);

            // 配置项mnc发生变化
            add(ActivityInfo.CONFIG_MNC);

            // 配置项locale发生变化
            add(ActivityInfo.CONFIG_LOCALE);

            // 配置项touchscreen发生变化
            add(ActivityInfo.CONFIG_TOUCHSCREEN);

            // 配置项keyboard发生变化
            add(ActivityInfo.CONFIG_KEYBOARD);

            // 配置项keyboardHidden发生变化
            add(ActivityInfo.CONFIG_KEYBOARD_HIDDEN);

            // 配置项navigation发生变化
            add(ActivityInfo.CONFIG_NAVIGATION);

            // 配置项orientation发生变化
            add(ActivityInfo.CONFIG_ORIENTATION);

            // 配置项screenLayout发生变化
            add(ActivityInfo.CONFIG_SCREEN_LAYOUT);

            // 配置项colorMode发生变化
            add(ActivityInfo.CONFIG_COLOR_MODE);

            // 配置项uiMode发生变化
            add(ActivityInfo.CONFIG_UI_MODE);

            // 配置项screenSize发生变化
            add(ActivityInfo.CONFIG_SCREEN_SIZE);

            // 配置项smallestScreenSize发生变化
            add(ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE);

            // 配置项density发生变化
            add(ActivityInfo.CONFIG_DENSITY);

            // 配置项layoutDirection发生变化
            add(ActivityInfo.CONFIG_LAYOUT_DIRECTION);

            // 配置项fontScale发生变化
            add(ActivityInfo.CONFIG_FONT_SCALE);

            // 配置项assets路径变化
            add(CONFIG_ASSETS_PATHS);

            // 配置项windows configuration变化
            add(CONFIG_WINDOW_CONFIGURATION);
        }
    };

    private ConfigurationHelper() {
    }

    /**
     * Configuration相比之前变化情况判断
     *
     * @param oldConfig       oldConfig
     * @param newConfig       newConfig
     * @param specialItemFlag 特殊检测项
     * @return 没变化或者只变了特殊检测项返回true，
     * 否则返回false
     */
    public static boolean isUnChangedOrOnlyChangedOne(
            Configuration oldConfig, Configuration newConfig, int specialItemFlag) {
        Set<Integer> changedConfigItemSet = diffToChangedConfigItemSet(oldConfig, newConfig);
        LogUtil.debug(TAG, String.format(Locale.ENGLISH,
                "isUnChangedOrOnlyChangedOne changedConfigItemSet=%s", changedConfigItemSet));
        // Example: if only CONFIG_ORIENTATION changed and specialItemFlag is CONFIG_ORIENTATION,
        // the set has one matching element and the result is true; if CONFIG_SCREEN_SIZE also
        // changed, the size is 2 and the result is false. A null config on either side yields an
        // empty set, so it also returns true. A specialItemFlag that combines several bits never
        // equals a single set element.
        return Objects.isNull(changedConfigItemSet) || changedConfigItemSet.isEmpty()
                || (changedConfigItemSet.size() == 1 && changedConfigItemSet.contains(specialItemFlag));
    }

    /**
     * Configuration实例变化后的配置项集合
     *
     * @param oldConfig oldConfig
     * @param newConfig newConfig
     * @return 变化项集合
     */
    public static Set<Integer> diffToChangedConfigItemSet(Configuration oldConfig, Configuration newConfig) {
        // Null input gives an empty set rather than null, so callers treat it as no change.
        if (Objects.isNull(oldConfig) || Objects.isNull(newConfig)) {
            LogUtil.warn(TAG,"diffToChangedConfigItemSet params invalid");
            return new HashSet<>(0);
        }

        int diffValue = oldConfig.diff(newConfig);
        LogUtil.debug(TAG, String.format(Locale.ENGLISH,
                "diffToChangedConfigItemSet diff=%s", diffValue));

        // Keeps each known flag whose bit is set in diffValue; for example, a diff with the locale
        // and font-scale bits set yields the set {CONFIG_LOCALE, CONFIG_FONT_SCALE}.
        return CONFIG_ITEM_SET.stream()
                .filter(changedValue -> (diffValue & changedValue) != 0)
                .collect(Collectors.toSet());
    }
}
