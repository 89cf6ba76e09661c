// Stand-in for the vendor system API com.huawei.android.app.ActivityManagerEx: answers from the platform (own user, system configuration).
package com.huawei.android.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

public class ActivityManagerEx {
    private static final int PER_USER_RANGE = 100000;

    private static final int WINDOW_MODE_FULLSCREEN = 0;

    private static final int WINDOW_MODE_SPLIT = 100;

    private ActivityManagerEx() {
    }

    /**
     * Split-screen is reported for an activity in platform multi-window mode, full screen otherwise.
     */
    public static int getActivityWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode() ? WINDOW_MODE_SPLIT : WINDOW_MODE_FULLSCREEN;
    }

    public static Configuration getConfiguration() throws RemoteException {
        return new Configuration(Resources.getSystem().getConfiguration());
    }

    /**
     * The user this process runs as, taken from its uid.
     */
    public static int getCurrentUser() {
        return Process.myUid() / PER_USER_RANGE;
    }

    /**
     * Process priority is left to the platform; nothing to change here.
     */
    public static void setProcessForeground(IBinder token, int pid, boolean isForeground) throws RemoteException {
    }
}
