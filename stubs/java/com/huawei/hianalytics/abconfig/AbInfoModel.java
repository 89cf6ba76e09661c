// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.AbInfoModel: one experiment assignment (Gson POJO).
package com.huawei.hianalytics.abconfig;

public class AbInfoModel {
    public String layerId;

    public String strategyId;

    public int bucketId;

    public AbInfoModel(String layerId, String strategyId, int bucketId) {
        this.layerId = layerId;
        this.strategyId = strategyId;
        this.bucketId = bucketId;
    }
}
