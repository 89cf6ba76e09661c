// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.AbConfigResult: experiment and feature items of a reply.
package com.huawei.hianalytics.abconfig;

import java.util.List;

public class AbConfigResult {
    public List<ExpConfigItem> expConfigValues;

    public List<ExpConfigItem> featureConfigValues;
}
