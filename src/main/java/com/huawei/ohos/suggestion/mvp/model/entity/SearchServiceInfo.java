/*
 * Describes one service shown on a search page by its package, app, module, ability, form and
 * service names plus an int page state, with chained setters that return the same instance. equals
 * and hashCode treat two instances as equal when the page state and all six names match, so the
 * type works as a key in hash-based sets and maps. Only packageName carries @Expose, so
 * expose-only Gson output reduces each instance to its package name.
 */
package com.huawei.ohos.suggestion.mvp.model.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.Objects;

/**
 * 搜索页面的服务Info
 *
 */
@Keep
public class SearchServiceInfo {
    private String abilityName;
    private String appName;

    @Expose
    private String packageName;
    private String formName;
    private String moduleName;

    private String serviceName;
    /**
     * Takes part in equals and hashCode like the names, but expose-only Gson output never writes
     * it.
     */
    private int pageState;

    public SearchServiceInfo setAbilityName(String abilityName) {
        this.abilityName = abilityName;
        return this;
    }

    public SearchServiceInfo setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public SearchServiceInfo setFormName(String formName) {
        this.formName = formName;
        return this;
    }

    public SearchServiceInfo setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public SearchServiceInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public SearchServiceInfo setPageState(int pageState) {
        this.pageState = pageState;
        return this;
    }

    public SearchServiceInfo setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public String getFormName() {
        return formName;
    }

    public String getAppName() {
        return appName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getPageState() {
        return pageState;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SearchServiceInfo)) {
            return false;
        }
        SearchServiceInfo searchServiceInfo = (SearchServiceInfo) other;
        // Checks the int pageState first, then the app names, then the ability names, and stops at
        // the first mismatch. Objects.equals treats two nulls as equal but a null and an empty
        // string as different.
        return pageState == searchServiceInfo.pageState
                && isEqualsApp(searchServiceInfo)
                && isEqualsAbility(searchServiceInfo);
    }

    private boolean isEqualsAbility(SearchServiceInfo searchServiceInfo) {
        return Objects.equals(moduleName, searchServiceInfo.moduleName)
                && Objects.equals(abilityName, searchServiceInfo.abilityName)
                && Objects.equals(formName, searchServiceInfo.formName)
                && Objects.equals(serviceName, searchServiceInfo.serviceName);
    }

    private boolean isEqualsApp(SearchServiceInfo searchServiceInfo) {
        return Objects.equals(packageName, searchServiceInfo.packageName)
                && Objects.equals(appName, searchServiceInfo.appName);
    }

    @Override
    public int hashCode() {
        // Sums the hash of each non-empty name and adds pageState, and int overflow simply wraps.
        // Null and empty strings both add 0, so equal objects always get equal hashes. For
        // example, packageName "a" (hash 97), all other names null and pageState 2 gives 99.
        // Addition ignores which field a value sits in, so swapping two names keeps the same hash,
        // which only costs collisions.
        int result = 0;
        result += TextUtils.isEmpty(packageName) ? 0 : packageName.hashCode();
        result += TextUtils.isEmpty(moduleName) ? 0 : moduleName.hashCode();
        result += TextUtils.isEmpty(abilityName) ? 0 : abilityName.hashCode();
        result += TextUtils.isEmpty(formName) ? 0 : formName.hashCode();
        result += TextUtils.isEmpty(appName) ? 0 : appName.hashCode();
        result += TextUtils.isEmpty(serviceName) ? 0 : serviceName.hashCode();
        result += pageState;
        return result;
    }
}
