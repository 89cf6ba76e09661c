// Stand-in for the ads SDK class com.huawei.openalliance.ad.db.bean.ContentRecord: stored record of one ad.
package com.huawei.openalliance.ad.db.bean;

public class ContentRecord {
    private int adType;

    public int getAdType() {
        return adType;
    }
}
