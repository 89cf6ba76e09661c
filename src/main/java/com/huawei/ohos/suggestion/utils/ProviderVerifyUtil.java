/*
 * Checks whether a content provider belongs to an app that has the same signature as
 * com.huawei.ohos.suggestion or is installed as a system app. checkHiAiProvider resolves the fixed
 * HiAi authority and returns 0 on success or a distinct code for the step that failed. query
 * applies the same signature-or-system test to any URI before it opens a cursor. Both methods get
 * the PackageManager from ContextUtil's global context.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * HiAi provider validity verify
 */
@Keep
public class ProviderVerifyUtil {
    private static final String TAG = "ProviderVerifyUtil";
    /**
     * Only the authority of this URI is used, to resolve the provider.
     */
    private static final Uri DEPROVIDER_HIAI_URI = Uri.parse("content://com.huawei.deprovider.hiai");

    /**
     * Code caused by package manager error
     */
    public static final int ERROR_CODE_PACKAGE_MANAGER_NULL = 201;
    /**
     * Code caused by no provider info error
     */
    public static final int ERROR_CODE_HIAI_PROVIDER_INFO_NULL = 202;
    /**
     * Code caused by no application info error
     */
    public static final int ERROR_CODE_HIAI_APPLICATION_INFO_NULL = 203;
    /**
     * Code caused by signatures validate failed error
     */
    public static final int ERROR_CODE_HIAI_SIGNATURES_INVALIAD = 204;

    /**
     * check HiAi provider
     *
     * @return result
     */
    public static int checkHiAiProvider() {
        PackageManager packageManager = ContextUtil.getGlobalContext().getPackageManager();
        if (packageManager == null) {
            LogUtil.error(TAG, "isProviderValid packageManger is null");
            return ERROR_CODE_PACKAGE_MANAGER_NULL;
        }

        // Returns null when no installed provider has this authority.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(DEPROVIDER_HIAI_URI.getAuthority(), 0);
        if (providerInfo == null) {
            LogUtil.error(TAG, "isProviderValid providerInfo is null");
            return ERROR_CODE_HIAI_PROVIDER_INFO_NULL;
        }

        ApplicationInfo applicationInfo = providerInfo.applicationInfo;
        if (applicationInfo == null) {
            LogUtil.error(TAG, "isProviderValid applicationInfo is null");
            return ERROR_CODE_HIAI_APPLICATION_INFO_NULL;
        }
        String packageName = applicationInfo.packageName;
        if (TextUtils.isEmpty(packageName)) {
            LogUtil.warn(TAG, "checkSignatures packageName is empty");
            // An empty package name gets -1, apart from the 20x codes.
            return -1;
        }

        // A matching signature is enough; the system-app flag is tested only when signatures
        // differ.
        if (packageManager.checkSignatures("com.huawei.ohos.suggestion", packageName
                ) == PackageManager.SIGNATURE_MATCH) {
            LogUtil.debug(TAG, "checkSignatures signatures matched from: " + packageName);
            return 0;
        }
        // Bit test on the install flags: a preinstalled system app passes even with a different
        // signature.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            LogUtil.debug(TAG, "checkSignatures systemApp from: " + packageName);
            return 0;
        }
        LogUtil.warn(TAG, "checkSignatures The provider belongs to an untrusted application");
        // Reached only when the signatures differ and the provider's app is not a system app.
        return ERROR_CODE_HIAI_SIGNATURES_INVALIAD;
    }

    /**
     * query a provider after checking it belongs to a trusted application (same signature or
     * system app)
     *
     * @param uri uri
     * @return cursor, or null if the provider is missing or untrusted
     */
    public static Cursor query(Uri uri) {
        Context context = ContextUtil.getGlobalContext();
        PackageManager packageManager = context.getPackageManager();
        // A null PackageManager is handled like a missing provider.
        ProviderInfo providerInfo = packageManager == null ? null
                : packageManager.resolveContentProvider(uri.getAuthority(), 0);
        if (providerInfo == null || providerInfo.applicationInfo == null) {
            LogUtil.error(TAG, "query providerInfo is null");
            return null;
        }
        ApplicationInfo applicationInfo = providerInfo.applicationInfo;
        // Rejects only when both tests fail, the same rule as checkHiAiProvider, but the result is
        // null instead of a code.
        if (packageManager.checkSignatures("com.huawei.ohos.suggestion", applicationInfo.packageName)
                != PackageManager.SIGNATURE_MATCH && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            LogUtil.warn(TAG, "query The provider belongs to an untrusted application");
            return null;
        }
        // Null projection, selection and sort order request every column and row. The caller owns
        // the returned cursor and must close it.
        return context.getContentResolver().query(uri, null, null, null, null);
    }

}
