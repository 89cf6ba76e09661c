/*
 * Shows a time picker for one end of a pinned time range and forwards each change to the
 * activity-scoped PinTimePeriodsViewModel. onViewCreated runs four steps in order: initView finds
 * and configures the picker, initListener fetches the shared view model and attaches the change
 * listener, initData reads "Hour" and "Min" from the arguments, and initializeData positions the
 * picker.
 */
package com.huawei.ohos.suggestion.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.base.ui.LogUtil;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.ui.viewmodel.PinTimePeriodsViewModel;
import com.huawei.ohos.suggestion.utils.BundleUtil;
import com.huawei.ohos.suggestion.utils.CalendarUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.uikit.phone.hwtimepicker.widget.HwTimePicker;

import java.util.Calendar;

/**
 * fragment of time picker
 */
public class TimePickerFragment extends Fragment {
    public HwTimePicker mTimePicker;

    public PinTimePeriodsViewModel mViewModel;

    public int mHour;

    public int mMin;

    public TimePickerFragment() {
        super(R.layout.fragment_time_picker);
    }

    /**
     * A type of 0 selects the start-time title; any other value selects the end-time title.
     */
    public static String getTitle(int timePeriodsType) {
        if (timePeriodsType == 0) {
            return ResourceUtil.getString(R.string.pin_dialog_start_time, "");
        }
        return ResourceUtil.getString(R.string.pin_dialog_end_time, "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first because initListener and initializeData both use mTimePicker,
        // and initData must precede initializeData so that mHour holds its final value.
        initView(view);
        initListener();
        initData();
        initializeData();
    }

    public final void initListener() {
        // Scoping to the activity returns the same instance to every fragment of that activity, so
        // the dialog that commits the pick sees these values.
        mViewModel = new ViewModelProvider(requireActivity()).get(PinTimePeriodsViewModel.class);
        mTimePicker.setOnTimeChangedListener((hwTimePicker, date, simpleDateFormat) -> {
            mHour = hwTimePicker.getHour();
            mMin = hwTimePicker.getMinute();
            // This only stages the values; the range item changes when updateRangeItem is called.
            mViewModel.changeRangeItem(mHour, mMin);
        });
    }

    public final void initializeData() {
        // -1 means no time was passed in, so start from the current hour
        if (mHour == -1) {
            // Only mHour is checked, and the minute is forced to 0, so at 14:37 the picker opens
            // at 14:00.
            mTimePicker.updateDate(0, 0, 1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0);
        } else {
            mTimePicker.updateDate(0, 0, 1, mHour, mMin);
        }
    }

    public final void initView(View view) {
        mTimePicker = view.findViewById(R.id.pin_time_picker);
        mTimePicker.setIs24HoursSystem(CalendarUtils.is24HourFormat());
        mTimePicker.setIsMinuteIntervalFiveMinute(false);
    }

    public final void initData() {
        Bundle args = getArguments();
        if (args == null) {
            LogUtil.e("TimePickerFragment", "bundle is null");
            mHour = -1;
            mMin = -1;
            return;
        }
        // A missing key also yields -1, which initializeData treats as "no time passed in".
        mHour = BundleUtil.getInt(getArguments(), "Hour", -1);
        mMin = BundleUtil.getInt(getArguments(), "Min", -1);
    }
}
