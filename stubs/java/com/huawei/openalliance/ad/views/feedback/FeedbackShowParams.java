// Stand-in for the ads SDK class com.huawei.openalliance.ad.views.feedback.FeedbackShowParams: where and for whom the feedback panel is shown.
package com.huawei.openalliance.ad.views.feedback;

import android.view.View;

import com.huawei.hms.ads.AdFeedbackListener;

public class FeedbackShowParams {
    private final View anchorView;

    private final AdFeedbackListener feedbackListener;

    private final AdFeedbackListener globalFeedbackListener;

    public FeedbackShowParams(View anchorView, AdFeedbackListener feedbackListener,
            AdFeedbackListener globalFeedbackListener) {
        this.anchorView = anchorView;
        this.feedbackListener = feedbackListener;
        this.globalFeedbackListener = globalFeedbackListener;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public AdFeedbackListener getFeedbackListener() {
        return feedbackListener;
    }

    public AdFeedbackListener getGlobalFeedbackListener() {
        return globalFeedbackListener;
    }
}
