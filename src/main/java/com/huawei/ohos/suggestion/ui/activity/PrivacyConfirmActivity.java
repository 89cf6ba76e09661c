/*
 * Presents the privacy consent page: a feature carousel, a consent text with bold and clickable
 * parts, and agree and cancel buttons. onCreate builds the views and reads the launch source from
 * the intent, and onStart attaches the button handlers and builds the consent text. Agreeing
 * records consent, then either finishes the whole task or detours to the permission request page,
 * depending on the stored location switch and location permission. Cancelling shows a retention
 * dialog. A new intent re-reads the source, and a caller with source id 10 that already has
 * consent is sent to XiaoyiRecSettingsActivity instead.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.SwitchEntity;
import com.huawei.ohos.suggestion.ui.adapter.CustomPageAdapter;
import com.huawei.ohos.suggestion.ui.customui.CustomViewPager;
import com.huawei.ohos.suggestion.ui.dialog.PrivacyRetentionDialog;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.HtmlTextUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PermissionUtil;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.RegionUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;

import huawei.android.widget.HwTextView;

import java.util.Locale;
import java.util.Optional;

/**
 * 隐私政策确认页面
 */
public class PrivacyConfirmActivity extends BaseActivity {
    private static final String TAG = "PrivacyConfirmActivity";
    public TextView mPrivacyContent;
    public Button mBtnAgree;
    public Button mBtnCancel;
    public HwDotsPageIndicator mCirclePageIndicator;
    public CustomViewPager mViewPager;
    public CustomPageAdapter mCustomPageAdapter;
    /**
     * Pixel offset from the previous onPageScrolled call, compared with the current one to set
     * isScrollLeft.
     */
    public int mLastPositionOffsetPixels;
    /**
     * Launch source read from the jumpPrivacyPageSource extra, -1 when absent, and passed to
     * result reporting and to the retention dialog.
     */
    public int mJumpPrivacyPageSource;
    public int mSourceId;
    public boolean isScrollLeft = true;
    /**
     * Stage value handed to PrivacyHelper.doOnAgreePrivacy; nothing in this class changes it from
     * 1.
     */
    public int mDialogStage = 1;

    @Override
    public int setLayoutId() {
        // The landscape layout is used only when the screen is not portrait, the device is neither
        // tablet nor expanded, and multi-window is off; every other case gets the regular layout.
        if (!ScreenUiUtils.isPortrait(this) && !DeviceUtils.isTabletOrTahitiExpand()
                && !isInMultiWindowMode()) {
            return R.layout.activity_privacy_confirm_landscape;
        }
        return R.layout.activity_privacy_confirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TitleBar
        setActionBarReturn(false);
        initViews();
        initData(getIntent());
        // Runs after initData so the redirect check sees this intent's source id.
        setStartPrivacyConfirmFrom();
    }

    public final void initData(Intent intent) {
        if (intent == null) {
            return;
        }
        // Both extras default to -1 when missing, and a null intent leaves the previous values in
        // place.
        mJumpPrivacyPageSource = intent.getIntExtra("jumpPrivacyPageSource", -1);
        mSourceId = intent.getIntExtra("sourceId", -1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached in onStart, so each return to the foreground re-binds them and
        // rebuilds the consent text.
        mBtnAgree.setOnClickListener(view -> {
            btnAgreePrivacyForChina();
            PrivacyHelper.reportPrivacyConfirmResult(mJumpPrivacyPageSource, 1);
        });
        mBtnCancel.setOnClickListener(view -> {
            // When SettingUtils.isFastClick reports a fast click, the tap is dropped without a
            // dialog or a report.
            if (SettingUtils.isFastClick()) {
                return;
            }
            PrivacyRetentionDialog privacyRetentionDialog = new PrivacyRetentionDialog(this, mJumpPrivacyPageSource);
            privacyRetentionDialog.show();
            PrivacyHelper.reportPrivacyConfirmResult(mJumpPrivacyPageSource, 2);
        });
        getPrivacyRichText();
    }

    public final void btnAgreePrivacyForChina() {
        LogUtil.info(TAG, "btnAgreePrivacyForChina mBtnAgree clicked");
        DefaultPrefManager prefManager = DefaultPrefManager.getInstance();
        // Reads the switch snapshot stored under switch_entity_string. A missing value, or an
        // empty result from GsonUtil.fromJson, falls back to a new SwitchEntity.
        Optional<String> optString = Optional.ofNullable(prefManager.getString("switch_entity_string", null));
        SwitchEntity switchEntity =
                optString.flatMap(json -> GsonUtil.fromJson(json, SwitchEntity.class)).orElseGet(SwitchEntity::new);
        // With the location switch off, consent is recorded with no permission step, and
        // finishAndRemoveTask closes the whole task.
        if (!switchEntity.isOpenLocationSwitchState()) {
            PrivacyHelper.doOnAgreePrivacy(mDialogStage);
            PrivacyHelper.openFaManagerAfterConfirmPrivacy(this);
            finishAndRemoveTask();
            return;
        }
        // When the location switch is on and permission is already granted, the location
        // recommendation switch is turned on before consent is recorded.
        if (PermissionUtil.hasLocationPermission()) {
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
            PrivacyHelper.doOnAgreePrivacy(mDialogStage);
            PrivacyHelper.openFaManagerAfterConfirmPrivacy(this);
            finishAndRemoveTask();
        } else {
            // Otherwise the permission request page starts with source requestPermission and
            // consent is still recorded. Only this activity finishes, so the task stays alive for
            // the new page.
            Intent requestIntent = new Intent(PrivacyConfirmActivity.this, RequestPermissionActivity.class);
            requestIntent.putExtra("source", "requestPermission");
            ActivityUtils.startActivity(this, requestIntent);
            PrivacyHelper.doOnAgreePrivacy(mDialogStage);
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the source values and re-runs the redirect check, as onCreate
        // does.
        initData(intent);
        setStartPrivacyConfirmFrom();
    }

    public final void setStartPrivacyConfirmFrom() {
        LogUtil.info(TAG, "setStartPrivacyConfirmFrom -> mJumpPrivacyPageSource = " + mJumpPrivacyPageSource);
        boolean isAlreadyPrivacy = XiaoyiManager.getInstance().getSwitchState("privacy_agree", false);
        // Source id 10 (the quick centre) with consent already given skips this page and opens the
        // settings page instead.
        if (mSourceId == 10 && isAlreadyPrivacy) {
            Intent intent = new Intent(this, XiaoyiRecSettingsActivity.class);
            ActivityUtils.startActivity(this, intent);
            finish();
        }
    }

    public final void adaptHugeFont() {
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        HugeFontUtils.limitTextSizeLevel2(mPrivacyContent);
        HugeFontUtils.limitTextSizeLevel2(mBtnAgree);
        HugeFontUtils.limitTextSizeLevel2(mBtnCancel);
        // HwButton 大字号适配
        HugeFontUtils.adaptSmallButton(mBtnAgree);
        HugeFontUtils.adaptSmallButton(mBtnCancel);
    }

    private void initViews() {
        mPrivacyContent = findViewById(R.id.privacy_content);
        mBtnAgree = findViewById(R.id.btn_agree);
        mBtnCancel = findViewById(R.id.btn_cancel);
        // The column-based content width is applied only when the device is not a phone held
        // horizontally.
        if (!ScreenUiUtils.isCellPhoneHorizontal(this)) {
            updateColumnSystem(true, 0);
            int widthDp = SizeFitUtil.getParentLayoutWidth(mColumnSystem,
                    ScreenUiUtils.isSplitMode(this));
            setContentWidth(findViewById(R.id.layout_confirm_parent), widthDp);
        }
        String showLocation1 = ResourceUtil.getString(R.string.open_location_to_rec, "");
        String gpsData = ResourceUtil.getString(R.string.location_info, "");
        String infos = String.format(Locale.ROOT, showLocation1, gpsData);
        SpannableString spannableString = new SpannableString(infos);
        int gpsPtIndex = spannableString.toString().indexOf(gpsData);
        if (gpsPtIndex >= 0) {
            HtmlTextUtils.setBoldTextSpan(this, spannableString, gpsPtIndex, gpsData);
        }
        // Posted to the decor view so the button check runs after the current setup returns, once
        // the buttons can have been laid out; adaptHugeFont below runs at once.
        getWindow().getDecorView().post(this::adaptLongTextButtonInHugeFont);
        adaptHugeFont();
        // 横屏情况下滚动到底部, 纯横屏
        ScrollView scrollViewRight = findViewById(R.id.layout_confirm_scrollview_right);
        if (scrollViewRight != null) {
            // Posted so the scroll runs after the view has content to scroll.
            scrollViewRight.post(() -> scrollViewRight.fullScroll(ScrollView.FOCUS_DOWN));
        }
        // 分屏模式下同样滚动到底部
        if (isInMultiWindowMode()) {
            ScrollView scrollView = findViewById(R.id.scrollview);
            if (scrollView != null) {
                scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            }
        }
        // The titles and contents arrays are paired by index, one pair per carousel page.
        initViewPager(getResources().getStringArray(R.array.titles),
                getResources().getStringArray(R.array.contents));
    }

    public final void adaptLongTextButtonInHugeFont() {
        if (!HugeFontUtils.isHugeFont()) {
            return;
        }
        // If both button texts already fit, the horizontal bar is kept; otherwise the bottom bar
        // becomes a vertical stack with full-width buttons.
        if (HugeFontUtils.isTextShowCompletely(mBtnAgree) && HugeFontUtils.isTextShowCompletely(mBtnCancel)) {
            return;
        }
        LinearLayout linearLayout = findViewById(R.id.ll_privacy_bottom);
        linearLayout.setOrientation(LinearLayout.VERTICAL); // 按钮上下排列
        mBtnAgree.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mBtnCancel.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.requestLayout();
    }

    public final void initViewPager(String[] titles, String[] contents) {
        // On a phone held horizontally the pager comes from the landscape layout through
        // initViewPagerWithCellPhoneHorizontal; elsewhere the regular pager id is used.
        if (ScreenUiUtils.isCellPhoneHorizontal(this)) {
            initViewPagerWithCellPhoneHorizontal(titles, contents);
        } else {
            mViewPager = findViewById(R.id.viewpager_xiaoyirec_setting);
        }
        // The offscreen limit equals the page count, so every page stays created while swiping.
        mViewPager.setOffscreenPageLimit(titles.length);
        mCustomPageAdapter = new CustomPageAdapter(this);
        mViewPager.setAdapter(mCustomPageAdapter);
        mCirclePageIndicator = findViewById(R.id.indicator_xiaoyirec_setting);
        mCirclePageIndicator.setViewPager(mViewPager);
        int circleTime = 5500;
        // The indicator advances the pager automatically every 5500 ms.
        mCirclePageIndicator.startAutoPlay(circleTime);
        // view的滑动监听
        mViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 偏移为0时未在滚动；像素偏移不减小证明向左滑动
                if (positionOffset == 0) {
                    return;
                }
                // Example: a previous offset of 120 px and a current one of 300 px gives true,
                // while a drop to 80 px gives false. The flag starts true before any scroll is
                // seen.
                isScrollLeft = mLastPositionOffsetPixels <= positionOffsetPixels;
                mLastPositionOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // 向左滑动
                if (isScrollLeft) {
                    // The page animation plays only when the last scroll was judged leftward.
                    mCustomPageAdapter.playAnim(position);
                }
            }
        });
    }

    public final void initViewPagerWithCellPhoneHorizontal(String[] titles, String[] contents) {
        // Null or empty arrays leave the landscape title and content views untouched.
        if (titles == null || titles.length == 0 || contents == null || contents.length == 0) {
            return;
        }
        mViewPager = findViewById(R.id.viewpager_xiaoyirec_setting_land);
        HwTextView settingTitle = findViewById(R.id.tv_settings_title);
        HwTextView settingContent = findViewById(R.id.tv_settings_content);
        // In this layout the title and content sit outside the pager, so they start on page 0 and
        // the listener below swaps them.
        settingTitle.setText(titles[0]);
        settingContent.setText(contents[0]);
        // Under huge font the size of 20 is in sp, so it scales with the font setting; otherwise
        // it is in dip and stays fixed.
        if (HugeFontUtils.isHugeFont()) {
            settingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        } else {
            settingTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        }
        // view的滑动监听
        mViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps a page index beyond either array from throwing; such a
                // page leaves the texts unchanged.
                if (position >= 0 && position < titles.length && position < contents.length) {
                    settingTitle.setText(titles[position]);
                    settingContent.setText(contents[position]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // With the stored switch snapshot deleted, an agree click on a later instance falls back
        // to a default SwitchEntity unless the value is written again.
        DefaultPrefManager.getInstance().delete("switch_entity_string");
        if (mCustomPageAdapter != null) {
            mCustomPageAdapter.releaseMember();
        }
        super.onDestroy();
    }

    /**
     * 获得隐私政策点击分段字符串
     */
    public void getPrivacyRichText() {
        // 海外版不展示此界面
        if (RegionUtils.isOversea()) {
            return;
        }
        String templateMessage = ResourceUtil.getString(R.string.privacy_confirm_text_3, "");
        String showLocation1 = ResourceUtil.getString(R.string.internet, "");
        String gpsData = ResourceUtil.getString(R.string.location_info, "");
        String protocalText;
        // The brand check also selects between two privacy statement names below.
        if (SettingUtils.isHonorBrand()) {
            protocalText =
                    ResourceUtil.getString(R.string.smart_user_agreement, "");
        } else {
            protocalText = ResourceUtil.getString(R.string.user_agreement, "");
        }
        String serviceText = ResourceUtil.getString(R.string.value_added_services, "");
        String statementText = SettingUtils.isHonorBrand() ?
                ResourceUtil.getString(R.string.privacy_anouncement_name_overlay, "") :
                ResourceUtil.getString(R.string.privacy_anouncement_name, "");
        String depution = ResourceUtil.getString(R.string.permission_used_description, "");
        // The template receives six arguments in this order: network text, location text, user
        // agreement, value-added services, privacy statement name and permission description. The
        // template's placeholders must follow that order.
        String infos = String.format(Locale.ROOT, templateMessage,
                showLocation1, gpsData, protocalText, serviceText, statementText, depution);
        SpannableString spannableString = new SpannableString(infos);
        // indexOf finds only the first occurrence of each phrase, so only that one is bolded, and
        // a phrase absent from the formatted text is skipped.
        int showLocation1Index = spannableString.toString().indexOf(showLocation1);
        int gpsPtIndex = spannableString.toString().indexOf(gpsData);
        if (showLocation1Index >= 0) {
            HtmlTextUtils.setBoldTextSpan(this, spannableString, showLocation1Index, showLocation1);
        }
        if (gpsPtIndex >= 0) {
            HtmlTextUtils.setBoldTextSpan(this, spannableString, gpsPtIndex, gpsData);
        }
        // Each of the four link phrases is made clickable through HtmlTextUtils, which receives
        // mPrivacyContent as the target view.
        HtmlTextUtils.handleStringClick(spannableString, this, protocalText, mPrivacyContent);
        HtmlTextUtils.handleStringClick(spannableString, this, serviceText, mPrivacyContent);
        HtmlTextUtils.handleStringClick(spannableString, this, statementText, mPrivacyContent);
        HtmlTextUtils.handleStringClick(spannableString, this, depution, mPrivacyContent);
    }
}
