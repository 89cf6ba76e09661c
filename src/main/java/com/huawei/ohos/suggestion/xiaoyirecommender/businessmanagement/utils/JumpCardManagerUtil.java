package com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.FaManagerUtil;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * Opens the launcher's card manager page, where the user can add this app's card.
 */
public class JumpCardManagerUtil {
    private static final String TAG = "JumpCardManagerUtil";

    private static final String LAUNCHER_PACKAGE_NAME = "com.huawei.android.launcher";

    /**
     * Action of the launcher's card manager page (chosen here; the launcher must declare it).
     */
    private static final String ACTION_CARD_MANAGER = "com.huawei.android.launcher.action.CARD_MANAGER";

    private JumpCardManagerUtil() {
    }

    /**
     * Starts the card manager page with this app's package as the one to show.
     *
     * @return FaManagerUtil.OPEN_FA_MANAGER_SUCCESS when the page was started, otherwise
     *         FaManagerUtil.OPEN_FA_MANAGER_FAIL (no such page, or it could not be started)
     */
    public static int jumpToCardManagerPage() {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            return FaManagerUtil.OPEN_FA_MANAGER_FAIL;
        }
        Intent intent = new Intent(ACTION_CARD_MANAGER);
        intent.setPackage(LAUNCHER_PACKAGE_NAME);
        intent.putExtra(LauncherUtils.BUNDLE_NAME, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            LogUtil.warn(TAG, "jumpToCardManagerPage no card manager page");
            return FaManagerUtil.OPEN_FA_MANAGER_FAIL;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil.error(TAG, "jumpToCardManagerPage start failed");
            return FaManagerUtil.OPEN_FA_MANAGER_FAIL;
        }
        return FaManagerUtil.OPEN_FA_MANAGER_SUCCESS;
    }
}
