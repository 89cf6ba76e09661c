/*
 * Shows a swipeable onboarding guide, and when the user taps the button it records that the guide
 * was seen and moves on to the privacy confirmation screen. setLayoutId chooses a portrait or
 * landscape layout and records the choice in mIsShowLandLayout. initUi reads that flag to decide
 * whether initLandUi must keep separate title and content views in step with the pager. initUi
 * also wires the adapter and dot indicator, picks the text arrays and sizes the layout and button
 * through the column system.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.adapter.CustomPageAdapter;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.phone.hwviewpager.widget.HwViewPager;

import huawei.android.widget.HwTextView;

/**
 * 小艺建议使能引导页面
 *
 */
public class GuideActivity extends BaseActivity{
    /**
     * Preference key set to false when the guide is left through the button.
     */
    private static final String KEY_FIRST_SHOW_XIAOYI = "is_first_show_xiao_yi";

    public HwViewPager mViewPager;
    /**
     * Set by setLayoutId, so it reflects the current layout only after that method has run, which
     * must happen before initUi reads it.
     */
    public boolean mIsShowLandLayout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarReturn(false);
        setTitle("");
        initUi();
    }

    @Override
    public int setLayoutId() {
        // Portrait screens, and devices for which isTabletOrTahitiExpand holds, use the portrait
        // layout. Only a landscape screen on other devices gets the landscape one.
        if (ScreenUiUtils.isPortrait(this) || DeviceUtils.isTabletOrTahitiExpand()) {
            mIsShowLandLayout = false;
            return R.layout.activity_guide;
        } else {
            mIsShowLandLayout = true;
            return R.layout.activity_guide_land;
        }
    }

    public final void initUi() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        int[] mImageList = {R.drawable.img_service_type,
            R.drawable.img_dynamic_recommend,
            R.drawable.img_learn_growth};
        String[] titles = getResources().getStringArray(R.array.titles);
        String[] contents;
        // Content text comes from a separate array when isHonorBrand holds, while titles come from
        // one array in every case.
        if (SettingUtils.isHonorBrand()) {
            contents = getResources().getStringArray(R.array.contents_update);
        } else {
            contents = getResources().getStringArray(R.array.contents);
        }
        mViewPager = findViewById(R.id.viewpager_guide);
        CustomPageAdapter customAdapter = new CustomPageAdapter(this);
        // In the landscape layout, title and content sit outside the pager, so they need their own
        // page listener.
        if (mIsShowLandLayout) {
            initLandUi(titles, contents);
        }
        mViewPager.setAdapter(customAdapter);
        HwDotsPageIndicator pageIndicator = findViewById(R.id.indicator_guide);
        pageIndicator.setViewPager(mViewPager);
        Button experienceBtn = findViewById(R.id.btn_experience_now);
        experienceBtn.setOnClickListener(v -> {
            DefaultPrefManager.getInstance().storePrefBoolean(KEY_FIRST_SHOW_XIAOYI, false);
            Intent gotoLogin = new Intent(this, PrivacyConfirmActivity.class);
            // CLEAR_TOP removes activities above an existing privacy screen instead of stacking a
            // second one, and finish drops the guide from the back stack.
            gotoLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityUtils.startActivity(this, gotoLogin);
            finish();
        });
        // On a phone held sideways, the column system is given the short side and then the long
        // side, so a 2340 by 1080 window passes 1080 and 2340. Otherwise the parent layout width
        // is taken from the column system, with split mode taken into account.
        if (ScreenUiUtils.isCellPhoneHorizontal(this)) {
            updateColumnSystem(false, 0);
            int width = ScreenUiUtils.getWindowWidth(this);
            int height = ScreenUiUtils.getRealScreenHeight();
            mColumnSystem.updateConfigation(this,
                    Math.min(width, height), Math.max(width, height), ScreenUiUtils.getScreenDensity());
        } else {
            updateColumnSystem(true, 0);
            setContentWidth(findViewById(R.id.layout_guide_parent), SizeFitUtil.getParentLayoutWidth(mColumnSystem,
                    ScreenUiUtils.isSplitMode(this)));
        }
        // Large-font settings are applied to the button before its width is set from the column
        // system.
        HugeFontUtils.adaptBigButton(experienceBtn);
        HugeFontUtils.limitTextSizeLevel2(experienceBtn);
        SizeFitUtil.setBtnWidth(mColumnSystem, experienceBtn);
    }

    public final void initLandUi(String[] titles, String[] contents) {
        HwTextView title = findViewById(R.id.tv_guide_title);
        HwTextView content = findViewById(R.id.tv_guide_content);
        // Page 0 is shown first, so both arrays must be non-empty.
        title.setText(titles[0]);
        content.setText(contents[0]);
        mViewPager.addOnPageChangeListener(new com.huawei.uikit.hwviewpager.widget.HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page index is used directly, so titles and contents need at least
                // as many entries as the adapter has pages.
                title.setText(titles[position]);
                content.setText(contents[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
