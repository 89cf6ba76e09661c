// Stand-in for the ads SDK interface com.huawei.openalliance.ad.FeedbackCallback: handles the options picked in the feedback panel.
package com.huawei.openalliance.ad;

import com.huawei.openalliance.ad.db.bean.ContentRecord;
import com.huawei.openalliance.ad.inter.data.FeedbackInfo;

import java.util.List;

public interface FeedbackCallback {
    void setContentRecord(ContentRecord record);

    void handleLike(List<FeedbackInfo> selected);

    void handleDislike(List<FeedbackInfo> selected);
}
