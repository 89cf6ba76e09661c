/*
 * Holds the service entries and time span of one exposure report, with setters that return this
 * for chaining. @Keep stops code shrinking from removing or renaming the class, and Gson keeps the
 * @Expose fields when it is set to require that annotation.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 曝光上报中关于多个服务上报的实体类
 */
@Keep
public class ExposeInfo {
    @Expose
    private List<ExposeServiceInfo> serviceInfoList;
    @Expose
    private StartAndEndTime startAndEndTime;

    public ExposeInfo setServiceInfoList(List<ExposeServiceInfo> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
        return this;
    }

    public ExposeInfo setStartAndEndTime(StartAndEndTime startAndEndTime) {
        this.startAndEndTime = startAndEndTime;
        return this;
    }

    public StartAndEndTime getStartAndEndTime() {
        return startAndEndTime;
    }

    public List<ExposeServiceInfo> getServiceInfoList() {
        return serviceInfoList;
    }
}
