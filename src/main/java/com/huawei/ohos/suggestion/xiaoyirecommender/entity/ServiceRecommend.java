package com.huawei.ohos.suggestion.xiaoyirecommender.entity;

import androidx.annotation.Keep;

import com.huawei.ohos.suggestion.entity.MiniServiceRecommend;

/**
 * The recommender's name for a recommended service; the fields live in MiniServiceRecommend.
 */
@Keep
public class ServiceRecommend extends MiniServiceRecommend {
    public ServiceRecommend(String serviceId, String packageName, String uid, String shortcutId,
            String serviceType) {
        super(serviceId, packageName, uid, shortcutId, serviceType);
    }
}
