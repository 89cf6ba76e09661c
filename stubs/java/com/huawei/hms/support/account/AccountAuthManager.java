// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.account.AccountAuthManager: signs in the device's account of the services app (AccountManager type com.huawei.hwid), signed out when there is none.
package com.huawei.hms.support.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;

import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.UUID;

public class AccountAuthManager {
    /**
     * The status the app reads as "no account signed in".
     */
    private static final int STATUS_SIGN_IN_REQUIRED = 2002;

    private static final String ACCOUNT_TYPE = "com.huawei.hwid";

    /**
     * User data of the device account that holds its age range ("2" is a child).
     */
    private static final String AGE_RANGE_KEY = "ageRange";

    private AccountAuthManager() {
    }

    /**
     * silentSignIn of the returned service signs in the first account of the services app on the device, with a new
     * access token each time; without one it fails with an ApiException.
     */
    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return () -> {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
            if (accounts.length == 0) {
                return Tasks.fromException(new ApiException(STATUS_SIGN_IN_REQUIRED, "not signed in"));
            }
            Account account = accounts[0];
            String ageRange = accountManager.getUserData(account, AGE_RANGE_KEY);
            String accessToken = UUID.randomUUID().toString();
            return Tasks.<AuthAccount>callInBackground(TaskExecutors.immediate(),
                    () -> new SignedInAccount(account.name, accessToken, ageRange));
        };
    }

    private static final class SignedInAccount implements AuthAccount {
        private final String name;
        private final String accessToken;
        private final String ageRange;

        SignedInAccount(String name, String accessToken, String ageRange) {
            this.name = name;
            this.accessToken = accessToken;
            this.ageRange = ageRange;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getAgeRange() {
            return ageRange;
        }

        @Override
        public String getAuthorizationCode() {
            return null;
        }

        @Override
        public Uri getAvatarUri() {
            return Uri.EMPTY;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public String getUid() {
            return name;
        }
    }
}
