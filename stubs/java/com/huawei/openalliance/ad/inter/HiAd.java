// Stand-in for the ads SDK entry com.huawei.openalliance.ad.inter.HiAd: keeps the settings it is given; there is no ad service behind it.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.Logger;
import com.huawei.openalliance.ad.beans.parameter.RequestOptions;

public final class HiAd {
    private static final String TAG = "HiAd";

    private static final HiAd INSTANCE = new HiAd();

    private volatile boolean userInfoEnabled = true;

    private volatile RequestOptions requestOptions;

    private HiAd() {
    }

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public static void disableUserInfo(Context context) {
        INSTANCE.userInfoEnabled = false;
    }

    public void enableUserInfo(boolean enable) {
        this.userInfoEnabled = enable;
    }

    /**
     * This only logs its arguments; the SDK sets up its own logging at this level instead.
     */
    public void initLog(boolean enable, int level) {
        Logger.info(TAG, "initLog enable %s level %d", enable, level);
    }

    public void setRequestConfiguration(RequestOptions options) {
        this.requestOptions = options;
    }
}
