/*
 * Routes the user to privacy confirmation and applies the result. The jump methods store the
 * caller's source id in sSourceId, then open an external permission screen, an overlay dialog or
 * PrivacyConfirmActivity. The agree, refuse and report methods push the outcome into XiaoyiManager
 * and the preferences. Because doOnAgreePrivacy and openFaManagerAfterConfirmPrivacy read
 * sSourceId, a jump must set it before the agree path runs, and each later jump overwrites it.
 */
package com.huawei.ohos.suggestion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.activity.PrivacyConfirmActivity;
import com.huawei.ohos.suggestion.ui.activity.RequestPermissionActivity;
import com.huawei.ohos.suggestion.ui.dialog.PrivacyConfirmDialog;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

/**
 * Privacy helper
 */
@Keep
public class PrivacyHelper {
    /**
     * Tag name.
     */
    private static final String TAG = "PrivacyHelper";

    private static final int SOURCE_ID_OTHER = 0;

    /**
     * Source id of the latest jump, 0 until one is made; it is passed to agreePrivacy and decides
     * whether the FA manager opens.
     */
    private static int sSourceId;

    /**
     * Gets source id
     *
     * @return source id
     */
    public static int getSourceId() {
        return sSourceId;
    }

    /**
     * Sets source id
     *
     * @param sourceId the source id
     */
    public static void setSourceId(int sourceId) {
        sSourceId = sourceId;
    }

    /**
     * Do on agree privacy.
     */
    public static void doOnAgreePrivacy() {
        // Agreeing without a source passes -1 as the agree source.
        doOnAgreePrivacy(-1);
    }

    /**
     * Do on agree privacy.
     *
     * @param agreeSource agree source
     */
    public static void doOnAgreePrivacy(int agreeSource) {
        // The first-show flag is cleared both in the switch state and in the preferences before
        // agreePrivacy gets the agree source together with the stored source id.
        XiaoyiManager.getInstance().setSwitchState("is_first_show_xiao_yi", false);
        DefaultPrefManager.getInstance().saveBoolean("is_first_show_xiao_yi", false);
        XiaoyiManager.getInstance().agreePrivacy(agreeSource, sSourceId);
    }

    /**
     * Used for incremental update dialog
     */
    public static void agreeIncrementalUpdatePrivacy() {
        // Same flag clearing as a full agree, but it ends in the incremental update agreement and
        // sends no source ids.
        XiaoyiManager.getInstance().setSwitchState("is_first_show_xiao_yi", false);
        DefaultPrefManager.getInstance().saveBoolean("is_first_show_xiao_yi", false);
        XiaoyiManager.getInstance().agreeIncrementalUpdatePrivacy();
    }

    /**
     * Do on refuse privacy.
     */
    public static void doOnRefusePrivacy() {
        // Hides the privacy dialog switch and records the refusal, then clears the first-show
        // flags and refreshes the recommendation form last, after the new state is in place.
        XiaoyiManager.getInstance().setSwitchState(
                "show_privacy_dialog", false);
        XiaoyiManager.getInstance().refusePrivacy();
        DefaultPrefManager.getInstance().saveBoolean("is_first_show_xiao_yi", false);
        XiaoyiManager.getInstance().setSwitchState("is_first_show_xiao_yi", false);
        XiaoyiManager.getInstance().updateRecommendForm();
    }

    /**
     * Should show latest version.
     *
     * @return the boolean
     */
    public static boolean shouldShowLatestVersion() {
        return XiaoyiManager.getInstance().shouldShowLatestVersion();
    }

    /**
     * Handle agree confirmation brought by location permission
     *
     * @param agreeFrom Agree from dialog
     */
    public static void handleAgreePrivacy(int agreeFrom) {
        // call Xiaoyi interface
        if (agreeFrom == 1) {
            // Value 1 takes the incremental update path; any other value does a full agree with
            // source -1.
            PrivacyHelper.agreeIncrementalUpdatePrivacy();
        } else {
            PrivacyHelper.doOnAgreePrivacy();
        }

        // location permission
        if (PermissionUtil.hasLocationPermission()) {
            // With location permission, the location recommendation switch is turned on; the toast
            // (duration 0, the short length) shows only for value 1.
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
            if (agreeFrom == 1) {
                Toast.makeText(ContextUtil.getGlobalContext(), R.string.poi_service_unlock_tip, 0).show();
            }
        } else {
            // application permission for location
            Intent intent = new Intent(ContextUtil.getGlobalContext(), RequestPermissionActivity.class);
            // Without permission, RequestPermissionActivity is started from the global context
            // with a source extra so it can ask for location.
            intent.putExtra("source", "requestPermission");
            ActivityUtils.startActivity(ContextUtil.getGlobalContext(), intent);
        }
    }

    /**
     * open fa manager.
     *
     * @param srcContext the source context
     */
    public static void openFaManagerAfterConfirmPrivacy(Context srcContext) {
        if (srcContext == null) {
            return;
        }
        // System app installs return here, before any FA manager work.
        if (PackageManagerUtils.isXiaoyiSystemApp()) {
            return;
        }
        // Only stored source ids 5 and 6 open the FA manager, and it shows every FA rather than
        // official ones only.
        if (sSourceId == 5 || sSourceId == 6) {
            boolean displayOfficialFaOnly = false;
            FaManagerUtil.showXiaoyiRecInFaManager(displayOfficialFaOnly);

            // The slide transition needs an Activity; any other context skips it.
            if (srcContext instanceof Activity) {
                ((Activity) srcContext).overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        }
    }

    /**
     * Chooses one of three routes: with privacy fusion, the external permission screen; otherwise,
     * when overlays are allowed, a PrivacyConfirmDialog over the global context; failing both,
     * PrivacyConfirmActivity. Before routing it clears the settings start flag and stores the
     * source id.
     */
    public static void jumpPrivacyConfirmPage(int sourceId, int jumpPrivacyPageSource, int requestCode) {
        LogUtil.info(TAG, "jumpPrivacyConfirmPage1  sourceId = " + sourceId
                + ", jumpPrivacyPageSource = " + jumpPrivacyPageSource);
        ActivityUtils.setIsStartXiaoYiInSettings(false);

        Context context = ContextUtil.getGlobalContext();
        setSourceId(sourceId);
        if (DeviceUtils.isPrivacyFusion()) {
            jumpPrivacyConfirmPageAfterFusion(context, requestCode);
        } else if (PermissionUtil.canDrawOverlays()) {
            // privacy confirmation as an overlay dialog
            PrivacyConfirmDialog privacyConfirmDialog = new PrivacyConfirmDialog(context, jumpPrivacyPageSource);
            privacyConfirmDialog.show();
        } else {
            // privacy confirmation as an activity
            jumpPrivacyConfirmPageBeforeFusion(context, sourceId, jumpPrivacyPageSource, requestCode);
        }
    }

    /**
     * Forwards to the four-argument overload with the global context, so the overlay dialog route
     * is never taken.
     */
    public static void jumpPrivacyConfirmPageWithoutDialog(int sourceId, int jumpPrivacyPageSource, int requestCode) {
        LogUtil.info(TAG, "jumpPrivacyConfirmPageWithoutDialog  sourceId = " + sourceId
                + ", jumpPrivacyPageSource = " + jumpPrivacyPageSource);
        jumpPrivacyConfirmPage(ContextUtil.getGlobalContext(), sourceId, jumpPrivacyPageSource, requestCode);
    }

    /**
     * Same routing as the three-argument version minus the overlay dialog, and it leaves the
     * settings start flag untouched.
     */
    public static void jumpPrivacyConfirmPage(Context context, int sourceId, int jumpPrivacyPageSource,
                                               int requestCode) {
        LogUtil.info(TAG, "jumpPrivacyConfirmPage2  sourceId = " + sourceId
                + ", jumpPrivacyPageSource = " + jumpPrivacyPageSource);
        setSourceId(sourceId);
        if (DeviceUtils.isPrivacyFusion()) {
            jumpPrivacyConfirmPageAfterFusion(context, requestCode);
        } else {
            jumpPrivacyConfirmPageBeforeFusion(context, sourceId, jumpPrivacyPageSource, requestCode);
        }
    }

    /**
     * Opens the permission screen by package and action only. A nonzero requestCode with an
     * Activity context starts it for a result; otherwise it starts normally, and an
     * IllegalArgumentException is logged and dropped.
     */
    private static void jumpPrivacyConfirmPageAfterFusion(Context context, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.huawei.vassistant");
            intent.setAction("com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE");
            if (requestCode != 0 && context instanceof Activity) {
                ActivityUtils.startActivityForResult((Activity) context, intent, requestCode);
            } else {
                ActivityUtils.startActivity(context, intent);
            }
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "jumpPrivacyConfirmPageAfterFusion error: IllegalArgumentException");
        }
    }

    /**
     * Three in one privacy, and HiSuggestion switch is off，then return true.
     *
     * @return return true, if HiSuggestion switch is off
     */
    public static boolean isPrivacyFusionAndHiSuggestionSwitchClose() {
        // A missing switch defaults to false, so with fusion on and no stored switch this returns
        // true.
        return DeviceUtils.isPrivacyFusion() && !XiaoyiManager.getInstance().getSwitchState(
            "fusion_hisuggestion_switch", false);
    }

    /**
     * Sends both the page source and the source id as extras, and starts the activity for a result
     * only when requestCode is nonzero and the context is an Activity.
     */
    private static void jumpPrivacyConfirmPageBeforeFusion(Context context, int sourceId, int jumpPrivacyPageSource,
        int requestCode) {
        Intent intent = new Intent(context, PrivacyConfirmActivity.class);
        intent.putExtra("jumpPrivacyPageSource", jumpPrivacyPageSource);
        intent.putExtra("sourceId", sourceId);
        if (requestCode != 0 && context instanceof Activity) {
            ActivityUtils.startActivityForResult((Activity) context, intent, requestCode);
        } else {
            ActivityUtils.startActivity(context, intent);
        }
    }

    /**
     * report retention result
     *
     * @param sourceId source ID
     * @param type retention type
     */
    public static void reportPrivacyConfirmRetentionResult(int sourceId, int type) {
        // Source id 9 selects the re-confirm retention report; every other id uses the plain one.
        if (sourceId == 9) {
            XiaoyiManager.getInstance().reportClickRePrivacyConfirmRetentionDialog(type);
        } else {
            XiaoyiManager.getInstance().reportClickRetentionDialog(type);
        }
    }

    /**
     * report privacy confirmation result
     *
     * @param sourceId source ID
     * @param type result type
     */
    public static void reportPrivacyConfirmResult(int sourceId, int type) {
        // Source id 9 selects the re-confirm click report; every other id uses the plain privacy
        // confirm report.
        if (sourceId == 9) {
            XiaoyiManager.getInstance().reportClickRePrivacyConfirm(type);
        } else {
            XiaoyiManager.getInstance().reportClickPrivacyConfirm(type);
        }
    }
}
