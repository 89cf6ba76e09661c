// Stand-in for the vendor system API com.huawei.android.content.pm.UserInfoEx: a user id and whether it is a cloned profile.
package com.huawei.android.content.pm;

public class UserInfoEx {
    private final int userInfoId;

    private final boolean isClonedProfile;

    public UserInfoEx(int userInfoId, boolean isClonedProfile) {
        this.userInfoId = userInfoId;
        this.isClonedProfile = isClonedProfile;
    }

    public int getUserInfoId() {
        return userInfoId;
    }

    public boolean isClonedProfile() {
        return isClonedProfile;
    }
}
