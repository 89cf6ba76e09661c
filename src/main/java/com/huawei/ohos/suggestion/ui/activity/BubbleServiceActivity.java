package com.huawei.ohos.suggestion.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.ohos.suggestion.service.BubbleService;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * Trampoline that starts the bubble service from the foreground with the extras it was started
 * with ("extra" and "dataType"), then finishes at once. It shows nothing itself.
 */
public class BubbleServiceActivity extends Activity {
    private static final String TAG = "BubbleServiceActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Intent serviceIntent = new Intent(this, BubbleService.class);
            serviceIntent.putExtras(extras);
            try {
                startService(serviceIntent);
            } catch (IllegalStateException | SecurityException e) {
                LogUtil.error(TAG, "start bubble service failed");
            }
        }
        finish();
    }
}
