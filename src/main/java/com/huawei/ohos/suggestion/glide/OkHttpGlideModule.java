/*
 * Registers a Glide component so that loading a GlideUrl into an InputStream goes through the
 * OkHttp client shared by OkHttpManager instead of Glide's default URL loader. Glide calls
 * registerComponents while it builds its instance, so the client must be obtainable at that point.
 */
package com.huawei.ohos.suggestion.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.huawei.ohos.suggestion.network.OkHttpManager;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * OkHttpGlideModule, 使用okhttp加载图片
 *
 */
@GlideModule
public final class OkHttpGlideModule extends AppGlideModule {
    private static final String TAG = "OkHttpGlideModule";

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        LogUtil.info(TAG, "registerComponents");
        OkHttpClient okHttpClient = OkHttpManager.getInstance().getOkHttpClient();
        // replace removes the loaders registered for GlideUrl to InputStream and installs this
        // factory, so network image fetches reuse the app's shared client settings.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
