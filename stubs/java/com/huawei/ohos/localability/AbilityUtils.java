// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.AbilityUtils: an ability is started as a platform activity.
package com.huawei.ohos.localability;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AbilityUtils {
    private AbilityUtils() {
    }

    public static void startAbility(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
