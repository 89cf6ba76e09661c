// Stand-in for the ads SDK class com.huawei.openalliance.ad.inter.HiAdEventReporter: no ad service to report to, so the event types are only logged.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.Logger;
import com.huawei.openalliance.ad.inter.data.AdEventRecord;

import java.util.ArrayList;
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
        List<String> types = new ArrayList<>();
        if (records != null) {
            records.forEach(record -> types.add(record.getEventType()));
        }
        Logger.info(TAG, "reportEvent %s, ad service not available", types);
    }
}
