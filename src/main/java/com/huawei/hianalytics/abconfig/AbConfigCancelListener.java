/*
 * Reports a cancelled config request: when the background task is cancelled it logs the trace id
 * and passes code -109 to the shared failure path, which notifies the caller's callback and
 * reports the event.
 */
package com.huawei.hianalytics.abconfig;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hmf.tasks.OnCanceledListener;

public final class AbConfigCancelListener implements OnCanceledListener {

    public final String traceId;

    public final HAAbConfigOptions options;


    public AbConfigCancelListener(final String traceId, final HAAbConfigOptions options) {
        this.traceId = traceId;
        this.options = options;
    }


    @Override
    public void onCanceled() {
        final String message = "callInBackground onCanceled, xTraceId:" + this.traceId;
        HiLog.si("AbConfigBackend", message);
        AbConfigUtils.notifyFailure(options, -109, this.traceId, "The task is cancel!");
    }
}
