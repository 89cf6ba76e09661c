package com.huawei.ohos.suggestion.account;

import android.text.TextUtils;

/**
 * Account data gathered from a sign-in result.
 */
public class AccountInfo {
    private String uid;

    private String accessToken;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * An account is valid only when both the uid and the access token are present.
     *
     * @return true if signed in
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken);
    }
}
