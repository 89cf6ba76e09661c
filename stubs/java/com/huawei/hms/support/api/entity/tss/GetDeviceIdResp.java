// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.api.entity.tss.GetDeviceIdResp: a device id answer.
package com.huawei.hms.support.api.entity.tss;

public interface GetDeviceIdResp {
    int getRtnCode();

    String getIdValue();
}
