// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.account.AccountAuthManager: no account service here, so every user is signed out.
package com.huawei.hms.support.account;

import android.content.Context;

import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    /**
     * The status the app reads as "no account signed in".
     */
    private static final int STATUS_SIGN_IN_REQUIRED = 2002;

    private AccountAuthManager() {
    }

    /**
     * silentSignIn of the returned service fails with an ApiException.
     */
    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return () -> Tasks.fromException(new ApiException(STATUS_SIGN_IN_REQUIRED, "not signed in"));
    }
}
