/*
 * Answers device and environment questions for the rest of the app: form factor (phone, tablet,
 * foldable and whether it is unfolded), system font scale, WebView user agent, lock screen,
 * setup-wizard stage, ROM display version, Harmony and EMUI version, RTL layout, telephony support
 * and free memory. Phone and tablet flags come from a system property read once when the class
 * loads. The Harmony-version and assistant-installed answers are computed on first use and cached
 * in static Boolean fields. isPrivacyFusion combines those two cached answers. Most other checks
 * fetch the global context on each call and return false, 0 or an empty string when it is null.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.Keep;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DeviceUtils {
    /**
     * Read once at class load. When the property is missing the default "" matches none of the
     * checks below, so both IS_PHONE and IS_TABLET are false.
     */
    private static final String DEVICE_TYPE = SystemPropertiesEx.get("ro.build.characteristics", "");

    /**
     * The value "default" is also counted as a phone, so a build without a specific characteristic
     * is treated as one.
     */
    private static final boolean IS_PHONE = ("phone".equals(DEVICE_TYPE) ||
            "default".equals(DEVICE_TYPE));

    private static final boolean IS_TABLET = "tablet".equals(DEVICE_TYPE);

    /**
     * Android API level 31 (Android S). Any device at or above it counts as above Harmony 3 in
     * isAboveHarmony3.
     */
    private static final int ANDROID_S_VERSION = 31;
    /**
     * Index of the first capture group in EMUI_PATTERN, which holds the dotted version number.
     */
    private static final int MATCHER_VERSION_GROUP = 1;
    private static final int EMUI_VERSION_13 = 13;
    private static final String TAG = "DeviceUtils";
    private static final String OOBE_MAIN_PACKAGE = "com.huawei.hwstartupguide";
    /**
     * Matches "EmotionUI_" followed by a number that starts with a digit and may contain dots;
     * only that number is captured.
     */
    private static final Pattern EMUI_PATTERN = Pattern.compile("EmotionUI[_]([0-9][0-9.]*)");

    // 是否安装小艺应用
    private static Boolean isVassistantInstalled = null;
    /**
     * Null means not computed yet. isAboveHarmony3 fills it on first call and returns the cached
     * value from then on.
     */
    private static Boolean isAboveHarmony3Version = null;

    private DeviceUtils() {
    }

    /**
     * 是否是折叠屏展开形态
     *
     * @return true 折叠屏处于展开状态
     */
    public static boolean isTahitiExpand() {
        // Stays false when the fold-screen API is missing on this platform, because the linkage
        // errors below are caught rather than propagated.
        boolean isTahitiExpand = false;
        try {
            // 显示模式1为展开状态
            isTahitiExpand = HwFoldScreenManagerEx.getDisplayMode() == 1;
            LogUtil.info(TAG, "isTahitiExpand = " + isTahitiExpand);
        } catch (NoClassDefFoundError | NoSuchMethodError | NoSuchFieldError | IllegalAccessError e) {
            LogUtil.error(TAG, "isTahitiExpand not supported");
        }
        return isTahitiExpand;
    }

    /**
     * 屏幕安装方向是否为90度
     *
     * @return true 方向为90度
     */
    public static boolean isNaviBottomLand() {
        return "90".equals(SystemPropertiesEx.get("ro.panel.hw_orientation"));
    }

    /**
     * 是否是平板或者折叠屏扩展屏幕
     *
     * @return true 是平板或者折叠屏扩展屏幕
     */
    public static boolean isTabletOrTahitiExpand() {
        // Short-circuits: a tablet never queries the fold-screen manager, and expansion is checked
        // only after the device reports it is foldable.
        return IS_TABLET || (isTahiti() && isTahitiExpand());
    }

    /**
     * 是否是折叠屏设备
     *
     * @return true 是折叠屏设备
     */
    public static boolean isTahiti() {
        boolean isTahiti = false;
        try {
            isTahiti = HwFoldScreenManagerEx.isFoldable();
            LogUtil.info(TAG, "isTahiti = " + isTahiti);
        } catch (NoClassDefFoundError | NoSuchMethodError | IllegalAccessError e) {
            LogUtil.error(TAG, "isTahiti not supported");
        }
        return isTahiti;
    }

    /**
     * 是否是平板
     *
     * @return true 是平板
     */
    public static boolean isTablet() {
        return IS_TABLET;
    }

    /**
     * 是否是手机
     *
     * @return true 是手机
     */
    public static boolean isCellPhone() {
        return IS_PHONE;
    }

    /**
     * 获取当前字体大小
     *
     * @return 当前字体大小值
     */
    public static float getFontSize() {
        // If fetching the system configuration fails, fontScale comes from this default
        // Configuration rather than from the system one.
        Configuration configuration = new Configuration();
        // setToDefaults puts fontScale at 1.0, so the method returns 1.0 when the system
        // configuration cannot be read.
        configuration.setToDefaults();
        try {
            configuration.updateFrom(ActivityManagerEx.getConfiguration());
        } catch (RemoteException e) {
            LogUtil.error(TAG, "Unable to retrieve font size");
        } catch (NoSuchMethodError | NoSuchFieldError e) {
            LogUtil.error(TAG, "getFontSize NoSuchMethodError or NoSuchFieldError");
        }
        return configuration.fontScale;
    }

    /**
     * 获取UserAgent
     *
     * @return UA
     */
    @Keep
    public static String getUserAgent() {
        String ua = "";
        Context context = ContextUtil.getGlobalContext();
        if (null == context) {
            LogUtil.warn(TAG, "getUserAgent context is null!");
            return ua;
        }
        try {
            // Falls back to the JVM "http.agent" property when WebView returns nothing. That
            // property can be null, so callers may receive null as well as "".
            ua = WebSettings.getDefaultUserAgent(context);
            if (TextUtils.isEmpty(ua)) {
                ua = System.getProperty("http.agent");
            }
        } catch (SecurityException | IllegalArgumentException | UnsupportedOperationException | IllegalStateException |
                AndroidRuntimeException e) {
            LogUtil.error(TAG, "getUserAgent error");
        }
        if (TextUtils.isEmpty(ua)) {
            LogUtil.error(TAG, "getUserAgent is null");
        }
        return ua;
    }

    /**
     * 是否在锁屏状态
     *
     * @return true 锁屏
     */
    @Keep
    public static boolean isScreenLocked() {
        Context context = ContextUtil.getGlobalContext();
        if (null == context) {
            LogUtil.warn(TAG, "isScreenLocked context is null!");
            return false;
        }
        boolean isInLockScreen = false;
        // The cast is guarded, so a missing or unexpected keyguard service yields false instead of
        // a ClassCastException.
        Object keyguard = context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard instanceof KeyguardManager) {
            isInLockScreen = ((KeyguardManager) keyguard).inKeyguardRestrictedInputMode();
        }
        return isInLockScreen;
    }

    /**
     * 判断设备是否在oobe开机向导阶段
     *
     * @return true:处于开机向导阶段
     */
    public static boolean isInOobeStage() {
        Context context = ContextUtil.getGlobalContext();
        if (null == context) {
            LogUtil.warn(TAG, "isInOobeStage context is null");
            return false;
        }
        // If the Settings read fails, this stays false and the device is treated as not
        // provisioned, which makes the method report the setup stage.
        boolean isDeviceHasProvisioned = false;
        try {
            isDeviceHasProvisioned = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DEVICE_PROVISIONED, 0) == 1;
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "isInOobeStage IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtil.error(TAG, "isInOobeStage SecurityException");
        }
        Intent intent = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .setPackage(OOBE_MAIN_PACKAGE);
        // True while the startup-guide package still exposes a resolvable HOME activity, meaning
        // its wizard has not been turned off yet.
        boolean isOobeActivityEnabled = context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
        LogUtil.info(TAG, "isInOobeStage isDeviceHasProvisioned = "
            + isDeviceHasProvisioned + " isOobeActivityEnabled = " + isOobeActivityEnabled);
        // Example: provisioned with no guide activity gives false. Not provisioned, or a guide
        // activity still present, gives true.
        return !isDeviceHasProvisioned || isOobeActivityEnabled;
    }

    private static String getRomVersion() {
        // The vendor display id is preferred; the generic build display id is used only when the
        // vendor one is empty.
        String version = SystemPropertiesEx.get("ro.huawei.build.display.id");
        if (TextUtils.isEmpty(version)) {
            version = SystemPropertiesEx.get("ro.build.display.id");
        }
        return version;
    }

    /**
     * 获取去掉平台信息后的展示版本号
     *
     * @return 展示版本号中空格后的第二段，不存在时返回null
     */
    @Keep
    public static String getTrimmedRomDisplayVersion() {
        String displayVersion = getRomVersion();
        String[] platformVersions;
        if (!TextUtils.isEmpty(displayVersion)) {
            // Splits on single spaces and returns the second token. For example, "ABC 1.2.3" gives
            // "1.2.3", while a value with no space gives null.
            platformVersions = displayVersion.split(" ");
            return platformVersions.length > 1 ? platformVersions[1] : null;
        }
        return null;
    }

    /**
     * 是否当前是隐私融合版本
     *
     * @return true 是否支持隐私融合版本
     */
    public static boolean isPrivacyFusion() {
        return isAboveHarmony3() && isAssistantInstalled();
    }

    /**
     * 设置isVassistantInstalled为false
     */
    public static void resetAssistantStalledState() {
        // Sets the cache to false rather than null, so isAssistantInstalled keeps returning false
        // without querying the package manager again.
        isVassistantInstalled = false;
    }

    private static boolean isAssistantInstalled() {
        // The package check runs only while the cache is null, that is, at most once unless the
        // cache is reset.
        if (isVassistantInstalled == null) {
            isVassistantInstalled = PackageManagerUtils.isAppInstalled("com.huawei.vassistant");
        }
        return isVassistantInstalled;
    }

    private static int getEmuiVersionNum() {
        String emuiVersion = BuildEx.EMUI_VERSION;
        if (TextUtils.isEmpty(emuiVersion)) {
            LogUtil.error(TAG, "getEmuiVersionNum -> emuiVersion is null");
            return -1;
        }
        try {
            Matcher matcher = EMUI_PATTERN.matcher(emuiVersion);
            // Example: "EmotionUI_13.0.0" captures "13.0.0". The split then yields "13", and the
            // method returns 13.
            if (matcher.find() && matcher.groupCount() >= MATCHER_VERSION_GROUP) {
                String version = matcher.group(MATCHER_VERSION_GROUP);
                if (TextUtils.isEmpty(version)) {
                    LogUtil.error(TAG, "getEmuiVersionNum -> version is null");
                    return -1;
                }
                String[] versions = version.split("\\.");
                if (versions != null && versions.length > 0) {
                    return Integer.parseInt(versions[0]);
                }
            } else {
                LogUtil.error(TAG, "getEmuiVersionNum -> matcher not find");
            }
        } catch (PatternSyntaxException | NumberFormatException e) {
            LogUtil.error(TAG, "getEmuiVersionNum -> error: PatternSyntaxException");
        }
        // -1 is the "unknown" result for an empty, unmatched or unparsable version. It sits below
        // EMUI_VERSION_13, so the EMUI branch of isAboveHarmony3 fails.
        return -1;
    }

    /**
     * Device is above harmony3
     *
     * @return true if it is above harmony 3
     */
    public static boolean isAboveHarmony3() {
        if (isAboveHarmony3Version == null) {
            // Example: a Harmony device on API 31 is true whatever its EMUI version, and on API 29
            // it needs EMUI 13 or higher. A non-Harmony device, or a null context on the first
            // call, caches false.
            isAboveHarmony3Version = isHarmonyDevice() && (Build.VERSION.SDK_INT >= ANDROID_S_VERSION
                    || getEmuiVersionNum() >= EMUI_VERSION_13);
        }
        return isAboveHarmony3Version;
    }

    private static boolean isHarmonyDevice() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "isHarmonyDevice context is null!");
            return false;
        }
        int osBrandId = Resources.getSystem().getIdentifier("config_os_brand", "string", "android");
        // A framework without this resource is no Harmony device.
        return osBrandId != 0 && TextUtils.equals(context.getString(osBrandId), "harmony");
    }

    /**
     * 是否是RTL镜像语言，如中文英文等LTR语言返回false，如阿拉伯语等RTL语言返回true
     *
     * @return true RTL镜像语言
     */
    public static boolean isMirrorLanguage() {
        Locale locale = Locale.getDefault();
        // Reads the default locale on every call, so the result follows a language change without
        // any caching.
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 判断设备是否支持电话功能
     *
     * @return true 支持电话功能
     */
    public static boolean isSupportTelephony() {
        Context context = ContextUtil.getGlobalContext();
        if (null == context) {
            LogUtil.warn(TAG, "isSupportTelephony context is null");
            return false;
        }
        Object phone = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone instanceof TelephonyManager) {
            return ((TelephonyManager) phone).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }
        // If the telephony service is unavailable or of an unexpected type, the device is assumed
        // to support telephony.
        return true;
    }

    /**
     * 是否RTL镜像语言
     *
     * @return true RTL镜像语言
     */
    public static boolean isRTL() {
        Locale locale;
        locale = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 获取当前剩余可用内存百分比
     *
     * @return 内存百分比
     */
    public static int getFreeMemoryPercent() {
        long availMem = 0;
        long totalMem = 0;
        Context context = ContextUtil.getGlobalContext();
        if (null == context) {
            LogUtil.warn(TAG, "getFreeMemoryPercent context is null!");
            return 0;
        }
        Object system = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (system instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) system;
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            availMem = memInfo.availMem;
            totalMem = memInfo.totalMem;
        }
        // Example: 2 GB available of 8 GB total gives 0.25 × 100 = 25, and any fraction is
        // truncated. With no ActivityManager both values stay 0; 0.0/0 is NaN, and NaN cast to int
        // is 0.
        return (int) (availMem * 1.0 / totalMem * 100);
    }
}
