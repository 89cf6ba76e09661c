package com.huawei.ohos.suggestion.manager;

/**
 * Sys Key Callback
 */
public interface SysKeyCallback {
    /**
     * Called for reason "homekey".
     */
    void onHome();

    /**
     * Called for reason "recentapps".
     */
    void onRecentApp();
}
