/*
 * Asks the system to dismiss the keyguard as soon as the activity is created, then acts on the
 * callback result. On a successful dismissal or a dismissal error it opens the privacy
 * confirmation page and finishes and removes its own task. On a cancelled dismissal it only
 * finishes and removes its task. The other lifecycle overrides only log.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Bundle;

import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PrivacyHelper;

/**
 * QuickCenterPrivacyActivity:Start the conventional privacy statement activity on the keyguard
 **/
public class QuickCenterPrivacyActivity extends Activity {
    private static final String TAG = "QuickCenterPrivacyActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate -> dismissKeyguard");
        dismissKeyguard(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.info(TAG, "onStart -> dismissKeyguard");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume -> dismissKeyguard");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause -> dismissKeyguard");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info(TAG, "onStop -> dismissKeyguard");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(TAG, "onDestroy -> dismissKeyguard");
    }

    /**
     * If the KeyguardManager service is not available, the method returns without a request, so no
     * callback runs and the activity stays open.
     */
    public final void dismissKeyguard(Activity activity) {
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (keyguardManager == null) {
            return;
        }
        keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissError() {
                super.onDismissError();
                LogUtil.info(TAG, "dismissKeyguard -> unlocked");
                startPrivacyActivity();
                finishAndRemoveTask();
            }

            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                LogUtil.info(TAG, "dismissKeyguard -> succeed to unlock");
                startPrivacyActivity();
                finishAndRemoveTask();
            }

            @Override
            public void onDismissCancelled() {
                super.onDismissCancelled();
                LogUtil.info(TAG, "dismissKeyguard -> cancel to unlock");
                finishAndRemoveTask();
            }
        });
    }

    /**
     * Runs only from the dismissal callbacks, so the privacy page is requested after the keyguard
     * step has finished.
     */
    public final void startPrivacyActivity() {
        LogUtil.info(TAG, "startPrivacyActivity");
        PrivacyHelper.jumpPrivacyConfirmPage(this, 10, 8, 0);
    }
}
