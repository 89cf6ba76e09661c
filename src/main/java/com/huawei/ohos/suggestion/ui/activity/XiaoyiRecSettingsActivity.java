/*
 * Builds and runs the settings screen for the recommendation service. The screen has three
 * preference switches, a list of blacklisted apps that can be removed one at a time, an
 * auto-playing intro pager, a bubble-settings entry and an add-to-desktop entry with a guide
 * dialog. onCreate builds views through initView and onResume fills them through initData.
 * onConfigurationChanged replaces the layout and so reruns both. Switch states are read from and
 * written to XiaoyiManager. Rows are hidden according to region, brand, privacy-fusion device and
 * screen orientation. Most actions first check the "privacy_agree" state and, without it, open the
 * privacy confirmation page instead.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.AddCardToLauncherUtils;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.adapter.CustomPageAdapter;
import com.huawei.ohos.suggestion.ui.adapter.XiaoyiSettingsAdapter;
import com.huawei.ohos.suggestion.ui.customui.CustomViewPager;
import com.huawei.ohos.suggestion.ui.dialog.AddToLauncherGuideDialog;
import com.huawei.ohos.suggestion.ui.dialog.StartServiceTipsDialog;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HmsAccountHelper;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.PermissionUtil;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;
import com.huawei.ohos.suggestion.utils.RegionUtils;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.dislike.entity.BlackListInfoEntity;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import huawei.android.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The activity is the single checked-change listener for all three switches, and onCheckedChanged
 * tells them apart by view id.
 */
public class XiaoyiRecSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "XiaoyiRecSettingsActivity";

    /**
     * Save the blacklist
     */
    public List<BlackListInfoEntity> mBlackList = new ArrayList<>();

    /**
     * Checked state mirrors "key_open_location_rec_switch". It is disabled and unchecked by
     * handleChildAccount.
     */
    public HwSwitch mOpenLocationSwitch;

    /**
     * Its stored state also decides whether the use-location-for-improvement rows are shown,
     * through setUseLocationForImproveVisibility.
     */
    public HwSwitch mImprovePlanSwitch;

    public HwSwitch mUseLocationForImproveSwitch;

    public XiaoyiSettingsAdapter mXiaoyiSettingsAdapter;

    /**
     * Bound to a different view id in the landscape phone layout than in the others, so it is
     * re-fetched whenever initViewPager runs.
     */
    public CustomViewPager mViewPager;

    /**
     * Auto-plays every 5500 ms once initViewPager runs; showAddToDesktopDialog and onDestroy stop
     * it, so it must be bound before either is called.
     */
    public HwDotsPageIndicator mCirclePageIndicator;

    /**
     * Visible only while mBlackList has at least one entry.
     */
    public HwTextView mListTips;

    // Offset pixels of the previous scroll callback, used to detect the scroll direction
    public int mLastPositionOffsetPixels;

    /**
     * True when the latest scroll offset did not decrease; starts true so the first page selection
     * plays its animation.
     */
    public boolean isScrollLeft = true;

    /**
     * Replaced on every initViewPager call, and the previous instance is released first.
     */
    public CustomPageAdapter mCustomPageAdapter;

    /**
     * Created lazily on first need and then reused, so repeated show calls never stack dialogs.
     */
    public AddToLauncherGuideDialog mGuideDialog;

    /**
     * Rebound by initCuePoint on every initView; the add-to-desktop click handler reads it.
     */
    public View mCuePoint;

    /**
     * Only views are built here; initData is left to onResume, which always follows onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.xiaoyi_recommender);
        setActionBarReturn(true);
        initView();
    }

    /**
     * Picks the landscape layout only for a phone held horizontally outside multi-window mode;
     * onConfigurationChanged calls it again to re-pick after a rotation.
     */
    @Override
    public int setLayoutId() {
        if (ScreenUiUtils.isCellPhoneHorizontal(this) && !isInMultiWindowMode()) {
            return R.layout.xiaoyi_rec_settings_layout_land;
        }
        return R.layout.xiaoyi_rec_settings_layout;
    }

    /**
     * setContentView discards the old views, so every cached view field is stale until initView
     * and initData rebind and refill them. The dialog is then re-evaluated against the new
     * indicator.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(setLayoutId());
        initView();
        initData();
        showAddToDesktopDialog();
    }

    /**
     * If location permission was revoked while away, the stored location switch is forced off
     * before initData reads it, so the switch cannot show on without permission.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!PermissionUtil.hasLocationPermission()) {
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", false);
        }
        initData();

        XiaoyiManager.getInstance().reportVisitSettingActivity(this.getClass().getName());
        ActivityUtils.setIsStartXiaoYiInSettings(true);
    }

    /**
     * Does nothing but dismiss when the service is already in the launcher or the dialog was
     * clicked before. Otherwise it stops the intro auto-play and shows the single dialog instance
     * if it is not already showing.
     */
    public final void showAddToDesktopDialog() {
        final boolean isAddToDesktopDialogClicked = DefaultPrefManager.getInstance()
            .getBoolean("addToDesktopDialogClicked", false);
        if (XiaoyiManager.getInstance().isExistInLauncher() || isAddToDesktopDialogClicked) {
            dismissAddToDesktopDialog();
            return;
        }
        mCirclePageIndicator.stopAutoPlay();
        if (mGuideDialog == null) {
            mGuideDialog = new AddToLauncherGuideDialog(this);
        }
        if (!mGuideDialog.isShowing()) {
            mGuideDialog.show();
        }
    }

    public final void dismissAddToDesktopDialog() {
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
        }
    }

    /**
     * Shows the cue point again when the dialog's negative button is clicked.
     */
    public void onDialogNegativeClicked() {
        View view = mCuePoint;
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Aligns the left image area with the view pager in the landscape phone layout.
     */
    public final void setImgPosition() {
        // Posted to the decor view so it runs later on the UI thread, after the current setup has
        // finished, using the pager measurements to compute the top margin.
        getWindow().getDecorView().post(() -> {
            if (ScreenUiUtils.isCellPhoneHorizontal(this) && !isInMultiWindowMode()) {
                RelativeLayout side = findViewById(R.id.layout_settings_left);
                if (side == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = side.getLayoutParams();
                // Only LinearLayout parameters carry the margin used here; any other parameter
                // type leaves the layout untouched.
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                    lp.topMargin = SizeFitUtil.getImgTopMargin(this, mViewPager);
                    side.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Two paths fill the switches. On a privacy-fusion device, or when personalization need not be
     * closed, the switches are enabled and loaded from stored states. Otherwise handleChildAccount
     * disables and clears them. Either way the blacklist is then fetched asynchronously.
     */
    public final void initData() {
        if (DeviceUtils.isPrivacyFusion() || !HmsAccountHelper.shouldClosePersonalized()) {
            mImprovePlanSwitch.setEnabled(true);
            mOpenLocationSwitch.setEnabled(true);
            final boolean isSwitchOpen =
                XiaoyiManager.getInstance().getSwitchState("key_improve_plan_switch", false);
            mImprovePlanSwitch.setChecked(isSwitchOpen);
            // The sub-switch rows follow the improvement-plan switch, so they appear only when
            // that switch is on.
            setUseLocationForImproveVisibility(isSwitchOpen);
            mUseLocationForImproveSwitch.setChecked(
                XiaoyiManager.getInstance().getSwitchState("key_use_location_for_improve_switch", false));
            mOpenLocationSwitch.setChecked(
                XiaoyiManager.getInstance().getSwitchState("key_open_location_rec_switch", false));
        } else {
            handleChildAccount();
        }
        XiaoyiManager.getInstance().getBlackListInfo(
            resBlackList -> {
                // Keeps only entries whose package resolves to a non-empty app name. For example,
                // three entries where one package yields an empty name become a list of two, and
                // the tips view becomes visible.
                mBlackList = resBlackList.stream()
                    .filter(bl -> !TextUtils.isEmpty(PackageManagerUtils.getAppName(bl.getPkgName())))
                    .collect(Collectors.toList());
                // The adapter and view are touched only on the UI thread, because the callback is
                // not assumed to run there.
                runOnUiThread(
                    () -> {
                        mXiaoyiSettingsAdapter.refresh(mBlackList);
                        mListTips.setVisibility(mBlackList.size() > 0 ? View.VISIBLE : View.GONE);
                    });
            });
    }

    /**
     * Adds up to three items: id 1002 feedback, only if the voice app supports feedback; id 1001
     * personal settings, hidden when overseas or on a privacy-fusion device; and id 1000 about,
     * always present. They are added in that order.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean isSupportFeedback = PackageManagerUtils.isVoiceSupportFeedBack(
            "com.huawei.vassistant");
        LogUtil.info(TAG, "onCreateOptionsMenu isSupportFeedback: " + isSupportFeedback);
        if (isSupportFeedback) {
            menu.add(Menu.NONE, 1002, Menu.NONE, getResources().getString(R.string.title_feedback));
        }
        final String aboutTitle = getResources().getString(R.string.title_about);
        if (!(RegionUtils.isOversea() || DeviceUtils.isPrivacyFusion())) {
            menu.add(Menu.NONE, 1001, Menu.NONE,
                getResources().getString(R.string.personal_setting_menu));
        }
        menu.add(Menu.NONE, 1000, Menu.NONE, aboutTitle);
        return true;
    }

    /**
     * Each known item opens its target only when "privacy_agree" is set and otherwise opens the
     * confirmation page with its own arguments. Every item, handled or not, is still passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1002) {
            if (XiaoyiManager.getInstance().getSwitchState("privacy_agree", false)) {
                ActivityUtils.startActivityByUriSafely("com.huawei.vassistant",
                    "huaweiVoice://com.huawei.vassistant/userFeedback?action=showPage&pageName=feedbackAdvice&src=com.huawei.ohos.suggestion&app=HiSuggestionApp");
                XiaoyiManager.getInstance().reportXiaoyiSettingOperation(
                        "clickSettingXiaoyiFeedback");
            } else {
                PrivacyHelper.jumpPrivacyConfirmPage(this, 7, 11, 0);
            }
        } else if (item.getItemId() == 1000) {
            if (XiaoyiManager.getInstance().getSwitchState("privacy_agree", false)) {
                ActivityUtils.startActivity(this,
                    new Intent(XiaoyiRecSettingsActivity.this, AboutActivity.class));
                XiaoyiManager.getInstance().reportXiaoyiSettingOperation(
                    "clickSettingXiaoyiAbout");
            } else {
                PrivacyHelper.jumpPrivacyConfirmPage(this, 7, 2, 0);
            }
        } else if (item.getItemId() == 1001) {
            if (XiaoyiManager.getInstance().getSwitchState("privacy_agree", false)) {
                ActivityUtils.startActivity(this,
                        new Intent(XiaoyiRecSettingsActivity.this, PersonalSettingActivity.class));
            } else {
                PrivacyHelper.jumpPrivacyConfirmPage(this, 7, 3, 0);
            }
        } else {
            LogUtil.info(TAG, "onOptionsItemSelected else");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters here. displayByBrand sets texts before other code adjusts visibility, and
     * initDislike creates the adapter that initData refreshes. initViewPager binds mViewPager
     * before setImgPosition reads it.
     */
    private void initView() {
        displayByBrand();
        mImprovePlanSwitch = findViewById(R.id.settings_switch_improve_plan);
        mUseLocationForImproveSwitch = findViewById(R.id.settings_switch_use_location_for_improve);
        mOpenLocationSwitch = findViewById(R.id.settings_switch_location);
        mListTips = findViewById(R.id.xiaoyi_rec_settings_tips);
        TextView tvAddToDesktop = findViewById(R.id.txt_add_to_desktop);
        tvAddToDesktop.setText(SettingUtils.isHonorBrand() ?
            R.string.add_to_desktop_update : R.string.add_to_desktop);
        tvAddToDesktop.setTextColor(getColor(R.color.emui_functional_blue));
        boolean isOversea = RegionUtils.isOversea();
        final View originView = findViewById(R.id.location_divide);
        final LinearLayout parentLayout = findViewById(R.id.location_layout);
        // Location recommendation is not offered overseas, so its divider, row and description are
        // all hidden there.
        originView.setVisibility(isOversea ? View.GONE : View.VISIBLE);
        parentLayout.setVisibility(isOversea ? View.GONE : View.VISIBLE);
        TextView locationRecDes = findViewById(R.id.location_rec_dec);
        locationRecDes.setVisibility(isOversea ? View.GONE : View.VISIBLE);
        locationRecDes.setText(SettingUtils.isHonorBrand() ?
                R.string.title_location_rec_switch_dsc_honor : R.string.title_location_rec_switch_dsc);
        initDislike();

        mImprovePlanSwitch.setOnCheckedChangeListener(this);
        mUseLocationForImproveSwitch.setOnCheckedChangeListener(this);
        mOpenLocationSwitch.setOnCheckedChangeListener(this);
        moreSnippetsClick();
        initViewPager();
        // Column-based width applies only outside the landscape phone layout, which arranges its
        // own side-by-side content.
        if (!ScreenUiUtils.isCellPhoneHorizontal(this) || isInMultiWindowMode()) {
            updateColumnSystem(true, 3);
            setContentWidth(findViewById(R.id.layout_settings_parent),
                SizeFitUtil.getParentLayoutWidth(mColumnSystem, ScreenUiUtils.isSplitMode(this)));
        }

        if (DeviceUtils.isPrivacyFusion()) {
            // Privacy fusion devices hide the location and improvement plan settings
            findViewById(R.id.location_layout).setVisibility(View.GONE);
            findViewById(R.id.location_rec_dec).setVisibility(View.GONE);
            findViewById(R.id.improve_plan_divide).setVisibility(View.GONE);
            findViewById(R.id.improve_plan_divide_layout).setVisibility(View.GONE);
            findViewById(R.id.improve_plan_dec).setVisibility(View.GONE);
            findViewById(R.id.use_location_for_improve_divide).setVisibility(View.GONE);
            findViewById(R.id.use_location_for_improve_divide_layout).setVisibility(View.GONE);
            findViewById(R.id.use_location_for_improve_dec).setVisibility(View.GONE);
        }
        initBubbleSuggestionView();
        adaptHugeFont();
        setImgPosition();
        initCuePoint();
    }

    /**
     * The bubble row is usable only when the registered event names include
     * "CopySuggestionTranslation", and it is hidden overseas even then. A null list is treated as
     * not registered. A click without privacy consent opens the confirmation page instead of the
     * bubble settings.
     */
    public final void initBubbleSuggestionView() {
        ArrayList<String> allRegisterEventNames = XiaoyiManager.getInstance().getAllRegisterEventNames();
        LinearLayout bubbleLayout = findViewById(R.id.bubble_layout);
        View divide = findViewById(R.id.bubble_divide);
        if (allRegisterEventNames != null && allRegisterEventNames.contains("CopySuggestionTranslation")) {
            bubbleLayout.setOnClickListener(v -> {
                if (!XiaoyiManager.getInstance().getSwitchState("privacy_agree", false)) {
                    PrivacyHelper.jumpPrivacyConfirmPage(this, 7, 12, 0);
                    return;
                }
                Intent intent = new Intent(XiaoyiRecSettingsActivity.this, BubbleSettingActivity.class);
                startActivity(intent);
            });
            if (RegionUtils.isOversea()) {
                bubbleLayout.setVisibility(View.GONE);
                divide.setVisibility(View.GONE);
            }
        } else {
            bubbleLayout.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        }
    }

    /**
     * Runs each time the screen becomes visible, so the guide dialog reappears until it is clicked
     * or the service is in the launcher.
     */
    @Override
    public void onStart() {
        super.onStart();
        showAddToDesktopDialog();
    }

    /**
     * The dialog is dismissed on stop only on Tahiti devices; on others it stays attached while
     * the screen is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (DeviceUtils.isTahiti()) {
            dismissAddToDesktopDialog();
        }
    }

    /**
     * Visibility comes from the "shouldShowCuePoint" preference, which defaults to hidden; the
     * add-to-desktop click sets it to false.
     */
    public final void initCuePoint() {
        mCuePoint = findViewById(R.id.view_cue_point);
        boolean shouldShowCuePoint = DefaultPrefManager.getInstance()
            .getBoolean("shouldShowCuePoint", false);
        mCuePoint.setVisibility(shouldShowCuePoint ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter starts on the current mBlackList; its listener removes an entry on click. If
     * privacy fusion is on with the main switch closed, a tip dialog is shown instead and nothing
     * is removed. Negative positions are ignored.
     */
    public final void initDislike() {
        RecyclerView listView = findViewById(R.id.list_container);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        mXiaoyiSettingsAdapter = new XiaoyiSettingsAdapter(this, mBlackList);
        listView.setAdapter(mXiaoyiSettingsAdapter);
        mXiaoyiSettingsAdapter.setRecyclerViewListener(lastClickPosition -> {
            if (PrivacyHelper.isPrivacyFusionAndHiSuggestionSwitchClose()) {
                new StartServiceTipsDialog(this, false).show();
                return;
            }
            if (lastClickPosition < 0) {
                return;
            }
            // The position indexes both the adapter data list and mBlackList, which relies on both
            // holding the same order, since the adapter is always refreshed from mBlackList. The
            // service is told of the removal only for a non-null entry, while the local entry is
            // removed in every case.
            if (mXiaoyiSettingsAdapter.getDataList().get(lastClickPosition) != null) {
                XiaoyiManager.getInstance().removeAppFromBlackList(
                    mXiaoyiSettingsAdapter.getDataList().get(lastClickPosition).getServiceId());
            }
            mBlackList.remove(lastClickPosition);
            mXiaoyiSettingsAdapter.refresh(mBlackList);
            mListTips.setVisibility(mBlackList.size() > 0 ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Rapid repeat clicks are dropped. Each accepted click asks to add the card, hides the cue
     * point and persists that choice, reports the click, and marks the new-user guide finished.
     * mCuePoint is read only at click time, after initCuePoint has set it.
     */
    public final void moreSnippetsClick() {
        LinearLayout moreSnippets = findViewById(R.id.layout_add_to_desktop);
        if (moreSnippets == null) {
            return;
        }
        moreSnippets.setOnClickListener(v->{
            if (SettingUtils.isFastClick()) {
                return;
            }
            AddCardToLauncherUtils.handleAddCardToLauncher(
                this,
                6,
                7);
            if (mCuePoint.getVisibility() == View.VISIBLE) {
                DefaultPrefManager.getInstance().
                        saveBoolean("shouldShowCuePoint", false);
                mCuePoint.setVisibility(View.GONE);
            }
            XiaoyiManager.getInstance().
                    reportAddXiaoyiToLauncherClick(1);
            DefaultPrefManager.getInstance().saveBoolean("key_finished_new_user_guide", true);
        });
    }

    /**
     * With huge font on, the four row titles get equal top and bottom padding from HugeFontUtils
     * so the taller text keeps its spacing.
     */
    public final void adaptHugeFont() {
        if (HugeFontUtils.isHugeFont()) {
            int verticalPadding = HugeFontUtils.getListVerticalPadding();
            findViewById(R.id.txt_add_to_desktop).setPadding(0, verticalPadding, 0, verticalPadding);
            findViewById(R.id.improve_plan_title).setPadding(0, verticalPadding, 0, verticalPadding);
            findViewById(R.id.txt_location_rec).setPadding(0, verticalPadding, 0, verticalPadding);
            findViewById(R.id.txt_bubble_rec).setPadding(0, verticalPadding, 0, verticalPadding);
        }
    }

    /**
     * The offscreen limit equals the page count, so every page stays alive. On a configuration
     * change the old adapter is released and the old indicator's auto-play stopped before new ones
     * are bound, because findViewById returns fresh views after setContentView.
     */
    public final void initViewPager() {
        final String[] titles = getResources().getStringArray(R.array.titles);
        final String[] contents = getResources().getStringArray(R.array.contents);

        if (ScreenUiUtils.isCellPhoneHorizontal(this) && !isInMultiWindowMode()) {
            initViewPagerWithCellPhoneHorizontal(titles, contents);
        } else {
            mViewPager = findViewById(R.id.viewpager_xiaoyirec_setting);
        }

        mViewPager.setOffscreenPageLimit(titles.length);
        if (mCustomPageAdapter != null) {
            mCustomPageAdapter.releaseMember();
        }
        mCustomPageAdapter = new CustomPageAdapter(this);
        mViewPager.setAdapter(mCustomPageAdapter);

        if (mCirclePageIndicator != null) {
            mCirclePageIndicator.stopAutoPlay();
        }
        mCirclePageIndicator = findViewById(R.id.indicator_xiaoyirec_setting);
        mCirclePageIndicator.setViewPager(mViewPager);
        mCirclePageIndicator.startAutoPlay(5500);
        mViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of zero means the page has settled. Skipping it keeps the last pixel
                // count from resetting, so direction is judged only during motion.
                if (positionOffset == 0) {
                    return;
                }

                // Example: moving from 100 to 250 pixels gives true; from 250 back to 120 gives
                // false. Equal values count as leftward.
                isScrollLeft = mLastPositionOffsetPixels <= positionOffsetPixels;
                mLastPositionOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // The page animation plays only for leftward (forward) movement, not when swiping
                // back.
                if (isScrollLeft) {
                    mCustomPageAdapter.playAnim(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The landscape pager shows its title and content in text views beside it. They start at the
     * first array entries and follow each selected page, with bounds checks for arrays shorter
     * than the page count. With huge font the title is 20 sp, which scales with font settings;
     * otherwise it is 20 dp, which does not.
     */
    public final void initViewPagerWithCellPhoneHorizontal(String[] titles, String[] contents) {
        mViewPager = findViewById(R.id.viewpager_xiaoyirec_setting_land);
        HwTextView settingTitle = findViewById(R.id.tv_settings_title);
        HwTextView settingContent = findViewById(R.id.tv_settings_content);
        if (titles != null && titles.length != 0) {
            settingTitle.setText(titles[0]);
        }
        if (contents != null && contents.length != 0) {
            settingContent.setText(contents[0]);
        }
        if (HugeFontUtils.isHugeFont()) {
            settingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            settingTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        mViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (0 <= position && position < titles.length) {
                    settingTitle.setText(titles[position]);
                }
                if (0 <= position && position < contents.length) {
                    settingContent.setText(contents[position]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Overseas, both improvement rows and their titles are hidden. Otherwise the Honor brand gets
     * the "update" string set and other brands the default set.
     */
    public final void displayByBrand() {
        final View originFirstView = findViewById(R.id.improve_plan_divide);
        final View originSecondView = findViewById(R.id.use_location_for_improve_divide);
        final LinearLayout parentLayoutFirst = findViewById(R.id.improve_plan_divide_layout);
        final LinearLayout parentLayoutSecond = findViewById(R.id.use_location_for_improve_divide_layout);
        final HwTextView firstDecTextView = findViewById(R.id.improve_plan_dec);
        final HwTextView secondDecTextView = findViewById(R.id.use_location_for_improve_dec);
        final HwTextView firstTitleTextView = findViewById(R.id.improve_plan_title);
        final HwTextView secondTitleTextView = findViewById(R.id.use_location_for_improve);
        boolean isOversea = RegionUtils.isOversea();
        if (isOversea) {
            originFirstView.setVisibility(View.GONE);
            originSecondView.setVisibility(View.GONE);
            parentLayoutFirst.setVisibility(View.GONE);
            parentLayoutSecond.setVisibility(View.GONE);
            firstDecTextView.setVisibility(View.GONE);
            secondDecTextView.setVisibility(View.GONE);
            firstTitleTextView.setVisibility(View.GONE);
            secondTitleTextView.setVisibility(View.GONE);
        } else if (SettingUtils.isHonorBrand()) {
            firstDecTextView.setText(R.string.improve_plan_dsc_update);
            secondDecTextView.setText(R.string.use_location_for_improve_dsc_update);
            firstTitleTextView.setText(R.string.title_improve_plan_update);
            secondTitleTextView.setText(R.string.use_location_for_improve_update);
        } else {
            firstDecTextView.setText(R.string.title_improve_plan_dsc);
            secondDecTextView.setText(R.string.use_location_for_improve_dsc);
            firstTitleTextView.setText(R.string.title_improve_plan);
            secondTitleTextView.setText(R.string.use_location_for_improve);
        }
    }

    /**
     * Changes made through setChecked in code, as in initData, arrive while the button is not
     * pressed and are ignored. This keeps refreshes from being saved back or reopening dialogs.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }

        switch (buttonView.getId()) {
            case R.id.settings_switch_improve_plan:
                // Turning the plan on without consent only opens the confirmation page and saves
                // nothing; the switch is re-read from storage on the next initData. Turning it off
                // always saves.
                if (isChecked && !XiaoyiManager.getInstance()
                    .getSwitchState("privacy_agree", false)) {
                    PrivacyHelper.jumpPrivacyConfirmPage(this, 7, 4, 0);
                } else {
                    XiaoyiManager.getInstance().setSwitchState("key_improve_plan_switch", isChecked);
                    setUseLocationForImproveVisibility(isChecked);
                    mUseLocationForImproveSwitch.setChecked(
                            XiaoyiManager.getInstance().getSwitchState("key_use_location_for_improve_switch", false));
                }
                break;
            case R.id.settings_switch_location:
                // Switching off is not saved here. It opens a confirmation dialog with request
                // code 1, and onActivityResult re-reads the stored state.
                if (isChecked) {
                    openLocationRec();
                } else {
                    Intent intent = new Intent(XiaoyiRecSettingsActivity.this, DialogActivity.class);
                    intent.putExtra("source",
                        "closeLocationRec");
                    ActivityUtils.startActivityForResult(this, intent, 1);
                }
                break;
            case R.id.settings_switch_use_location_for_improve:
                XiaoyiManager.getInstance()
                    .setSwitchState("key_use_location_for_improve_switch", isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Privacy-fusion devices never show these rows, whatever isShow says.
     */
    public final void setUseLocationForImproveVisibility(boolean isShow) {
        if (isShow && !DeviceUtils.isPrivacyFusion()) {
            findViewById(R.id.use_location_for_improve_divide).setVisibility(View.VISIBLE);
            findViewById(R.id.use_location_for_improve_divide_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.use_location_for_improve_dec).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.use_location_for_improve_divide).setVisibility(View.GONE);
            findViewById(R.id.use_location_for_improve_divide_layout).setVisibility(View.GONE);
            findViewById(R.id.use_location_for_improve_dec).setVisibility(View.GONE);
        }
    }

    /**
     * Without consent, the confirmation page opens. With location permission already granted, the
     * switch state is saved as on. Otherwise a permission request screen is started with request
     * code 1, whose result is handled in onActivityResult.
     */
    public final void openLocationRec() {
        if (!XiaoyiManager.getInstance().getSwitchState("privacy_agree", false)) {
            PrivacyHelper.jumpPrivacyConfirmPage(this, 7, 5, 0);
        } else if (PermissionUtil.hasLocationPermission()) {
            XiaoyiManager.getInstance().setSwitchState("key_open_location_rec_switch", true);
        } else {
            Intent intent = new Intent(XiaoyiRecSettingsActivity.this, RequestPermissionActivity.class);
            intent.putExtra("source", "requestPermission");
            ActivityUtils.startActivityForResult(this, intent, 1);
        }
    }

    /**
     * Both main switches are unchecked and disabled, and the sub-switch rows are hidden. The
     * stored states are left unchanged.
     */
    public final void handleChildAccount() {
        mImprovePlanSwitch.setEnabled(false);
        mImprovePlanSwitch.setChecked(false);
        setUseLocationForImproveVisibility(false);
        mOpenLocationSwitch.setEnabled(false);
        mOpenLocationSwitch.setChecked(false);
    }

    /**
     * Request code 1 covers both location flows and re-syncs the switch from storage. Request code
     * 100 continues the add-card flow; both act only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            AddCardToLauncherUtils.addCardOrOpenServiceCenter(this);
        }

        if (resultCode == RESULT_OK && requestCode == 1) {
            mOpenLocationSwitch.setChecked(
                XiaoyiManager.getInstance().getSwitchState("key_open_location_rec_switch", false));
        }
    }

    /**
     * Stops the indicator's repeating auto-play and releases adapter resources;
     * mCirclePageIndicator is assumed bound by initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCirclePageIndicator.stopAutoPlay();
        if (mCustomPageAdapter != null) {
            mCustomPageAdapter.releaseMember();
        }
    }
}
