/*
 * Requests a list of log file URIs from an external activity and passes them to a caller as
 * content-URI strings. requestUris stores the callback, checks that the target activity resolves,
 * posts a LoadDsUriTimeoutTask and launches the activity for a result. The host activity must
 * forward its onActivityResult here. The outcome goes to whichever arrives first: the result
 * removes the pending task, while the task sets isTimeOut so that a late result is ignored.
 */
package com.huawei.ohos.suggestion.utils.log;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class DsLogUriHelper {
    private static final String TAG = "DsLogUriHelper";
    public static final int REQUEST_CODE_LOAD_DS_URI = 1;
    private CallBack callBack;
    private long startLoadDsUriTime;
    private static final int LOAD_DS_URI_TIMEOUT = 2000;
    private boolean isTimeOut = false;
    private LoadDsUriTimeoutTask loadDsUriTimeoutTask;

    public interface CallBack {
        void onSuccess(ArrayList<String> uriList);

        void onFail();
    }

    public void requestUris(Activity activity, CallBack callBack) {
        if (activity == null || callBack == null) {
            LogUtil.error(TAG, "requestUris: params error");
            return;
        }
        this.callBack = callBack;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
            "com.huawei.recsys", "com.huawei.common.log.ListFileActionActivity"));
        // A null resolveActivity means no installed activity matches the explicit component, so
        // the caller gets onFail at once and no timeout task is posted.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            LogUtil.warn(TAG, "requestUris: ds is not beta version");
            callbackFail();
            return;
        }
        // Reset before posting so that a timeout from an earlier request does not make
        // onActivityResult drop this one.
        isTimeOut = false;
        loadDsUriTimeoutTask = new LoadDsUriTimeoutTask();
        AppExecutors.postHandlerThread(loadDsUriTimeoutTask, LOAD_DS_URI_TIMEOUT);
        startLoadDsUriTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar is lenient, so taking seven from the day rolls back into the previous month
        // when needed. On March 3 of a non-leap year the day becomes -4, which normalizes to
        // February 24 at the same time of day. That millisecond value is sent as startTime.
        calendar.set(Calendar.DAY_OF_MONTH, day - 7);
        intent.putExtra("startTime", calendar.getTimeInMillis());
        boolean result = ActivityUtils.startActivityForResult(activity, intent, REQUEST_CODE_LOAD_DS_URI);
        if (!result) {
            LogUtil.error(TAG, "requestUris: startActivityForResult fail");
            callbackFail();
        }
    }

    private void callbackFail() {
        // Removing and nulling the task stops it from firing a second onFail after this failure
        // has already been reported.
        if (loadDsUriTimeoutTask != null) {
            AppExecutors.removeHandlerThread(loadDsUriTimeoutTask);
            loadDsUriTimeoutTask = null;
        }
        if (callBack != null) {
            callBack.onFail();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_LOAD_DS_URI:
                if (isTimeOut) {
                    LogUtil.warn(TAG, "onActivityResult: is time out");
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.info(TAG, "onActivityResult: load ds uri cost time " +
                        (System.currentTimeMillis() - startLoadDsUriTime));
                    if (loadDsUriTimeoutTask != null) {
                        AppExecutors.removeHandlerThread(loadDsUriTimeoutTask);
                        loadDsUriTimeoutTask = null;
                    }
                    // Only each Uri's path is kept, joined to a fixed log-provider authority. A
                    // Uri whose path is /x/y.log becomes that authority followed by /x/y.log.
                    ArrayList<Uri> uriList = data.getParcelableArrayListExtra("com.huawei.recsys");
                    if (uriList == null || uriList.isEmpty()) {
                        LogUtil.error(TAG, "onActivityResult: uriList is null or empty");
                        callbackFail();
                        return;
                    }
                    final ArrayList<String> uriStrList = new ArrayList<>();
                    for (Uri uri : uriList) {
                        uriStrList.add("content://com.huawei.recsys.crowdtest.logProvider" + uri.getPath());
                    }
                    if (callBack != null) {
                        callBack.onSuccess(uriStrList);
                    }
                } else {
                    LogUtil.error(TAG, "onActivityResult: resultCode=" + resultCode + " resultCode=" + resultCode);
                    callbackFail();
                }
                break;
            // Any other request code is treated as unexpected and closes the calling activity.
            default:
                LogUtil.error(TAG, "onActivityResult: unknown requestCode " + requestCode);
                activity.finish();
        }
    }

    public class LoadDsUriTimeoutTask implements Runnable {
        private LoadDsUriTimeoutTask() {
        }

        @Override
        public void run() {
            LogUtil.error(TAG, "wait load uri timeout, finish");
            // Set before callbackFail so that a result arriving afterwards returns early instead
            // of reporting success after failure was already sent.
            isTimeOut = true;
            callbackFail();
        }
    }
}
