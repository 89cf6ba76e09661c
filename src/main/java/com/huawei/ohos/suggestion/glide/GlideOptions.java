package com.huawei.ohos.suggestion.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options type of the app's Glide API. GlideRequests stores its default options as this
 * type; everything it uses (the constructor and apply) comes from RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
