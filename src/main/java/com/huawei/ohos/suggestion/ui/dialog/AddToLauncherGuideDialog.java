/*
 * Builds a guide dialog for the settings page. It shows an auto-playing carousel of title/content
 * pairs read from two string arrays, a button that adds the suggestion card to the launcher, and a
 * button that defers. Scroll offsets are tracked so the page animation plays only for
 * forward-direction moves, and each selected page is announced for accessibility. Each show
 * creates a new random session id, which goes with the stage, type and position fields into the
 * exposure report and the later click report. Both buttons record the answer in preferences, and
 * the defer path also calls back into the settings activity, which is held weakly.
 */
package com.huawei.ohos.suggestion.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.AddCardToLauncherUtils;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.entity.NewAcquisitionDialogReportInfo;
import com.huawei.ohos.suggestion.ui.activity.XiaoyiRecSettingsActivity;
import com.huawei.ohos.suggestion.ui.adapter.GuidePageAdapter;
import com.huawei.ohos.suggestion.ui.customui.CustomViewPager;
import com.huawei.ohos.suggestion.utils.BoStringHelper;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.UUID;

/**
 * Guide dialog shown in the settings page, guiding users to add the suggestion card to the launcher
 *
 */
public class AddToLauncherGuideDialog extends BaseDialog {
    private static final String TAG = "AddToLauncherGuideDialog";

    /**
     * Held weakly so the dialog does not keep the activity alive. get() can return null once the
     * activity is collected, which onNegativeClicked checks before calling back.
     */
    public WeakReference<XiaoyiRecSettingsActivity> mWeakReference;

    /**
     * Written by onPageScrolled and read by onPageSelected. It starts true, so a page selected
     * before any scroll still plays its animation.
     */
    public boolean isScrollLeft = true;

    public int mLastPositionOffsetPixels;

    /**
     * Null until onDialogShow runs, so a report built before the first show carries no session id.
     */
    public String mSessionId;


    public String mDialogType = "default";

    public int mDialogStage = 1;

    public AddToLauncherGuideDialog(XiaoyiRecSettingsActivity xiaoyiRecSettingsActivity) {
        super(xiaoyiRecSettingsActivity);
        mWeakReference = new WeakReference<>(xiaoyiRecSettingsActivity);
    }

    /**
     * Reloaded from resources on every call; announcePage indexes it by page position alongside
     * getContents.
     */
    public final String[] getTitles() {
        return mContext.getResources().getStringArray(R.array.titles);
    }

    @Override
    public Optional<View> getView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_guide, null,
                false);
        Button positiveBtn = contentView.findViewById(R.id.btn_experience_now);
        Button negativeBtn = contentView.findViewById(R.id.btn_not_in_use);
        positiveBtn.setOnClickListener((event) -> onPositiveClicked());
        negativeBtn.setOnClickListener((event) -> onNegativeClicked());
        positiveBtn.setText(SettingUtils.isHonorBrand() ? mContext.getResources().getString(R.string.add_smart_suggestions)
                : mContext.getResources().getString(R.string.add_celia_suggestions));
        negativeBtn.setText(mContext.getResources().getString(R.string.add_later));
        initViewpager(contentView);
        HugeFontUtils.adaptBigButton(positiveBtn);
        HugeFontUtils.adaptBigButton(negativeBtn);
        if (ScreenUiUtils.isHorizontal(mContext)) {
            // the button text limit at level 2 in landscape
            HugeFontUtils.limitTextSizeLevel2(positiveBtn);
            HugeFontUtils.limitTextSizeLevel2(negativeBtn);
        }
        return Optional.of(contentView);
    }

    /**
     * The pager height is derived from the dialog card width by SizeFitUtil. It is applied only
     * when the pager's params are LinearLayout params; any other params are left unchanged.
     */
    public final void initViewpager(View contentView) {
        HwDotsPageIndicator hwDotsPageIndicator = contentView.findViewById(
                R.id.indicator_guide);
        CustomViewPager viewPager = contentView.findViewById(R.id.viewpager_guide);
        GuidePageAdapter guidePageAdapter = new GuidePageAdapter(mContext,
                SizeFitUtil.getCardTypeDialogWidth(mContext), getTitles(), getContents());
        viewPager.setAdapter(guidePageAdapter);
        ViewGroup.LayoutParams vpLp = viewPager.getLayoutParams();
        if (vpLp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vpLp;
            lp.height = SizeFitUtil.getAnimSize(mContext,
                    SizeFitUtil.getCardTypeDialogWidth(mContext));
            viewPager.setLayoutParams(lp);
        }
        hwDotsPageIndicator.setViewPager(viewPager);
        // The indicator is bound to the pager before the listener is added, so pages it advances
        // through auto-play also reach onPageSelected.
        hwDotsPageIndicator.startAutoPlay(5500);
        viewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0) {
                    // this call back is usually called when touching but not scrolling.
                    return;
                }
                // Compares with the previous offset. For example, 100 px then 250 px gives true,
                // 250 px then 120 px gives false, and equal values count as forward.
                isScrollLeft = mLastPositionOffsetPixels <= positionOffsetPixels;
                mLastPositionOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing here
            }

            @Override
            public void onPageSelected(int position) {
                // The animation is replayed only when the last recorded scroll kept or increased
                // its offset.
                if (isScrollLeft) {
                    guidePageAdapter.playAnim(position);
                }
                announcePage(viewPager, position);
            }
        });
    }

    /**
     * The spoken text is the new-feature prefix, filled with a brand-dependent suggestion name,
     * followed by the page's title and content.
     */
    public final void announcePage(View view, int position) {
        String[] titles = getTitles();
        String[] contents = getContents();
        // Guards against the two arrays differing in length. With 3 titles and 2 contents,
        // position 2 logs a warning and nothing is announced.
        if (position >= titles.length || position >= contents.length) {
            LogUtil.warn(TAG, "announcePage, position is invalid");
            return;
        }
        view.announceForAccessibility(mContext
                .getString(R.string.launcher_new_feature,
                 SettingUtils.isHonorBrand()
                 ? mContext.getString(R.string.smart_suggestion) : BoStringHelper.getCeliaSuggestionStrForSentences())
                + titles[position] + contents[position]);
    }

    @Override
    public void onDialogShow() {
        // This override does not call the base onDialogShow, so this dialog skips the base
        // registration for system-key and configuration callbacks. The fresh session id ties the
        // exposure report, which has no motion id, to any later click report.
        mSessionId = UUID.randomUUID().toString();
        XiaoyiManager.getInstance().reportNewUserDialogExpose(getDialogReportInfo(-1));
    }

    @Override
    public void onPositiveClicked() {
        super.onPositiveClicked();
        AddCardToLauncherUtils.handleAddCardToLauncher(mContext, 5, 6);
        // Both buttons set this flag. Only the positive path marks the new-user guide as finished,
        // while the negative path sets the cue-point flag instead.
        DefaultPrefManager.getInstance().saveBoolean("addToDesktopDialogClicked", true);
        XiaoyiManager.getInstance().reportNewUserDialogClick(getDialogReportInfo(1));
        DefaultPrefManager.getInstance().saveBoolean("key_finished_new_user_guide", true);
    }

    @Override
    public void onNegativeClicked() {
        super.onNegativeClicked();
        LogUtil.error(TAG, "onNegativeClicked");
        DefaultPrefManager.getInstance().saveBoolean("addToDesktopDialogClicked", true);
        DefaultPrefManager.getInstance().saveBoolean("shouldShowCuePoint", true);
        XiaoyiManager.getInstance().reportNewUserDialogClick(getDialogReportInfo(2));
        // The activity may already be gone; in that case the click is still reported, but the
        // activity callback is skipped.
        XiaoyiRecSettingsActivity xiaoyiRecSettingsActivity = mWeakReference.get();
        if (xiaoyiRecSettingsActivity == null) {
            LogUtil.warn(TAG, "onNegativeClicked, xiaoyiRecSettingsActivity is recycled");
            return;
        }
        xiaoyiRecSettingsActivity.onDialogNegativeClicked();
    }

    public String[] getContents() {
        return mContext.getResources().getStringArray(R.array.contents);
    }

    public boolean isShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }


    /**
     * A motionId of -1 leaves the motion id unset, and that is how the exposure report differs
     * from click reports. Clicks pass 1 for the positive button and 2 for the negative one.
     */
    public final NewAcquisitionDialogReportInfo getDialogReportInfo(int motionId) {

        NewAcquisitionDialogReportInfo newAcquisitionDialogReportInfo = new NewAcquisitionDialogReportInfo();
        newAcquisitionDialogReportInfo.setAddDimension(
                        XiaoyiManager.getInstance().getUserAcquisitionCardDimension()).setDialogStage(mDialogStage)
                .setDialogType(mDialogType)
                .setDialogPosition("setting").setSessionId(mSessionId);
        if (motionId != -1) {
            newAcquisitionDialogReportInfo.setMotionId(motionId);
        }
        return newAcquisitionDialogReportInfo;
    }
}
