// Stand-in for the ads SDK class com.huawei.openalliance.ad.inter.data.FeedbackInfo: one option of the ad feedback panel.
package com.huawei.openalliance.ad.inter.data;

public class FeedbackInfo {
}
