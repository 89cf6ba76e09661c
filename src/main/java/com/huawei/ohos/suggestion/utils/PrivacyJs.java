package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;

/**
 * js bridge interface，internal class
 */
public class PrivacyJs {
    /**
     * tag名
     */
    private static final String TAG = "PrivacyJs";

    private static final String SYSTEMT_PRODUCT_LOCALE_REGION = "ro.product.locale.region";

    /**
     * host activity
     */
    private Activity mContext;

    // Background color
    private static String backgroundColor;

    /**
     * The constructor
     *
     * @param context mainActivity
     */
    public PrivacyJs(Activity context) {
        // May be null. Every method that uses it checks for null first and returns early.
        this.mContext = context;
    }

    /**
     * Link privacy statement
     */
    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext == null) {
            LogUtil.error(TAG, "agreementCheckMore mContext is null");
            return;
        }
        // Only ActivityNotFoundException is caught, and a failed start is just logged.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager",
                "com.huawei.dataprivacycenter.MainActivity");
            ActivityUtils.startActivity(mContext, intent);
        } catch (ActivityNotFoundException ex) {
            LogUtil.error(TAG, "agreementCheckMore error, Activity not found");
        }
    }

    /**
     * Whether the "more" item should be displayed
     */
    @JavascriptInterface
    public boolean needDisplay() {
        // isInstalledApp runs first, so a null context or an old SDK level returns false before
        // the region is read.
        return isInstalledApp() && isChinaRom();
    }

    @JavascriptInterface
    public static boolean isChinaRom() {
        // The empty default keeps locale non-null, and the comparison ignores case, so "CN"
        // matches too.
        String locale = SystemPropertiesEx.get(SYSTEMT_PRODUCT_LOCALE_REGION, "");
        return locale.equalsIgnoreCase("cn");
    }

    /**
     * Does it have a phone manager
     *
     * @return instal or not
     */
    @JavascriptInterface
    public boolean isInstalledApp() {
        if (mContext == null) {
            LogUtil.error(TAG, "isInstalledApp(): mContext is null.");
            return false;
        }
        // Below SDK level 21 the item is hidden without checking for the package.
        if (BuildEx.VERSION.EMUI_SDK_INT < 21) {
            LogUtil.info(TAG, "less than emui10.0, and not show more item");
            return false;
        }
        boolean isInstallApp = PackageManagerUtils.isAppInstalled("com.huawei.systemmanager");
        LogUtil.info(TAG, "isInstalledApp():isInstallApp = " + isInstallApp);
        return isInstallApp;
    }

    /**
     * Set the current background color
     *
     * @param color background color
     */
    public static void setBackgroundColor(String color) {
        // Static, so every PrivacyJs instance shares this value, and getBackgroundColor returns
        // null until it is set.
        backgroundColor = color;
    }

    /**
     * Get the current background light-dark mode
     *
     * @return black for dark mode，white for light mode
     */
    @JavascriptInterface
    public String getBackgroundMode() {
        LogUtil.info(TAG, "getBackgroundMode");
        // Follows the system dark mode, independent of backgroundColor.
        return SettingUtils.isDarkMode() ? "black" : "white";
    }

    /**
     * Get the current background color
     *
     * @return background color
     */
    @JavascriptInterface
    public String getBackgroundColor() {
        LogUtil.info(TAG, "getBackgroundColor: " + backgroundColor);
        return backgroundColor;
    }
}
