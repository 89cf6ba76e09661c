// Stand-in for the ads SDK class com.huawei.openalliance.ad.inter.HiAdEventReporter: no ad service to report to, so events are only counted in the log.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.Logger;
import com.huawei.openalliance.ad.inter.data.AdEventRecord;

import java.util.List;

public final class HiAdEventReporter {
    private static final String TAG = "HiAdEventReporter";

    private static final HiAdEventReporter INSTANCE = new HiAdEventReporter();

    private HiAdEventReporter() {
    }

    public static HiAdEventReporter getInstance(Context context) {
        return INSTANCE;
    }

    public void reportEvent(List<AdEventRecord> records) {
        Logger.info(TAG, "reportEvent %d records, ad service not available", records == null ? 0 : records.size());
    }
}
