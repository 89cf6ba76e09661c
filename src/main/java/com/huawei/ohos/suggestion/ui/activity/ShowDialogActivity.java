/*
 * Shows a dialog chosen by the "dialogSource" extra each time the activity resumes, using the most
 * recent intent from onCreate or onNewIntent. All of that intent's extras are passed to
 * DialogUtil. If the intent or its source is missing, the task is removed. The same fade
 * transition is used on entry and when finishing.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * ShowDialogActivity:an activity for displaying dialogs
 **/
public class ShowDialogActivity extends BaseActivity {
    private static final String TAG = "ShowDialogActivity";

    /**
     * Reassigned in onCreate and onNewIntent, so onResume always reads the latest delivered
     * intent.
     */
    public Intent mIntent = getIntent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_fast_out_extra_slow_in);
        initWindowStatusBar(R.color.emui_mask_thin);
        setActionBarReturn(false);
        setTitle("");
        mIntent = getIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIntent = intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing the dialog here rather than in onCreate means a new intent delivered to this
        // running instance is handled on the next resume.
        showDialogFromIntent(mIntent);
    }

    public final void showDialogFromIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("dialogSource"))) {
            LogUtil.error(TAG, "showDialogFromIntent params is null or empty");
            finishAndRemoveTask();
            return;
        }
        String params = intent.getStringExtra("dialogSource");
        LogUtil.debug(TAG, "showDialogFromIntent params: " + params);
        // The full extras bundle, including dialogSource itself, goes to DialogUtil together with
        // the source string.
        DialogUtil.showDialogBySource(this, params, intent.getExtras());
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_fast_out_extra_slow_in);
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_show_dialog;
    }
}
