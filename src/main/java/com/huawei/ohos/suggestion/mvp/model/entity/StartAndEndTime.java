/*
 * Holds a start and an end time as two exposed longs set through chained setters that return the
 * same instance; both default to 0, and nothing checks that the start comes before the end.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * 搜索页面的时间信息
 *
 */
@Keep
public class StartAndEndTime {
    @Expose
    private long endTime;

    @Expose
    private long startTime;

    public StartAndEndTime setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public StartAndEndTime setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
