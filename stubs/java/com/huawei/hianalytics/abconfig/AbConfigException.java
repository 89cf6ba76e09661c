// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.AbConfigException: an AB config request failure with its result code.
package com.huawei.hianalytics.abconfig;

public class AbConfigException extends Exception {
    public final int code;

    public AbConfigException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
