// Stand-in for the vendor system API com.huawei.android.os.UserManagerEx: lists the one user this process can see, with no cloned profile.
package com.huawei.android.os;

import android.os.Process;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

public class UserManagerEx {
    private UserManagerEx() {
    }

    public static List<UserInfoEx> getUsers(UserManager userManager) {
        List<UserInfoEx> users = new ArrayList<>();
        users.add(new UserInfoEx(UserHandleEx.getUserId(Process.myUid()), false));
        return users;
    }
}
