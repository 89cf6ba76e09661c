/*
 * Shows and dismisses dialogs while tolerating window-token errors, and maps a string "source" key
 * to a specific dialog class. Callers normally go through verifyCanDrawOverlaysAndShowDialog. With
 * overlay permission it builds the dialog directly on the global context via showDialogBySource.
 * Without it, it starts ShowDialogActivity with the source (and any params) as extras. The privacy
 * retention and confirm dialogs read the shared static sJumpPrivacySource, so setJumpPrivacySource
 * must be called before those sources are shown.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.ui.activity.ShowDialogActivity;
import com.huawei.ohos.suggestion.ui.dialog.BaseDialog;
import com.huawei.ohos.suggestion.ui.dialog.PinSuccessDialog;
import com.huawei.ohos.suggestion.ui.dialog.PoiPrivacyUpdateDialog;
import com.huawei.ohos.suggestion.ui.dialog.PrivacyChangeDialog;
import com.huawei.ohos.suggestion.ui.dialog.PrivacyConfirmDialog;
import com.huawei.ohos.suggestion.ui.dialog.PrivacyRetentionDialog;
import com.huawei.ohos.suggestion.ui.dialog.RemoveRetentionDialog;
import com.huawei.ohos.suggestion.ui.dialog.ReplacePinDialog;

import java.util.Objects;
import java.util.Optional;

/**
 * dialog相关方法类
 */
@Keep
public class DialogUtil {
    /**
     * 替换固定卡片弹窗来源
     */
    public static final String REPLACE_PIN = "replacePin";
    /**
     * 固定卡片成功弹窗来源
     */
    public static final String PIN_SUCCESS = "pinSuccess";

    /**
     * 卡片id
     */
    public static final String FORM_ID = "formId";

    /**
     * 隐私协议变更通知弹窗
     */
    public static final String PRIVACY_CHANGE = "showPrivacyChangeNotifyDialog";

    /**
     * POI隐私协议更新弹窗
     */
    public static final String POI_PRIVACY_UPDATE = "poiPrivacyUpdateDialog";

    /**
     * launcher长按小艺卡片删除
     */
    public static final String LAUNCHER_LONG_CLICK_TO_DELETE_CARD = "longClickToDeleteXiaoYiCard";

    private static final String TAG = "DialogUtil";

    /**
     * Shared process-wide and 0 until set. It is passed into the privacy retention and privacy
     * confirm dialogs when showDialogBySource builds them.
     */
    private static int sJumpPrivacySource = 0;

    private DialogUtil() {
    }

    /**
     * 获取系统处理隐私协议弹窗的入口
     *
     * @return int 获取系统处理隐私协议弹窗入口
     */
    public static int getJumpPrivacySource() {
        return sJumpPrivacySource;
    }

    /**
     * 设置系统处理隐私协议弹窗的入口
     *
     * @param jumpPrivacySource int 系统处理隐私协议弹窗入口
     */
    public static void setJumpPrivacySource(int jumpPrivacySource) {
        sJumpPrivacySource = jumpPrivacySource;
    }

    /**
     * 显示Dialog
     *
     * @param dialog Dialog
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null) {
            LogUtil.error(TAG, "showDialog dialog is null");
            return;
        }
        try {
            LogUtil.info(TAG, "showDialog");
            // A BadTokenException here usually means the owning window is gone. It is logged and
            // swallowed, so callers can show dialogs without guarding the lifecycle themselves.
            dialog.show();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            LogUtil.error(TAG, "showDialog IllegalArgumentException | WindowManager.BadTokenException");
        }
    }

    /**
     * 关闭Dialog
     *
     * @param dialog Dialog
     */
    public static void dismissDialog(DialogInterface dialog) {
        if (dialog == null) {
            LogUtil.error(TAG, "dismissDialog dialog is null");
            return;
        }
        try {
            LogUtil.info(TAG, "dismissDialog");
            // Same error handling as showDialog, so dismissing after the window has been torn down
            // does not crash.
            dialog.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            LogUtil.error(TAG, "dismissDialog IllegalArgumentException | WindowManager.BadTokenException");
        }
    }

    /**
     * 创建并显示只有确认按钮的系统弹窗（应用上下文，悬浮窗类型）
     *
     * @param title 标题
     * @param message 内容
     * @param yesText 确认按钮文字
     * @param yesListener 确认按钮监听
     * @param cancelListener 取消监听
     * @return 已显示的弹窗，无上下文时为空
     */
    public static Optional<AlertDialog> createConfirmDialog(String title, String message, String yesText,
            DialogInterface.OnClickListener yesListener, DialogInterface.OnCancelListener cancelListener) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null) {
            LogUtil.error(TAG, "createConfirmDialog context is null");
            return Optional.empty();
        }
        // Built on the application context, which has no activity window token.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yesText, yesListener).setOnCancelListener(cancelListener).create();
        // The overlay window type lets the dialog appear without an activity. requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        showDialog(dialog);
        return Optional.of(dialog);
    }

    /**
     * 根据source打开相应的dialog
     *
     * @param context context
     * @param source source
     */
    public static void showDialogBySource(Context context, String source) {
        showDialogBySource(context, source, null);
    }

    /**
     * 根据source打开相应的dialog
     *
     * @param context context
     * @param source source
     * @param params 根据source携带参数
     */
    public static void showDialogBySource(Context context, String source, Bundle params) {
        BaseDialog dialog = null;
        // A null context or an empty source returns without showing anything. An unknown source
        // falls through to the default branch and is only logged.
        if (context == null || TextUtils.isEmpty(source)) {
            LogUtil.debug(TAG, "parameters is null");
            return;
        }
        switch (source) {
            case REPLACE_PIN:
                // 提示用户决策，是否替换
                dialog = new ReplacePinDialog(context, params);
                // Each branch calls the dialog's own show() rather than showDialog, so nothing in
                // this method catches exceptions thrown while showing.
                dialog.show();
                break;
            case PIN_SUCCESS:
                dialog = new PinSuccessDialog(context, params);
                dialog.show();
                break;
            case PRIVACY_CHANGE:
                dialog = new PrivacyChangeDialog(context);
                dialog.show();
                break;
            case POI_PRIVACY_UPDATE:
                dialog = new PoiPrivacyUpdateDialog(context);
                dialog.show();
                break;
            case LAUNCHER_LONG_CLICK_TO_DELETE_CARD:
                // Launcher长按小艺卡片给出确认删除弹窗
                if (params == null) {
                    break;
                }
                // -1 is passed through when the bundle has no form id.
                long formId = params.getLong(FORM_ID, -1);
                dialog = new RemoveRetentionDialog(context, formId);
                dialog.show();
                break;
            // These two sources are matched by literal strings and take the current
            // sJumpPrivacySource value at construction time.
            case "privacyRetentionDialog":
                dialog = new PrivacyRetentionDialog(context, sJumpPrivacySource);
                dialog.show();
                break;
            case "showPrivacyConfirmDialog":
                dialog = new PrivacyConfirmDialog(context, sJumpPrivacySource);
                dialog.show();
                break;
            default:
                LogUtil.debug(TAG, "source is invalid");
                break;
        }
    }

    /**
     * 判断是否有悬浮框权限,如果有则直接窗口展示,否则通过Activity展示窗口
     *
     * @param context 上下文
     * @param source 弹窗来源
     */
    public static void verifyCanDrawOverlaysAndShowDialog(Context context, String source) {
        if (TextUtils.isEmpty(source)) {
            LogUtil.debug(TAG, "source is null");
            return;
        }
        if (!PermissionUtil.canDrawOverlays()) {
            // Without overlay permission the dialog must be hosted by an activity.
            // ShowDialogActivity receives the source under the "dialogSource" extra.
            Intent intent = new Intent(context, ShowDialogActivity.class);
            intent.putExtra("dialogSource", source);
            // SINGLE_TOP with CLEAR_TOP reuses an existing ShowDialogActivity and removes
            // activities above it, instead of stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // When the assistant was started from Settings, the launch goes through the variant
            // that keeps the existing task.
            if (ActivityUtils.isStartXiaoYiInSettings()) {
                ActivityUtils.startActivityWithoutClearTask(context, intent);
            } else {
                ActivityUtils.startActivity(context, intent);
            }
        } else {
            // The direct path uses the global context rather than the passed context, so the
            // overlay-typed dialogs are not tied to the caller's activity.
            showDialogBySource(ContextUtil.getGlobalContext(), source);
        }
    }

    /**
     * 判断是否有悬浮框权限,如果有则直接窗口展示,否则通过Activity展示窗口
     *
     * @param context 上下文
     * @param source 弹窗来源
     * @param params 弹窗展示所需参数
     */
    public static void verifyCanDrawOverlaysAndShowDialog(Context context, String source, Bundle params) {
        if (TextUtils.isEmpty(source)) {
            LogUtil.debug(TAG, "source is null");
            return;
        }
        if (!PermissionUtil.canDrawOverlays()) {
            Intent intent = new Intent(context, ShowDialogActivity.class);
            intent.putExtra("dialogSource", source);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Params are added alongside "dialogSource" so the activity can forward them, for
            // example the form id needed by the delete-card source.
            intent.putExtras(params);
            if (ActivityUtils.isStartXiaoYiInSettings()) {
                ActivityUtils.startActivityWithoutClearTask(context, intent);
            } else {
                ActivityUtils.startActivity(context, intent);
            }
        } else {
            showDialogBySource(ContextUtil.getGlobalContext(), source, params);
        }
    }
}
