// Stand-in for the ads SDK class com.huawei.openalliance.ad.inter.data.FeedbackInfo: one option of the ad feedback panel.
package com.huawei.openalliance.ad.inter.data;

public class FeedbackInfo {
    private final String label;

    private final int type;

    /**
     * type is the action the panel reports when the option is picked: 1 dislike, 2 like.
     */
    public FeedbackInfo(String label, int type) {
        this.label = label;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
