package com.huawei.ohos.suggestion.receivers;

/**
 * Defines SystemKey callback interface after KeyCode_Event happened.
 */
public interface ReceiverCallback {
    /**
     * Callback after receiving event
     *
     * @param reason The reason extra of the received broadcast
     */
    void onReceive(String reason);
}
