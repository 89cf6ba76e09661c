/*
 * Shows seven weekday rows, Sunday first, each with a label, a clickable area and a checkbox, for
 * choosing the days a pin repeats on. onViewCreated builds the rows, attaches this fragment as the
 * checkbox listener, then fills the labels with the locale's short weekday names and pre-checks
 * boxes from the "DuplicateTime" argument. Each checkbox change is sent to the activity-scoped
 * PinTimePeriodsViewModel with a zero-based day index, from Sunday 0 to Saturday 6. The listeners
 * are attached before the pre-checking, so the pre-checking also sends changes to the view model.
 */
package com.huawei.ohos.suggestion.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.viewmodel.PinTimePeriodsViewModel;
import com.huawei.ohos.suggestion.utils.BundleUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择周期的UI，用户可以选择星期
 *
 */
public class SelectDateFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SelectDateFragment";
    /**
     * One entry per weekday, Sunday at index 0 to Saturday at 6. This order must match the
     * DuplicateTime array indexes and the weekday-name offset.
     */
    public List<SelectDateFragmentItem> itemList = new ArrayList<>();
    public PinTimePeriodsViewModel mViewModel;
    /**
     * Per-day flags, where a non-zero value means the day is checked. It is a zeroed array of
     * seven when no argument was supplied.
     */
    public int[] mDuplicateTimePeriod;

    /**
     * 构造函数
     */
    public SelectDateFragment() {
        super(R.layout.fragment_select_date);
    }

    /**
     * 返回标题
     *
     * @return 标题
     */
    public static String getTitle() {
        return ResourceUtil.getString(R.string.pin_dialog_duplicate_time, "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }

    public final void initData() {
        // mViewModel must be set before initDuplicateData, because checking boxes there fires
        // onCheckedChanged, which calls the view model.
        mViewModel = new ViewModelProvider(requireActivity()).get(PinTimePeriodsViewModel.class);
        // 初始化展示的文本
        initTimeString();
        initDuplicateData();
    }

    public final void initDuplicateData() {
        // Missing arguments, or a missing key, leave every box unchecked.
        if (getArguments() == null || BundleUtil.getIntArray(getArguments(), "DuplicateTime")
                == null) {
            mDuplicateTimePeriod = new int[7];
            return;
        }
        mDuplicateTimePeriod =
                BundleUtil.getIntArray(getArguments(), "DuplicateTime");
        // The loop runs over the array's own length. Indexes beyond the seven rows are rejected
        // and logged by changeCheckChange.
        for (int index = 0; index < mDuplicateTimePeriod.length; index++) {
            changeCheckChange(index, mDuplicateTimePeriod[index]);
        }
    }

    public final void initListener() {
        for (int index = 0; index < itemList.size(); index++) {
            itemList.get(index).addOnCheckedChangeListener(this);
        }
    }

    public final void initView(View parentView) {
        itemList.clear();
        itemList.add(
                new SelectDateFragmentItem(
                        R.id.tv_pin_select_date_sun,
                        R.id.ll_check_sun,
                        R.id.cb_check_sun,
                        parentView));
        itemList.add(
                new SelectDateFragmentItem(
                        R.id.tv_pin_select_date_mon,
                        R.id.ll_check_mon,
                        R.id.cb_check_mon,
                        parentView));
        itemList.add(
                new SelectDateFragmentItem(
                        R.id.tv_pin_select_date_tue,
                        R.id.ll_check_tue,
                        R.id.cb_check_tue,
                        parentView));
        itemList.add(
                new SelectDateFragmentItem(
                        R.id.tv_pin_select_date_wed,
                        R.id.ll_check_wed,
                        R.id.cb_check_wed,
                        parentView));
        itemList.add(
                new SelectDateFragmentItem(
                        R.id.tv_pin_select_date_thu,
                        R.id.ll_check_thu,
                        R.id.cb_check_thu,
                        parentView));
        itemList.add(
                new SelectDateFragmentItem(
                        R.id.tv_pin_select_date_fri,
                        R.id.ll_check_fri,
                        R.id.cb_check_fri,
                        parentView));
        itemList.add(
                new SelectDateFragmentItem(
                        R.id.tv_pin_select_date_sat,
                        R.id.ll_check_sat,
                        R.id.cb_check_sat,
                        parentView));
    }

    public final void initTimeString() {
        // getShortWeekdays returns an array indexed by Calendar day constants, with index 0 unused
        // and SUNDAY (1) to SATURDAY (7) after it. That is why the length must be the row count
        // plus one, and row 0 gets weeks[1].
        String[] weeks = DateFormatSymbols.getInstance().getShortWeekdays();
        if (weeks.length != itemList.size() + 1) {
            LogUtil.error(TAG, "initTimeString, short week days is error");
            return;
        }
        for (int index = 0; index < itemList.size(); index++) {
            itemList.get(index).setTextViewText(weeks[index + 1]);
        }
    }


    public final void changeCheckChange(int index, int mondayTime) {
        // Indexes outside 0 to 6 are logged and ignored.
        if (index < 0 || index >= itemList.size() || itemList == null) {
            LogUtil.error(TAG, "changeCheckChange : params illegal");
            return;
        }
        // Any non-zero value checks the box; for example, 1 and 7 both mean checked.
        itemList.get(index).getHwCheckBox().setChecked(mondayTime != 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_check_sun:
                // Calendar.SUNDAY is 1, so it becomes index 0, and SATURDAY (7) becomes 6. These
                // match the itemList order and the DuplicateTime array positions.
                mViewModel.changeDuplicateTimePeriod(Calendar.SUNDAY - 1, isChecked);
                break;
            case R.id.cb_check_mon:
                mViewModel.changeDuplicateTimePeriod(Calendar.MONDAY - 1, isChecked);
                break;
            case R.id.cb_check_tue:
                mViewModel.changeDuplicateTimePeriod(Calendar.TUESDAY - 1, isChecked);
                break;
            case R.id.cb_check_wed:
                mViewModel.changeDuplicateTimePeriod(Calendar.WEDNESDAY - 1, isChecked);
                break;
            case R.id.cb_check_thu:
                mViewModel.changeDuplicateTimePeriod(Calendar.THURSDAY - 1, isChecked);
                break;
            case R.id.cb_check_fri:
                mViewModel.changeDuplicateTimePeriod(Calendar.FRIDAY - 1, isChecked);
                break;
            case R.id.cb_check_sat:
                mViewModel.changeDuplicateTimePeriod(Calendar.SATURDAY - 1, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one weekday row. Tapping anywhere in the click area toggles the checkbox,
     * which then fires the checkbox's listener.
     */
    public static final class SelectDateFragmentItem {
        public HwTextView textView;
        public LinearLayout clickArea;
        public HwCheckBox hwCheckBox;

        public SelectDateFragmentItem(int textId, int clickId, int hwCheckBoxId, View parentView) {
            textView = parentView.findViewById(textId);
            clickArea = parentView.findViewById(clickId);
            hwCheckBox = parentView.findViewById(hwCheckBoxId);
            clickArea.setOnClickListener(v -> hwCheckBox.setChecked(!hwCheckBox.isChecked()));
            HugeFontUtils.limitTextSizeLevel2(textView);
            HugeFontUtils.setTextViewHugeFontPadding(textView);
        }

        public void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            hwCheckBox.setOnCheckedChangeListener(listener);
        }

        public HwCheckBox getHwCheckBox() {
            return hwCheckBox;
        }

        public void setTextViewText(String text) {
            textView.setText(text);
        }
    }
}
