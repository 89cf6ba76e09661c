/*
 * Handles a completed config request by parsing the raw response string. A code of 200 stores the
 * string in preferences under the package name, clears AbConfigStore's cached copies so
 * getAbInfoList reloads them, then notifies the success callback and reports the event. Any other
 * code, or a body that cannot be parsed, goes through AbConfigUtils.notifyFailure instead.
 */
package com.huawei.hianalytics.abconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.huawei.hianalytics.abconfig.internal.interfaces.RemoteCallBack;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hmf.tasks.OnSuccessListener;

public final class AbConfigSuccessListener implements OnSuccessListener {

    public final String traceId;

    public final HAAbConfigOptions options;

    public AbConfigSuccessListener(final String traceId, final HAAbConfigOptions options) {
        this.traceId = traceId;
        this.options = options;
    }

    @Override
    public void onSuccess(Object result) {
        // The task result is the String returned by AbConfigRequest.call.
        String responseStr = (String) result;
        HiLog.si("AbConfigBackend", "callInBackground success, xTraceId:" + this.traceId);
        AbConfigResponse abConfigResponse = AbConfigUtils.parseResponse(responseStr);
        if (abConfigResponse != null) {
            int code = abConfigResponse.code;
            if (code == 200) {
                // Persist the raw response, then drop the in-memory cache so it is reloaded.
                AbConfigStore store = AbConfigStore.instance;
                // Locks on the store instance, the same monitor AbConfigStore's synchronized
                // readers use, so a read never overlaps this write.
                synchronized (store) {
                    // Uses the same preferences file and key that getAbInfoList reads from.
                    String key = AbConfigStore.getPackageName(store.context);
                    SharedPreferences.Editor editor =
                            store.context.getSharedPreferences("com.huawei.abtestconfig", Context.MODE_PRIVATE).edit();
                    if (responseStr != null && editor != null) {
                        if (Integer.class.equals(String.class)) {
                            editor.putInt(key, (Integer) (Object) responseStr);
                        } else if (Long.class.equals(String.class)) {
                            editor.putLong(key, (Long) (Object) responseStr);
                        } else if (Float.class.equals(String.class)) {
                            editor.putFloat(key, (Float) (Object) responseStr);
                        } else if (Boolean.class.equals(String.class)) {
                            editor.putBoolean(key, (Boolean) (Object) responseStr);
                        } else if (String.class.equals(String.class)) {
                            editor.putString(key, responseStr);
                        } else if (!Parcelable.class.isAssignableFrom(responseStr.getClass())) {
                            HiLog.w("SharedPrefUtil", "Only Support Parcelable Object");
                        } else {
                            editor.putString(key, ParcelUtil.marshall((Parcelable) (Object) responseStr));
                        }
                        // commit writes synchronously, so the new response is stored before the
                        // cache fields are cleared below and before the callback runs.
                        editor.commit();
                    } else {
                        HiLog.w("SharedPrefUtil", "value or editor is null");
                    }
                }
                AbConfigStore cacheStore = AbConfigStore.instance;
                // Clearing both fields forces the next getAbInfoList call to reload and reparse
                // the stored string.
                synchronized (cacheStore) {
                    cacheStore.cacheResponseStr = null;
                    cacheStore.cachedResponse = null;
                }
                String msg = abConfigResponse.message;
                RemoteCallBack callBack = options.remoteCallBack;
                if (callBack != null) {
                    callBack.onGetRemoteConfigSuccess(code, msg);
                }
                AbConfigUtils.reportRequestEvent(options, code, traceId, msg);
                HiLog.d("AbConfigBackend",
                        "abConfigResponse code: " + abConfigResponse.code + ",message: " + abConfigResponse.message);
            } else {
                // A parseable response whose code is not 200 passes the server's code and message
                // to the failure callback.
                AbConfigUtils.notifyFailure(options, code, traceId, abConfigResponse.message);
                HiLog.d("AbConfigBackend",
                        "abConfigResponse code is not 200, code: " + abConfigResponse.code + ",message: " + abConfigResponse.message);
            }
        } else {
            HiLog.d("AbConfigBackend", "abConfigResponse == null callInBackground failed");
            // Code -110 marks a body that is not valid response JSON, and the raw text becomes the
            // failure message.
            AbConfigUtils.notifyFailure(options, -110, traceId, responseStr);
        }
    }
}
