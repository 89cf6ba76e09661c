package com.huawei.ohos.suggestion.grs;

/**
 * grs静态常量类
 *
 */
public class GrsConstants {
    /**
     * ROOT服务名称
     */
    public static final String GRS_ROOT = "ROOT";

    /**
     * CSROOTV2服务名称
     */
    public static final String GRS_CSROOTV2 = "CSROOTV2";

    /**
     * ABTEST服务名称
     */
    public static final String AB_TEST = "ABTEST";

    /**
     * tms grs businessName
     */
    public static final String TMS_GRS_BUSINESS_NAME = "com.huawei.cloud.agreementservice";

    /**
     * pps grs businessName
     */
    public static final String PPS_GRS_BUSINESS_NAME = "com.huawei.cloud.pps";

    /**
     * ha report grs businessName
     */
    public static final String HA_REPORT_GRS_BUSINESS_NAME = "com.huawei.cloud.hianalytics.geoip";

    /**
     * hi_Suggestion_server grs businessName
     */
    public static final String HI_SUGGESTION_GRS_BUSINESS_NAME = "com.huawei.decisionHub.hosSuggestionPhone";

    /**
     * 应用名称
     */
    public static final String APP_NAME = "decisionHub";

    /**
     * 上次请求grs国家码
     */
    public static final String LAST_TIME_REQUEST_GRS_COUNTRY_CODE = "lastTimeRequestGrsCountryCode";

    /**
     * 上次tms grs url刷新时间
     */
    public static final String LAST_TIME_REQUEST_TMS_GRS_URL = "lastTimeRequestTMSGrsUrl";

    /**
     * 上次pps grs url刷新时间
     */
    public static final String LAST_TIME_REQUEST_PPS_GRS_URL = "lastTimeRequestPPSGrsUrl";

    /**
     * 上次ha report grs url刷新时间
     */
    public static final String LAST_TIME_REQUEST_HA_REPORT_GRS_URL = "lastTimeRequestHaReportGrsUrl";

    /**
     * 上次hi_Suggestion_server grs url刷新时间
     */
    public static final String LAST_TIME_REQUEST_HI_SUGGESTION_GRS_URL = "lastTimeRequestHiSuggestionGrsUrl";

    /**
     * url start http
     */
    public static final String URL_START_HTTP = "http";
}
