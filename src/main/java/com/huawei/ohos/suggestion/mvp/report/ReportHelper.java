/*
 * Builds the report payloads for a search or recommendation action. generateReportInfo always
 * yields a ReportInfo carrying the operation type and session id. When a recommendation is given,
 * it also attaches the SearchServiceInfo made by transferToSearchServiceInfo. That conversion
 * branches on the recommendation's numeric type: an app entry adds its package and display name, a
 * service entry adds its bundle, module, ability, form and display names, and any other type keeps
 * only the page state.
 */
package com.huawei.ohos.suggestion.mvp.report;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.SearchServiceInfo;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.Objects;
import java.util.Optional;

/**
 * Report data encapsulation
 */
public abstract class ReportHelper {
    /**
     * Type codes compared with RecommendServiceInfo.getType(); 1 selects the app branch and 2 the
     * service branch.
     */
    private static final int RECOMMEND_INFO_APP = 1;

    private static final int RECOMMEND_INFO_SERVICE = 2;

    /**
     * Generate report data
     *
     * @param sessionId session id
     * @param searchState page state
     * @param reportState report button state
     * @param recommendServiceInfo app infomation
     * @return report info
     */
    public static Optional<ReportInfo> generateReportInfo(String sessionId,
                                                          int searchState,
                                                          String reportState,
                                                          RecommendServiceInfo recommendServiceInfo) {
        ReportInfo reportInfo = new ReportInfo()
                .setOpType(reportState)
                .setSessionId(sessionId);
        // A missing recommendation is not an error here: the report still carries the op type and
        // session id, so the returned Optional is never empty.
        if (Objects.isNull(recommendServiceInfo)) {
            return Optional.of(reportInfo);
        }

        transferToSearchServiceInfo(searchState, recommendServiceInfo).ifPresent(reportInfo::setSearchServiceInfo);
        return Optional.of(reportInfo);
    }

    /**
     * Generate the recommended body of the ability
     *
     * @param searchState the search page state
     * @param recommendServiceInfo the recommended service info
     * @return SearchServiceInfo
     */
    public static Optional<SearchServiceInfo> transferToSearchServiceInfo(int searchState, RecommendServiceInfo recommendServiceInfo) {
        if (Objects.isNull(recommendServiceInfo)) {
            LogUtil.warn("ReportHelper", "transferToSearchServiceInfo -> info is invalid");
            return Optional.empty();
        }

        SearchServiceInfo searchServiceInfo = new SearchServiceInfo()
                .setPageState(searchState);
        // Example: type 2 with a null ability info leaves only the page state set, and the result
        // is still returned as present.
        int type = recommendServiceInfo.getType();
        if (type == RECOMMEND_INFO_APP) {
            Optional.ofNullable(recommendServiceInfo.getAppInfo()).ifPresent(appInfo -> {
                // The display name falls back to the label only when the title is null or empty;
                // for example, title "" with label "Notes" gives app name "Notes", and the service
                // branch below does the same.
                searchServiceInfo.setPackageName(appInfo.getPackageName())
                        .setAppName(TextUtils.isEmpty(recommendServiceInfo.getTitle()) ?
                                appInfo.getLabel() : recommendServiceInfo.getTitle());
            });
        } else if (type == RECOMMEND_INFO_SERVICE) {
            Optional.ofNullable(recommendServiceInfo.getAbilityInfo()).ifPresent(abilityInfo -> {
                searchServiceInfo.setPackageName(abilityInfo.getBundleName())
                        .setModuleName(abilityInfo.getModuleName())
                        .setAbilityName(abilityInfo.getAbilityName())
                        .setFormName(abilityInfo.getFormName())
                        .setServiceName(TextUtils.isEmpty(recommendServiceInfo.getTitle()) ?
                                abilityInfo.getLabel() : recommendServiceInfo.getTitle());
            });
        } else {
            LogUtil.warn("ReportHelper", "transferToSearchServiceInfo -> unknown service type = " + type);
        }

        return Optional.of(searchServiceInfo);
    }
}
