// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.ExpConfigItem: one parameter of an AB config reply.
package com.huawei.hianalytics.abconfig;

public class ExpConfigItem {
    public String paramKey;

    public String paramValue;

    public String strategyId;

    public int bucketId;

    public String layerId;

    public int configType;
}
