// Stand-in for the ads SDK interface com.huawei.openalliance.ad.inter.data.FeedbackNativeAd: an ad that offers feedback options.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface FeedbackNativeAd {
    List<FeedbackInfo> getFeedbackInfoList();
}
