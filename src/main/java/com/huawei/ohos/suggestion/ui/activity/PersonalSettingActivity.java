/*
 * Personal settings screen with three switches (recommendations, ads, smart install) whose states
 * are stored in XiaoyiManager under string keys. initView binds the switches to this listener and
 * fills the explanatory texts by formatting string resources with a brand-dependent app name.
 * onResume re-reads the stored states through initData. When HmsAccountHelper says personalization
 * must be closed, initData instead disables and unchecks all three. User changes come back through
 * onCheckedChanged, which writes the new state, except that turning smart install off opens a
 * retention dialog instead.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.dialog.HapSmartInstallRetentionDialog;
import com.huawei.ohos.suggestion.utils.BoStringHelper;
import com.huawei.ohos.suggestion.utils.HmsAccountHelper;
import com.huawei.ohos.suggestion.utils.HtmlTextUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import huawei.android.widget.HwTextView;

import java.util.Locale;

public class PersonalSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PersonalSettingActivity";

    public HwSwitch mPersonalRecSwitch;
    public HwSwitch mPersonalAdsSwitch;
    public HwSwitch mHapSmartInstallSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarReturn(true);
        setTitle(R.string.personal_setting_menu);
        initView();
    }

    private void initView() {
        mPersonalRecSwitch = findViewById(R.id.settings_switch_personal_rec);
        mPersonalAdsSwitch = findViewById(R.id.personal_settings_ads);
        mHapSmartInstallSwitch = findViewById(R.id.hap_smart_install);
        // The listener is attached before any setChecked call, so programmatic changes also reach
        // onCheckedChanged; that method filters them out with isPressed.
        mPersonalRecSwitch.setOnCheckedChangeListener(this);
        mPersonalAdsSwitch.setOnCheckedChangeListener(this);
        mHapSmartInstallSwitch.setOnCheckedChangeListener(this);

        replacePersonalRecommendsTitle();
        replaceAgreementAndPrivacyContent();
        replaceAppAndServiceTitleContent();
        replaceHotAppTitleContent();
        replacePrivacyQuestionContent();

        HwTextView recDescTv = findViewById(R.id.personal_rec_dec);
        recDescTv.setText(SettingUtils.isHonorBrand() ? R.string.personal_rec_dsc_update
                : R.string.title_personal_rec_dsc);
        HwTextView hapSmartInstallDescTv = findViewById(R.id.txt_hap_smart_install_dec);
        hapSmartInstallDescTv.setText(SettingUtils.isHonorBrand() ? R.string.hap_smart_install_content_honor
                : R.string.hap_smart_install_content);
        privacySetColumn();
        adaptHugeFont();
    }

    public final String getAppName() {
        // The Honor brand uses the smart_suggestion string, and other brands take the name from
        // BoStringHelper.
        String appName = SettingUtils.isHonorBrand() ? getString(R.string.smart_suggestion)
                : BoStringHelper.getCeliaSuggestionStrForSentences();
        return appName;
    }

    public final void replacePersonalRecommendsTitle() {
        HwTextView personalTitle = findViewById(R.id.personal_title);
        String appName = getAppName();
        String personalTitleStr = getString(R.string.personal_content_title);
        // Locale.ROOT keeps formatting locale-neutral, and the app name is the template's only
        // argument.
        String sourceText = String.format(Locale.ROOT, personalTitleStr, appName);
        SpannableString sp = new SpannableString(sourceText);
        personalTitle.setText(sp);
    }

    public final void replaceAgreementAndPrivacyContent() {
        String privacyAppName;
        if (SettingUtils.isHonorBrand()) {
            privacyAppName = getString(R.string.privacy_anouncement_name_overlay);
        } else {
            privacyAppName = getString(R.string.privacy_declare);
        }
        String personalDetailStr = getString(R.string.personal_content_detail);
        String appName = getAppName();
        // Arguments go in order: app name, then privacy name. The same privacy name is passed to
        // HtmlTextUtils so it can find that substring in the formatted text and style it with the
        // medium font.
        String personalDetailText = String.format(Locale.ROOT, personalDetailStr, appName, privacyAppName);
        SpannableString personalDetailSp = new SpannableString(personalDetailText);

        Typeface fontFamilyMedium = Typeface.create(getString(R.string.emui_text_font_family_medium),
                Typeface.NORMAL);
        HwTextView personalDetailTv = findViewById(R.id.personal_detail);
        HtmlTextUtils.setClickBoldTextSpan(personalDetailTv, personalDetailSp, privacyAppName, fontFamilyMedium);
    }

    public final void replaceAppAndServiceTitleContent() {
        HwTextView personalAppDetailTv = findViewById(R.id.personal_app_detail);
        String appDetailStr = getString(R.string.personal_content_app_detail);
        // The first format argument is an empty string and the second is the app name, so the
        // template's first slot is left blank.
        personalAppDetailTv.setText(String.format(Locale.ROOT, appDetailStr,
                "", getAppName()));
    }

    public final void replaceHotAppTitleContent() {
        HwTextView personalHotAppDetailTv = findViewById(R.id.personal_hot_app_detail);
        String hotAppDetailStr = getString(R.string.personal_content_hot_app_detail);
        // The template receives a single empty-string argument.
        personalHotAppDetailTv.setText(String.format(Locale.ROOT, hotAppDetailStr,
                ""));
    }

    public final void replacePrivacyQuestionContent() {
        String personalDetailBottomStr = getString(R.string.personal_content_bottom_detail);
        String privacyQuestion = getString(R.string.privacy_question_page);
        String personalBottomDetailText = String.format(Locale.ROOT, personalDetailBottomStr, privacyQuestion);
        SpannableString personalBottomSp = new SpannableString(personalBottomDetailText);

        Typeface fontFamilyMedium = Typeface.create(getString(R.string.emui_text_font_family_medium),
                Typeface.NORMAL);
        HwTextView personalDetailBottomTv = findViewById(R.id.personal_bottom_detail);
        HtmlTextUtils.setClickBoldTextSpan(personalDetailBottomTv, personalBottomSp, privacyQuestion,
                fontFamilyMedium);
    }

    public final void privacySetColumn() {
        // updateColumnSystem refreshes mColumnSystem before getParentLayoutWidth reads it together
        // with split mode; swapping the two calls would size the layout from a stale value.
        updateColumnSystem(true, 3);
        boolean isSplitMode = ScreenUiUtils.isSplitMode(this);
        int maxSize = SizeFitUtil.getParentLayoutWidth(mColumnSystem, isSplitMode);
        ViewGroup layout = findViewById(R.id.layout_personal_settings_parent);
        setContentWidth(layout, maxSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // States are reloaded on every resume, so stored changes and the account restriction are
        // re-applied whenever the screen returns to the foreground.
        initData();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.info(TAG, "onRestoreInstanceState");
        // After a restore, the switches are set from stored values again, overriding view state
        // the framework restored. The account lock is not applied here; initData does that in the
        // onResume that follows.
        mPersonalRecSwitch.setChecked(XiaoyiManager.getInstance()
                .getSwitchState("key_personal_recommend_switch", false));
        mPersonalAdsSwitch.setChecked(XiaoyiManager.getInstance()
                .getSwitchState("key_personal_ads_switch", false));
        mHapSmartInstallSwitch.setChecked(XiaoyiManager.getInstance()
                .getSwitchState("key_hap_smart_install_switch", false));
    }

    public final void initData() {
        // When personalization must be closed, all three switches are disabled and unchecked
        // without writing to storage. Otherwise each switch is enabled and shows its stored value,
        // defaulting to false.
        if (HmsAccountHelper.shouldClosePersonalized()) {
            // other can not be change
            handleChildAccount();
        } else {
            mPersonalRecSwitch.setEnabled(true);
            mPersonalAdsSwitch.setEnabled(true);
            mHapSmartInstallSwitch.setEnabled(true);
            mPersonalRecSwitch.setChecked(XiaoyiManager.getInstance()
                    .getSwitchState("key_personal_recommend_switch", false));
            mPersonalAdsSwitch.setChecked(XiaoyiManager.getInstance()
                    .getSwitchState("key_personal_ads_switch", false));
            mHapSmartInstallSwitch.setChecked(XiaoyiManager.getInstance()
                    .getSwitchState("key_hap_smart_install_switch", false));
        }
    }

    public final void adaptHugeFont() {
        // In huge-font mode, the three switch titles get equal top and bottom padding from
        // HugeFontUtils.
        if (HugeFontUtils.isHugeFont()) {
            int padding = HugeFontUtils.getListVerticalPadding();
            findViewById(R.id.txt_personal_rec).setPadding(0, padding, 0, padding);
            findViewById(R.id.txt_presonal_ads_title).setPadding(0, padding, 0, padding);
            findViewById(R.id.txt_hap_smart_install_title).setPadding(0, padding, 0, padding);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user-pressed changes are stored. The setChecked calls in initData,
        // onRestoreInstanceState and handleChildAccount also trigger this callback, but the switch
        // is not pressed for them.
        if (!buttonView.isPressed()) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.settings_switch_personal_rec:
                XiaoyiManager.getInstance().setSwitchState("key_personal_recommend_switch", isChecked);
                break;
            case R.id.personal_settings_ads:
                XiaoyiManager.getInstance().setSwitchState("key_personal_ads_switch", isChecked);
                break;
            case R.id.hap_smart_install:
                // Turning smart install off stores nothing here; the switch is handed to
                // HapSmartInstallRetentionDialog instead. Turning it on stores true directly.
                if (!isChecked) {
                    new HapSmartInstallRetentionDialog(this, mHapSmartInstallSwitch).show();
                } else {
                    XiaoyiManager.getInstance().setSwitchState("key_hap_smart_install_switch", true);
                }
                break;
            default:
                break;
        }
    }

    public final void handleChildAccount() {
        // Unchecking here leaves the stored states untouched, because onCheckedChanged ignores
        // unpressed changes.
        mPersonalRecSwitch.setEnabled(false);
        mPersonalRecSwitch.setChecked(false);
        mPersonalAdsSwitch.setEnabled(false);
        mPersonalAdsSwitch.setChecked(false);
        mHapSmartInstallSwitch.setEnabled(false);
        mHapSmartInstallSwitch.setChecked(false);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_personal_setting;
    }
}
