// Stand-in for the ads SDK interface com.huawei.openalliance.ad.inter.data.AppInfo: the app an ad promotes.
package com.huawei.openalliance.ad.inter.data;

public interface AppInfo {
    String getPackageName();

    String getIconUrl();
}
