/*
 * Shows short toasts through the application context and, from API level 31 on, turns off the
 * system's toast rate limiting. showToastInSettingPage builds the toast, adds a window flag on
 * tablets or expanded Tahiti, and then shows it. setToastRateLimitDisabled calls the
 * NotificationManager method by reflection and records success in a static flag, so it acts at
 * most once per process after a successful call.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.android.widget.ToastEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Toast util.
 */
public class ToastUtil {

    /**
     * this window can show above other windows, refer to {@link WindowManagerEx}.
     */
    public static final int FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS = 0x00000080;

    private static final String TAG = "ToastUtil";

    private static final int ANDROID_S_VERSION_CODE = 31;

    /**
     * Set only after the reflective call succeeds, so an exception leaves it false and the next
     * call tries again.
     */
    private static boolean hasSetToastRateLimitDisabled = false;

    /**
     * show toast in setting page.
     *
     * @param context context
     * @param toastMsgResId text display in toast
     */
    public static void showToastInSettingPage(Context context, int toastMsgResId) {
        if (context == null) {
            return;
        }
        boolean isApplication = context instanceof Application;
        // An Application context is used as given; any other context is swapped for its
        // application context.
        Context contextSend = isApplication ? context : context.getApplicationContext();
        Toast toast = Toast.makeText(contextSend, toastMsgResId, Toast.LENGTH_SHORT);
        if (DeviceUtils.isTabletOrTahitiExpand()) {
            // The flag must be added to the toast's window params before show is called.
            WindowManager.LayoutParams params = ToastEx.getWindowParams(toast);
            new WindowManagerEx.LayoutParamsEx(params).addHwFlags(FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS);
        }
        toast.show();
    }

    /**
     * Disable the flow restriction on system toast.
     */
    @Keep
    public static void setToastRateLimitDisabled() {
        // only done from Android S on, and only once
        if (Build.VERSION.SDK_INT < ANDROID_S_VERSION_CODE || hasSetToastRateLimitDisabled) {
            return;
        }
        NotificationManager notificationManager =
                ContextUtil.getGlobalContext().getSystemService(NotificationManager.class);
        try {
            // The method is looked up by name at runtime; if it is missing, the call is logged and
            // skipped.
            Method declaredMethod =
                    notificationManager.getClass().getMethod("setToastRateLimitingEnabled", boolean.class);
            // Passing false disables rate limiting for this app's toasts.
            declaredMethod.invoke(notificationManager, false);
            hasSetToastRateLimitDisabled = true;
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException exception) {
            LogUtil.warn(TAG, "setToastRateLimitDisabled exception");
        }
    }
}
