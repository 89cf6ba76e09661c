/*
 * Sends a broadcast to the com.huawei.hiai package that announces an installed awareness plugin
 * id. Only receivers that hold the custom permission get it.
 */
package com.huawei.ohos.suggestion.utils;

import android.content.Intent;

/**
 * Util of send broadcast
 */
public class SendBroadcastUtil {
    private static final String TAG = "SendBroadcastUtil";
    private static final String PLUGIN_INSTALL_SUCCESS_ACTION = "com.huawei.hiai.AWARENESS_PLUGIN_INSTALL_SUCCESS";
    /**
     * Passed as the receiver permission to sendBroadcast, so receivers without it do not get the
     * intent.
     */
    private static final String PLUGIN_INSTALL_SUCCESS = "com.huawei.hiai.permission.CUSTOM_BROADCAST_EVENT";
    private static final String EXTRA_NAME = "pluginId";

    /**
     * Send the awareness plugin install success broadcast.
     *
     * @param pluginId awareness plugin id
     * @return if succeeded
     */
    public static boolean sendAwarenessUpdateBroadcast(int pluginId) {
        LogUtil.info(TAG, "sendAwarenessUpdateBroadcast pluginId:" + pluginId);
        try {
            Intent intent = new Intent(PLUGIN_INSTALL_SUCCESS_ACTION);
            intent.setPackage("com.huawei.hiai");
            intent.putExtra(EXTRA_NAME, pluginId);
            // A null global context throws here and is caught below, which makes the method return
            // false.
            ContextUtil.getGlobalContext().sendBroadcast(intent, PLUGIN_INSTALL_SUCCESS);
            // True means the broadcast was handed to the system, not that a receiver got it.
            return true;
        } catch (Exception e) {
            LogUtil.warn(TAG, "sendAwarenessUpdateBroadcast exception");
            return false;
        }
    }
}
