/*
 * Signs the user in silently through the HMS account kit and hands the result to an HmsCallback as
 * a string map. A single AccountAuthService, created on first use with access-token, uid and three
 * resource-defined scopes, backs every sign-in. Each success stores the preference
 * is_close_personalized, read by shouldClosePersonalized, and one failure status deletes it.
 * isLogin waits on a latch to give silentSignIn a synchronous answer, and getHmsAppId supplies the
 * app id HmsPushHelper uses.
 */
package com.huawei.ohos.suggestion.utils;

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
import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.account.AccountInfo;
import com.huawei.ohos.suggestion.callback.HmsCallback;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Manage all the hms account requests
 *
 */
@Keep
public class HmsAccountHelper {

    private static final String TAG = "HmsAccountHelper";

    private static final String ACCESS_TOKEN_KEY = "accessToken";
    private static final String UID_KEY = "uid";
    private static final String NICKNAME_KEY = "nickName";
    private static final String PROFILE_PHOTO_URI = "profilePhotoUri";
    private static final String AGE_RANGE_KEY = "ageRange";
    /**
     * silentSignIn stores true for is_close_personalized exactly when the account's age range text
     * equals this value.
     */
    private static final String AGE_RANGE_CHILD = "2";

    /**
     * Resolved in the static initialiser, so ContextUtil's global context must already be
     * available when this class is first loaded.
     */
    private static final String HMS_GET_USER_INFO_SCOPE = ContextUtil.getGlobalContext()
            .getResources().getString(R.string.hms_get_user_info_scope);
    private static final String HMS_GET_USER_PHOTO_SCOPE = ContextUtil.getGlobalContext()
            .getResources().getString(R.string.hms_get_user_photo_scope);
    private static final String HMS_GET_USER_AGE_RANGE_SCOPE = ContextUtil.getGlobalContext()
        .getResources().getString(R.string.hms_get_user_age_range_scope);

    /**
     * volatile so the double-checked creation in getAccountAuthService publishes a fully built
     * service to other threads.
     */
    private static volatile AccountAuthService sAccountAuthService;

    private static final long WAIT_GET_ACCOUNT_INFO_TIME_OUT = TimeUnit.SECONDS.toMillis(2);

    private HmsAccountHelper() {
    }

    /**
     * Access service's methods for authorization and login
     *
     * @param scopeList scopes which are used for auth
     */
    private static AccountAuthService getAccountAuthService(List<Scope> scopeList) {
        // The scope list matters only for the first creation; later calls return the cached
        // service whatever list they pass. A null list before creation leaves the field null and
        // returns null.
        if (sAccountAuthService == null) {
            synchronized (HmsAccountHelper.class) {
                if (sAccountAuthService == null && scopeList != null) {
                    AccountAuthParams params = new AccountAuthParamsHelper(
                            AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                            .setAccessToken()
                            .setUid()
                            .setScopeList(scopeList)
                            .createParams();
                    sAccountAuthService = AccountAuthManager.getService(ContextUtil.getGlobalContext(), params);
                }
            }
        }
        return sAccountAuthService;
    }

    /**
     * Do SilentSignIn
     *
     * @param callback HmsCallback for local usage
     */
    public static void silentSignIn(final HmsCallback callback) {
        if (callback == null) {
            LogUtil.error(TAG, "silentSignIn, callback is null");
            return;
        }
        Task<AuthAccount> authAccountTask = getAccountAuthService(getScopes()).silentSignIn();
        if (authAccountTask == null) {
            LogUtil.error(TAG, "silentSignIn, task is null");
            callback.onFailed("silentSignIn error");
            return;
        }
        // Any map value can be null, and the avatar Uri is stored as its string form.
        authAccountTask.addOnSuccessListener(authAccount -> {
            String accessToken = authAccount.getAccessToken();
            String uid = authAccount.getUid();
            String nickName = authAccount.getDisplayName();
            Uri uri = authAccount.getAvatarUri();
            String ageRange = authAccount.getAgeRange();
            LogUtil.debugPrivacyInBeta(TAG, "silentSignIn uid:" + uid
                    + "; nickName:" + nickName + "; profilePhotoUri: " + uri + "; ageRange:" + ageRange);
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put(ACCESS_TOKEN_KEY, accessToken);
            mapData.put(UID_KEY, uid);
            mapData.put(NICKNAME_KEY, nickName);
            mapData.put(PROFILE_PHOTO_URI, uri == null ? null : uri.toString());
            mapData.put(AGE_RANGE_KEY, ageRange);
            // Recomputed on every successful sign-in, so the flag follows the account's current
            // age range.
            DefaultPrefManager.getInstance().saveBoolean("is_close_personalized",
                    TextUtils.equals(ageRange, AGE_RANGE_CHILD));
            callback.onSuccess(mapData);
        });
        authAccountTask.addOnFailureListener(exception -> {
            if (exception instanceof ApiException) {
                int statusCode = ((ApiException) exception).getStatusCode();
                // Only status 2002 clears the stored flag, after which shouldClosePersonalized
                // returns false until a later success stores it again.
                if (statusCode == 2002) {
                    DefaultPrefManager.getInstance().delete("is_close_personalized");
                }
                LogUtil.warn(TAG, "silentSignIn sign failed status: " + statusCode);
            }
            callback.onFailed(exception.getMessage());
        });
    }

    /**
     * login status
     */
    public static boolean isLogin() {
        // Blocks the caller for up to two seconds. The latch is counted down on success, null data
        // or failure; on timeout or interrupt the method still returns, and the answer is
        // AccountInfo.isValid on whatever uid and token were set, none if the callback has not
        // run.
        AccountInfo accountInfo = new AccountInfo();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        silentSignIn(new HmsCallback() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                if (data == null) {
                    countDownLatch.countDown();
                    return;
                }
                accountInfo.setUid(data.get(UID_KEY));
                accountInfo.setAccessToken(data.get(ACCESS_TOKEN_KEY));
                countDownLatch.countDown();
            }

            @Override
            public void onFailed(String errorMessage) {
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(WAIT_GET_ACCOUNT_INFO_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "getAuthAccountStatus InterruptedException");
        }
        return accountInfo.isValid();
    }

    /**
     * A new list on each call; its contents matter only when the service is first created.
     */
    private static List<Scope> getScopes() {
        Scope scopeUserInfo = new Scope(HMS_GET_USER_INFO_SCOPE);
        Scope scopeUserPhoto = new Scope(HMS_GET_USER_PHOTO_SCOPE);
        Scope scopeUserAgeRange = new Scope(HMS_GET_USER_AGE_RANGE_SCOPE);
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(scopeUserInfo);
        scopeList.add(scopeUserPhoto);
        scopeList.add(scopeUserAgeRange);
        return scopeList;
    }

    /**
     * Get HMS APP ID from the AGConnect services config
     *
     * @return String
     */
    public static String getHmsAppId() {
        return AGConnectServicesConfig.fromContext(ContextUtil.getGlobalContext()).getString("client/app_id");
    }

    /**
     * Do performSignIn
     */
    public static void performSignIn() {
        // Runs a sign-in only for its side effects, such as storing is_close_personalized; the
        // outcome is just logged.
        silentSignIn(new HmsCallback() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                LogUtil.info(TAG, "performSignIn onSuccess");
            }

            @Override
            public void onFailed(String errorMessage) {
                LogUtil.info(TAG, "performSignIn onFailed");
            }
        });
    }

    /**
     * shouldClosePersonalized
     */
    public static boolean shouldClosePersonalized() {
        // Gives the stored flag, or false when no sign-in has stored it or status 2002 deleted it.
        if (DefaultPrefManager.getInstance().containsKey("is_close_personalized")) {
            return DefaultPrefManager.getInstance().getBoolean("is_close_personalized", false);
        }
        return false;
    }

}
