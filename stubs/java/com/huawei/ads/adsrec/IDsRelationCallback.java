// Stand-in for the ads engine interface com.huawei.ads.adsrec.IDsRelationCallback: relation data hooks the host registers (none are called here).
package com.huawei.ads.adsrec;

public interface IDsRelationCallback {
}
