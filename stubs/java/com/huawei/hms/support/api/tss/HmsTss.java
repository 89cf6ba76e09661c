// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.api.tss.HmsTss: hands out the device id client.
package com.huawei.hms.support.api.tss;

import android.content.Context;

public class HmsTss {
    private HmsTss() {
    }

    public static TssClient getTssClient(Context context) {
        return new TssClient();
    }
}
