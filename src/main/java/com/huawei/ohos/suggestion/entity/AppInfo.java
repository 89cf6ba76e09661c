package com.huawei.ohos.suggestion.entity;

import androidx.annotation.Keep;

/**
 * A launchable app of one user, serialised to JSON for the recommender.
 */
@Keep
public class AppInfo {
    private String appName;

    private String packageName;

    /**
     * Base uid of the user the app belongs to (user id * 100000).
     */
    private int uid;

    public AppInfo(String appName, String packageName, int uid) {
        this.appName = appName;
        this.packageName = packageName;
        this.uid = uid;
    }
}
