// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.api.tss.TssClient: no trusted device service here, so a device id request fails.
package com.huawei.hms.support.api.tss;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdRequ;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdResp;

public class TssClient {
    private static final int STATUS_SERVICE_UNAVAILABLE = -1;

    TssClient() {
    }

    public Task<GetDeviceIdResp> getDeviceId(GetDeviceIdRequ request) {
        return Tasks.fromException(new ApiException(STATUS_SERVICE_UNAVAILABLE, "device id service unavailable"));
    }
}
