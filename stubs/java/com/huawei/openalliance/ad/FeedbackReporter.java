// Stand-in for the ads SDK interface com.huawei.openalliance.ad.FeedbackReporter: reports a feedback step for an ad.
package com.huawei.openalliance.ad;

import com.huawei.openalliance.ad.db.bean.ContentRecord;

public interface FeedbackReporter {
    void reportFeedback(ContentRecord record, String action);
}
