/*
 * Gates access to the device identifier and to HMS account operations behind the user's privacy
 * agreement. Each accessor first calls isAccessDeny, which allows access during a three-second
 * window opened by forceAllowAccessIn3Seconds or when the privacy module reports agreement. Denied
 * calls return an empty string, false or an onFailed callback instead of reaching HmsAccountHelper
 * or BuildEx. isLogin caches the login state in DefaultPrefManager, and isLoginFromCache reads it
 * back.
 */
package com.huawei.ohos.suggestion.utils.sensitive;

import com.huawei.android.os.BuildEx;
import com.huawei.ohos.suggestion.PrivacySwitchModule;
import com.huawei.ohos.suggestion.callback.HmsCallback;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.concurrent.TimeUnit;

public class ASensitive {
    private static final String TAG = "Sensitive";

    /**
     * Starts at 0, so no window is open until forceAllowAccessIn3Seconds is called.
     */
    private static long allowAccessStartTime;

    public static void forceAllowAccessIn3Seconds() {
        ASensitive.allowAccessStartTime = System.currentTimeMillis();
    }

    public static boolean isAccessDeny() {
        // If access is forced at 10000 ms, a check at 12999 ms gives 2999 < 3000 and allows
        // access. A check at 13000 ms falls through to the privacy check.
        if (System.currentTimeMillis() - allowAccessStartTime < TimeUnit.SECONDS.toMillis(3)) {
            LogUtil.info(TAG, "forceAllowAccess");
            return false;
        }
        // Denies when the privacy module object is absent as well as when the user has not agreed.
        return !(PrivacySwitchModule.getInstance().getPrivacySwitchModule() != null &&
            PrivacySwitchModule.getInstance().getPrivacySwitchModule().isAgreePrivacy());
    }

    public static class Os {
        private static final String TAG = "Sensitive.Os";

        public static String getUDID() {
            if (isAccessDeny()) {
                LogUtil.warn(TAG, "getUDID: Access deny.");
                return "";
            }
            try {
                return BuildEx.getUDID();
            } catch (Exception e) {
                LogUtil.error(TAG, "getUDID: Exception");
                return "";
            }
        }
    }

    public static class HmsAccount {
        private static final String TAG = "Sensitive.HmsAccount";
        private static final String SP_CACHE_LOGIN_STATUS = "cache_login_status";

        public static void silentSignIn(HmsCallback callback) {
            if (isAccessDeny()) {
                LogUtil.warn(TAG, "silentSignIn: Access deny.");
                if (callback != null) {
                    callback.onFailed("Access deny.");
                }
                return;
            }
            HmsAccountHelper.silentSignIn(callback);
        }

        public static boolean isLogin() {
            if (isAccessDeny()) {
                LogUtil.warn(TAG, "isLogin: Access deny.");
                return false;
            }
            boolean isLogin = HmsAccountHelper.hasLogin();
            // Each live check overwrites the cached status, which isLoginFromCache returns until
            // the next isLogin call.
            DefaultPrefManager.getInstance().saveBoolean(SP_CACHE_LOGIN_STATUS, isLogin);
            return isLogin;
        }

        public static boolean isLoginFromCache() {
            if (isAccessDeny()) {
                LogUtil.warn(TAG, "isLoginFromCache: Access deny.");
                return false;
            }
            // Only a call with no cached value queries the live status. Later calls return the
            // stored value even if the account state has changed since.
            if (DefaultPrefManager.getInstance().containsKey(SP_CACHE_LOGIN_STATUS)) {
                LogUtil.info(TAG, "isLoginFromCache from cache");
                return DefaultPrefManager.getInstance().getBoolean(SP_CACHE_LOGIN_STATUS);
            } else {
                return isLogin();
            }
        }

        public static String getHmsAppId(boolean canIgnoreAccessDeny) {
            // canIgnoreAccessDeny lets a caller read the app id without privacy agreement.
            if (isAccessDeny() && !canIgnoreAccessDeny) {
                LogUtil.warn(TAG, "getHmsAppId: Access deny.");
                return "";
            }
            return HmsAccountHelper.getHmsAppId();
        }

        public static String getHmsClientId() {
            if (isAccessDeny()) {
                LogUtil.warn(TAG, "getHmsClientId: Access deny.");
                return "";
            }
            return HmsAccountHelper.getHmsClientId();
        }

        public static void performSignIn() {
            if (isAccessDeny()) {
                LogUtil.warn(TAG, "performSignIn: Access deny.");
                return;
            }
            HmsAccountHelper.performSignIn();
        }
    }
}
