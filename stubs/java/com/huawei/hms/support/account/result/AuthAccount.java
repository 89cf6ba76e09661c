// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.account.result.AuthAccount: a signed-in account.
package com.huawei.hms.support.account.result;

import android.net.Uri;

public interface AuthAccount {
    String getAccessToken();

    String getAgeRange();

    String getAuthorizationCode();

    Uri getAvatarUri();

    String getDisplayName();

    String getUid();
}
