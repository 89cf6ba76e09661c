package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.VibratorEx;

import java.util.HashMap;
import java.util.Map;

/**
 * vibrator util.
 *
 */
public class VibratorUtil {
    private static final String TAG = "VibratorUtil";

    private static VibratorEx sVibratorEx = new VibratorEx();

    private VibratorUtil() {
    }

    private static boolean isSystemVibrateEnabled(Context context) {
        if (context == null) {
            LogUtil.warn(TAG, " isSystemVibrateEnabled: context is null.");
            return false;
        }
        // Use Android system API to obtain system vibration. Constant value of 0 indicates that vibration is disabled.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
                != 0;
    }

    private static boolean isVibrateExEnabled(String type, boolean isNeedSystemCheck) {
        // The system haptic setting is checked before the cache, so turning it off takes effect at
        // once.
        if (isNeedSystemCheck && !isSystemVibrateEnabled(ContextUtil.getGlobalContext())) {
            return false;
        }
        // get vibrator supported info from cache first
        Boolean resultInCache = VibratorExType.TYPE_SUPPORTED_CACHES.get(type);
        // Both true and false are cached per type, and a cached result is never refreshed.
        if (resultInCache != null) {
            return resultInCache;
        }
        // update cache if no cache here
        boolean supportResult = sVibratorEx.isSupportHwVibrator(type);
        VibratorExType.TYPE_SUPPORTED_CACHES.put(type, supportResult);
        return supportResult;
    }

    /**
     * do vibrate fa long press out of app.
     */
    public static void doVibrateExLongPress() {
        // When the reserve property is set, the user's haptic feedback setting is ignored.
        if (VibratorExType.IS_VIBRATE_RESERVE) {
            doVibrateEx(false);
            return;
        }
        doVibrateEx(true);
    }

    private static void doVibrateEx(boolean isNeedSystemCheck) {
        // A SecurityException from the vibrator is logged and swallowed, so the long press carries
        // on without vibration.
        try {
            if (isVibrateExEnabled(VibratorExType.FA_LONG_PRESS, isNeedSystemCheck)) {
                sVibratorEx.setHwVibrator(VibratorExType.FA_LONG_PRESS);
                LogUtil.info(TAG, "Invoke vibrate ex, type: " + VibratorExType.FA_LONG_PRESS);
            }
        } catch (SecurityException e) {
            LogUtil.error(TAG, "doVibrateEx SecurityException");
        }
    }

    /**
     * vibrate type.
     */
    public static class VibratorExType {
        /**
         * normal gestures and Common key.Default waveforms of long press.
         */
        public static final String FA_LONG_PRESS = "haptic.common.long_press3";

        /**
         * Whether reserve vibration effect.
         */
        public static final boolean IS_VIBRATE_RESERVE =
                SystemPropertiesEx.getBoolean("hw_sc.vibrate.reserve", false);

        /**
         * vibrate type supported cache.
         */
        private static final Map<String, Boolean> TYPE_SUPPORTED_CACHES = new HashMap<>(8);
    }
}
