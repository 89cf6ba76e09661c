/*
 * Runs one query against two sources at once, launcher apps and Xiaoyi abilities, and hands the
 * merged RecommendComposedInputInfo to a FetchDataCallBack. execute posts a coordinator job to the
 * handler thread, which starts both searches on worker threads and waits on a latch before calling
 * doCallback. ignore can be called from another thread to suppress the callback, and
 * getSearchResult exposes the last delivered result.
 */
package com.huawei.ohos.suggestion.mvp.model.task;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.mvp.model.callback.FetchDataCallBack;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendAppInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendChildAbilityInputInfo;
import com.huawei.ohos.suggestion.mvp.model.entity.RecommendComposedInputInfo;
import com.huawei.ohos.suggestion.mvp.model.repository.ISearchApi;
import com.huawei.ohos.suggestion.mvp.model.repository.impl.AbilitySearchFromDb;
import com.huawei.ohos.suggestion.mvp.model.repository.impl.AppSearchFromLauncher;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * search task
 */
public class SearchTask {
    private static final String TAG = "SearchTask";

    public final String mQuery;

    public final FetchDataCallBack<RecommendComposedInputInfo> mCallBack;

    public final ISearchApi<List<RecommendAppInputInfo>> mAppSearchApi;

    public final ISearchApi<List<RecommendChildAbilityInputInfo>> mAbilitySearchApi;

    public final String mSessionId;

    /**
     * Stays null until doCallback delivers a result; an ignored task never sets it.
     */
    public RecommendComposedInputInfo mSearchResult;

    /**
     * Volatile so that a flag set by ignore on another thread is seen by the handler thread
     * running doCallback.
     */
    public volatile boolean isIgnore = false;

    /**
     * search task constructor
     *
     * @param query search code
     * @param callBack callback
     */
    public SearchTask(String query, FetchDataCallBack<RecommendComposedInputInfo> callBack) {
        mQuery = query;
        mCallBack = callBack;
        mAppSearchApi = new AppSearchFromLauncher();
        mAbilitySearchApi = new AbilitySearchFromDb();
        mSessionId = UUID.randomUUID().toString();
    }

    /**
     * set ignore flag
     */
    public void ignore() {
        isIgnore = true;
    }

    /**
     * execute search logic
     */
    public void execute() {
        LogUtil.info(TAG, "execute -> mSessionId = " + mSessionId);

        RecommendComposedInputInfo searchInfo = new RecommendComposedInputInfo();
        // An empty or null query skips both searches and calls back at once on the caller's
        // thread.
        if (TextUtils.isEmpty(mQuery)) {
            doCallback(searchInfo);
            return;
        }

        AppExecutors.handlerThread().execute(() -> {
            // One count per search; each worker counts down after storing its list on the shared
            // searchInfo.
            CountDownLatch countDownLatch = new CountDownLatch(2);
            AppExecutors.workerThread().execute(() -> {
                long startTime = System.currentTimeMillis();
                List<RecommendAppInputInfo> result = mAppSearchApi.search(mQuery);
                LogUtil.info(TAG, "searchApp, [time cost]: " + (System.currentTimeMillis() - startTime));
                searchInfo.setAppInputInfoList(result);
                countDownLatch.countDown();
            });

            AppExecutors.workerThread().execute(() -> {
                long startTime = System.currentTimeMillis();
                List<RecommendChildAbilityInputInfo> result = mAbilitySearchApi.search(mQuery);
                LogUtil.info(TAG, "searchAbility, [time cost]: " + (System.currentTimeMillis() - startTime));
                searchInfo.setChildAbilityInputInfoList(result);
                countDownLatch.countDown();
            });

            try {
                // The wait's return value is not checked: after 5000 ms, or on an interrupt, the
                // callback still goes out with whatever lists the workers have set so far.
                countDownLatch.await(5000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                LogUtil.error(TAG, "execute -> occurs interrupted error");
            }

            doCallback(searchInfo);
        });
    }

    /**
     * Builds a new object holding the two lists; a null searchInfo gives two empty lists. The
     * result is delivered with code -1.
     */
    public final void doCallback(RecommendComposedInputInfo searchInfo) {
        LogUtil.info(TAG, "doCallback -> mSessionId = " + mSessionId + ", isIgnore = " + isIgnore);
        // Checked here at delivery time, so ignore still takes effect when called while the
        // searches are running.
        if (isIgnore) {
            return;
        }

        mSearchResult = new RecommendComposedInputInfo()
                .setAppInputInfoList(Objects.nonNull(searchInfo) ? searchInfo.getAppInputInfoList() : new ArrayList<>(0))
                .setChildAbilityInputInfoList(
                        Objects.nonNull(searchInfo) ? searchInfo.getChildAbilityInputInfoList() : new ArrayList<>(0));

        Optional.ofNullable(mCallBack).ifPresent(callBack -> callBack.onResult(mSearchResult, -1));
    }

    /**
     * get search result
     *
     * @return search result
     */
    public Optional<RecommendComposedInputInfo> getSearchResult() {
        return Optional.ofNullable(mSearchResult);
    }
}
