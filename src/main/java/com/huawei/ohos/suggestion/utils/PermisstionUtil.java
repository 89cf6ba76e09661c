/*
 * Lists the location permissions the app still lacks, ready to pass to a permission request.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 *
 */
public class PermisstionUtil {
    /**
     * 获取尚未授予、需要申请的定位权限集合
     */
    public static List<String> getWaitRequestPermission() {
        // Example: on Android 9 with fine location denied, the result holds only the fine
        // permission. On Android 10 or later with both denied, it holds fine and then background,
        // in that order.
        List<String> permissions = new ArrayList<>();

        boolean isLocGranted = ContextCompat.checkSelfPermission(ContextUtil.getGlobalContext(),
            "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (!isLocGranted) {
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
        }

        // Q及以上获取后台权限
        boolean needToBackground = Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT;
        if (needToBackground && !isBackgroundLocationGranted()) {
            permissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        return permissions;
    }

    /**
     * 后台位置权限
     *
     * @return 是否有权限
     */
    public static boolean isBackgroundLocationGranted() {
        // Background location exists as a separate permission only from Android 10 (Q).
        return ContextCompat.checkSelfPermission(ContextUtil.getGlobalContext(),
            "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }
}
