// Stand-in for the ads engine interface com.huawei.ads.adsrec.IUtilCallback: utility hooks the host registers (none are called here).
package com.huawei.ads.adsrec;

public interface IUtilCallback {
}
