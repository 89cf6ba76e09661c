/*
 * Runs the search result page: each search sends the previous exposure batch, records the query
 * and a new session id, asks the model, and maps the callback to the error, empty or result view.
 * Every outcome reports the search latency. The exposure set exists only from a successful result
 * until the next flush, which sets it back to null, so exposures reported while no result is shown
 * are dropped. Click and exposure reports carry both the session id and the query.
 */
package com.huawei.ohos.suggestion.mvp.presenter;

import com.huawei.ohos.suggestion.mvp.contract.SearchResultContract$Model;
import com.huawei.ohos.suggestion.mvp.contract.SearchResultContract$Presenter;
import com.huawei.ohos.suggestion.mvp.contract.SearchResultContract$View;
import com.huawei.ohos.suggestion.mvp.model.SearchResultModel;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendComposedInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.SearchExposeInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.SearchServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.StartAndEndTime;
import com.huawei.ohos.suggestion.mvp.report.ReportHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * 搜索结果页Presenter
 */
public class SearchResultPresenter implements SearchResultContract$Presenter {
    private static final String TAG = "SearchResultPresenter";
    public SearchResultContract$Model mModel;
    public SearchResultContract$View mView;
    /**
     * Null except between a successful result and the next flush; while it is null, serviceExposed
     * ignores items.
     */
    public Set<SearchServiceInfo> mExposedServiceSet;
    public String mSessionId;
    /**
     * Last query sent to the model, copied into click and exposure reports.
     */
    public String mQuery;
    public long mExposeStartTime;

    /**
     * SearchResultPresenter构造方法
     *
     * @param view 搜索结果页View接口对象
     */
    public SearchResultPresenter(SearchResultContract$View view) {
        mView = Objects.requireNonNull(view);
        mModel = new SearchResultModel();
    }

    @Override
    public void search(String query) {
        Optional.ofNullable(mView).ifPresent(view -> {
            Optional.ofNullable(mModel).ifPresent(model -> {
                // Sends the old batch before mQuery and mSessionId are overwritten, so it carries
                // the old query and session.
                reportExposedService();
                mQuery = query;
                mSessionId = UUID.randomUUID().toString();
                view.showLoading();
                // Taken before the request; every branch of the callback measures latency from
                // this time.
                long startTime = System.currentTimeMillis();
                model.search(query, (inputInfo, errorState) -> {
                    if (Objects.isNull(inputInfo)) {
                        LogUtil.warn(TAG, "search -> data is invalid");
                        view.showLoadingError();
                        reportSearchDelay(startTime, System.currentTimeMillis());
                        return;
                    }

                    List<RecommendAppInputInfo> appList = inputInfo.getAppInputInfoList();
                    List<RecommendChildAbilityInputInfo> faList = inputInfo.getChildAbilityInputInfoList();
                    // Error state only when both lists are null; one null list with the other
                    // filled goes on.
                    if (Objects.isNull(appList) && Objects.isNull(faList)) {
                        LogUtil.warn(TAG, "search -> app & fa list is invalid");
                        view.showLoadingError();
                        reportSearchDelay(startTime, System.currentTimeMillis());
                        return;
                    }

                    // isEmptyList is false for null. Example: appList empty and faList null gives
                    // true && false, so the result view is shown; the empty state needs both lists
                    // to be non-null and empty.
                    if (isEmptyList(appList) && isEmptyList(faList)) {
                        LogUtil.warn(TAG, "search -> app & fa list is empty");
                        view.showLoadingEmpty();
                        reportSearchDelay(startTime, System.currentTimeMillis());
                        return;
                    }
                    view.showSearchResult(inputInfo);
                    // The only place that opens collecting: a new set and window start, paired
                    // with the latency end time.
                    mExposedServiceSet = new HashSet<>();
                    mExposeStartTime = System.currentTimeMillis();
                    reportSearchDelay(startTime, mExposeStartTime);
                });
            });
        });
    }

    @Override
    public void clickService(RecommendServiceInfo info) {
        Optional.ofNullable(mModel).ifPresent(model -> {
            // Page state 2 marks clicks that come from the result page.
            ReportHelper.generateReportInfo(mSessionId, 2,
                "SEARCH_CLICK", info).ifPresent(reportInfo -> {
                reportInfo.setClickTime(System.currentTimeMillis()).setSearchWord(mQuery);
                model.report(reportInfo);
            });
        });
    }

    @Override
    public void screenChanged() {
        Optional.ofNullable(mModel).ifPresent(model -> {
            // Shows the model's cached data again, or null if it has none; the cast expects the
            // model to keep a RecommendComposedInputInfo.
            RecommendComposedInputInfo currentData = (RecommendComposedInputInfo) model.getCurrentData().orElse(null);
            Optional.ofNullable(mView).ifPresent(view -> view.showSearchResult(currentData));
        });
    }

    @Override
    public void serviceExposed(RecommendServiceInfo info) {
        // Outside a result window the set is null and the item is silently dropped.
        Optional.ofNullable(mExposedServiceSet).ifPresent(set -> {
            ReportHelper.transferToSearchServiceInfo(2, info).ifPresent(set::add);
        });
    }

    @Override
    public void pageExit() {
        mView = null;
        reportExposedService();
    }

    @Override
    public void pageHidden() {
        reportExposedService();
    }

    @Override
    public void pageInvisible() {
        reportExposedService();
    }

    @Override
    public void pageVisible() {
        LogUtil.info(TAG, "pageVisible -> mExposeStartTime = " + mExposeStartTime);
        // This only moves the window start; if the set was nulled by an earlier flush, nothing is
        // collected until the next successful search.
        mExposeStartTime = System.currentTimeMillis();
    }

    public final void reportExposedService() {
        // The null check comes first so that isEmpty is never called on a null set.
        if (Objects.isNull(mExposedServiceSet) || mExposeStartTime <= 0 || mExposedServiceSet.isEmpty()) {
            return;
        }

        LogUtil.info(TAG, "reportExposedService -> " + mExposedServiceSet.size());
        Optional.ofNullable(mModel).ifPresent(model ->
            ReportHelper.generateReportInfo(mSessionId, -1,
                "SEARCH_EXPOSE", null).ifPresent(reportInfo -> {
                reportInfo.setSearchExposeInfo(new SearchExposeInfo().setSessionId(mSessionId)
                    .setStartAndEndTime(new StartAndEndTime().setStartTime(mExposeStartTime)
                    .setEndTime(System.currentTimeMillis()))
                    .setServiceList(new ArrayList<>(mExposedServiceSet)).setSearchWord(mQuery));
                model.report(reportInfo);
            })
        );

        mExposedServiceSet.clear();
        // Nulling stops collection until the next successful search creates a new set.
        mExposedServiceSet = null;
        mExposeStartTime = 0;
    }

    public final boolean isEmptyList(Collection<?> list) {
        // True only for a non-null empty collection, so null counts as "not empty" in the checks
        // above.
        return Objects.nonNull(list) && list.isEmpty();
    }

    /**
     * Called on every search outcome, including errors and empty results, with the given start and
     * end times.
     */
    public final void reportSearchDelay(long startTime, long endTime) {
        LogUtil.info(TAG, "reportSearchDelay -> [" + (endTime
            - startTime) + "] ms");
        Optional.ofNullable(mModel).ifPresent(model -> {
            ReportHelper.generateReportInfo(null, -1,
                "SEARCH_DELAY", null).ifPresent(info -> {
                info.setStartAndEndTime(
                    new StartAndEndTime().setStartTime(startTime).setEndTime(endTime));
                model.report(info);
            });
        });
    }
}
