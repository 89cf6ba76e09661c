// Stand-in for the analytics SDK class com.huawei.hianalytics.abconfig.internal.interfaces.RemoteCallBack: result of an AB config fetch.
package com.huawei.hianalytics.abconfig.internal.interfaces;

public class RemoteCallBack {
    public void onGetRemoteConfigSuccess(int code, String message) {
    }

    public void onGetRemoteConfigFailed(int code, String message) {
    }
}
