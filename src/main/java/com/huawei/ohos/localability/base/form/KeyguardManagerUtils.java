/*
 * Reads keyguard state and starts a local ability, optionally after asking the system to dismiss
 * the keyguard first. dismissKeyguardAndStart and isScreenUnlock both get the KeyguardManager
 * through getKeyguardManager. On success, dismissal continues into startLocalAbility.
 * startLocalAbility either starts the activity directly with options or hands the intent to the
 * LocalAbilityLauncher singleton.
 */
package com.huawei.ohos.localability.base.form;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.ohos.localability.FormException;

/**
 * local ability launcher utils
 */
public class KeyguardManagerUtils {
    /**
     * get {@link KeyguardManager}
     *
     * @param context context
     * @return KeyguardManager
     */
    public static KeyguardManager getKeyguardManager(Context context) {
        if (context == null) {
            Log.e("KeyguardManagerUtils", "getKeyguardManager error: context is null");
            return null;
        }
        // The cast below is guarded because the service may be absent or of another type, and then
        // null is returned.
        Object object = context.getSystemService(Context.KEYGUARD_SERVICE);
        if (object instanceof KeyguardManager) {
            return (KeyguardManager) object;
        } else {
            return null;
        }
    }

    /**
     * if context is an activity, request to dismiss the keyguard,
     * then start local ability once it is dismissed.
     *
     * @param context        context
     * @param intent         intent
     * @param options        activity options
     * @param useFormLauncher whether use FormLauncher to start local ability
     */
    public static void dismissKeyguardAndStart(final Context context, final Intent intent,
                                               final ActivityOptions options, final boolean useFormLauncher) {
        // Only an Activity can request dismissal. For any other context, or when no
        // KeyguardManager is available, the method returns without starting anything.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            Log.i("KeyguardManagerUtils", "request dismiss keyguard");
            KeyguardManager keyguardManager = getKeyguardManager(context);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(activity,
                        new KeyguardManager.KeyguardDismissCallback() {
                            @Override
                            public void onDismissCancelled() {
                                super.onDismissCancelled();
                            }

                            @Override
                            public void onDismissError() {
                                super.onDismissError();
                            }

                            @Override
                            public void onDismissSucceeded() {
                                super.onDismissSucceeded();
                                // Runs later from the callback, so a FormException cannot reach
                                // the original caller and is only logged here.
                                try {
                                    startLocalAbility(context, intent, options, useFormLauncher);
                                } catch (FormException err) {
                                    Log.e("KeyguardManagerUtils", TextBuilderUtils.newBuilder(
                                            "start local ability failed, err: ").append(err.getMessage()).toString());
                                }
                            }
                        });
            }
        }
    }

    /**
     * start local ability
     *
     * @param context context
     * @param intent intent
     * @param options activity options
     * @param useFormLauncher whether use FormLauncher to start local ability
     * @throws FormException FormException
     */
    public static void startLocalAbility(Context context, Intent intent,
                                         ActivityOptions options, boolean useFormLauncher)
            throws FormException {
        // Null input is logged and ignored rather than thrown as FormException.
        if (intent == null || context == null) {
            Log.e("KeyguardManagerUtils", "params cannot be null!");
            return;
        }
        if (!useFormLauncher) {
            // NEW_TASK lets the start work from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityOptions startOptions = options;
            if (startOptions == null) {
                // A null options argument is replaced with basic options. The chosen options are
                // stored on the launcher singleton before the activity starts.
                startOptions = ActivityOptions.makeBasic();
            }
            if (startOptions != null) {
                LocalAbilityLauncher.getInstance().setOptions(startOptions);
                context.startActivity(intent, startOptions.toBundle());
            }
        } else {
            // On the launcher path, options are passed as given, including null.
            LocalAbilityLauncher.getInstance().launch(context, intent, options);
        }
    }

    /**
     * check screen is locked or not
     *
     * @param context context
     * @return screen unlocked or device not secure(true), otherwise false
     */
    public static boolean isScreenUnlock(Context context) {
        if (context == null) {
            Log.e("KeyguardManagerUtils", "isScreenUnlock error: context is null");
            return false;
        }
        KeyguardManager keyguardManager = getKeyguardManager(context);
        if (keyguardManager != null) {
            boolean isKeyguardLocked = keyguardManager.isKeyguardLocked();
            boolean isDeviceLocked = keyguardManager.isDeviceLocked();
            boolean isDeviceSecure = keyguardManager.isDeviceSecure();
            Log.i("KeyguardManagerUtils", "isScreenUnlock isKeyguardLocked = " + isKeyguardLocked
                    + ", isDeviceLocked = " + isDeviceLocked
                    + " , deviceSecure = " + isDeviceSecure);
            // Returns false only when the device is secure and either lock flag is set. For
            // example, keyguard locked on a device without a secure lock gives true, and device
            // locked with a secure lock gives false.
            return !((isDeviceLocked || isKeyguardLocked) && isDeviceSecure);
        } else {
            Log.e("KeyguardManagerUtils", "isScreenUnlock error: keyguardManager is null");
            // A missing manager is treated as locked.
            return false;
        }
    }
}
