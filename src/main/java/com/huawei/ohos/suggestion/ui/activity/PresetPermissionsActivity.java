/*
 * Shows a dialog that cannot be cancelled, listing preset permissions as label and description
 * pairs, then closes the activity when the user acknowledges. onCreate builds mItems from the
 * parallel mLabels and mDescriptions arrays, then inflates a custom title and a list container
 * bound to PresetPermissionsAdapter. It then shows the dialog, whose button leads to
 * dismissDialog. dismissDialog may hand off to a further dialog named by the intent's dialogSource
 * extra before finishing.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.entity.PresetPermissionsItem;
import com.huawei.ohos.suggestion.ui.adapter.PresetPermissionsAdapter;
import com.huawei.ohos.suggestion.utils.DeviceUtils;
import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.NavigationBarUtils;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

public class PresetPermissionsActivity extends BaseActivity {
    private static final String TAG = "PresetPermissionsActivity";

    /**
     * mLabels and mDescriptions are parallel arrays: index i of each forms one item, so they must
     * keep the same length. Both are resolved when the instance is created and set to null in
     * onDestroy.
     */
    public String[] mLabels = {
            ResourceUtil.getString(R.string.location_info, "")
    };

    public String[] mDescriptions = {
            ResourceUtil.getString(R.string.preset_permission_location_infor_desc, "")
    };
    public AlertDialog mAlertDialog;
    public List<PresetPermissionsItem> mItems;
    public PresetPermissionsAdapter mAdapter;
    public LayoutInflater mInflater;
    public View mCustomTitle;
    public View mListContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_fast_out_extra_slow_in);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (DeviceUtils.isInOobeStage()) {
            NavigationBarUtils.activityHideNavigationBar(this);
        }
        initData();
        initView();
        showDialog();
    }

    public final void initData() {
        // One item is built per index. A null array or a length mismatch only logs and leaves
        // mItems unbuilt.
        if (mLabels == null || mDescriptions == null || mLabels.length != mDescriptions.length) {
            LogUtil.info(TAG, "initData mLabels or mDescriptions parameter abnormal");
            return;
        }
        mItems = new ArrayList<>(mLabels.length);
        for (int i = 0; i < mLabels.length; i++) {
            PresetPermissionsItem item = new PresetPermissionsItem();
            item.setLabel(mLabels[i]);
            item.setDescription(mDescriptions[i]);
            mItems.add(item);
        }
    }

    private void initView() {
        mAdapter = new PresetPermissionsAdapter(this);
        mAdapter.setData(mItems);

        mInflater = LayoutInflater.from(this);
        mCustomTitle = mInflater.inflate(R.layout.preset_permissions_custom_title, null);
        TextView customTitle = mCustomTitle.findViewById(R.id.dialog_title);
        if (SettingUtils.isHonorBrand()) {
            customTitle.setText(R.string.preset_permission_title_honor);
        } else {
            customTitle.setText(R.string.preset_permission_title);
        }
        mListContainer = mInflater.inflate(R.layout.preset_permission_list_container, null);
        TextView dialogTitleDescription = mListContainer.findViewById(R.id.dialog_title_description);
        int size = mItems.size();
        // The item count both selects the plural form and fills the format argument; with the
        // single location entry, size is 1 for both.
        String descriptionText = ResourceUtil.getQuantityString(
                R.plurals.preset_permission_title_description, size, size);
        dialogTitleDescription.setText(descriptionText);

        ListView listView = mListContainer.findViewById(R.id.listView);
        // A transparent selector removes the press highlight from the rows.
        listView.setSelector(android.R.color.transparent);

        listView.setAdapter(mAdapter);
    }

    /**
     * Both arguments are ignored and the platform fade-in and fade-out are always applied, so the
     * calls in onCreate and dismissDialog get the same pair.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public final void showDialog() {
        mAlertDialog = new AlertDialog.Builder(this).setCustomTitle(mCustomTitle)
                .setView(mListContainer)
                .setPositiveButton(R.string.know_it, (dialog, which) -> dismissDialog())
                .create();

        if (mAlertDialog.isShowing()) {
            return;
        }
        // While DeviceUtils reports the OOBE stage, the dialog window is marked not focusable
        // before showing. After showing, the navigation bar is hidden and the flag is cleared.
        if (DeviceUtils.isInOobeStage()) {
            NavigationBarUtils.addNotFocusFlag(mAlertDialog.getWindow());
        }
        // Neither back nor outside touches close the dialog, so the positive button, which calls
        // dismissDialog, is the only way out.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        DialogUtil.showDialog(mAlertDialog);
        if (DeviceUtils.isInOobeStage()) {
            NavigationBarUtils.dialogHideNavigation(mAlertDialog.getWindow());
            NavigationBarUtils.clearNotFocusFlag(mAlertDialog.getWindow());
        }
    }

    public final void dismissDialog() {
        // Clearing the field makes a second call do nothing. It also keeps onDestroy from
        // dismissing the dialog again.
        if (mAlertDialog != null) {
            DialogUtil.dismissDialog(mAlertDialog);
            mAlertDialog = null;

            if (getIntent() != null) {
                String dialogSource = getIntent().getStringExtra("dialogSource");
                // Only these two dialogSource values are forwarded to DialogUtil to show their
                // named dialog. Any other value, or no extra, just finishes.
                if ("showPrivacyConfirmDialog".equals(dialogSource)) {
                    DialogUtil.verifyCanDrawOverlaysAndShowDialog(this, "showPrivacyConfirmDialog");
                }

                if ("privacyRetentionDialog".equals(dialogSource)) {
                    DialogUtil.verifyCanDrawOverlaysAndShowDialog(this, "privacyRetentionDialog");
                }
            }

            finish();
            overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_fast_out_extra_slow_in);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.info(TAG, "onDestroy");
        // Dismisses a dialog still open when the activity is destroyed without going through the
        // button.
        if (mAlertDialog != null) {
            DialogUtil.dismissDialog(mAlertDialog);
            mAlertDialog = null;
        }
        if (mItems != null) {
            mItems.clear();
            mItems = null;
        }

        mLabels = null;
        mDescriptions = null;
        super.onDestroy();
    }

    @Override
    public int setLayoutId() {
        return 0;
    }
}
