/*
 * Invisible trampoline: on every resume it reads the "startOtherActivity" extra, and for
 * "pinSelectTime" starts SelectTimePeriodsActivity for a result, forwarding all extras. A missing
 * or unknown command removes the task. When the result returns it waits half a second, then
 * finishes. onNewIntent replaces the stored intent so the next resume handles the newer request.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.LogUtil;

public class TransparentActivity extends BaseActivity {
    private static final String TAG = "TransparentActivity";
    /**
     * Refreshed in onCreate and onNewIntent and read by onResume.
     */
    public Intent mIntent = getIntent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowStatusBar(R.color.transparent);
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
        startOtherActivity(mIntent);
    }

    public final void startOtherActivity(Intent intent) {
        // finishAndRemoveTask closes the whole task, not only this activity.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("startOtherActivity"))) {
            LogUtil.error(TAG, "showDialogFromIntent params is null or empty");
            finishAndRemoveTask();
            return;
        }
        String action = mIntent.getStringExtra("startOtherActivity");
        LogUtil.debug(TAG, "start other activity = " + action);
        switch (action) {
            case "pinSelectTime":
                Intent selectIntent = new Intent(this, SelectTimePeriodsActivity.class);
                selectIntent.putExtra("dataType", 0);
                // Caller extras are copied after "dataType", so a "dataType" extra from the caller
                // overwrites the 0.
                selectIntent.putExtras(intent.getExtras());
                ActivityUtils.startActivityForResult(this, selectIntent, 0);
                break;
            default:
                LogUtil.warn(TAG, "Unsupported command: " + action);
                finishAndRemoveTask();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Blocks the UI thread for 500 ms; an interruption is only logged, and finish still
            // runs whatever the request or result code.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "onActivityResult error");
        }
        finish();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_transparent;
    }
}
