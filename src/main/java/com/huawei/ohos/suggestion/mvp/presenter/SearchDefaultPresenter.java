/*
 * Runs the search default page: it loads default data through the model, switches the view between
 * loading, error, empty and data states, and sends timing and exposure reports back through the
 * model. The time of the first load is kept until the first successful display, which reports that
 * delay once. Services the user has seen collect in a set from the time data is shown until the
 * next reload, hide, invisibility or exit, and are then sent as one batch and cleared. Each load
 * starts a new session id that tags click and exposure reports, and the old batch is sent before
 * the id changes.
 */
package com.huawei.ohos.suggestion.mvp.presenter;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.mvp.contract.SearchDefaultContract$Model;
import com.huawei.ohos.suggestion.mvp.contract.SearchDefaultContract$Presenter;
import com.huawei.ohos.suggestion.mvp.contract.SearchDefaultContract$View;
import com.huawei.ohos.suggestion.mvp.model.SearchDefaultModel;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.SearchExposeInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.SearchServiceInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.StartAndEndTime;
import com.huawei.ohos.suggestion.mvp.report.ReportHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * 搜索默认页面Presenter
 */
public class SearchDefaultPresenter implements SearchDefaultContract$Presenter {
    private static final String TAG = "SearchDefaultPresenter";
    public SearchDefaultContract$Model mModel;
    public SearchDefaultContract$View mView;
    /**
     * Services seen since mExposeStartTime; as a HashSet it merges repeats by SearchServiceInfo
     * equality, and it is never null here.
     */
    public final Set<SearchServiceInfo> mExposedServiceSet;
    /**
     * Either "AndroidApp" (dataType 1) or "form" (any other value); it decides the page state and
     * the page source that reports carry.
     */
    public final String mDataType;
    public String mSessionId;
    public boolean isFirstTimeInit = true;
    /**
     * Nonzero only from the first load until the first successful display; zero turns off
     * reportPageEnterDelay.
     */
    public long mEnterTime;
    /**
     * Start of the current exposure window; zero means no window is open, so reportExposedService
     * does nothing.
     */
    public long mExposeStartTime;

    /**
     * SearchDefaultPresenter构造方法
     *
     * @param view 搜索默认页面View接口
     * @param dataType 数据类型
     */
    public SearchDefaultPresenter(SearchDefaultContract$View view, int dataType) {
        mView = Objects.requireNonNull(view);
        mDataType = getDataTypeName(dataType);
        mExposedServiceSet = new HashSet<>();
        mModel = new SearchDefaultModel(mDataType);
    }

    @Override
    public void getDefaultDataToShow() {
        LogUtil.info(TAG, "getDefaultDataToShow -> mDataType = " + mDataType);
        // Only the first call records the enter time, so later refreshes do not restart the
        // enter-delay measurement.
        if (isFirstTimeInit) {
            isFirstTimeInit = false;
            mEnterTime = System.currentTimeMillis();
            LogUtil.info(TAG, "getDefaultDataToShow -> first time to load data, mEnterTime = " + mEnterTime);
        }
        Optional.ofNullable(mView).ifPresent(view -> {
            Optional.ofNullable(mModel).ifPresent(model -> {
                // Sends the pending batch before a new session id is made, so it is reported under
                // the session that was shown.
                reportExposedService();
                mSessionId = UUID.randomUUID().toString();
                view.showLoading();
                model.getSearchDefaultData((data, errorState) -> {
                    // Null data or a null list shows the error state; an empty list shows the
                    // empty state; neither branch opens an exposure window.
                    if (Objects.isNull(data) || Objects.isNull(data.getDataList())) {
                        LogUtil.warn(TAG, "getDefaultDataToShow -> data is error");
                        view.showLoadingError();
                        return;
                    }
                    if (data.getDataList().isEmpty()) {
                        LogUtil.info(TAG, "getDefaultDataToShow -> data is empty");
                        view.showLoadingEmpty();
                        return;
                    }
                    view.showDefaultData(data);
                    // The same timestamp opens the exposure window and ends the enter delay.
                    mExposeStartTime = System.currentTimeMillis();
                    reportPageEnterDelay(mExposeStartTime);
                });
            });
        });
    }

    @Override
    public void clickService(RecommendServiceInfo info) {
        Optional.ofNullable(mModel).ifPresent(model -> {
            ReportHelper.generateReportInfo(mSessionId, getPageState(),
                "SEARCH_CLICK", info).ifPresent(reportInfo -> {
                reportInfo.setClickTime(System.currentTimeMillis());
                model.report(reportInfo);
            });
        });
    }

    @Override
    public void serviceExposed(RecommendServiceInfo info) {
        // Items are collected even before data is shown, but they are reported only once
        // mExposeStartTime is positive.
        ReportHelper.transferToSearchServiceInfo(getPageState(), info)
            .ifPresent(mExposedServiceSet::add);
    }

    @Override
    public void pageExit() {
        // Clearing the view first makes any later getDefaultDataToShow call do nothing; pending
        // exposures are then sent.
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
        LogUtil.info(TAG, mDataType + ", pageVisible -> mExposeStartTime = " + mExposeStartTime);
        // Restarts the window time only; the set keeps whatever a skipped flush left in it.
        mExposeStartTime = System.currentTimeMillis();
    }

    public final void reportPageEnterDelay(long endTime) {
        // Runs only once per presenter, because the enter time is zeroed below. Example: enter at
        // 1000 and shown at 1350 logs 350 ms and reports both times.
        if (mEnterTime <= 0) {
            return;
        }
        LogUtil.info(TAG, mDataType + ", reportPageEnterDelay -> [" + (endTime
            - mEnterTime) + "] ms");
        Optional.ofNullable(mModel).ifPresent(model -> {
            ReportHelper.generateReportInfo(null, -1,
                "PAGE_ENTER_DELAY", null).ifPresent(info -> {
                // Page source is "app" for the AndroidApp data type and "service" otherwise.
                info.setPageSource(TextUtils.equals("AndroidApp", mDataType)
                    ? "app" : "service")
                    .setEnterTime(mEnterTime).setFinishTime(endTime);
                model.report(info);
            });
        });
        mEnterTime = 0;
    }

    public final void reportExposedService() {
        if (mExposeStartTime <= 0 || mExposedServiceSet.isEmpty()) {
            return;
        }
        LogUtil.info(TAG, mDataType + ", reportExposedService -> " + mExposedServiceSet.size());
        Optional.ofNullable(mModel).ifPresent(model -> {
            ReportHelper.generateReportInfo(mSessionId, -1,
                "SEARCH_EXPOSE", null).ifPresent(info -> {
                info.setSearchExposeInfo(new SearchExposeInfo().setSessionId(mSessionId)
                    .setStartAndEndTime(new StartAndEndTime().setStartTime(mExposeStartTime)
                    .setEndTime(System.currentTimeMillis()))
                    .setServiceList(new ArrayList<>(mExposedServiceSet)));
                model.report(info);
            });
        });
        // The report got its own ArrayList copy, so clearing here does not empty it; zeroing the
        // start means a new window must open before the next batch.
        mExposedServiceSet.clear();
        mExposeStartTime = 0;
    }

    /**
     * Returns 0 for the app data type and 1 for the form type.
     */
    public final int getPageState() {
        return TextUtils.equals("AndroidApp", mDataType)
            ? 0 : 1;
    }

    public final String getDataTypeName(int dataType) {
        return (dataType == 1)
            ? "AndroidApp" : "form";
    }
}
