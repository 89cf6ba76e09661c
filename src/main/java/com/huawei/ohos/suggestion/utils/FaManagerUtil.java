/*
 * Opens the card management page to show the assistant's recommendation card. It returns the
 * page's result code, which callers compare with OPEN_FA_MANAGER_SUCCESS or OPEN_FA_MANAGER_FAIL.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.widget.Toast;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.utils.JumpCardManagerUtil;

public class FaManagerUtil {
    /**
     * 打开卡片管理界面成功
     */
    public static final int OPEN_FA_MANAGER_SUCCESS = 1000;
    /**
     * 打开卡片管理界面失败
     */
    public static final int OPEN_FA_MANAGER_FAIL = -1000;

    /**
     * 打开卡片管理界面展示小艺建议卡片
     *
     * @param addToLauncherAfterShowFa 打开失败时是否添加到桌面 true:添加 false:不添加
     * @return 打开卡片管理界面的结果
     */
    public static int showXiaoyiRecInFaManager(boolean addToLauncherAfterShowFa) {
        int faManagerFailResultCode = JumpCardManagerUtil.jumpToCardManagerPage();
        Context context = ContextUtil.getGlobalContext();
        // The launcher fallback runs only when the caller asked for it and the result is exactly
        // OPEN_FA_MANAGER_FAIL.
        if (addToLauncherAfterShowFa && faManagerFailResultCode == OPEN_FA_MANAGER_FAIL) {
            addXiaoyi2x4FaToLauncher(context);
        }
        return faManagerFailResultCode;
    }

    private static void addXiaoyi2x4FaToLauncher(Context context) {
        // A result of 0 from LauncherUtils counts as success; any other value shows the failure
        // toast.
        Toast.makeText(context, LauncherUtils.addXiaoyi2x4FaToLauncher(true) == 0
                ? R.string.adding_succeeded : R.string.adding_failed, Toast.LENGTH_LONG)
                .show();
    }
}
