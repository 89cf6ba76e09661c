/*
 * Lets the user choose when pinning applies: either all day, or within up to three time ranges
 * that repeat on chosen weekdays. onViewCreated binds the views, attaches the listeners, applies
 * styling and then observes the PinTimePeriodsViewModel, which belongs to the activity. User
 * actions (radio buttons, adding or deleting a range) only call the view model. The UI is redrawn
 * by pinPeriodsObserver whenever the LiveData changes. Tapping a start time, end time or the
 * repeat row passes context through a Bundle and asks the host SelectTimePeriodsActivity to
 * replace this fragment with the matching picker fragment.
 */
package com.huawei.ohos.suggestion.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.base.ui.LogUtil;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.activity.SelectTimePeriodsActivity;
import com.huawei.ohos.suggestion.ui.customui.CustomLinkSpan;
import com.huawei.ohos.suggestion.ui.viewmodel.PinTimePeriodsViewModel;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LocalLinkMovementMethod;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity.PinPeriods;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity.PinTimePeriod;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity.TimePeriods;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * Pin 时间段的主界面
 *
 */
public class PermanentSettingsFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PermanentSettingsFragment";

    /**
     * Clickable row that adds a time range; it is hidden in all-day mode and when three ranges
     * already exist.
     */
    public LinearLayout mLayoutClickAddItem;

    /**
     * Holds one inflated row per time range and is emptied and refilled on every observer update.
     */
    public LinearLayout mAddItemLayout;

    public HwRadioButton mAllDayRadioButton;

    public HwRadioButton mTimePeriodsRadioButton;

    public HwAdvancedCardView timeRangeListCard;

    public HwAdvancedCardView duplicateTimePeriodCard;

    /**
     * Obtained with the activity as scope, so SelectDateFragment gets the same instance.
     */
    public PinTimePeriodsViewModel pinTimePeriodsViewModel;
    public LinearLayout mClickSelectDateLayout;
    public HwTextView mTvDuplicateDisplay;
    public HwTextView mTvPartTime;
    public HwTextView mTvAllTime;
    public HwTextView mTvAddTime;
    public HwTextView mTvLeftText;
    public ImageView mIvNavigation;
    public ImageView mIvAddIcon;

    /**
     * 默认构造函数
     */

    public PermanentSettingsFragment() {
        super(R.layout.fragment_permanent_settings);
    }

    /**
     * 获取UI标题
     *
     * @return 标题
     */
    public static String getTitle() {
        return ResourceUtil.getString(R.string.pin_permanent_settings_title, "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initListener and initData dereference the fields that
        // it assigns.
        initView(view);
        initListener();
        initData();
    }

    public final void initView(View view) {
        mLayoutClickAddItem = view.findViewById(R.id.ll_click_add_item);
        mAddItemLayout = view.findViewById(R.id.ll_settings_list);
        mAllDayRadioButton = view.findViewById(R.id.rb_pin_all_day);
        mTimePeriodsRadioButton = view.findViewById(R.id.rb_pin_periods_time);
        timeRangeListCard = view.findViewById(R.id.card_time_range_list);
        duplicateTimePeriodCard = view.findViewById(R.id.card_duplicate_time_period);
        mClickSelectDateLayout = view.findViewById(R.id.ll_click_select_date);
        mTvDuplicateDisplay = view.findViewById(R.id.tv_duplicate_display);
        mTvPartTime = view.findViewById(R.id.tv_pin_select_part_time);
        mTvAllTime = view.findViewById(R.id.tv_pin_select_all_time);
        mTvAddTime = view.findViewById(R.id.tv_pin_add_time);
        mTvLeftText = view.findViewById(R.id.pin_tv_repeat_left);
        mIvNavigation = view.findViewById(R.id.iv_duplicate_navigation);
        mIvAddIcon = view.findViewById(R.id.iv_click_add_item);
    }

    public final void initListener() {
        mLayoutClickAddItem.setOnClickListener(this);
        mAllDayRadioButton.setOnCheckedChangeListener(this);
        mTimePeriodsRadioButton.setOnCheckedChangeListener(this);
        mClickSelectDateLayout.setOnClickListener(this);
    }

    public final void initData() {
        // 这里不需要卡片的点击效果
        timeRangeListCard.setClickAnimationEnable(false);
        duplicateTimePeriodCard.setClickAnimationEnable(false);

        // Every static text view here gets the same size limit and padding, and rows created later
        // get them in createTimeRangeItemView.
        HugeFontUtils.limitTextSizeLevel2(mTvPartTime);
        HugeFontUtils.limitTextSizeLevel2(mTvAllTime);
        HugeFontUtils.limitTextSizeLevel2(mTvAddTime);
        HugeFontUtils.limitTextSizeLevel2(mTvLeftText);
        HugeFontUtils.limitTextSizeLevel2(mTvDuplicateDisplay);

        HugeFontUtils.setTextViewHugeFontPadding(mTvPartTime);
        HugeFontUtils.setTextViewHugeFontPadding(mTvAllTime);
        HugeFontUtils.setTextViewHugeFontPadding(mTvAddTime);
        HugeFontUtils.setTextViewHugeFontPadding(mTvLeftText);
        HugeFontUtils.setTextViewHugeFontPadding(mTvDuplicateDisplay);
        adapterMirrorLanguage();
        initViewModel();
    }

    /**
     * Only acts when DeviceUtils reports a mirrored-layout language. It then left-aligns the
     * repeat text, uses the left-pointing navigation arrow, and swaps the left and right margins
     * of the add icon and the add text.
     */
    public final void adapterMirrorLanguage() {
        if (!DeviceUtils.isMirrorLanguage()) {
            return;
        }
        mTvDuplicateDisplay.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mIvNavigation.setImageResource(R.drawable.ic_pin_dialog_navigation_next_left);
        LinearLayout.LayoutParams addItemParams = (LinearLayout.LayoutParams) mIvAddIcon.getLayoutParams();
        // Swaps left and right margins; for example, left 16 and right 0 become left 0 and right
        // 16.
        addItemParams.setMargins(
                addItemParams.rightMargin,
                addItemParams.topMargin,
                addItemParams.leftMargin,
                addItemParams.bottomMargin);
        LinearLayout.LayoutParams addTextParams = (LinearLayout.LayoutParams) mTvAddTime.getLayoutParams();
        addTextParams.setMargins(
                addTextParams.rightMargin,
                addTextParams.topMargin,
                addTextParams.leftMargin,
                addTextParams.bottomMargin);
    }

    public final void initViewModel() {
        // Observing with the view lifecycle owner ties updates to this fragment's view. The
        // observer dereferences view fields, so it must be registered after initView.
        pinTimePeriodsViewModel = new ViewModelProvider(requireActivity()).get(PinTimePeriodsViewModel.class);
        pinTimePeriodsViewModel.getPinTimePeriods().observe(getViewLifecycleOwner(), pinPeriodsObserver);
    }

    /**
     * Rebuilds the whole section from each PinPeriods value. State 0 means all day and state 1
     * means time ranges; any other state leaves the UI unchanged.
     */
    public final Observer<PinPeriods> pinPeriodsObserver =
            new Observer<PinPeriods>() {
                @Override
                public void onChanged(PinPeriods pinPeriodsEntity) {
                    // 如果当前是全天
                    if (pinPeriodsEntity.getState() == 0) {
                        // If the button was not already checked, setChecked fires
                        // onCheckedChanged, which passes the same state back to the view model.
                        mAllDayRadioButton.setChecked(true);
                        mTimePeriodsRadioButton.setChecked(false);

                        // 隐藏添加列表
                        mLayoutClickAddItem.setVisibility(View.GONE);
                        // 时间段卡片
                        duplicateTimePeriodCard.setVisibility(View.GONE);

                        // 隐藏现有的列表
                        mAddItemLayout.setVisibility(View.GONE);
                    } else if (pinPeriodsEntity.getState() == 1) {
                        mAllDayRadioButton.setChecked(false);
                        mTimePeriodsRadioButton.setChecked(true);

                        // 显示添加入口和重复周期卡片
                        mLayoutClickAddItem.setVisibility(View.VISIBLE);
                        duplicateTimePeriodCard.setVisibility(View.VISIBLE);
                        // 清空现有的列表
                        mAddItemLayout.removeAllViews();

                        // The rows were removed above and are recreated from getItems() at the end
                        // of this branch, so stale or duplicate rows never remain.
                        if (pinPeriodsEntity.getItems().size() == 0) {
                            mAddItemLayout.setVisibility(View.GONE);
                        } else {
                            mAddItemLayout.setVisibility(View.VISIBLE);
                        }

                        // 如果已经显示三个了就需要去掉 + 号
                        if (pinPeriodsEntity.getItems().size() == 3) {
                            mLayoutClickAddItem.setVisibility(View.GONE);
                        } else {
                            mLayoutClickAddItem.setVisibility(View.VISIBLE);
                        }

                        // 重复周期的显示文本
                        mTvDuplicateDisplay.setText(pinPeriodsEntity.getDuplicateTimePeriodDisplay());

                        // Each item adds one row to mAddItemLayout, in list order.
                        for (int index = 0; index < pinPeriodsEntity.getItems().size(); index++) {
                            createTimeRangeItemView(pinPeriodsEntity.getItems().get(index));
                        }
                    }
                }

            };

    /**
     * Inflates one row for a time range. Its delete icon removes the item through the view model,
     * and the observer then rebuilds the list. Its text gets clickable start and end times.
     */
    public final void createTimeRangeItemView(PinTimePeriod pinTimePeriod) {
        View view = View.inflate(getContext(), R.layout.item_add_time_range, null);
        View imageView = view.findViewById(R.id.iv_pin_item_delete);
        HwTextView hwTextView = view.findViewById(R.id.tv_pin_item_add_start_and_end_time);
        // 点击删除
        imageView.setOnClickListener(
                v -> {
                    // 删除这个项目
                    pinTimePeriodsViewModel.deleteTimeRangeListItem(pinTimePeriod);
                });
        // 设置点击范围
        createStartAndEndTimeView(
                hwTextView,
                pinTimePeriod.getStartTime().getDisplayString(),
                pinTimePeriod.getEndTime().getDisplayString(),
                pinTimePeriod);
        HugeFontUtils.limitTextSizeLevel2(hwTextView);
        HugeFontUtils.setTextViewHugeFontPadding(hwTextView);
        mAddItemLayout.addView(view);
    }

    public final void createStartAndEndTimeView(
            HwTextView hwTextView, String startTime, String endTime, PinTimePeriod item) {
        // The format resource takes two placeholders, the start and the end time. If the resource
        // is empty, the row is added without any time text.
        final String timeFormat = ResourceUtil.getString(R.string.pin_dialog_start_and_end_time, "");
        if (TextUtils.isEmpty(timeFormat)) {
            LogUtil.e(TAG, "createStartAndEndTimeView format string is null");
            return;
        }
        String displayString = String.format(Locale.ENGLISH, timeFormat, startTime, endTime);
        SpannableString spannableString = new SpannableString(displayString);

        // The start span uses the first occurrence and the end span the last occurrence. So equal
        // times, such as "08:00" to "08:00", still map to separate parts of the text, as long as
        // the format puts the start first.
        int startStartIndex = displayString.indexOf(startTime);
        int startEndIndex = startStartIndex + startTime.length();

        int endStartIndex = displayString.lastIndexOf(endTime);
        int endEndIndex = endStartIndex + endTime.length();

        // Clicking the start span opens the picker with type 0, and clicking the end span opens it
        // with type 1.
        spannableString.setSpan(
                new CustomLinkSpan() {
                    @Override
                    public void onClick() {
                        jumpToTimePickFragment(item, 0);
                    }
                }, startStartIndex, startEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(
                new CustomLinkSpan() {
                    @Override
                    public void onClick() {
                        jumpToTimePickFragment(item, 1);
                    }
                }, endStartIndex, endEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A movement method is needed for the text view to send touches to the clickable spans.
        hwTextView.setMovementMethod(new LocalLinkMovementMethod());
        hwTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        hwTextView.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_click_select_date:
                jumpToSelectDateFragment();
                break;
            case R.id.ll_click_add_item:
                // 还没有达到三个
                if (pinTimePeriodsViewModel.getPinTimePeriodsEntity().getItems().size() < 3) {
                    pinTimePeriodsViewModel.addTimeRangeListItem();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到时间选择界面
     */
    public final void jumpToTimePickFragment(PinTimePeriod item, int isStartTime) {
        // An early lifecycle state is only logged; the navigation below still runs.
        Lifecycle lifecycle = getLifecycle();
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            LogUtil.e(TAG, "state is not in started");
        }
        Bundle bundle = new Bundle();
        TimePeriods timePeriods;
        // isStartTime 0 selects the start time and any other value selects the end time. The same
        // value is stored as "Type" and passed to setClickRangeItem together with the item.
        if (isStartTime == 0) {
            timePeriods = item.getStartTime();
        } else {
            timePeriods = item.getEndTime();
        }
        bundle.putInt("Hour", timePeriods.getHour());
        bundle.putInt("Min", timePeriods.getMin());
        bundle.putInt("Type", isStartTime);
        pinTimePeriodsViewModel.setClickRangeItem(item, isStartTime);
        // The host must be a SelectTimePeriodsActivity; any other host makes this cast throw
        // ClassCastException.
        Activity activity = requireActivity();
        ((SelectTimePeriodsActivity) activity).replaceFragment(
                "TimePickerFragment", bundle);
    }

    public final void jumpToSelectDateFragment() {
        // Passes the view model's current weekday array under "DuplicateTime", which
        // SelectDateFragment reads in initDuplicateData.
        Bundle bundle = new Bundle();
        // 日期显示
        bundle.putIntArray(
                "DuplicateTime",
                pinTimePeriodsViewModel.getPinTimePeriodsEntity().getDuplicateTimePeriod());
        Activity activity = requireActivity();
        ((SelectTimePeriodsActivity) activity).replaceFragment(
                "SelectDateFragment", bundle);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored, so switching between the two radio buttons sends a single
        // update, from the newly checked button.
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            // 0 means all day and 1 means time ranges, the same state values the observer handles.
            case R.id.rb_pin_all_day:
                pinTimePeriodsViewModel.updatePinTimePeriodsState(0);
                break;
            case R.id.rb_pin_periods_time:
                pinTimePeriodsViewModel.updatePinTimePeriodsState(1);
                break;
            default:
                break;
        }
    }

}
