/*
 * Wraps Huawei Mobile Services calls that fetch the signed-in account's details and the push
 * token, and delivers each result as a string map to an HmsCallback. silentSignIn builds a shared
 * account-auth service scoped to basic profile and avatar, then registers listeners that either
 * fill the map under the key constants or report failure. getPushToken reads the app id from the
 * AppGallery Connect config and requests the token on the http thread pool. Both methods return at
 * once, and their results arrive only through the callback.
 */
package com.huawei.ohos.suggestion.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.callback.HmsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *HMS获取帐号信息
 *
 */
@Keep
public class HmsAccessHelper {
    public static final String TAG = "HmsAccessHelper";

    public static final String NICKNAME_KEY = "nickName";

    public static final String UID_KEY = "uid";

    public static final String PROFILE_PHOTO_URI = "profilePhotoUri";

    public static final String ACCESS_TOKEN_KEY = "accessToken";

    public static final String KEY_PUSH_TOKEN = "pushToken";

    // 获取用户基本信息的Scope
    public static final String HMS_GET_USER_INFO_SCOPE
        = ContextUtil.getGlobalContext().getResources().getString(R.string.hms_get_user_info_scope);

    // 获取用户头像的Scope
    public static final String HMS_GET_USER_PHOTO_SCOPE
        = ContextUtil.getGlobalContext().getResources().getString(R.string.hms_get_user_photo_scope);

    /**
     * getAccountAuthService creates this lazily and every later caller reuses it. It stays null
     * until a call passes a non-null scope list.
     */
    public static AccountAuthService sAccountAuthService;

    /**
     * Builds the service only on the first call with non-null scopes, asking for access token, uid
     * and the given scopes. Afterwards it returns the cached service and ignores the scopes
     * argument. With null scopes and no cached service it returns null.
     */
    public static AccountAuthService getAccountAuthService(List<Scope> scopes) {
        if (sAccountAuthService == null && scopes != null) {
            AccountAuthParams authParams = new AccountAuthParamsHelper(
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAccessToken()
                .setUid()
                .setScopeList(scopes)
                .createParams();
            sAccountAuthService = AccountAuthManager.getService(ContextUtil.getGlobalContext(), authParams);
        }
        return sAccountAuthService;
    }

    /**
     * 静默登录，获取accessToken uid nickName HeadPhotoUri
     *
     * @param hmsCallback 回调
     */
    public static void silentSignIn(HmsCallback hmsCallback) {
        if (hmsCallback == null) {
            LogUtil.error(TAG, "silentSignIn, callback is null");
            return;
        }
        AccountAuthService accountAuthService = getAccountAuthService(getScopes());
        // Signs in without showing UI, relying on authorization the user has already granted.
        Task<AuthAccount> task = accountAuthService.silentSignIn();
        if (task == null) {
            LogUtil.error(TAG, "silentSignIn, task is null");
            hmsCallback.onFailed("silentSignIn error");
            return;
        }
        // On success, copies the four account fields into a fresh map. The avatar Uri is stored as
        // its string form, or as a null value when the account has no avatar.
        task.addOnSuccessListener((AuthAccount authAccount) -> {
            String accessToken = authAccount.getAccessToken();
            String uid = authAccount.getUid();
            String nickName = authAccount.getDisplayName();
            Uri profilePhotoUri = authAccount.getAvatarUri();
            LogUtil.debugPrivacyInBeta(TAG, "silentSignIn uid:" + uid + "; nickName:" + nickName
                + "; profilePhotoUri: " + profilePhotoUri);
            HashMap<String, String> accountInfoMap = new HashMap<>();
            // put into map
            accountInfoMap.put(ACCESS_TOKEN_KEY, accessToken);
            accountInfoMap.put(UID_KEY, uid);
            accountInfoMap.put(NICKNAME_KEY, nickName);
            accountInfoMap.put(PROFILE_PHOTO_URI, profilePhotoUri == null ? null : profilePhotoUri.toString());
            hmsCallback.onSuccess(accountInfoMap);
        });

        // The status code is logged only for ApiException. The callback always receives the
        // exception message, which may be null.
        task.addOnFailureListener((Exception error) -> {
            if (error instanceof ApiException) {
                ApiException apiException = (ApiException) error;
                LogUtil.warn(TAG, "silentSignIn sign failed status: " + apiException.getStatusCode());
            }
            hmsCallback.onFailed(error.getMessage());
        });
    }

    /**
     * Each call returns a new two-element list: the user-info scope first, then the avatar scope.
     * Both scope strings are read from string resources when the class loads.
     */
    public static List<Scope> getScopes() {
        Scope scope1 = new Scope(HMS_GET_USER_INFO_SCOPE);
        Scope scope2 = new Scope(HMS_GET_USER_PHOTO_SCOPE);
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(scope1);
        scopeList.add(scope2);
        return scopeList;
    }

    /**
     * 获取pushToken
     *
     * @param hmsCallback 回调
     */
    public static void getPushToken(HmsCallback hmsCallback) {
        if (hmsCallback == null) {
            LogUtil.error(TAG, "getPushToken callback is null");
            return;
        }
        // The token request and the callback both run on an http pool thread, so callers must not
        // assume they are on the main thread.
        ThreadPoolManager.getInstance().executeHttpRunnable(() -> {
            try {
                String appId = getHmsAppId();
                // "HCM" is passed as the token scope along with the app id. An empty result counts
                // as a failure and is not passed on.
                String token = HmsInstanceId.getInstance(ContextUtil.getGlobalContext())
                    .getToken(appId, "HCM");
                LogUtil.debugPrivacyInBeta(TAG, "get pushToken, isEmpty:" + TextUtils.isEmpty(token));
                if (TextUtils.isEmpty(token)) {
                    hmsCallback.onFailed("pushToken is empty");
                } else {
                    // put into map
                    HashMap<String, String> accessTokenMap = new HashMap<>();
                    accessTokenMap.put(KEY_PUSH_TOKEN, token);
                    hmsCallback.onSuccess(accessTokenMap);
                }
            } catch (ApiException e) {
                LogUtil.error(TAG, "getPushToken ApiException: " + e.getMessage());
                hmsCallback.onFailed(e.getMessage());
            }
        });
    }

    /**
     * Reads the app id under the "client/app_id" path of the AppGallery Connect configuration
     * bundled with the app.
     */
    public static String getHmsAppId() {
        return AGConnectServicesConfig.fromContext(ContextUtil.getGlobalContext()).getString("client/app_id");
    }
}
