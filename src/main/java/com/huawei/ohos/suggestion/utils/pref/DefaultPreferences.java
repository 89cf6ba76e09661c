package com.huawei.ohos.suggestion.utils.pref;

import androidx.annotation.Keep;

/**
 * A single process-wide instance over the "preferences_suggestion" file. The holder class creates
 * it on the first getInstance() call, and class initialization makes that creation thread-safe.
 */
@Keep
public class DefaultPreferences extends BasePreferences {
    private static final String PREF_NAME = "preferences_suggestion";

    private DefaultPreferences() {
        // Prohibit calling the constructor.
    }

    public static DefaultPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getPrefName() {
        return PREF_NAME;
    }

    public static class InstanceHolder {
        private static final DefaultPreferences INSTANCE = new DefaultPreferences();

        private InstanceHolder() {
        }
    }
}
