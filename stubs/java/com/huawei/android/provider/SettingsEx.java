// Stand-in for the vendor system API com.huawei.android.provider.SettingsEx: reads platform system settings of this process's user.
package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    private SettingsEx() {
    }

    public static class System {
        private System() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.System.getInt(resolver, name, def);
        }
    }
}
