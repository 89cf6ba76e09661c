/*
 * Base class for models. It stores the concrete subclass's simple name as a log tag, runs work on
 * the shared worker executor, and sends user-action reports off the calling thread.
 */
package com.huawei.ohos.suggestion.mvp.base;

import com.google.gson.GsonBuilder;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.mvp.model.entity.ReportInfo;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.util.Optional;

/**
 * 基类
 */
public abstract class BaseModel {

    public final String mTag;

    public BaseModel() {
        this.mTag = getClass().getSimpleName();
    }

    public void runOnChildThread(Runnable runnable) {
        AppExecutors.workerThread().execute(runnable);
    }

    /**
     * 新的日志上报
     *
     * @param reportInfo 日志类
     */
    public void reportToZ(ReportInfo reportInfo) {
        runOnChildThread(() -> {
            // The success line is logged only when notifyUserActions returns non-null. The report
            // is serialized with only its @Expose fields.
            Optional.ofNullable(XiaoyiManager.getInstance().notifyUserActions(reportInfo)).ifPresent(result -> {
                LogUtil.info(mTag, "report -> "
                        + new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(reportInfo)
                        + ", success");
            });
        });
    }
}
