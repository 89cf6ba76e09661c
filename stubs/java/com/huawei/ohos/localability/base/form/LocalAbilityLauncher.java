// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.base.form.LocalAbilityLauncher: a local ability is launched as a platform activity.
package com.huawei.ohos.localability.base.form;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.ohos.localability.FormException;

public class LocalAbilityLauncher {
    private static final int ERR_ABILITY_NOT_FOUND = 2;

    private static final LocalAbilityLauncher INSTANCE = new LocalAbilityLauncher();

    private volatile ActivityOptions options;

    private LocalAbilityLauncher() {
    }

    public static LocalAbilityLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * Options used by launches that pass none.
     */
    public void setOptions(ActivityOptions options) {
        this.options = options;
    }

    public void launch(Context context, Intent intent, ActivityOptions activityOptions) throws FormException {
        ActivityOptions launchOptions = activityOptions != null ? activityOptions : options;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent, launchOptions == null ? null : launchOptions.toBundle());
        } catch (ActivityNotFoundException e) {
            throw new FormException(ERR_ABILITY_NOT_FOUND, "no activity for " + intent.getComponent(), e);
        }
    }
}
