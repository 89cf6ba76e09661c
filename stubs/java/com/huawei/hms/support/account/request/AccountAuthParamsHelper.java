// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.account.request.AccountAuthParamsHelper: builds AccountAuthParams.
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class AccountAuthParamsHelper {
    private final List<Scope> scopes = new ArrayList<>();

    private boolean isAccessToken;

    private boolean isUid;

    private boolean isAuthorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        scopes.addAll(params.scopes);
        isAccessToken = params.isAccessToken;
        isUid = params.isUid;
        isAuthorizationCode = params.isAuthorizationCode;
    }

    public AccountAuthParamsHelper setAccessToken() {
        isAccessToken = true;
        return this;
    }

    public AccountAuthParamsHelper setUid() {
        isUid = true;
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        isAuthorizationCode = true;
        return this;
    }

    public AccountAuthParamsHelper setScopeList(List<Scope> scopeList) {
        if (scopeList != null) {
            scopes.addAll(scopeList);
        }
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(scopes, isAccessToken, isUid, isAuthorizationCode);
    }
}
