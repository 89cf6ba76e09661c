/*
 * Activity a crowd-test caller starts for a result. onCreate finishes at once when the calling
 * package is missing or fails verification. Otherwise setUriResult prepares logs on a worker
 * thread, returns the granted URI list with RESULT_OK, and finishes.
 */
package com.huawei.ohos.suggestion.utils.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.logprinter.FileSharedHelper;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * 众测代码
 */
public class ListLogFileActionActivity extends Activity {

    private static final String TAG = "ListFileActionActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCallingPackage is only non-null when the activity was started for a result, so any
        // other launch ends here.
        String callingPackage = getCallingPackage();
        if (TextUtils.isEmpty(callingPackage)) {
            LogUtil.info(TAG, "onCreate callingPackage is null: ");
            finish();
            return;
        }
        boolean isVerifyCaller = CrowdTestLogHelper.verifyCaller(this, callingPackage);
        LogUtil.info(TAG, "onCreate isVerifyCaller: " + isVerifyCaller);
        if (!isVerifyCaller) {
            finish();
            return;
        }
        setUriResult(callingPackage);
    }

    private void setUriResult(String callingPackage) {
        // On the worker thread, the two preparatory calls run before fileToGrantUriList lists the
        // files directory. The result is set only after the grants are made.
        AppExecutors.workerThread().execute(() -> {
            FileSharedHelper.getSuggestionUris(getApplicationContext(), callingPackage);
            XiaoyiManager.getInstance().copyCaLog();
            Intent intent = new Intent();
            CrowdTestLogHelper.fileToGrantUriList(this, intent);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
