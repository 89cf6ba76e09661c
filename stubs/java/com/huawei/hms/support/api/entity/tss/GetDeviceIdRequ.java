// Stand-in for the vendor mobile-services SDK com.huawei.hms.support.api.entity.tss.GetDeviceIdRequ: a device id request.
package com.huawei.hms.support.api.entity.tss;

public class GetDeviceIdRequ {
}
