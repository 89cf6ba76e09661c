// Stand-in for the ads SDK logger com.huawei.hms.ads.gl: V writes a debug line to android.util.Log.
package com.huawei.hms.ads;

import android.util.Log;

public final class gl {
    private gl() {
    }

    public static void V(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
