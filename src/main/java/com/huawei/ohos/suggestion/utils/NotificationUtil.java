/*
 * Shows, removes and refreshes one ongoing notification under a fixed id on a high-importance
 * channel; tapping it opens HdcFaJumpActivity. sendHdcNotification creates the channel on every
 * call. It sets a plain title and text when the ROM's major version is at least 4, and custom
 * RemoteViews layouts otherwise. removeHdcNotification cancels the same id. After a language
 * change, the notification is resent only if one on this channel is active, so its strings reload
 * in the new locale.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.HdcFaJumpActivity;

/**
 * NotificationUtil
 *
 */
@Keep
public class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    /**
     * Used for channel creation, the builder and the active-notification check; renaming it would
     * make isHdcNotificationDisplay miss notifications already posted under the old id.
     */
    private static final String CHANNEL_ID = "celia_suggestions";
    private static final String CHANNEL_NAME = "小艺建议";
    /**
     * A single fixed id means each send replaces the previous notification instead of adding
     * another, and cancel targets it directly.
     */
    private static final int HDC_NOTIFY_ID = 1000;
    private static final String SPLIT_STRING_POINT = ".";
    private static final int REQUEST_CODE = 100;
    private static final String SP_KEY_SYSTEM_LANGUAGE = "systemLanguage";

    /**
     * 发送HDC通知
     */
    public static void sendHdcNotification() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "sendHdcNotification -> context is null");
            return;
        }
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            // FLAG_UPDATE_CURRENT reuses one PendingIntent for this request code and target, and
            // FLAG_IMMUTABLE stops the sender from filling in the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, REQUEST_CODE, new Intent(context, HdcFaJumpActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.icon_round);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContentIntent(pendingIntent);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // Version 4 and up get standard title and content strings; older versions get
            // collapsed and expanded custom layouts instead.
            if (isAboveHarmony4()) {
                builder.setContentTitle(ContextUtil.getGlobalContext()
                        .getResources().getString(R.string.hdc_notification_title));
                builder.setContentText(ContextUtil.getGlobalContext()
                        .getResources().getString(R.string.hdc_notification_content));
            } else {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.hdc_lock_screen_notice);
                RemoteViews remoteViewsBig = new RemoteViews(context.getPackageName(),
                        R.layout.hdc_lock_screen_notice_big);
                builder.setCustomContentView(remoteViews);
                builder.setCustomBigContentView(remoteViewsBig);
            }
            Notification notification = builder.build();
            // Overwrites the flags set by the builder with FLAG_ONGOING_EVENT alone, which marks
            // the notification as ongoing.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(HDC_NOTIFY_ID, notification);
            LogUtil.info(TAG, "sendHdcNotification -> success");
        } catch (Throwable throwable) {
            LogUtil.error(TAG, "sendHdcNotification -> error");
        }
    }

    /**
     * 移除HDC通知
     */
    public static void removeHdcNotification() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "removeHdcNotification -> context is null");
            return;
        }
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(HDC_NOTIFY_ID);
            LogUtil.info(TAG, "removeHdcNotification -> success");
        } catch (Throwable throwable) {
            LogUtil.error(TAG, "removeHdcNotification -> error");
        }
    }

    /**
     * 语言变化后，若HDC通知正在显示则重新发送
     * @param newConfig newConfig
     */
    public static void handleHdcNoticeByLanguageChanged(Configuration newConfig) {
        LogUtil.info(TAG, "handleHdcNoticeByLanguageChanged -> start");
        if (newConfig == null) {
            LogUtil.warn(TAG, "handleHdcNoticeByLanguageChanged -> newConfig is null");
            return;
        }
        // With no active notification on the channel nothing is sent, so a language change never
        // makes the notification appear by itself.
        if (!isHdcNotificationDisplay()) {
            LogUtil.warn(TAG, "handleHdcNoticeByLanguageChanged -> hdc notification is not display");
            return;
        }
        sendHdcNotification();
    }

    /**
     * Returns true at the first active notification of this app on CHANNEL_ID; it matches by
     * channel, not by HDC_NOTIFY_ID, and any error counts as not displayed.
     */
    private static boolean isHdcNotificationDisplay() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.warn(TAG, "isHdcNotificationDisplay -> context is null");
            return false;
        }
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification sbNotification : notifications) {
                String channelId = sbNotification.getNotification().getChannelId();
                if (TextUtils.equals(channelId, CHANNEL_ID)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            LogUtil.error(TAG, "isHdcNotificationDisplay -> error");
        }
        return false;
    }

    /**
     * Takes the part of the trimmed ROM display version before the first dot as the major number:
     * "4.0.0" gives 4 and true, while "3.1" gives false. A version that is empty or has no dot
     * yields false. So does a non-numeric first part, because versionInt stays 0.
     */
    private static boolean isAboveHarmony4() {
        String version = DeviceUtils.getTrimmedRomDisplayVersion();
        boolean aboveTarget = false;
        int versionInt = 0;

        if (!TextUtils.isEmpty(version) && version.contains(SPLIT_STRING_POINT)) {
            String[] vStrings = version.split("\\.");
            if (vStrings.length < 1) {
                return false;
            }
            try {
                versionInt = Integer.parseInt(vStrings[0]);
            } catch (Throwable e) {
                LogUtil.error(TAG, "isAboveHarmony4 -> error");
            }
            LogUtil.info(TAG, "isAboveHarmony4 -> version: " + versionInt);
            aboveTarget = versionInt >= 4;
        }
        return aboveTarget;
    }
}
