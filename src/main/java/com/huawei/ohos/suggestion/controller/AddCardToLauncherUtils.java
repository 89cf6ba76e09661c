/*
 * Carries out a request to add the suggestion card in one of four ways: put it on the launcher
 * directly, open the service center page, show the privacy confirmation page, or show a
 * start-service tips dialog. handleAddCardToLauncher picks one of two flows based on whether
 * privacy fusion is on. Both flows check the privacy agreement switch and whether the app is a
 * Xiaoyi system app. Failures to add the card or open the page are reported through toasts and
 * logs.
 */
package com.huawei.ohos.suggestion.controller;

import android.app.Activity;
import android.content.Context;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.dialog.StartServiceTipsDialog;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.FaManagerUtil;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ToastUtil;

/**
 * AddCardToLauncher
 *
 */
public class AddCardToLauncherUtils {
    /**
     * handle add card to launcher
     * @param context context
     * @param requestCode request code
     * @param resultCode result code
     */
    public static void handleAddCardToLauncher(Context context, int requestCode, int resultCode) {
        if (context == null) {
            LogUtil.error("AddCardToLauncherProcess", "addCardToLauncher context is null");
            return;
        }
        // With fusion, the user must agree before anything is added. Without fusion, a system app
        // adds the card first and asks for agreement afterwards.
        if (DeviceUtils.isPrivacyFusion()) {
            handleAddCardToLauncherAfterPrivacyFusion(context, requestCode, resultCode);
        } else {
            handleAddCardToLauncherBeforePrivacyFusion(context, requestCode, resultCode);
        }
    }

    public static void handleAddCardToLauncherBeforePrivacyFusion(Context context, int requestCode, int resultCode) {
        // Example: a system app with no agreement adds the card and shows the result toast, then
        // opens the privacy page.
        if (hasSystemPermission()) {
            if (!addCardToLauncher(context)) {
                LogUtil.error("AddCardToLauncherProcess", "handleAddCardToLauncherBeforePrivacyFusion invoke add card fail");
            }
            if (hasAgreePrivacy()) {
                return;
            }
            // Reached only when no agreement exists; the request and result codes are passed
            // through unchanged.
            PrivacyHelper.jumpPrivacyConfirmPage(context, requestCode, resultCode, 0);
        } else {
            if (hasAgreePrivacy()) {
                if (!openServiceCenterPage(context)) {
                    LogUtil.info("AddCardToLauncherProcess", "handleAddCardToLauncherBeforePrivacyFusion open service center page fail");
                    ToastUtil.showToastInSettingPage(context, R.string.adding_failed);
                }
            } else {
                PrivacyHelper.jumpPrivacyConfirmPage(context, requestCode, resultCode, 0);
            }
        }
    }

    public static void handleAddCardToLauncherAfterPrivacyFusion(Context context, int requestCode, int resultCode) {
        // Agreement is checked first here, so nothing is added or opened until the user has
        // agreed.
        if (!hasAgreePrivacy()) {
            PrivacyHelper.jumpPrivacyConfirmPage(context, requestCode, resultCode, 100);
            return;
        }

        // Even after agreement, a closed suggestion switch shows the tips dialog instead of adding
        // the card.
        if (PrivacyHelper.isPrivacyFusionAndHiSuggestionSwitchClose()) {
            new StartServiceTipsDialog(context, true).show();
            return;
        }

        addCardOrOpenServiceCenter(context);
    }

    public static boolean hasSystemPermission() {
        return PackageManagerUtils.isXiaoyiSystemApp();
    }

    public static void addCardOrOpenServiceCenter(Context context) {
        if (context == null) {
            return;
        }

        // Only the service-center path shows the failure toast here, because addCardToLauncher
        // already shows a toast for its own result.
        if (hasSystemPermission()) {
            if (!addCardToLauncher(context)) {
                LogUtil.error("AddCardToLauncherProcess", "addCardOrOpenServiceCenter invoke add card fail");
            }
        } else {
            if (!openServiceCenterPage(context)) {
                LogUtil.info("AddCardToLauncherProcess", "addCardOrOpenServiceCenter open service center page fail");
                ToastUtil.showToastInSettingPage(context, R.string.adding_failed);
            }
        }
    }

    /**
     * add Card To Launcher
     * @param context context
     */
    public static boolean addCardToLauncher(Context context) {
        int cardType = XiaoyiManager.getInstance().getUserAcquisitionCardDimension();
        // The launcher call returns 0 on success; any other value counts as failure.
        boolean addResult = (LauncherUtils.addXiaoyiFaToLauncher(cardType, true) == 0);
        int result = addResult ? R.string.adding_succeeded : R.string.adding_failed;
        ToastUtil.showToastInSettingPage(context, result);
        return addResult;
    }

    public static boolean hasAgreePrivacy() {
        return XiaoyiManager.getInstance().getSwitchState("privacy_agree", false);
    }

    public static boolean openServiceCenterPage(Context context) {
        int result = FaManagerUtil.showXiaoyiRecInFaManager(false);
        // The slide transition is applied only when the context is an Activity; any other context
        // just opens the page.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
        }
        // 1000 means the service center page was shown
        return result == FaManagerUtil.OPEN_FA_MANAGER_SUCCESS;
    }
}
