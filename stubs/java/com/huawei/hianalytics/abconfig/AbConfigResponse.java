// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.AbConfigResponse: the parsed AB config reply.
package com.huawei.hianalytics.abconfig;

public class AbConfigResponse {
    public int code;

    public String message;

    public AbConfigResult result;
}
