// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.api.entity.auth.Scope: one permission scope of a sign-in request.
package com.huawei.hms.support.api.entity.auth;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
