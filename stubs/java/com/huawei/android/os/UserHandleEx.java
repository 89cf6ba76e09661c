// Stand-in for the vendor system API com.huawei.android.os.UserHandleEx: the user id of a uid, as the platform derives it.
package com.huawei.android.os;

public class UserHandleEx {
    private static final int PER_USER_RANGE = 100000;

    private UserHandleEx() {
    }

    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }
}
