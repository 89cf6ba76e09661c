// Stand-in for the ads SDK interface com.huawei.hms.ads.AdFeedbackListener: outcome of the ad feedback panel.
package com.huawei.hms.ads;

public interface AdFeedbackListener {
    void onAdLiked();

    void onAdDisliked();

    void onAdFeedbackShowFailed();
}
