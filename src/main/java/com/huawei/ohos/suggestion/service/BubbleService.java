/*
 * Handles bubble-widget requests on the IntentService worker thread. Intents whose "dataType"
 * extra is "addCardToDesk" have their "extra" JSON parsed into a FaDetail. After a 500 ms delay
 * the bubble is shown only if the foreground app matches the detail's bundle name or its related
 * bundle name. Every other request launches the bubble directly, and any configuration change
 * destroys the current bubble.
 */
package com.huawei.ohos.suggestion.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.entity.FaDetail;
import com.huawei.ohos.suggestion.ui.bubblewidget.BubbleWidgetLauncher;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * Bubble service
 */
public class BubbleService extends IntentService {
    private static final String DEV_TAG = "BubbleService";

    private static final String DATA_TYPE_ADD_CARD_TO_DESK = "addCardToDesk";

    public BubbleService() {
        super("BubbleService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // An intent without extras carries no dataType and is ignored, as is a null intent.
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
        if (TextUtils.equals(data.getString("dataType"), DATA_TYPE_ADD_CARD_TO_DESK)) {
            launchAddCardBubbleWidget(data);
        } else {
            BubbleWidgetLauncher.getInstance().launchBubbleWidget(this, data);
        }
    }

    /**
     * If "extra" is missing or does not parse, the Optional is empty and no bubble is scheduled;
     * the original bundle, not the parsed detail, is what reaches the launcher.
     */
    public final void launchAddCardBubbleWidget(Bundle data) {
        GsonUtil.fromJson(data.getString("extra"), FaDetail.class).ifPresent(faDetail -> {
            String fromPackageName = faDetail.getBundleName();
            String relatePackageName = faDetail.getRelatedBundleName();
            LogUtil.debug(DEV_TAG, "packageName=" + fromPackageName + ";relatePackageName=" + relatePackageName);
            // 延时500ms后仅在相关应用处于前台时显示气泡
            AppExecutors.postHandlerThread(
                    () -> {
                        // Checked at run time, after the delay, so an app that left the foreground
                        // during those 500 ms gets no bubble.
                        if (!isAppRunForeground(fromPackageName, relatePackageName)) {
                            return;
                        }
                        BubbleWidgetLauncher.getInstance().launchBubbleWidget(this, data);
                    }, 500L);
        });
    }

    /**
     * Returns false when the running app cannot be determined (empty name). Otherwise a match with
     * either package name is enough.
     */
    public final boolean isAppRunForeground(String fromPackageName, String relatePackageName) {
        String runPackageName = ActivityUtils.getRunningApp();
        if (TextUtils.isEmpty(runPackageName)) {
            return false;
        }
        LogUtil.debug(DEV_TAG, "runPackageName=" + runPackageName);
        return TextUtils.equals(fromPackageName, runPackageName) || TextUtils.equals(relatePackageName, runPackageName);
    }

    @Override
    public void onDestroy() {
        LogUtil.info(DEV_TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops the shown bubble whenever the configuration changes, for example on rotation or a
        // locale change.
        BubbleWidgetLauncher.getInstance().destroyBubbleWidget();
    }
}
