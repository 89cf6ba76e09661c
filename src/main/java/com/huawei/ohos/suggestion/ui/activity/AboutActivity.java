package com.huawei.ohos.suggestion.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.dialog.DeleteAccountConfirmDialog;
import com.huawei.ohos.suggestion.ui.dialog.DeleteAccountDialog;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.HmsAccountHelper;
import com.huawei.ohos.suggestion.utils.HtmlTextUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

import java.util.Locale;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";

    /**
     * Kept in a field so the positive-button handler and onDestroy can dismiss it.
     */
    public AlertDialog mAlertDialog;

    public DeleteAccountDialog mDeleteAccountDialog;

    public DeleteAccountConfirmDialog mDeleteAccountConfirmDialog;

    /**
     * Written on a worker thread by silentSignIn and read on the main thread by handlerClickEvent.
     * It starts false and is forced to false whenever the login check is skipped.
     */
    public boolean isShowAccountCleanDialog = false;

    @Override
    public int setLayoutId() {
        // Landscape layout only for a horizontal phone or tablet outside multi-window; in
        // multi-window the portrait layout is used even when horizontal.
        if (ScreenUiUtils.isCellPhoneHorizontal(this) || ScreenUiUtils.isTabletHorizontal(this)) {
            if (!isInMultiWindowMode()) {
                return R.layout.activity_about_land;
            }
        }
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Split-screen mode swaps in the landscape layout. This runs before initUi, so every
        // findViewById there looks up views in the layout actually shown. If the platform lacks
        // this call at runtime, the error is caught and the current layout stays.
        try {
            // 100: split-screen window mode
            if (ActivityManagerEx.getActivityWindowMode(this) == 100) {
                LogUtil.info(TAG, "onCreate in split-screen mode");
                setContentView(R.layout.activity_about_land);
            }
        } catch (NoSuchMethodError | NoSuchFieldError e) {
            LogUtil.error(TAG, "onCreate NoSuchMethodError or NoSuchFieldError");
        }
        setActionBarReturn(true);
        setTitle(R.string.title_about);
        initUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so a sign-in or sign-out done on another screen is picked up
        // before the button is tapped.
        silentSignIn();
    }

    public final void silentSignIn() {
        // The check is skipped, leaving the flag false, when privacy fusion is on or the account
        // package version is below the minimum in isHmsSupport.
        if (!DeviceUtils.isPrivacyFusion() && isHmsSupport()) {
            AppExecutors.workerThread().execute(() -> {
                // isLogin runs off the main thread; until it finishes, a tap uses the value from
                // the previous check.
                isShowAccountCleanDialog = HmsAccountHelper.isLogin();
                LogUtil.debugPrivacyInBeta(TAG, "silentSignIn: isShowAccountCleanDialog=" + isShowAccountCleanDialog);
            });
        } else {
            isShowAccountCleanDialog = false;
        }
    }

    public final void initUi() {
        TextView versionNumber = findViewById(R.id.about_version_number);
        versionNumber.setText("13.10.11.400");
        setCopyRight();
        setItemClickEvent();
        setButtonClickEventAndStyle();
        adaptPage();
    }

    public final void setItemClickEvent() {
        TextView openSourceContent = findViewById(R.id.opne_source_content);
        openSourceContent.setOnClickListener(this);
        View sdkList = findViewById(R.id.sdk_list);
        sdkList.setOnClickListener(this);
        View collectInfo = findViewById(R.id.personal_info_collect);
        collectInfo.setOnClickListener(this);
        HwAdvancedCardView serviceHotline = findViewById(R.id.service_hotline);
        ImageView arrowHint = findViewById(R.id.arrow_hint);
        serviceHotline.setOnClickListener(this);
        // Without telephony, and outside privacy fusion, the hotline card stays visible but stops
        // taking clicks: no press animation and the arrow is hidden, so no dial intent is sent
        // from it.
        if (!DeviceUtils.isPrivacyFusion() && !DeviceUtils.isSupportTelephony()) {
            serviceHotline.setClickable(false);
            serviceHotline.setClickAnimationEnable(false);
            arrowHint.setVisibility(View.INVISIBLE);
        }
        TextView aboutPrivacyStatement = findViewById(R.id.about_privacy_statement);
        // Made visible first so clickAgreementAndPrivacy can fill it; the privacy-fusion block
        // below hides it again along with the other three entries.
        aboutPrivacyStatement.setVisibility(View.VISIBLE);
        clickAgreementAndPrivacy(aboutPrivacyStatement);
        if (DeviceUtils.isPrivacyFusion()) {
            sdkList.setVisibility(View.GONE);
            collectInfo.setVisibility(View.GONE);
            aboutPrivacyStatement.setVisibility(View.GONE);
            serviceHotline.setVisibility(View.GONE);
        }
    }

    public final void setButtonClickEventAndStyle() {
        Button stopServiceBtn = findViewById(R.id.about_stop_service);
        stopServiceBtn.setVisibility(View.VISIBLE);
        // Routed to handlerClickEvent, not onClick, whose switch has no case for this id.
        stopServiceBtn.setOnClickListener(view -> {
            handlerClickEvent(view);
        });
        // In privacy-fusion mode with the switch closed, the button reads as enable;
        // handlerClickEvent relabels it to stop when tapped.
        if (PrivacyHelper.isPrivacyFusionAndHiSuggestionSwitchClose()) {
            stopServiceBtn.setText(R.string.enable_service);
        }
        SizeFitUtil.setBtnWidth(mColumnSystem, stopServiceBtn);
        adaptHugeFont(stopServiceBtn);
    }

    public final void handlerClickEvent(View view) {
        // Debounces repeated taps so two dialogs or two service starts cannot be triggered in
        // quick succession.
        if (SettingUtils.isFastClick()) {
            return;
        }
        if (PrivacyHelper.isPrivacyFusionAndHiSuggestionSwitchClose()) {
            // Only a Button can be relabelled, so any other view type is ignored.
            if (!(view instanceof Button)) {
                return;
            }
            Button button = (Button) view;
            button.setText(R.string.stop_service);
            XiaoyiManager.getInstance().startService();
        } else {
            // A logged-in account, per the last silentSignIn, gets the account-clean dialog;
            // otherwise the plain stop confirmation is shown.
            if (isShowAccountCleanDialog) {
                showCleanAccountDialog();
            } else {
                showStopDialog();
            }
        }
    }

    public final void adaptPage() {
        // Applies to every case except a horizontal phone in full screen: the column system is
        // updated with (true, 3) and the parent width is derived from it, with split mode passed
        // to the width calculation.
        if (!ScreenUiUtils.isCellPhoneHorizontal(this) || isInMultiWindowMode()) {
            updateColumnSystem(true, 3);
            ViewGroup layoutParent = findViewById(R.id.layout_about_parent);
            setContentWidth(layoutParent, SizeFitUtil.getParentLayoutWidth(mColumnSystem,
                    ScreenUiUtils.isSplitMode(this)));
        }
        ImageView logo = findViewById(R.id.about_logo);
        SizeFitUtil.aboutIconSize(this, logo);
        // Same condition as above, so the top layout is only resized where the column width was
        // applied.
        if (!ScreenUiUtils.isCellPhoneHorizontal(this) || isInMultiWindowMode()) {
            LinearLayout aboutTopLayout = findViewById(R.id.layout_about);
            SizeFitUtil.aboutTopLayout(this, aboutTopLayout);
        }
    }

    public final void clickAgreementAndPrivacy(TextView tv) {
        // With an older privacy version, the whole view shows the privacy title and opens
        // PrivacyActivity on tap. With the latest version, it gets a combined sentence holding two
        // tappable names.
        if (!PrivacyHelper.shouldShowLatestVersion()) {
            tv.setText(getString(R.string.privacy_declare));
            tv.setTextColor(getColor(R.color.emui_functional_blue));
            tv.setOnClickListener(v -> {
                ActivityUtils.startActivity(this, new Intent(this, PrivacyActivity.class));
            });
            return;
        }
        // When SettingUtils.isHonorBrand is true, alternative strings are used for both link
        // names.
        String userAgreement = getString(SettingUtils.isHonorBrand() ? R.string.smart_user_agreement : R.string.user_agreement);
        String privacyStatement = SettingUtils.isHonorBrand()
            ? getString(R.string.privacy_anouncement_name_overlay) : getString(R.string.privacy_declare);
        String stringFmt = getString(R.string.about_terms_and_policy, userAgreement, privacyStatement);
        // The two names are substituted into the template, then passed to
        // HtmlTextUtils.handleStringClick together with the finished text, one call per link.
        String str = String.format(Locale.ROOT, stringFmt, userAgreement, privacyStatement);
        SpannableString spannableString = new SpannableString(str);
        HtmlTextUtils.handleStringClick(spannableString, this, userAgreement, tv);
        HtmlTextUtils.handleStringClick(spannableString, this, privacyStatement, tv);
    }

    public final void setCopyRight() {
        String copyRightText;
        if (SettingUtils.isHonorBrand()) {
            copyRightText = getString(R.string.copy_right_update, 2021, 2022);
        } else {
            copyRightText = getString(R.string.copy_right, 2021, 2022);
        }
        TextView copyRight = findViewById(R.id.about_copy_right);
        copyRight.setVisibility(View.VISIBLE);
        copyRight.setText(copyRightText);
    }

    public final void adaptHugeFont(Button stopServiceBtn) {
        // Only under the huge-font setting: the button gets the large-button adaptation, and each
        // listed text view, plus the button, is capped at size level 2.
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        HugeFontUtils.adaptBigButton(stopServiceBtn);
        HugeFontUtils.limitTextSizeLevel2((TextView) findViewById(R.id.tv_xiaoyi));
        HugeFontUtils.limitTextSizeLevel2((TextView) findViewById(R.id.about_version_number));
        HugeFontUtils.limitTextSizeLevel2((TextView) findViewById(R.id.opne_source_content));
        HugeFontUtils.limitTextSizeLevel2((TextView) findViewById(R.id.about_privacy_statement));
        HugeFontUtils.limitTextSizeLevel2((TextView) findViewById(R.id.about_copy_right));
        HugeFontUtils.limitTextSizeLevel2(stopServiceBtn);
    }

    public final void showStopDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        String suggestion;
        if (SettingUtils.isHonorBrand()) {
            suggestion = getString(R.string.tips_stop_service_update);
        } else {
            suggestion = getString(R.string.tips_stop_service);
        }
        alertDialog.setMessage(suggestion)
                .setNegativeButton(R.string.cancel, (dialog, i) -> {
                    // Cancel reports code 2 and confirm reports code 1 through
                    // reportClickStopServiceDialog, so the two choices stay distinguishable.
                    XiaoyiManager.getInstance().reportClickStopServiceDialog(2);
                })
                .setPositiveButton(R.string.tips_stop,
                        (dialog, i) -> {
                            LogUtil.info(TAG, "showStopDialog");
                            DialogUtil.dismissDialog(mAlertDialog);
                            XiaoyiManager.getInstance().reportClickStopServiceDialog(1);
                            XiaoyiManager.getInstance().stopService();
                            // Finishing every activity is posted 200 ms later on this thread's
                            // looper rather than run inside the click handler, after stopService
                            // has already been called.
                            new Handler().postDelayed(ActivityUtils::finishAllActivities, 200L);
                        });
        mAlertDialog = alertDialog.create();

        // getButton returns the button only once the dialog has been shown, so the colour is set
        // after show(); any failure is logged and the dialog keeps its default colour.
        try {
            mAlertDialog.show();
            // 33882523: system resource id of the emphasized dialog button color
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(33882523));
        } catch (Exception e) {
            LogUtil.error(TAG, "showStopDialog Exception");
        }
    }

    public final void showCleanAccountDialog() {
        // Created once and reused; the isShowing check keeps repeated taps from stacking a second
        // window.
        if (mDeleteAccountDialog == null) {
            mDeleteAccountDialog = new DeleteAccountDialog(this);
        }
        if (!mDeleteAccountDialog.isShowing()) {
            mDeleteAccountDialog.show();
        }
    }

    /**
     * Same lazy single-instance pattern as showCleanAccountDialog, applied to the confirmation
     * dialog.
     */
    public void showCleanAccountConfirmDialog() {
        if (mDeleteAccountConfirmDialog == null) {
            mDeleteAccountConfirmDialog = new DeleteAccountConfirmDialog(this);
        }
        if (!mDeleteAccountConfirmDialog.isShowing()) {
            mDeleteAccountConfirmDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.opne_source_content:
                ActivityUtils.startActivity(this, new Intent(this, OpenSourceActivity.class));
                break;
            case R.id.sdk_list:
                ActivityUtils.startActivity(this, new Intent(this, SdkListActivity.class));
                break;
            case R.id.service_hotline:
                // ACTION_DIAL only pre-fills the dialer with the hotline number and does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.service_hotline_number)));
                ActivityUtils.startActivity(this, intent);
                break;
            case R.id.share_information_list:
                ActivityUtils.startActivity(this, new Intent(this, ThirdPartListActivity.class));
                break;
            case R.id.personal_info_collect:
                ActivityUtils.startActivity(this, new Intent(this, PersonalInfoCollectListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // All three dialogs are dismissed before super.onDestroy, so no dialog window outlives the
        // activity.
        DialogUtil.dismissDialog(mAlertDialog);
        if (mDeleteAccountDialog != null && mDeleteAccountDialog.isShowing()) {
            mDeleteAccountDialog.dismiss();
        }
        if (mDeleteAccountConfirmDialog != null && mDeleteAccountConfirmDialog.isShowing()) {
            mDeleteAccountConfirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 together with RESULT_OK proceeds; cancelled or other results are
        // ignored.
        if (requestCode == 1001 && RESULT_OK == resultCode) {
            cleanAccount(data);
        }
    }

    public final void cleanAccount(Intent data) {
        // The account is cleaned only when the result carries a non-empty idToken extra; a null
        // intent or a missing token does nothing.
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("idToken"))) {
            XiaoyiManager.getInstance().cleanAccount();
        }
    }

    public final boolean isHmsSupport() {
        // Compares the installed version code of the account package against a fixed minimum;
        // below it, silentSignIn skips the login check.
        return PackageManagerUtils.getVersionCode("com.huawei.hwid") >= 60700302L;
    }
}
