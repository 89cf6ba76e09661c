/*
 * Receives HMS Push callbacks. Non-empty message data goes to XiaoyiManager.onMessageReceived, and
 * non-empty tokens from either onNewToken overload go to uploadPushToken. The two overloads behave
 * the same apart from their log text.
 */
package com.huawei.ohos.suggestion.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.LogUtil;

/**
 * 推送消息接收监听
 */
public class HmsPushMessageService extends HmsMessageService {
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        super.onMessageReceived(message);
        // A null message is logged and ignored; a message with empty data is dropped without a
        // log.
        if (message == null) {
            LogUtil.error("HmsPushMessageService", "Received message entity is null!");
            return;
        }
        String content = message.getData();
        LogUtil.debugPrivacyInBeta("HmsPushMessageService", "get Data:" + content);
        if (!TextUtils.isEmpty(content)) {
            XiaoyiManager.getInstance().onMessageReceived(content);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.debugPrivacyInBeta("HmsPushMessageService", "onNewToken token:" + token);
        // Empty or null tokens are not uploaded, so the last uploaded token stays in use.
        if (!TextUtils.isEmpty(token)) {
            XiaoyiManager.getInstance().uploadPushToken(token);
        }
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
        LogUtil.debugPrivacyInBeta("HmsPushMessageService", "onNewToken bundle token:" + token);
        if (!TextUtils.isEmpty(token)) {
            XiaoyiManager.getInstance().uploadPushToken(token);
        }
    }
}
