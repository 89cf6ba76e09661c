package com.huawei.ohos.suggestion.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

/**
 * Tools used to determine permissions
 */
@Keep
public class PermissionUtil {
    /**
     * Location permission, normally open.
     */
    public static final int ACCESS_LOCATION_WHEN_USING = 1;
    /**
     * Location permission, all the time open.
     */
    public static final int ACCESS_BACKGROUND_LOCATION = ACCESS_LOCATION_WHEN_USING + 1;
    /**
     * Location permission, not open.
     */
    public static final int ACCESS_BACKGROUND_DENIED = ACCESS_BACKGROUND_LOCATION + 1;

    private static final String TAG = "PermissionUtil";

    private PermissionUtil() {
    }

    /**
     * Judging whether the specified permission is granted
     *
     * @param permission permission
     * @return The permission is true, or false
     */
    public static boolean hasPermission(String permission) {
        // Null or empty names return false without querying the system.
        if (TextUtils.isEmpty(permission)) {
            LogUtil.error(TAG, "hasPermission permission is empty");
            return false;
        }
        return ContextCompat.checkSelfPermission(ContextUtil.getGlobalContext(), permission)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Judging whether there is a positioning authority
     *
     * @return true/false
     */
    public static boolean hasLocationPermission() {
        Context globalContext = ContextUtil.getGlobalContext();
        // Before Android Q, background location is not a separate permission, so fine location
        // alone is enough. From Q on, both must be granted.
        return (ContextCompat.checkSelfPermission(globalContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(
                        globalContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Get the status of positioning the authority
     *
     * @return AccessLocationState
     */
    public static int getLocationPermissionState() {
        Context globalContext = ContextUtil.getGlobalContext();
        // Without fine location the result is ACCESS_BACKGROUND_DENIED whatever the background
        // grant is. With it, the result is ACCESS_BACKGROUND_LOCATION below Q or when background
        // is granted, and otherwise ACCESS_LOCATION_WHEN_USING.
        if (ContextCompat.checkSelfPermission(globalContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || ContextCompat.checkSelfPermission(globalContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return ACCESS_BACKGROUND_LOCATION;
            }
            return ACCESS_LOCATION_WHEN_USING;
        } else {
            return ACCESS_BACKGROUND_DENIED;
        }
    }

    /**
     * Judging whether there is an authority to display windows that cover up from other applications
     *
     * @return Is the authority available, is true
     */
    public static boolean canDrawOverlays() {
        // Not cached. Every call queries the system setting and logs the result.
        boolean hasDrawOverlaysPermission = Settings.canDrawOverlays(ContextUtil.getGlobalContext());
        LogUtil.info(TAG, "canDrawOverlays -> hasDrawOverlaysPermission " + hasDrawOverlaysPermission);
        return hasDrawOverlaysPermission;
    }
}
