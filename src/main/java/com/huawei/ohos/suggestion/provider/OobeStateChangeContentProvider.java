/*
 * Lets another package set the recommendation switch through ContentProvider.call: the name
 * update_hisuggestion_switch passes the context and extras to XiaoyiManager.oobeStateChange. Empty
 * or other names are only logged.
 */
package com.huawei.ohos.suggestion.provider;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * Receives recommendation switch state changes from OOBE
 *
 */
public class OobeStateChangeContentProvider extends BaseProvider {
    private static final String TAG = "OobeStateChangeContentProvider";

    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // The calling package is logged for each request so callers can be traced.
        LogUtil.info(TAG, "call OOBE call pkgname is " + getCallingPackage());

        // method name is null, return err
        if (TextUtils.isEmpty(method)) {
            LogUtil.error(TAG, "call OOBE call empty method name, return");
            return super.call(method, arg, extras);
        }

        if ("update_hisuggestion_switch".equals(method)) {
            XiaoyiManager.getInstance().oobeStateChange(getContext(), extras);
        } else {
            LogUtil.error(TAG, "call OOBE call illegal method!!!");
        }
        // Every path returns BaseProvider's call result.
        return super.call(method, arg, extras);
    }
}
