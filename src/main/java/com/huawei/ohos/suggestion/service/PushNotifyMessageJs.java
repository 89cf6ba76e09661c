/*
 * Bridge object for a push-notification web page. isExistInLauncher reports whether the card is
 * already on the launcher, and if so refreshes the push service on a worker thread.
 * addXiaoyiFaToLauncher ignores repeat requests within 2 seconds, using a timestamp kept in
 * preferences. Otherwise it saves the channel id, refreshes the push service and asks
 * LauncherUtils to add the card, returning false on a non-zero result and showing a toast on
 * success.
 */
package com.huawei.ohos.suggestion.service;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.concurrent.TimeUnit;

/**
 * PushNotifyMessageJs
 */
public class PushNotifyMessageJs {
    private static final String TAG = "PushNotifyMessageJs";

    public Context mContext;

    public String mChannelId;

    /**
     * Constructor of PushNotifyMessageJs
     *
     * @param context  web view 全局context
     * @param channelId push channel id
     */
    public PushNotifyMessageJs(Context context, String channelId) {
        this.mContext = context;
        this.mChannelId = channelId;
    }

    /**
     * 检测魔方卡片是否已在桌面
     *
     * @return Boolean
     */
    @JavascriptInterface
    public boolean isExistInLauncher() {
        boolean isExist = XiaoyiManager.getInstance().isExistInLauncher();
        LogUtil.info(TAG, "isExistInLauncher isExist=" + isExist);
        // The refresh runs on a worker thread, so the JavaScript call returns without waiting for
        // it.
        if (isExist) {
            AppExecutors.workerThread()
                    .execute(
                            () -> {
                                XiaoyiManager.getInstance().parsePushServiceRefresh(true);
                            });
        }
        return isExist;
    }

    /**
     * 添加魔方卡片到桌面，2秒内的重复请求被忽略
     *
     * @return boolean
     */
    @JavascriptInterface
    public boolean addXiaoyiFaToLauncher() {
        long lastRequestTime = DefaultPrefManager.getInstance().getLong(
                "addXiaoyiFaToLauncherLastRequestTime", 0L);
        // Example: a request 1500 ms after the last one gives 1500 < 2000 and is ignored, but
        // still returns true to the page.
        if (System.currentTimeMillis() - lastRequestTime
                < TimeUnit.SECONDS.toMillis(2L)) {
            LogUtil.warn(TAG, "addXiaoyiFaToLauncher request too frequent, ignored");
            return true;
        }
        // The timestamp is saved before the add is attempted, so a failed attempt also blocks
        // retries for 2 seconds.
        DefaultPrefManager.getInstance().saveString("channelId", mChannelId);
        DefaultPrefManager.getInstance().saveLong(
                "addXiaoyiFaToLauncherLastRequestTime", System.currentTimeMillis());

        XiaoyiManager.getInstance().parsePushServiceRefresh(false);

        final Context context = ContextUtil.getGlobalContext();
        int finalResult = LauncherUtils.addXiaoyi2x4OrShowInFaManager(context);
        // The non-zero code is only logged; the page just receives false and no toast is shown.
        if (finalResult != 0) {
            LogUtil.error(TAG, "addXiaoyiFaToLauncher add failed, error code: " + finalResult);
            return false;
        }
        // The toast uses the web view context passed in, while the add itself used the global
        // application context.
        Toast.makeText(
                        mContext,
                        R.string.adding_succeeded,
                        Toast.LENGTH_LONG)
                .show();
        return true;
    }
}
