/*
 * Describes one recommended service by service id, package name, uid, shortcut id and a service
 * type string. The constructor sets all five, and setters can change them.
 * getServiceTypeGroupByKey derives a grouping key: for the two types listed in Type it decides
 * from the shortcut id alone, and for any other type it returns the stored type. @Keep marks the
 * class to be kept by code shrinking.
 */
package com.huawei.ohos.suggestion.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * MiniServiceRecommend
 *
 */
@Keep
public class MiniServiceRecommend {
    /**
     * Type
     *
     */
    public interface Type {
        /**
         * These constants are compared with TextUtils.equals, which is case-sensitive, so
         * "directservice" would not match.
         */
        String DIRECT_SERVICE = "DirectService";

        String SHORTCUTS = "shortcuts";
    }

    private String serviceId;

    private String packageName;

    private String uid;

    private String shortcutId;

    private String serviceType;

    public MiniServiceRecommend(String serviceId, String packageName, String uid, String shortcutId, String serviceType) {
        this.serviceId = serviceId;
        this.packageName = packageName;
        this.uid = uid;
        this.shortcutId = shortcutId;
        this.serviceType = serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * type key for group: direct services and shortcuts are told apart by the shortcut id
     *
     * @return type
     */
    public String getServiceTypeGroupByKey() {
        // TextUtils.equals is null-safe, and TextUtils.isEmpty treats null and "" alike. Examples:
        // serviceType "shortcuts" with an empty shortcutId gives "DirectService". "DirectService"
        // with shortcutId "s1" gives "shortcuts". A null serviceType matches neither constant and
        // the method returns null.
        if (TextUtils.equals(serviceType, MiniServiceRecommend.Type.DIRECT_SERVICE)
                || TextUtils.equals(serviceType, MiniServiceRecommend.Type.SHORTCUTS)) {
            return TextUtils.isEmpty(shortcutId)
                    ? MiniServiceRecommend.Type.DIRECT_SERVICE
                    : MiniServiceRecommend.Type.SHORTCUTS;
        }
        return serviceType;
    }
}
