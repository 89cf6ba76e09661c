// Stand-in for the vendor security library com.huawei.secure.android.common.intent.IntentUtils: reads intent extras without throwing.
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class IntentUtils {
    private IntentUtils() {
    }

    /**
     * Null when the intent is null, lacks the extra, or its extras cannot be unparcelled.
     */
    public static int[] safeGetIntArrayExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getIntArrayExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
