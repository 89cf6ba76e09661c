package com.huawei.ohos.suggestion.xiaoyirecommender.entity;

import androidx.annotation.Keep;

/**
 * The recommender's name for the geocoded address; the fields live in the app's LocationBean.
 */
@Keep
public class LocationBean extends com.huawei.ohos.suggestion.entity.LocationBean {
}
