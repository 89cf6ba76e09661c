package com.huawei.ohos.suggestion.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Util of call provider
 *
 */
public class ProviderCallUtil {
    private static final String TAG = "ProviderCallUtil";
    private ProviderCallUtil() {
    }

    /**
     * call provider api
     *
     * @param context context to get the content resolver
     * @param contentUri uri of the provider
     * @param method provider method name
     * @param arg method argument
     * @param extras method extras
     * @return result bundle, or null on failure
     */
    public static Bundle callMethod(Context context, Uri contentUri, String method, String arg, Bundle extras) {
        // Returns null for a null context, a null uri, an empty method, a null resolver or any
        // exception. Callers cannot tell these cases apart from a provider that returns null
        // itself.
        LogUtil.info(TAG, "callMethod " + method);
        if (context == null) {
            LogUtil.warn(TAG, "callMethod context is null");
            return null;
        }
        if (contentUri == null || TextUtils.isEmpty(method)) {
            LogUtil.warn(TAG, "callMethod parmas is empty contentUri " + contentUri + " method " + method);
            return null;
        }
        Bundle bundle = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                LogUtil.warn(TAG, "callMethod contentResolver is null");
                return null;
            }
            bundle = resolver.call(contentUri, method, arg, extras);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            LogUtil.error(TAG, "callMethod IllegalArgumentException or IllegalStateException");
        } catch (Exception exception) {
            LogUtil.error(TAG, "callMethod Exception");
        }
        return bundle;
    }
}
