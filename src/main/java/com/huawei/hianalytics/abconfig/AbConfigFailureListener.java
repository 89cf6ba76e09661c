/*
 * Turns a failed config request task into a failure notification: the exception's code and message
 * go to AbConfigUtils.notifyFailure together with the trace id.
 */
package com.huawei.hianalytics.abconfig;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hmf.tasks.OnFailureListener;

public final class AbConfigFailureListener implements OnFailureListener {

    public final String traceId;

    public final HAAbConfigOptions options;

    public AbConfigFailureListener(final String traceId, final HAAbConfigOptions options) {
        this.traceId = traceId;
        this.options = options;
    }

    @Override
    public void onFailure(Exception e) {
        HiLog.si("AbConfigBackend", "callInBackground failed, xTraceId:" + this.traceId);
        // Code -400 is kept for exceptions that carry no code of their own; an AbConfigException
        // from the request supplies its own code, such as -102 for a write error.
        int resultCode = -400;
        String resultMessage = e.getMessage();
        if (e instanceof AbConfigException) {
            resultCode = ((AbConfigException) e).code;
            resultMessage = e.getMessage();
        }
        AbConfigUtils.notifyFailure(options, resultCode, this.traceId, resultMessage);
    }
}
