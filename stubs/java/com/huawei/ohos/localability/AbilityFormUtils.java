// Stand-in for the vendor OS ability runtime's com.huawei.ohos.localability.AbilityFormUtils: without a form host, a form is a plain view showing the name of the service it stands for; a tap starts its ability.
package com.huawei.ohos.localability;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AbilityFormUtils {
    private static final int ERR_INVALID_PARAM = 1;

    private static final int RESULT_OK = 0;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private static final Map<Long, Form> FORMS = new ConcurrentHashMap<>();

    private AbilityFormUtils() {
    }

    /**
     * The form view is built, and the callback told, on the main thread.
     */
    public static void acquireForm(Context context, Intent intent, FormCallback callback) throws FormException {
        if (context == null || intent == null || callback == null) {
            throw new FormException(ERR_INVALID_PARAM, "context, intent and callback are required");
        }
        ComponentName component = intent.getComponent();
        String abilityName = component != null ? component.getClassName() : intent.getPackage();
        if (abilityName == null || abilityName.isEmpty()) {
            throw new FormException(ERR_INVALID_PARAM, "intent names no ability");
        }
        String formName = intent.getStringExtra("ohos.extra.param.key.form_name");
        String serviceName = formName == null || formName.isEmpty() ? abilityName : formName;
        Intent ability = new Intent(intent);
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setText(serviceName);
            view.setOnClickListener(v -> AbilityUtils.startAbility(v.getContext(), new Intent(ability)));
            Form form = new Form(NEXT_ID.getAndIncrement(), view);
            FORMS.put((long) form.getId(), form);
            callback.onAcquired(RESULT_OK, form);
        });
    }

    /**
     * Returns whether a form with this id was held.
     */
    public static boolean deleteForm(long formId) throws FormException {
        return FORMS.remove(formId) != null;
    }
}
