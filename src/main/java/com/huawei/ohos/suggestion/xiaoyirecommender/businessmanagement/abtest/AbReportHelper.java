package com.huawei.ohos.suggestion.xiaoyirecommender.businessmanagement.abtest;

import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A/B data kept for analytics: the A/B parameter keys whose values are reported, and the cloud A/B
 * config (a JSON array of A/B info models) received last. Both are read from the default
 * preferences, where the recommender stores them.
 */
public class AbReportHelper {
    private static final String KEY_CLOUD_AB_CONFIG = "cloud_ab_config";

    private static final String KEY_AB_REPORT_PARAMS = "ab_report_params";

    private AbReportHelper() {
    }

    /**
     * The stored cloud A/B config, or "" when none was received.
     *
     * @return JSON array text
     */
    public static String getCloudAbConfig() {
        return DefaultPrefManager.getInstance().getString(KEY_CLOUD_AB_CONFIG);
    }

    /**
     * The A/B parameter keys to report, empty when none are stored.
     *
     * @return parameter keys
     */
    public static List<String> getValuesForReport() {
        return new ArrayList<>(DefaultPrefManager.getInstance().getStringSet(KEY_AB_REPORT_PARAMS));
    }
}
