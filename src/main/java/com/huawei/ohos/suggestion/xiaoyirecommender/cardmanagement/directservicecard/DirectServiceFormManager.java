package com.huawei.ohos.suggestion.xiaoyirecommender.cardmanagement.directservicecard;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Direct service cards: gives access to the icons shipped with the app for preset direct services.
 */
public class DirectServiceFormManager {
    private static final String TAG = "DirectServiceFormManager";

    /**
     * Asset folder of the preset icons, one "<service id>.png" per service.
     */
    private static final String PRESET_ICON_DIR = "preset_icon/";

    private static final String PRESET_ICON_SUFFIX = ".png";

    private DirectServiceFormManager() {
    }

    public static DirectServiceFormManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Opens the preset icon of a direct service. The caller closes the stream.
     *
     * @param serviceId service id
     * @return the icon stream, or null when the service has no preset icon
     */
    public InputStream getPresetIconInputStream(String serviceId) {
        Context context = ContextUtil.getGlobalContext();
        if (context == null || TextUtils.isEmpty(serviceId)) {
            return null;
        }
        try {
            return context.getAssets().open(PRESET_ICON_DIR + serviceId + PRESET_ICON_SUFFIX);
        } catch (IOException e) {
            LogUtil.warn(TAG, "no preset icon for the service");
            return null;
        }
    }

    /**
     * Created on the first getInstance call.
     */
    private static class Holder {
        private static final DirectServiceFormManager INSTANCE = new DirectServiceFormManager();
    }
}
