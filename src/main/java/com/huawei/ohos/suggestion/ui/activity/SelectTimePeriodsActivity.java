/*
 * Hosts a bottom-sheet dialog where the user edits pinned time periods in three fragments that
 * take turns in one container: a settings list, a time picker and a date selector. replaceFragment
 * swaps the fragment, sets the title and sometimes resets the OK state. The OK and back handlers
 * check which fragment tag is present, then either commit an edit and return to the settings list,
 * or pass the JSON entity to XiaoyiManager and finish. Two LiveData observers on the
 * activity-scoped PinTimePeriodsViewModel keep canClickOk and the check icon in step. Collapsing
 * the sheet, tapping outside or a configuration change ends the activity.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.ui.customui.CustomBottomSheet;
import com.huawei.ohos.suggestion.ui.fragment.PermanentSettingsFragment;
import com.huawei.ohos.suggestion.ui.fragment.SelectDateFragment;
import com.huawei.ohos.suggestion.ui.fragment.TimePickerFragment;
import com.huawei.ohos.suggestion.ui.viewmodel.PinTimePeriodsViewModel;
import com.huawei.ohos.suggestion.utils.BundleUtil;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.HugeFontUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.cardinteraction.pin.entity.PinPeriods;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public class SelectTimePeriodsActivity extends BaseActivity
        implements HwBottomSheet.SheetSlideListener, View.OnClickListener {
    private static final String TAG = "SelectTimePeriodsActivity";

    /**
     * Created in initViewModel during onCreate; onClick, onClickOk and onReplaceClickOk all
     * dereference it.
     */
    public PinTimePeriodsViewModel mViewModel;

    public CustomBottomSheet mBottomSheet;
    public ImageView mIvDragView;
    public ImageView mIvBack;
    public HwTextView mTvTitle;
    public ImageView mIvOk;
    public ScrollView mScrollView;
    public View mOutSideView;
    /**
     * Gates OK only in the date and settings branches of onClick; the time picker branch ignores
     * it.
     */
    public boolean canClickOk;
    /**
     * Read from the "Type" extra, default 0; 0 routes a final OK to onClickOk, and any other value
     * routes it to onReplaceClickOk.
     */
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowStatusBar(R.color.emui_mask_thin);
        setActionBarReturn(false);
        setTitle("");

        // initViews must run first, because initData uses mBottomSheet, mScrollView and mTvTitle,
        // which only initViews assigns.
        initViews();
        initData();
    }

    /**
     * Enables OK when at least one entry equals 1, for example [0,1,0] gives true, while [0,0] or
     * an empty array gives false and the grey icon.
     */
    public final Observer<int[]> duplicatesObserver = new Observer<int[]>() {
        @Override
        public void onChanged(int[] result) {
            canClickOk = false;
            for (int i = 0; i < result.length; i++) {
                if (result[i] == 1) {
                    canClickOk = true;
                    break;
                }
            }
            if (canClickOk) {
                mIvOk.setImageResource(R.drawable.ic_pin_dialog_check_dark_grey);
            } else {
                mIvOk.setImageResource(R.drawable.ic_pin_dialog_check_grey);
            }
        }
    };

    /**
     * With no settings fragment found under its tag, OK is always enabled; with it present, OK
     * follows result.isAvailable().
     */
    public final Observer<PinPeriods> pinPeriodsObserver = new Observer<PinPeriods>() {
        @Override
        public void onChanged(PinPeriods result) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PermanentSettingsFragment");
            if (fragment == null) {
                mIvOk.setImageResource(R.drawable.ic_pin_dialog_check_dark_grey);
                canClickOk = true;
            } else {
                if (result.isAvailable()) {
                    mIvOk.setImageResource(R.drawable.ic_pin_dialog_check_dark_grey);
                    canClickOk = true;
                } else {
                    mIvOk.setImageResource(R.drawable.ic_pin_dialog_check_grey);
                    canClickOk = false;
                }
            }
        }
    };

    /**
     * LiveData delivers to these observers only once the activity is started, so their values
     * arrive after canClickOk is set true here and override it.
     */
    public final void initData() {
        initBottomSheet();
        initViewModel();
        canClickOk = true;
        HugeFontUtils.limitTextSizeLevel2(mTvTitle);
        HugeFontUtils.setTextViewHugeFontPadding(mTvTitle);
        type = BundleUtil.getInt(getIntent().getExtras(), "Type", 0);
    }

    public final void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(PinTimePeriodsViewModel.class);
        mViewModel.getPinTimePeriods().observe(this, pinPeriodsObserver);
        mViewModel.getDuplicateTimePeriods().observe(this, duplicatesObserver);
    }

    private void initViews() {
        mBottomSheet = findViewById(R.id.pin_bottom_sheet);
        mIvBack = findViewById(R.id.pin_iv_back);
        mIvOk = findViewById(R.id.pin_iv_ok);
        mTvTitle = findViewById(R.id.pin_tv_title);
        mOutSideView = findViewById(R.id.pin_touch_outside);
        FragmentContainerView container = findViewById(R.id.pin_fragment);
        mIvDragView = findViewById(R.id.pin_iv_drag);
        mScrollView = findViewById(R.id.pin_scroll_view);

        mIvBack.setOnClickListener(this);
        mIvOk.setOnClickListener(this);
        mOutSideView.setOnClickListener(this);
    }

    /**
     * The sheet itself is the scroll listener, so scrolling the content can drive the sheet; it
     * opens anchored on the settings fragment with no arguments.
     */
    public final void initBottomSheet() {
        mBottomSheet.addSheetSlideListener(this);
        mScrollView.setOnScrollChangeListener(mBottomSheet);
        setBottomSheetState(HwBottomSheet.SheetState.ANCHORED);
        replaceFragment("PermanentSettingsFragment", null);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_select_time_periods;
    }

    @Override
    public void onSheetSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
        switch (newState) {
            case COLLAPSED:
                finish();
                break;
            case ANCHORED:
                mIvDragView.setImageResource(R.drawable.ic_bottomsheet_handle_normal);
                break;
            case EXPANDED:
                mIvDragView.setImageResource(R.drawable.ic_bottomsheet_handle_down);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pin_iv_back:
                onBackPressed();
                break;
            // The fragment now in the container decides the action: a time edit is always applied,
            // a date edit only when canClickOk is true, and on the settings list a true canClickOk
            // sends the result and finishes.
            case R.id.pin_iv_ok:
                if (getSupportFragmentManager().findFragmentByTag("TimePickerFragment") != null) {
                    mViewModel.updateRangeItem();
                    replaceFragment("PermanentSettingsFragment", null);
                } else if (getSupportFragmentManager().findFragmentByTag("SelectDateFragment") != null) {
                    if (canClickOk) {
                        mViewModel.updatePinTimePeriodsDuplicateTime();
                        replaceFragment("PermanentSettingsFragment", null);
                    }
                } else {
                    if (canClickOk) {
                        if (type == 0) {
                            onClickOk();
                        } else {
                            onReplaceClickOk();
                        }
                    }
                }
                break;
            case R.id.pin_touch_outside:
                setBottomSheetState(HwBottomSheet.SheetState.COLLAPSED);
                break;
        }
    }

    /**
     * Needs the launching intent to carry extras; the entity is added as JSON under
     * "time_periods_entity" before the pin confirm event, then the activity closes.
     */
    public final void onClickOk() {
        Bundle bundle = getIntent().getExtras();
        bundle.putString("time_periods_entity", GsonUtil.objectToJson(mViewModel.getPinTimePeriodsEntity()));
        XiaoyiManager.getInstance().onPinSuccessDialogConfirmEvent(bundle);
        finish();
    }

    /**
     * Same steps as onClickOk, but sends the replace-confirm event instead.
     */
    public final void onReplaceClickOk() {
        Bundle bundle = getIntent().getExtras();
        bundle.putString("time_periods_entity", GsonUtil.objectToJson(mViewModel.getPinTimePeriodsEntity()));
        XiaoyiManager.getInstance().onReplacePinDialogConfirmEvent(bundle);
        finish();
    }

    /**
     * Each branch replaces the single pin_fragment container and registers the fragment under its
     * tag, the tag that onClick, onBackPressed and pinPeriodsObserver look up. The picker and date
     * branches reset OK to enabled; the settings branch leaves canClickOk and the icon as they
     * were. Unknown tags do nothing.
     */
    public void replaceFragment(String tag, Bundle bundle) {
        switch (tag) {
            case "PermanentSettingsFragment":
                mTvTitle.setText(PermanentSettingsFragment.getTitle());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setReorderingAllowed(true);
                transaction.replace(R.id.pin_fragment, PermanentSettingsFragment.class, bundle, tag);
                transaction.commit();
                break;
            case "TimePickerFragment":
                mIvOk.setImageResource(R.drawable.ic_pin_dialog_check_dark_grey);
                canClickOk = true;
                // The "Type" int in the bundle picks the picker title, default 0 when absent or
                // when the bundle is null.
                mTvTitle.setText(TimePickerFragment.getTitle(BundleUtil.getInt(bundle, "Type", 0)));
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                transaction1.setReorderingAllowed(true);
                transaction1.replace(R.id.pin_fragment, TimePickerFragment.class, bundle, tag);
                transaction1.commit();
                break;
            case "SelectDateFragment":
                mIvOk.setImageResource(R.drawable.ic_pin_dialog_check_dark_grey);
                canClickOk = true;
                mTvTitle.setText(SelectDateFragment.getTitle());
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.setReorderingAllowed(true);
                transaction2.replace(R.id.pin_fragment, SelectDateFragment.class, bundle, tag);
                transaction2.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Guards calls made before initViews; the state change is posted so it runs later on the UI
     * thread instead of during the current call.
     */
    public final void setBottomSheetState(HwBottomSheet.SheetState sheetState) {
        if (mBottomSheet == null) {
            LogUtil.error(TAG, "bottomSheet is null");
            return;
        }
        mBottomSheet.post(() -> mBottomSheet.setSheetState(sheetState));
    }

    @Override
    public void onBackPressed() {
        // From the settings list back closes the dialog; from the picker or date selector it
        // returns to the settings list.
        if (getSupportFragmentManager().findFragmentByTag("PermanentSettingsFragment") != null) {
            finish();
        } else if (getSupportFragmentManager().findFragmentByTag("TimePickerFragment") != null) {
            replaceFragment("PermanentSettingsFragment", null);
        } else if (getSupportFragmentManager().findFragmentByTag("SelectDateFragment") != null) {
            replaceFragment("PermanentSettingsFragment", null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.warn(TAG, "onConfigurationChanged, SelectTimePeriodsActivity dismiss");
        // The dialog is dismissed on a configuration change instead of being laid out again.
        finish();
    }

    @Override
    public void finish() {
        // Every exit, whether confirmed or dismissed, reports RESULT_OK, so the caller cannot tell
        // them apart by result code.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
