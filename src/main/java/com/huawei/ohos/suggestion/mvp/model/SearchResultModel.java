/*
 * Runs keyword searches as SearchTask objects and keeps only the newest one. search calls ignore()
 * on the previous task, then replaces it with a new task and executes that. getCurrentData reads
 * the result of whichever task is current.
 */
package com.huawei.ohos.suggestion.mvp.model;

import com.huawei.ohos.suggestion.mvp.base.BaseModel;
import com.huawei.ohos.suggestion.mvp.contract.SearchResultContract$Model;
import com.huawei.ohos.suggestion.mvp.model.callback.FetchDataCallBack;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendComposedInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.mvp.model.task.SearchTask;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.Optional;

/**
 * 搜索结果 Model，实现 SearchResultContract 的 Model 接口
 */
public class SearchResultModel extends BaseModel implements SearchResultContract$Model {
    private static final String TAG = "SearchResultModel";
    /**
     * Null until the first search; until then getCurrentData returns an empty Optional.
     */
    public SearchTask mSearchTask;

    @Override
    public void search(String keyword, FetchDataCallBack<RecommendComposedInputInfo> callBack) {
        LogUtil.info(TAG, "search");
        if (mSearchTask != null) {
            mSearchTask.ignore();
        }
        mSearchTask = new SearchTask(keyword, callBack);
        mSearchTask.execute();
    }

    @Override
    public void report(ReportInfo reportInfo) {
        // Delegates to reportToZ from BaseModel.
        reportToZ(reportInfo);
    }

    @Override
    public Optional<RecommendComposedInputInfo> getCurrentData() {
        return Optional.ofNullable(mSearchTask).flatMap(SearchTask::getSearchResult);
    }
}
