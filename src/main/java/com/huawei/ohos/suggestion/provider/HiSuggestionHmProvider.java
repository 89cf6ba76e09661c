/*
 * Receives requests through ContentProvider.call and routes each method name to a handler that
 * shows a system dialog. When overlays cannot be drawn, most handlers skip the dialog and pass the
 * data straight to XiaoyiManager or LauncherUtils instead. Names the first switch does not match
 * go to handleOtherMethod. Only removeXiaoyiFa returns a Bundle built here; every other path ends
 * in the base ContentProvider.call, which returns null. The query, insert, update, delete and
 * getType overrides are inert stubs.
 */
package com.huawei.ohos.suggestion.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.DialogReportInfo;
import com.huawei.ohos.suggestion.entity.FaInfo;
import com.huawei.ohos.suggestion.ui.dialog.AuthorizeLocationDialog;
import com.huawei.ohos.suggestion.ui.dialog.BlackDislikeDialog;
import com.huawei.ohos.suggestion.ui.dialog.CloseRecommendDialog;
import com.huawei.ohos.suggestion.ui.dialog.FAGuideStrongDialog;
import com.huawei.ohos.suggestion.ui.dialog.FAGuideWeakDialog;
import com.huawei.ohos.suggestion.ui.dialog.GuideOldUserDialog;
import com.huawei.ohos.suggestion.ui.dialog.LackingDislikeDialog;
import com.huawei.ohos.suggestion.ui.dialog.LowerFrequencyDislikeDialog;
import com.huawei.ohos.suggestion.ui.dialog.XiaoyiIntroduceDialog;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.FAGuideHelper;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LauncherUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PermissionUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.ToastUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Handles dialog and card requests sent through call
 *
 */
public class HiSuggestionHmProvider extends ContentProvider {
    private static final String TAG = "HiSuggestionHmProvider";

    private static final String METHOD_CLOSE_SWITCH = "showCloseFormStackSwitchDialog";

    private static final String METHOD_SHOW_INTRODUCE_DIALOG = "showXiaoyiIntroduceDialog";

    private static final String METHOD_MORE_SUGGESTIONS_DISLIKE_RESULT = "moreSuggestionsDislikeResult";


    @Override
    public boolean onCreate() {
        // Nothing is set up here; every handler reaches its state through static helpers such as
        // ContextUtil and XiaoyiManager when call runs.
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Table access is not supported: query and insert return null, and delete and update
        // report 0 rows.
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        LogUtil.info(TAG, "call " + method);

        //method is null, return
        if (TextUtils.isEmpty(method)) {
            // An empty name skips dispatch and leaves the ActivityUtils flag below untouched.
            return super.call(method, arg, extras);
        }

        // Cleared on every non-empty call before any handler runs, so each dialog started from
        // here sees the flag as false.
        ActivityUtils.setIsStartXiaoYiInSettings(false);

        switch (method) {
            case "showDislikeDialog":
                showDislikeDialog(extras);
                break;
            case "showFirstDislikeDialog":
                showFirstDislikeDialog(extras);
                break;
            case "showRemoveXiaoYiCardTipsDialog":
                showRemoveXiaoyiFaTipsDialog(extras);
                break;
            case "showPoiPrivacyUpdateDialog":
                // Only the dialog key goes to DialogUtil; extras are not used for this dialog.
                DialogUtil.verifyCanDrawOverlaysAndShowDialog(ContextUtil.getGlobalContext(),
                    "poiPrivacyUpdateDialog");
                break;
            case "showFAGuideDialog":
                showFaGuideDialog(extras);
                break;
            case "removeXiaoYiFa":
                // Returns its own result Bundle directly, so the caller can read the "result" flag
                // instead of the null from super.call.
                return removeXiaoyiFa(extras);
            case METHOD_CLOSE_SWITCH:
                showCloseRecommendDialog(extras);
                break;
            case METHOD_SHOW_INTRODUCE_DIALOG:
                showIntroduceDialog(extras);
                break;
            case METHOD_MORE_SUGGESTIONS_DISLIKE_RESULT:
                // Extras are forwarded unchanged when present, and receivers must hold the
                // permission passed as the second argument to sendBroadcast.
                Intent intent = new Intent("com.huawei.ohos.suggestion.more_suggestion_action");
                if (extras != null) {
                    intent.putExtras(extras);
                }
                getContext().sendBroadcast(intent,
                        "com.huawei.ohos.suggestion.xiaoyirecommender.permission.MORE_SUGGESTION");
                break;
            case "showPrivacyChangeNotifyDialog":
                DialogUtil.verifyCanDrawOverlaysAndShowDialog(ContextUtil.getGlobalContext(),
                        "showPrivacyChangeNotifyDialog");
                break;
            case "showLocationAuthorizationDialog":
                // Shown without the canDrawOverlays check that the other dialog handlers make.
                new AuthorizeLocationDialog(ContextUtil.getGlobalContext()).show();
                break;
            case "showServiceLackingDialog":
                showLackingDislikeDialog(extras);
                break;
            default:
                return handleOtherMethod(method, arg, extras);
        }
        // Every handled branch that breaks out of the switch gives the caller the base
        // implementation's null.
        return super.call(method, arg, extras);
    }

    public final void showCloseRecommendDialog(Bundle bundle) {
        if (bundle == null) {
            LogUtil.error(TAG, "showCloseRecommendDialog bundle is null");
            return;
        }
        // Bundle.getLong returns 0 when the key is missing, so a bundle without formStackId still
        // proceeds with id 0.
        long formStackId = bundle.getLong("formStackId");
        LogUtil.info(TAG, "showCloseRecommendDialog  formStackId:" + formStackId);
        if (!PermissionUtil.canDrawOverlays()) {
            // Without overlay permission no dialog appears; formStackId and the value 1 go
            // straight to XiaoyiManager.
            XiaoyiManager.getInstance().onCloseFormStackSwitch(formStackId, 1);
            return;
        }
        CloseRecommendDialog dialog = new CloseRecommendDialog(ContextUtil.getGlobalContext(), bundle);
        dialog.show();
    }

    public final void showFaGuideDialog(Bundle bundle) {
        if (bundle == null) {
            LogUtil.error(TAG, "showFaGuideDialog bundle is null");
            return;
        }
        String recommendationLevel = bundle.getString("recommendationLevel");
        LogUtil.info(TAG, "call -> recommendationLevel : " + recommendationLevel);
        try {
            // Only the exact string "weak" picks the weak dialog; null, a missing key or any other
            // level gets the strong dialog.
            if (TextUtils.equals(recommendationLevel, "weak")) {
                FAGuideWeakDialog dialog = new FAGuideWeakDialog(ContextUtil.getGlobalContext(), bundle);
                dialog.show();
            } else {
                FAGuideStrongDialog dialog = new FAGuideStrongDialog(ContextUtil.getGlobalContext(), bundle);
                dialog.show();
            }
        } catch (Exception e) {
            // If building or showing either dialog throws, the guide is cancelled with the same
            // bundle rather than left open.
            guideCancel(bundle);
        }
    }

    /**
     * cancel the FA guide
     *
     * @param bundle Parameters required by the interface.
     */
    public void guideCancel(Bundle bundle) {
        LogUtil.info(TAG, "guideCancel");
        // Expects a non-null bundle; showFaGuideDialog has already checked it before calling here.
        String faInfoStr = bundle.getString("faInfo");
        if (TextUtils.isEmpty(faInfoStr)) {
            LogUtil.error(TAG, "faInfoStr is null or empty");
            return;
        }
        // GsonUtil returns an empty Optional when the JSON cannot be turned into a FaInfo, and
        // that case only logs.
        Optional<FaInfo> faInfoOpt = GsonUtil.fromJson(faInfoStr, FaInfo.class);
        if (!faInfoOpt.isPresent()) {
            LogUtil.error(TAG, "faInfo is null");
            return;
        }
        FaInfo faInfo = faInfoOpt.get();
        // Defaults to 0 when the bundle has no parentFormId.
        long parentFormId = bundle.getLong("parentFormId");
        LogUtil.info(TAG, "getDataFromBundle mParentFormId = " + parentFormId);
        FAGuideHelper.guideCancel(parentFormId, faInfo);
    }

    public final void showIntroduceDialog(Bundle extras) {
        // Null extras or a missing isNewUser key fall back to the old-user guide.
        boolean isNewUser = false;
        if (extras != null) {
            isNewUser = extras.getBoolean("isNewUser");
        }
        if (isNewUser) {
            XiaoyiIntroduceDialog xiaoyiIntroduceDialog = new XiaoyiIntroduceDialog();
            xiaoyiIntroduceDialog.show();
        } else {
            GuideOldUserDialog guideOldUserDialog = new GuideOldUserDialog();
            guideOldUserDialog.show();
        }
    }

    /**
     * Serves method names that call does not handle itself; every branch, matched or not, returns
     * the base call result.
     */
    public final Bundle handleOtherMethod(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        switch (method) {
            case "replacePin":
                showReplacePinDialog(extras);
                break;
            case "clean_account_data_response":
                // A null bundle or a missing flag counts as failure, so the failure toast is shown
                // rather than closing the activities.
                if (isDeleteSuccess(extras)) {
                    ActivityUtils.finishAllActivities();
                } else {
                    showToastDeleteFail();
                }
                break;
            case "pinSuccess":
                showPinSuccessDialog(extras);
                break;
            default:
                return super.call(method, arg, extras);
        }
        return super.call(method, arg, extras);
    }

    /**
     * Gates the dialog handlers: true only for non-null extras whose dialog_service_name is
     * non-empty.
     */
    public final boolean isCheckParamsNotEmpty(Bundle extras) {
        if (Objects.isNull(extras)) {
            LogUtil.error(TAG, "isCheckParamsNotEmpty extras is null");
            return false;
        }
        String serviceName = extras.getString("dialog_service_name", "");
        if (TextUtils.isEmpty(serviceName)) {
            LogUtil.error(TAG, "isCheckParamsNotEmpty serviceName is null or empty");
            return false;
        }
        return true;
    }

    /**
     * Copies a fixed set of keys with defaults so XiaoyiManager gets the same shape even when
     * extras is null; for null extras the result holds serviceId "", adSourceType "0", optionList
     * "[]", source -1, rec_status -1, extra "" and recId "".
     */
    public final Bundle getNewBundle(Bundle extras) {
        Bundle newBundle = new Bundle();

        String serviceId = extras != null ? extras.getString("serviceId", "") : "";
        newBundle.putString("serviceId", serviceId);

        String adSourceType = extras != null ? extras.getString("adSourceType", "0") : "0";
        newBundle.putString("adSourceType", adSourceType);

        // Arrays.toString on an empty int array gives "[]", so optionList is always an empty list
        // whatever the input holds.
        String optionList = Arrays.toString(new int[0]);
        newBundle.putString("optionList", optionList);

        int source = extras != null ? extras.getInt("source", -1) : -1;
        newBundle.putInt("source", source);

        int status = extras != null ? extras.getInt("rec_status", -1) : -1;
        newBundle.putInt("rec_status", status);

        String extra = extras != null ? extras.getString("extra", "") : "";
        newBundle.putString("extra", extra);

        String recId = extras != null ? extras.getString("recId", "") : "";
        newBundle.putString("recId", recId);
        return newBundle;
    }

    public final void showLackingDislikeDialog(Bundle extras) {
        // Without overlay permission the confirm event is sent with the reduced bundle and the
        // service name is not checked; with permission, invalid params make this a silent no-op.
        if (!PermissionUtil.canDrawOverlays()) {
            XiaoyiManager.getInstance().
                    onServiceLackingDialogConfirmEvent(getNewBundle(extras));
            return;
        }

        if (isCheckParamsNotEmpty(extras)) {
            LackingDislikeDialog dialog = new LackingDislikeDialog(extras);
            dialog.show();
        }
    }

    public final void showDislikeDialog(Bundle extras) {
        if (!PermissionUtil.canDrawOverlays()) {
            // Same fallback as the lacking-service case, but through the dislike confirm event.
            XiaoyiManager.getInstance().
                    onDislikeDialogConfirmEvent(getNewBundle(extras));
            return;
        }

        if (isCheckParamsNotEmpty(extras)) {
            BlackDislikeDialog dialog = new BlackDislikeDialog(extras);
            dialog.show();
        }
    }

    public final void showFirstDislikeDialog(Bundle extras) {
        if (!PermissionUtil.canDrawOverlays()) {
            // Same pattern again, reporting through the first-dislike confirm event and otherwise
            // showing the lower-frequency dialog.
            XiaoyiManager.getInstance().
                    onFirstDislikeDialogConfirmEvent(getNewBundle(extras));
            return;
        }

        if (isCheckParamsNotEmpty(extras)) {
            LowerFrequencyDislikeDialog dialog = new LowerFrequencyDislikeDialog(extras);
            dialog.show();
        }
    }

    public final void showPinSuccessDialog(Bundle extras) {
        if (!PermissionUtil.canDrawOverlays()) {
            // With extras present, the toast text is written into the same bundle before it is
            // handed on: the brand picks the string resource, and the service name and 7 fill its
            // format arguments.
            if (extras != null) {
                String dialogServiceName = extras.getString("dialog_service_name", "");
                // Locale.ENGLISH fixes how the number is formatted whatever the device locale.
                extras.putString("toastContent", String.format(Locale.ENGLISH,
                        ContextUtil.getGlobalContext().getString(
                                SettingUtils.isHonorBrand() ? R.string.pin_success_title_honor :
                                        R.string.pin_success_title), dialogServiceName,
                        7));
            }
            // Called even when extras is null, so XiaoyiManager receives null in that case.
            XiaoyiManager.getInstance().onPinSuccessDialogConfirmEvent(extras);
            return;
        }

        if (isCheckParamsNotEmpty(extras)) {
            DialogUtil.showDialogBySource(ContextUtil.getGlobalContext(),
                    "pinSuccess",
                    extras);
        }
    }

    public final void showReplacePinDialog(Bundle extras) {
        if (!PermissionUtil.canDrawOverlays()) {
            // Unlike the pin-success path, extras are passed on unchanged with no toast text
            // added.
            XiaoyiManager.getInstance().onReplacePinDialogConfirmEvent(extras);
            return;
        }

        if (isCheckParamsNotEmpty(extras)) {
            DialogUtil.showDialogBySource(ContextUtil.getGlobalContext(),
                    "replacePin",
                    extras);
        }
    }

    public final void showRemoveXiaoyiFaTipsDialog(Bundle extras) {
        if (extras == null) {
            LogUtil.error(TAG, "showRemoveXiaoyiFaTipsDialog extras is null");
            return;
        }
        // A missing formId defaults to -1, and both that and 0 are rejected by the check below.
        long formId = extras.getLong("formId", -1);
        if (formId <= 0) {
            LogUtil.error(TAG, "showRemoveXiaoyiFaTipsDialog invalid formId:" + formId);
            return;
        }
        if (PermissionUtil.canDrawOverlays()) {
            DialogUtil.showDialogBySource(ContextUtil.getGlobalContext(),
                    "longClickToDeleteXiaoYiCard",
                    extras);
        } else {
            // With no overlay the card is removed at once with directRemove set to false, and an
            // expose event is reported with a fresh random session id, type "2" and event "E008".
            LauncherUtils.removeXiaoYiFaToLauncher(ContextUtil.getGlobalContext(), formId, false);
            DialogReportInfo reportInfo = new DialogReportInfo()
                    .setSessionId(UUID.randomUUID().toString())
                    .setDialogType("2")
                    .setEventId("E008");
            XiaoyiManager.getInstance().reportCommonDialogExpose(reportInfo);
        }
    }

    public final Bundle removeXiaoyiFa(Bundle extras) {
        // Null extras give -1, which the formId check rejects with result false.
        long formId = extras != null ? extras.getLong("formId", -1) : -1;
        Bundle bundleResult = new Bundle();
        if (formId <= 0) {
            LogUtil.error(TAG, "removeXiaoyiFa formId invalid: " + formId);
            bundleResult.putBoolean("result", false);
            return bundleResult;
        }
        // Reached only when formId is positive, which requires non-null extras, so this
        // dereference cannot hit null; directRemove defaults to true.
        boolean directRemove = extras.getBoolean("directRemove", true);
        boolean result = LauncherUtils.removeXiaoYiFaToLauncher(
                ContextUtil.getGlobalContext(), formId, directRemove);
        bundleResult.putBoolean("result", result);
        return bundleResult;
    }

    /**
     * show toast that deleting the account failed
     */
    public final void showToastDeleteFail() {
        // call can arrive on a binder thread, so the toast is posted to the main thread.
        AppExecutors.postMainThread(() -> ToastUtil.showToastInSettingPage(ContextUtil.getGlobalContext(),
                R.string.delete_account_fail));
    }

    /**
     * get bundle param
     *
     * @param extras bundle
     * @return isDeleteSuccess
     */
    public final boolean isDeleteSuccess(Bundle extras) {
        // False when extras is null or the isDeleteSuccess key is absent.
        return extras != null && extras.getBoolean("isDeleteSuccess");
    }
}
