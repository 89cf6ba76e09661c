/*
 * Groups the services exposed on a search page with a session id, a time window and the search
 * word, set through chained setters that return the same instance. Only serviceList, sessionId and
 * startAndEndTime carry @Expose, so expose-only Gson output omits searchWord, and each listed
 * SearchServiceInfo contributes just its packageName.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 搜索页曝光时的信息
 *
 */
@Keep
public class SearchExposeInfo {
    private String searchWord;

    @Expose
    private List<SearchServiceInfo> serviceList;

    @Expose
    private String sessionId;

    @Expose
    private StartAndEndTime startAndEndTime;

    public SearchExposeInfo setSearchWord(String searchWord) {
        this.searchWord = searchWord;
        return this;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show up here.
     */
    public SearchExposeInfo setServiceList(List<SearchServiceInfo> serviceList) {
        this.serviceList = serviceList;
        return this;
    }

    public SearchExposeInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SearchExposeInfo setStartAndEndTime(StartAndEndTime startAndEndTime) {
        this.startAndEndTime = startAndEndTime;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<SearchServiceInfo> getServiceList() {
        return serviceList;
    }

    public StartAndEndTime getStartAndEndTime() {
        return startAndEndTime;
    }

    public String getSearchWord() {
        return searchWord;
    }
}
