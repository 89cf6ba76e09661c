package com.huawei.ohos.suggestion.utils.pref;

import androidx.annotation.Keep;

/**
 * 图片缓存管理类
 */
@Keep
public class PortfolioBgPicPreferences extends BasePreferences {

    private static final String PREF_NAME = "preferences_portfolio_bg_pic";

    private PortfolioBgPicPreferences() {
    }

    /**
     * Each picture key maps to a boolean download flag in its own preferences file.
     */
    public void setIsDownloaded(String key, boolean value) {
        saveBoolean(key, value);
    }

    /**
     * 图片是否存在
     *
     * @param key 图片标识
     * @return 图片是否存在
     */
    public boolean isDownload(String key) {
        // A key that was never set reads as false.
        return getBoolean(key);
    }

    public static PortfolioBgPicPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getPrefName() {
        return PREF_NAME;
    }

    public static class InstanceHolder {
        /**
         * Created lazily on the first getInstance() call, the same way as in DefaultPrefManager.
         */
        private static final PortfolioBgPicPreferences INSTANCE = new PortfolioBgPicPreferences();

        private InstanceHolder() {
        }
    }
}
