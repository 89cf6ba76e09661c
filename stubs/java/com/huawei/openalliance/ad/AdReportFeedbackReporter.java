// Stand-in for the ads SDK class com.huawei.openalliance.ad.AdReportFeedbackReporter: no ad service to report to, so feedback is only logged.
package com.huawei.openalliance.ad;

import android.content.Context;

import com.huawei.openalliance.ad.db.bean.ContentRecord;

public class AdReportFeedbackReporter implements FeedbackReporter {
    private static final String TAG = "AdReportFeedbackReporter";

    public AdReportFeedbackReporter(Context context) {
    }

    @Override
    public void reportFeedback(ContentRecord record, String action) {
        Logger.info(TAG, "reportFeedback action %s, ad service not available", action);
    }
}
