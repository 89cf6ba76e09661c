/*
 * Model for the composed more-suggestions page. On a worker thread, getMoreSuggestionsData asks
 * XiaoyiManager for recommended services using the stored RequestInfo. It parses the bundle's
 * "extra" JSON through updateCurrentData, which also caches the result, then adds the
 * search-entrance flag and passes the data to the callback. setRequestInfo should be called first,
 * because the worker task reads mRequestInfo both for the request and for the parent form id.
 * getCurrentDataServiceList flattens the cached apps and abilities into exposure records.
 */
package com.huawei.ohos.suggestion.mvp.model;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.mvp.base.BaseModel;
import com.huawei.ohos.suggestion.mvp.contract.MoreSuggestionsContract$Model;
import com.huawei.ohos.suggestion.mvp.model.callback.FetchDataCallBack;
import com.huawei.ohos.suggestion.mvp.model.entity.ExposeServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.MoreSuggestionsData;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendComposedInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RequestInfo;
import com.huawei.ohos.suggestion.utils.GsonUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 组合页面显示数据Model
 */
public class MoreSuggestionsModel extends BaseModel implements MoreSuggestionsContract$Model {
    /**
     * Last converted result, replaced on every updateCurrentData call with non-empty JSON. A
     * failed parse sets it to null.
     */
    public MoreSuggestionsData mMoreSuggestionsData;

    /**
     * Stays null until setRequestInfo is called. It is read for requestRecServices and as the
     * source of the abilities' parent form id.
     */
    public RequestInfo mRequestInfo;

    @Override
    public void setRequestInfo(RequestInfo requestInfo) {
        mRequestInfo = requestInfo;
    }

    @Override
    public void getMoreSuggestionsData(FetchDataCallBack<MoreSuggestionsData> callBack) {
        LogUtil.info("MoreSuggestionsModel", "getMoreSuggestionsData -> " + mRequestInfo);
        // With a null callback nothing is fetched; only the log line above runs.
        Optional.ofNullable(callBack).ifPresent(cb -> {
            runOnChildThread(() -> {
                // This is null when the bundle is null, the "extra" key is absent, or the JSON
                // does not convert. As a side effect, the cached mMoreSuggestionsData is replaced.
                MoreSuggestionsData moreSuggestionsData =
                        Optional.ofNullable(XiaoyiManager.getInstance().requestRecServices(mRequestInfo))
                        .filter(bundle -> bundle.containsKey("extra"))
                        .map(bundle -> bundle.getString("extra"))
                        .flatMap(this::updateCurrentData)
                        .orElse(null);
                // Defaults to false when the config bundle is null or has no
                // "isSearchEntranceEnable" key.
                boolean isEntranceEnable =
                        Optional.ofNullable(XiaoyiManager.getInstance().querySearchEntranceConfig())
                        .filter(searchEntrance -> searchEntrance.containsKey("isSearchEntranceEnable"))
                        .map(searchEntrance -> searchEntrance.getBoolean("isSearchEntranceEnable", false))
                        .orElse(Boolean.FALSE);
                Optional.ofNullable(moreSuggestionsData).ifPresent(data -> {
                    data.setShowSearchEntrance(isEntranceEnable);
                });
                // The callback runs on the worker thread, even when the data is null, and always
                // receives -1 as its second argument.
                cb.onResult(moreSuggestionsData, -1);
            });
        });
    }

    /**
     * A null rawData gives an empty result. Otherwise at most the first 8 non-null apps (type 1)
     * and the first 3 non-null abilities (type 2) are kept.
     */
    public final Optional<MoreSuggestionsData> transferToMoreSuggestionsData(RecommendComposedInputInfo rawData) {
        if (Objects.isNull(rawData)) {
            LogUtil.error("MoreSuggestionsModel", "transferToMoreSuggestionsData -> rawData is null");
            return Optional.empty();
        }
        MoreSuggestionsData moreSuggestionsData = new MoreSuggestionsData();
        moreSuggestionsData.setPatternType(rawData.getPatternType());

        List<RecommendAppInputInfo> appInfoList
                = Optional.ofNullable(rawData.getAppInputInfoList()).orElse(new ArrayList<>(0));
        List<RecommendServiceInfo> appList = appInfoList.stream()
                .filter(Objects::nonNull)
                .limit(8L)
                .map(appInput -> {
                    // Only entries that pass the limit are checked. hasFallback becomes true once
                    // any kept entry has a source of "fallback" or "spare".
                    if (!moreSuggestionsData.isHasFallback() && isFallback(appInput.getSource())) {
                        moreSuggestionsData.setHasFallback(true);
                    }
                    // The position is the 1-based index in the unfiltered list, so null entries
                    // still count. For example, [null, a] gives a the position "2". Equal
                    // duplicates all get the index of the first match.
                    return new RecommendServiceInfo()
                            .setType(1)
                            .setAppInfo(appInput)
                            .setServiceId(appInput.getServiceId())
                            .setServicePosition(String.valueOf(appInfoList.indexOf(appInput) + 1));
                })
                .collect(Collectors.toList());
        moreSuggestionsData.setAppList(appList);

        List<RecommendChildAbilityInputInfo> abilityInfoList
                = Optional.ofNullable(rawData.getChildAbilityInputInfoList()).orElse(new ArrayList<>(0));
        List<RecommendServiceInfo> abilityList = abilityInfoList.stream()
                .filter(Objects::nonNull)
                .limit(3L)
                .map(abilityInput -> {
                    if (!moreSuggestionsData.isHasFallback() && isFallback(abilityInput.getSource())) {
                        moreSuggestionsData.setHasFallback(true);
                    }

                    // 获取当前正在处理的数据的 patternType
                    String currentPatternType = rawData.getPatternType();
                    // 获取当前的formId并转换为长整型
                    long formId = getRequestInfo().map(RequestInfo::getFormId).map(StringUtil::parseLong)
                            .orElse(0L);
                    // With no request info or no form id, formId is 0. Each ability input is given
                    // this parent form id and the page's pattern type.
                    LogUtil.info("MoreSuggestionsModel",
                            "transferToMoreSuggestionsData -> parentFormId : " + formId);
                    // 创建新的 RecommendServiceInfo 对象并设置相关属性
                    return new RecommendServiceInfo()
                            .setType(2)
                            .setAbilityInfo(abilityInput.setParentFormId(formId)
                                    .setPatternType(currentPatternType))
                            .setServiceId(abilityInput.getServiceId())
                            .setServicePosition(String.valueOf(abilityInfoList.indexOf(abilityInput) + 1));
                })
                .collect(Collectors.toList());
        moreSuggestionsData.setAbilityList(abilityList);
        // When rawData is non-null the result is always present, even if both lists are empty.
        return Optional.of(moreSuggestionsData);
    }

    /**
     * The match is exact and case-sensitive, so a null source never counts as a fallback.
     */
    public final boolean isFallback(String sourceType) {
        return TextUtils.equals(sourceType, "fallback")
                || TextUtils.equals(sourceType, "spare");
    }

    @Override
    public void report(ReportInfo reportInfo) {
        // Returns at once; the report is sent on the worker thread.
        reportToZ(reportInfo);
    }

    @Override
    public Optional<RequestInfo> getRequestInfo() {
        return Optional.ofNullable(mRequestInfo);
    }

    @Override
    public Optional<MoreSuggestionsData> getCurrentData() {
        return Optional.ofNullable(mMoreSuggestionsData);
    }

    @Override
    public Optional<MoreSuggestionsData> updateCurrentData(String newDataJson) {
        LogUtil.info("MoreSuggestionsModel", "updateCurrentData -> " + newDataJson);
        // Empty or null JSON leaves the previously cached data untouched.
        if (TextUtils.isEmpty(newDataJson)) {
            LogUtil.error("MoreSuggestionsModel", "updateCurrentData -> newDataJson is empty");
            return Optional.empty();
        }
        // A parse failure or an empty conversion clears the cache to null.
        mMoreSuggestionsData = GsonUtil.fromJson(newDataJson, RecommendComposedInputInfo.class)
                .flatMap(this::transferToMoreSuggestionsData)
                .orElse(null);
        return Optional.ofNullable(mMoreSuggestionsData);
    }

    @Override
    public List<ExposeServiceInfo> getCurrentDataServiceList() {
        // Returns an empty list when there is no cached data or either list is null. Otherwise
        // apps come before abilities, so 8 apps and 3 abilities give 11 records in that order.
        return getCurrentData()
                .filter(data -> data.getAppList() != null && data.getAbilityList() != null)
                .map(data -> Stream.concat(data.getAppList().stream(),
                                data.getAbilityList().stream())
                        .map(serviceInfo -> new ExposeServiceInfo()
                                .setServiceId(serviceInfo.getServiceId())
                                .setServicePosition(serviceInfo.getServicePosition())
                                .setServiceSource(serviceInfo.getServiceSource())
                                .setSceneId(serviceInfo.getSceneId())
                                .setReplaceSource(serviceInfo.getReplaceSource())
                                .setReplaceStrategy(serviceInfo.getReplaceStrategy()))
                        .collect(Collectors.toList()))
                .orElse(new ArrayList<>(0));
    }

    @Override
    public void updateSearchableService() {
        // Runs asynchronously on the worker thread; the caller does not wait.
        runOnChildThread(() -> XiaoyiManager.getInstance().updateSearchableService());
    }
}
