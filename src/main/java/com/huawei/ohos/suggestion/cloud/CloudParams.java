/*
 * Resolves base URLs for the decision hub, A/B test fetching and analytics reporting by asking
 * GrsHelper with fixed business names. The A/B test lookup uses the same business name as the
 * decision hub and adds the "ABTEST" key.
 */
package com.huawei.ohos.suggestion.cloud;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.grs.GrsHelper;

/**
 * CloudParams
 *
 */
@Keep
public class CloudParams {
    private static final String TAG = "CloudParams";

    /**
     * Every lookup is static, so the class is never instantiated.
     */
    private CloudParams() {
    }

    /**
     * getDecisionHubBaseUrl
     *
     * @return decisionHub url
     */
    public static String getDecisionHubBaseUrl() {
        if (!TextUtils.isEmpty("")) {
            return "";
        }

        return GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.decisionHub.hosSuggestionPhone");
    }

    /**
     * get abTest url
     *
     * @return abTest url
     */
    public static String getAbTestFetchUrl() {
        if (!TextUtils.isEmpty("")) {
            return "";
        }

        return GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.decisionHub.hosSuggestionPhone",
                "ABTEST");
    }

    /**
     * get ha report url
     *
     * @return ha report url
     */
    public static String getHaReportUrl() {
        if (!TextUtils.isEmpty("")) {
            return "";
        }

        return GrsHelper.getInstance().getGrsUrlByBusinessName("com.huawei.cloud.hianalytics.geoip");
    }
}
