package com.huawei.ohos.suggestion.utils.pref;

import androidx.annotation.Keep;

/**
 * A single process-wide instance over the "preferences_suggestion" file. The holder class creates
 * it on the first getInstance() call, and class initialization makes that creation thread-safe.
 */
@Keep
public class DefaultPrefManager extends BasePreferences {
    private static final String PREF_NAME = "preferences_suggestion";

    private DefaultPrefManager() {
        // Prohibit calling the constructor.
    }

    public static DefaultPrefManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getPrefName() {
        return PREF_NAME;
    }

    /**
     * Same as saveBoolean: stores the flag under the key in this preference file.
     */
    public void storePrefBoolean(String key, boolean value) {
        saveBoolean(key, value);
    }

    public static class InstanceHolder {
        private static final DefaultPrefManager INSTANCE = new DefaultPrefManager();

        private InstanceHolder() {
        }
    }
}
