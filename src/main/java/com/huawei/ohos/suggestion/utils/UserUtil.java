/*
 * Reports the current Android user id and whether that user is the owner, whose id is 0.
 */
package com.huawei.ohos.suggestion.utils;

import androidx.annotation.Keep;

import com.huawei.android.app.ActivityManagerEx;

/**
 * User工具类
 *
 */
@Keep
public class UserUtil {
    public static final String TAG = "UserUtil";

    /**
     * 当前用户是否为Owner，其余如分身或者访客则返回false
     *
     * @return 是否为Owner用户
     */
    public static boolean isOwnerUser() {
        // 0为Owner用户的id
        return getCurrentUser() == 0;
    }

    /**
     * If a SecurityException occurs, the id falls back to 0, so isOwnerUser then returns true.
     */
    public static int getCurrentUser() {
        int currentUserId = 0;
        try {
            currentUserId = ActivityManagerEx.getCurrentUser();
        } catch (SecurityException exception) {
            LogUtil.error(TAG, "getCurrentUser SecurityException");
        }
        return currentUserId;
    }
}
