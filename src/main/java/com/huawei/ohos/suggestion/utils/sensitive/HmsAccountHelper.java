/*
 * Determines HMS login state and performs silent sign-in through the HMS account service,
 * returning account details to an HmsCallback as a string map. silentSignIn first checks hasLogin,
 * then gets the one shared AccountAuthService built from getScopes and attaches success and
 * failure listeners to its sign-in task. The is_close_personalized flag in DefaultPrefManager
 * follows these results: it is removed when no account is logged in or sign-in fails with status
 * 2002, and set from the age range on success. The scope strings are read from resources when the
 * class initializes, so the global context must exist before first use. getHmsAppId and
 * getHmsClientId read values from the AGConnect configuration.
 */
package com.huawei.ohos.suggestion.utils.sensitive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.callback.HmsCallback;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ProviderVerifyUtil;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 统一的Hms登录信息帮助类
 */
@Keep
public class HmsAccountHelper {
    private static final String TAG = "HmsAccountHelper";

    /**
     * 查询登录状态的URI
     */
    private static final Uri QUERY_LOGIN_STATUS_URI = Uri.parse("content://com.huawei.hwid.api.provider/has_login");

    /**
     * 获取用户信息scope
     */
    private static final String HMS_GET_USER_INFO_SCOPE = ContextUtil.getGlobalContext().getResources()
        .getString(R.string.hms_get_user_info_scope);

    /**
     * 获取用户头像scope
     */
    private static final String HMS_GET_USER_PHOTO_SCOPE = ContextUtil.getGlobalContext().getResources()
        .getString(R.string.hms_get_user_photo_scope);

    /**
     * 获取用户年龄段scope
     */
    private static final String HMS_GET_USER_AGE_RANGE_SCOPE = ContextUtil.getGlobalContext().getResources()
        .getString(R.string.hms_get_user_age_range_scope);

    private static final String HAS_LOGIN_KEY = "hasLogin";

    /**
     * hasLogin treats only a column value equal to this as logged in; any other value means logged
     * out.
     */
    private static final int LOGIN_STATUS = 1;
    private static final String AGE_RANGE_CHILD = "2";

    /**
     * accessToken
     */
    private static final String ACCESS_TOKEN_KEY = "accessToken";

    /**
     * 和应用相关的唯一id
     */
    private static final String UID_KEY = "uid";

    /**
     * 用户昵称
     */
    private static final String NICKNAME_KEY = "nickName";

    /**
     * 用户头像地址
     */
    private static final String PROFILE_PHOTO_URI = "profilePhotoUri";

    /**
     * 用户年龄区间
     */
    private static final String AGE_RANGE_KEY = "ageRange";

    /**
     * 用户授权码
     */
    private static final String AUTH_CODE = "authCode";

    /**
     * 获取取用户信息超时时间
     */
    private static final long WAIT_GET_ACCOUNT_INFO_TIME_OUT = TimeUnit.SECONDS.toMillis(2);

    /**
     * volatile so that the double-checked lock in getAccountAuthService publishes a fully built
     * service to other threads.
     */
    private static volatile AccountAuthService sAccountAuthService;

    private HmsAccountHelper() {
    }

    /**
     * getAccountAuthService 单例
     *
     * @param scopeList -要申请的权限列表
     * @return AccountAuthService实例
     */
    private static AccountAuthService getAccountAuthService(List<Scope> scopeList) {
        // The first call with a non-null scope list creates the service, and later calls return it
        // whatever scopes they pass. A call with a null list before that returns null.
        if (sAccountAuthService == null) {
            synchronized (HmsAccountHelper.class) {
                if (sAccountAuthService == null && scopeList != null) {
                    AccountAuthParams authParams = new AccountAuthParamsHelper(
                        AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setUid().setAccessToken()
                        .setScopeList(scopeList)
                        .setAuthorizationCode()
                        .createParams();
                    sAccountAuthService = AccountAuthManager.getService(ContextUtil.getGlobalContext(), authParams);
                }
            }
        }
        return sAccountAuthService;
    }

    /**
     * hms 静默或者有感静默登录
     */
    public static void silentSignIn(HmsCallback callback) {
        if (callback == null) {
            LogUtil.error(TAG, "silentSignIn, callback is null");
            return;
        }
        // 检测用户没有登录hms账号
        if (!hasLogin()) {
            // Clearing the flag here means no earlier age-based setting remains once no account is
            // logged in.
            DefaultPrefManager.getInstance().delete("is_close_personalized");
            LogUtil.error(TAG, "silentSignIn user account has not logged in!");
            callback.onFailed("silentSignIn error");
            return;
        }
        AccountAuthService service = getAccountAuthService(getScopes());
        Task<AuthAccount> task = service.silentSignIn();
        if (task == null) {
            LogUtil.error(TAG, "silentSignIn, task is null");
            callback.onFailed("silentSignIn error");
            return;
        }
        task.addOnSuccessListener((AuthAccount account) -> {
            String accessToken = account.getAccessToken();
            String uid = account.getUid();
            String nickName = account.getDisplayName();
            Uri profilePhotoUri = account.getAvatarUri();
            String ageRange = account.getAgeRange();
            String authCode = account.getAuthorizationCode();
            LogUtil.debugPrivacyInBeta(TAG, "silentSignIn uid:" + uid
                + "; nickName:" + nickName + "; profilePhotoUri: " + profilePhotoUri + "; ageRange:" + ageRange);
            HashMap<String, String> map = new HashMap<>();
            map.put(ACCESS_TOKEN_KEY, accessToken);
            map.put(UID_KEY, uid);
            map.put(NICKNAME_KEY, nickName);
            // A missing avatar is stored as a null value rather than leaving the key out, so the
            // map always holds all six keys.
            map.put(PROFILE_PHOTO_URI, profilePhotoUri == null ? null : profilePhotoUri.toString());
            map.put(AGE_RANGE_KEY, ageRange);
            map.put(AUTH_CODE, authCode);
            // 儿童年龄段时记录为关闭个性化推荐
            boolean isSilentClose = TextUtils.equals(ageRange, AGE_RANGE_CHILD);
            DefaultPrefManager.getInstance().saveBoolean("is_close_personalized", isSilentClose);
            // The flag is saved before the callback runs, so code in onSuccess that reads it sees
            // the new value.
            callback.onSuccess(map);
        });
        task.addOnFailureListener((Exception exception) -> {
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                int statusCode = apiException.getStatusCode();
                // Status 2002 clears the flag like the logged-out case. Every ApiException reports
                // its status code as the failure message.
                if (statusCode == 2002) {
                    DefaultPrefManager.getInstance().delete("is_close_personalized");
                }
                callback.onFailed(Integer.toString(apiException.getStatusCode()));
                LogUtil.warn(TAG, "silentSignIn sign failed status: "
                    + apiException.getStatusCode());
            } else {
                // Other exceptions pass their message, which may be null.
                callback.onFailed(exception.getMessage());
            }
        });
    }

    /***
     * 获取用户是否登录
     * 如果查询不到登录状态，则查询账号管理器中是否有添加华为账号
     * @return boolean 登录状态
     */
    public static boolean hasLogin() {
        // try-with-resources closes the cursor on every return path and skips closing when the
        // query returns null.
        try (final Cursor cursor = ProviderVerifyUtil.query(QUERY_LOGIN_STATUS_URI)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(HAS_LOGIN_KEY)) == LOGIN_STATUS;
            } else {
                Context context = ContextUtil.getGlobalContext();
                AccountManager accountManager = AccountManager.get(context);
                String hmsPackageName = HMSPackageManager.getInstance(context).getHMSPackageName();
                Account[] accounts = accountManager.getAccountsByType(hmsPackageName);
                return accounts != null && accounts.length > 0;
            }
        } catch (Exception e) {
            // A failure in either check reports not logged in.
            LogUtil.error(TAG, "hasLogin Exception");
            return false;
        }
    }

    /**
     * 获取权限list
     */
    private static List<Scope> getScopes() {
        // Builds a new list of the three scopes on each call. Only the call that creates the
        // shared service actually uses it.
        Scope getAddressScope = new Scope(HMS_GET_USER_INFO_SCOPE);
        Scope getPhotoScope = new Scope(HMS_GET_USER_PHOTO_SCOPE);
        Scope getAgeRangeScope = new Scope(HMS_GET_USER_AGE_RANGE_SCOPE);
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(getAddressScope);
        scopeList.add(getPhotoScope);
        scopeList.add(getAgeRangeScope);
        return scopeList;
    }

    /**
     * 获取应用id
     */
    public static String getHmsAppId() {
        try {
            Context context = ContextUtil.getGlobalContext();
            AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
            // Any exception while loading the configuration returns an empty string instead of
            // propagating.
            return config.getString("client/app_id");
        } catch (Exception e) {
            LogUtil.error(TAG, "getHmsAppId exception");
            return "";
        }
    }

    /**
     * 获取client_id
     */
    public static String getHmsClientId() {
        try {
            Context context = ContextUtil.getGlobalContext();
            AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
            return config.getString("oauth_client/client_id");
        } catch (Exception e) {
            LogUtil.error(TAG, "getHmsClientId exception");
            return "";
        }
    }

    /**
     * 执行登录
     */
    public static void performSignIn() {
        // The outcome is only logged; nothing is returned to the caller.
        silentSignIn(new HmsCallback() {
            @Override
            public void onSuccess(HashMap<String, String> hashMap) {
                LogUtil.info(TAG, "performSignIn onSuccess");
            }

            @Override
            public void onFailed(String errMsg) {
                LogUtil.info(TAG, "performSignIn onFailed");
            }
        });
    }
}
