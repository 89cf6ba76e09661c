/*
 * Connects the more-suggestions view to its model. It forwards data loads and refreshes to the
 * view and builds ReportInfo records for page enter, exposure, click, dislike and render-delay
 * events, sending each through the model. Every report comes from generateReportInfo, which needs
 * the model's RequestInfo, so pageEnter must store that request first; otherwise events are
 * dropped silently. pageAttached and pageDetached bracket the exposure window, pageEnter and
 * renderCompleted bracket the enter delay, and pageExit drops the view.
 */
package com.huawei.ohos.suggestion.mvp.presenter;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.mvp.contract.MoreSuggestionsContract$Model;
import com.huawei.ohos.suggestion.mvp.contract.MoreSuggestionsContract$Presenter;
import com.huawei.ohos.suggestion.mvp.contract.MoreSuggestionsContract$View;
import com.huawei.ohos.suggestion.mvp.model.MoreSuggestionsModel;
import com.huawei.ohos.suggestion.mvp.model.entity.ExposeInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.ExposeServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.MoreSuggestionsData;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RequestInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.StartAndEndTime;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * more suggestions presenter
 */
public class MoreSuggestionsPresenter implements MoreSuggestionsContract$Presenter {
    private static final String TAG = "MoreSuggestionsPresenter";
    /**
     * page enter source
     */
    private static final String PAGE_ENTER_SOURCE_MAIN = "main";
    private static final String OP_TYPE_PAGE_ENTER = "ENTER";
    private static final String OP_TYPE_PAGE_EXPOSE = "EXPOSE";
    private static final String OP_TYPE_CLICK = "CLICK";
    private static final String OP_TYPE_DISLIKE = "DISLIKE";
    private static final String OP_TYPE_PAGE_ENTER_DELAY = "PAGE_ENTER_DELAY";
    /**
     * Set to null by pageExit; each use checks for null first, so late model callbacks do nothing
     * to a closed page.
     */
    public MoreSuggestionsContract$View mView;

    public MoreSuggestionsContract$Model mModel;

    /**
     * Wall-clock time of the last pageEnter; reset to 0 once the delay report is sent, which
     * blocks a second report.
     */
    public long mEnterTime;

    /**
     * Created by pageAttached; pageDetached fills in the end time and reports it with the services
     * shown.
     */
    public StartAndEndTime mStartAndEndTime;

    /**
     * constructor
     *
     * @param view view
     */
    public MoreSuggestionsPresenter(MoreSuggestionsContract$View view) {
        Objects.requireNonNull(view);
        mView = view;
        mModel = new MoreSuggestionsModel();
    }

    @Override
    public void pageEnter(RequestInfo requestInfo) {
        mEnterTime = System.currentTimeMillis();
        if (mModel == null) {
            return;
        }
        // Must come before generateReportInfo, which returns empty without a RequestInfo, so the
        // enter report would otherwise be lost.
        mModel.setRequestInfo(requestInfo);
        generateReportInfo(null, OP_TYPE_PAGE_ENTER).ifPresent(reportInfo -> {
            reportInfo.setEnterTime(mEnterTime);
            mModel.report(reportInfo);
        });
    }

    @Override
    public void getDataToShowViews() {
        if (mModel == null) {
            return;
        }
        // The view is updated first; only when the loaded data asks for a search entrance does the
        // model refresh its searchable services.
        mModel.getMoreSuggestionsData((data, resultCode) -> {
            if (mView != null) {
                mView.showViews(data);
            }

            if (Objects.nonNull(data) && data.isShowSearchEntrance()) {
                mModel.updateSearchableService();
            }
        });
    }

    @Override
    public void clickService(RecommendServiceInfo clickedServiceInfo) {
        if (mModel == null) {
            return;
        }
        generateReportInfo(clickedServiceInfo, OP_TYPE_CLICK).ifPresent(mModel::report);
    }

    @Override
    public void clickDislikeService(RecommendServiceInfo dislikeServiceInfo) {
        if (mModel == null) {
            return;
        }
        // The fallback flag comes from the model's current data and defaults to false when there
        // is none.
        generateReportInfo(dislikeServiceInfo, OP_TYPE_DISLIKE).ifPresent(reportInfo -> {
            reportInfo.setHasFallback(mModel.getCurrentData()
                    .map(MoreSuggestionsData::isHasFallback)
                    .orElse(false));
            mModel.report(reportInfo);
        });
    }

    @Override
    public void updateDataAndView(String catId) {
        if (mModel == null) {
            return;
        }
        MoreSuggestionsData moreSuggestionsData = mModel.updateCurrentData(catId).orElse(null);
        if (mView == null) {
            return;
        }
        mView.refreshComposedView(moreSuggestionsData);
    }

    @Override
    public void pageAttached() {
        long timestamp = System.currentTimeMillis();
        mStartAndEndTime = new StartAndEndTime().setStartTime(timestamp);
        LogUtil.info(TAG, "pageAttached -> ts = " + timestamp);
    }

    @Override
    public void pageDetached() {
        // Without a prior pageAttached there is no start time, so no exposure report is sent.
        if (Objects.isNull(mStartAndEndTime)) {
            LogUtil.error(TAG, "pageDetached -> mStartAndEndTime is invalid");
            return;
        }

        long timestamp = System.currentTimeMillis();
        mStartAndEndTime.setEndTime(timestamp);
        LogUtil.info(TAG, "pageDetached -> ts = " + timestamp);
        if (mModel == null) {
            return;
        }
        generateReportInfo(null, OP_TYPE_PAGE_EXPOSE).ifPresent(reportInfo -> {
            List<ExposeServiceInfo> exposeServiceInfoList = mModel.getCurrentDataServiceList();
            reportInfo.setExposeInfo(new ExposeInfo().setStartAndEndTime(mStartAndEndTime)
                    .setServiceInfoList(exposeServiceInfoList));
            mModel.report(reportInfo);
        });
    }

    @Override
    public void screenChanged() {
        if (mModel == null) {
            return;
        }

        MoreSuggestionsData moreSuggestionsData = mModel.getCurrentData().orElse(null);
        if (mView == null) {
            return;
        }
        mView.showViews(moreSuggestionsData);
    }

    @Override
    public void pageExit() {
        mView = null;
    }

    @Override
    public void renderCompleted() {
        reportPageEnterDelay();
    }

    public final void reportPageEnterDelay() {
        // Runs at most once per pageEnter: a zero enter time means none was recorded or its delay
        // was already reported. Example: enter at 1000 and render done at 1350 logs 350 ms and
        // reports both times.
        if (mEnterTime <= 0 || mModel == null) {
            return;
        }
        long finishTime = System.currentTimeMillis();
        LogUtil.info(TAG, "reportPageEnterDelay -> [" + (finishTime - mEnterTime) + "] ms");
        generateReportInfo(null, OP_TYPE_PAGE_ENTER_DELAY).ifPresent(reportInfo -> {
            reportInfo.setPageSource(PAGE_ENTER_SOURCE_MAIN).setEnterTime(mEnterTime).setFinishTime(finishTime);
            mModel.report(reportInfo);
        });
        mEnterTime = 0;
    }

    /**
     * Returns empty when the model or its RequestInfo is missing. Otherwise copies the request's
     * identifiers into a new ReportInfo tagged with the operation type, then fills service fields
     * from result, which is null for page-level events.
     */
    public final Optional<ReportInfo> generateReportInfo(RecommendServiceInfo result, String type) {
        RequestInfo requestInfo = Optional.ofNullable(mModel)
                .flatMap(MoreSuggestionsContract$Model::getRequestInfo)
                .orElse(null);
        if (Objects.isNull(requestInfo)) {
            return Optional.empty();
        }

        ReportInfo reportInfo = new ReportInfo().setOpType(type)
                .setRecId(requestInfo.getRecId())
                .setSubRecId(requestInfo.getSubRecId())
                .setFormId(requestInfo.getFormId())
                .setDimen(requestInfo.getDimen())
                .setSource(requestInfo.getSource());
        // For a dislike, serviceId is the request's own service, the disliked one goes into
        // dislikeServiceId, and the current data's pattern type is added; for other types
        // serviceId is the result's service or null.
        if (TextUtils.equals(type, OP_TYPE_DISLIKE)) {
            reportInfo.setServiceId(requestInfo.getServiceId());
            reportInfo.setPatternType(Optional.ofNullable(mModel).flatMap(MoreSuggestionsContract$Model::getCurrentData)
                    .map(MoreSuggestionsData::getPatternType)
                    .orElse(null));
            reportInfo.setDislikeServiceId(Objects.isNull(result) ? null : result.getServiceId());
        } else {
            reportInfo.setServiceId(Objects.isNull(result) ? null : result.getServiceId());
        }
        setServiceSourceAndSceneId(reportInfo, result, type);
        reportInfo.setServicePosition(Objects.isNull(result) ? null : result.getServicePosition());
        return Optional.of(reportInfo);
    }

    /**
     * Only a CLICK with a non-null result gets service source, scene id and replacement source and
     * strategy; every other case just logs and leaves those fields unset.
     */
    public final void setServiceSourceAndSceneId(ReportInfo reportInfo, RecommendServiceInfo result, String type) {
        if (OP_TYPE_CLICK.equals(type) && result != null) {
            reportInfo.setServiceSource(result.getServiceSource());
            reportInfo.setSceneId(result.getSceneId());
            reportInfo.setReplaceSource(result.getReplaceSource());
            reportInfo.setReplaceStrategy(result.getReplaceStrategy());
            return;
        }
        LogUtil.warn(TAG, "setServiceSourceAndSceneId no need set");
    }
}
