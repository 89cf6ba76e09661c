// Stand-in for the vendor mobile-services SDK com.huawei.hms.framework.network.grs.GrsBaseInfo: the app name and countries a route look-up is made for.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String regCountry;

    private String issueCountry;

    public GrsBaseInfo(Context context) {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    /**
     * The country a service is routed by: "reg_country", "issue_country", else the service country.
     */
    String getCountry(String routeBy) {
        if ("reg_country".equals(routeBy)) {
            return regCountry;
        }
        if ("issue_country".equals(routeBy)) {
            return issueCountry;
        }
        return serCountry;
    }
}
