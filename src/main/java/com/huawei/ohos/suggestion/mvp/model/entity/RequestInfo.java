/*
 * Carries the identifiers for a request (business, recommendation, sub-recommendation, form,
 * service, dimension and source), set through chained setters that each return the same instance.
 * None of its fields carries @Expose, so a Gson instance set to exclude unexposed fields would
 * write none of them; toString prints all seven through their getters.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import androidx.annotation.Keep;

/**
 * 请求的基础信息
 *
 */
@Keep
public class RequestInfo {
    /**
     * Defaults to "MoreSuggestions", the same value ReportInfo starts with, and only setBusinessId
     * changes it.
     */
    private String businessId = "MoreSuggestions";
    private String dimen;
    private String formId;
    private String recId;
    private String serviceId;
    private String source;
    private String subRecId;

    public RequestInfo setBusinessId(String businessId) {
        this.businessId = businessId;
        return this;
    }

    public RequestInfo setDimen(String dimen) {
        this.dimen = dimen;
        return this;
    }

    public RequestInfo setFormId(String formId) {
        this.formId = formId;
        return this;
    }

    public RequestInfo setRecId(String recId) {
        this.recId = recId;
        return this;
    }

    public RequestInfo setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public RequestInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public RequestInfo setSubRecId(String subRecId) {
        this.subRecId = subRecId;
        return this;
    }

    @Override
    public String toString() {
        // Concatenates each field, so unset fields print as "null", except businessId, which keeps
        // its default unless it was replaced.
        return "RequestInfo("
                + "businessId=" + getBusinessId()
                + ", recId=" + getRecId()
                + ", subRecId=" + getSubRecId()
                + ", formId=" + getFormId()
                + ", serviceId=" + getServiceId()
                + ", dimen=" + getDimen()
                + ", source=" + getSource()
                + ")";
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getRecId() {
        return recId;
    }

    public String getSubRecId() {
        return subRecId;
    }

    public String getFormId() {
        return formId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getDimen() {
        return dimen;
    }

    public String getSource() {
        return source;
    }
}
