// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.account.request.AccountAuthParams: what a sign-in asks for.
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM =
            new AccountAuthParams(Collections.emptyList(), false, false, false);

    final List<Scope> scopes;

    final boolean isAccessToken;

    final boolean isUid;

    final boolean isAuthorizationCode;

    AccountAuthParams(List<Scope> scopes, boolean isAccessToken, boolean isUid, boolean isAuthorizationCode) {
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
        this.isAccessToken = isAccessToken;
        this.isUid = isUid;
        this.isAuthorizationCode = isAuthorizationCode;
    }
}
