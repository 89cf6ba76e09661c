/*
 * Routes a link from the intent that started this activity to a deep link, an in-app web page or
 * an external browser, and closes the activity at once. onCreate calls initData, which reads the
 * caller's package from the Activity's private referrer field and then the intent's data Uri, and
 * finishes early when either is missing. The Uri is handed to handleData on a worker thread while
 * the activity finishes. handleData fills the shared m-fields from query parameters and a stored
 * privacy switch, then onPrivacyNotAgreed or onPrivacyAgreed picks the target. Every web-page path
 * goes through openLinkFromBrowser, which shows a toast when no browser matches.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.controller.XiaoyiManager;
import com.huawei.ohos.suggestion.utils.ActivityUtils;
import com.huawei.ohos.suggestion.utils.AppExecutors;
import com.huawei.ohos.suggestion.utils.ContextUtil;
import com.huawei.ohos.suggestion.utils.LinkHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.PackageManagerUtils;
import com.huawei.ohos.suggestion.utils.pref.DefaultPrefManager;

import java.lang.reflect.Field;

public class NotifyBarActivity extends Activity {
    private static final String TAG = "NotifyBarActivity";

    /**
     * These fields are shared between methods: initData sets mCallingPackage, and handleData on
     * the worker thread sets the rest. The routing methods read them afterwards, and each stays
     * null until it is set.
     */
    public String mPushService;
    public String mH5Link;
    public String mChannelId;
    public String mDeepLink;
    public String mCallingPackage;
    public boolean mIsAllowEnterOperation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        initData();
    }

    public final void initData() {
        // With an empty referrer (no caller recorded, or the reflection failed) the activity ends
        // without reading the intent, because handleData needs the caller for its
        // isAllowEnterOperation check.
        mCallingPackage = reflectGetReferrer(this);
        if (TextUtils.isEmpty(mCallingPackage)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.error(TAG, "onCreate intent is null");
            finish();
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            LogUtil.error(TAG, "onCreate data is null");
            finish();
            return;
        }
        // Parsing and routing run off the main thread and finish() is called right away, so no
        // screen stays up; the background task still uses this instance's fields.
        AppExecutors.workerThread().execute(() -> handleData(data));
        finish();
    }

    /**
     * Reads the private mReferrer field declared on android.app.Activity by reflection. Returns an
     * empty string when activity is null, when the field holds null or a non-String, or when one
     * of the three caught reflective exceptions is logged.
     */
    public static String reflectGetReferrer(Activity activity) {
        String referrer = "";
        if (activity == null) {
            return referrer;
        }
        try {
            Class<?> cls = Class.forName("android.app.Activity");
            Field field = cls.getDeclaredField("mReferrer");
            field.setAccessible(true);
            Object object = field.get(activity);
            if (object instanceof String) {
                referrer = (String) object;
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            LogUtil.error(TAG, "reflectGetReferrer get referrer exception");
        }
        return referrer;
    }

    public final void handleData(Uri uri) {
        // The default of false means a missing stored value counts as not agreed. h5_link,
        // channelId and the caller check are read before the branch because the not-agreed path
        // may still open the H5 link.
        boolean isPrivacyAgreed = XiaoyiManager.getInstance().getSwitchState(
                "fusion_privacy_agree_hi_suggestion", false);
        mH5Link = LinkHelper.getQueryParameter(uri, "h5_link");
        mIsAllowEnterOperation = XiaoyiManager.getInstance().isAllowEnterOperation(mCallingPackage);
        mChannelId = LinkHelper.getQueryParameter(uri, "channelId");

        if (!isPrivacyAgreed) {
            onPrivacyNotAgreed();
            finish();
            return;
        }

        // Deep link and push service are read only after consent, so on the not-agreed path they
        // stay null.
        mDeepLink = LinkHelper.getQueryParameter(uri, "deep_link");
        mPushService = LinkHelper.getQueryParameter(uri, "push_service");

        onPrivacyAgreed();
        finish();
    }

    public final void onPrivacyNotAgreed() {
        // Without consent, the only possible action is opening h5_link externally, and only when
        // LinkHelper accepts it as a valid H5 link.
        if (!LinkHelper.isValidH5(mH5Link)) {
            return;
        }
        openLinkFromBrowser();
    }

    /**
     * Preference order: an available deep link first, with all tracked activities closed before it
     * starts. Next comes a valid H5 link, shown in H5WebViewActivity when the caller is allowed
     * and in a browser otherwise. With neither, nothing starts.
     */
    public final void onPrivacyAgreed() {
        if (PackageManagerUtils.isDeepLinkAvailable(mDeepLink, "")) {
            ActivityUtils.finishAllActivities();
            ActivityUtils.startActivityByUriSafely("", mDeepLink);
            return;
        }

        if (!LinkHelper.isValidH5(mH5Link)) {
            return;
        }
        // The push service value is stored only on the H5 path, before either target is opened.
        DefaultPrefManager.getInstance().saveString("wiseMarketPushService", mPushService);
        if (mIsAllowEnterOperation) {
            LogUtil.info(TAG, "onPrivacyAgreed and in whiteList go h5web");
            Intent intent = new Intent(this, H5WebViewActivity.class);
            intent.putExtra("h5_link", mH5Link);
            intent.putExtra("channelId", mChannelId);
            // NEW_TASK is required because the start goes through the global application context
            // rather than this activity; CLEAR_TASK opens the page in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityUtils.startActivity(ContextUtil.getGlobalContext(), intent);
        } else {
            openLinkFromBrowser();
        }
    }

    /**
     * Builds a VIEW intent with BROWSABLE and DEFAULT categories. When a fixed browser package is
     * enabled, the intent is pinned to it. Otherwise a match count above zero shows a chooser with
     * an empty title, and zero shows the toast. Start failures are logged by exception class only.
     */
    public final void openLinkFromBrowser() {
        Uri uri = Uri.parse(mH5Link);
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            if (PackageManagerUtils.isAppEnabled("com.huawei.browser")) {
                intent.setPackage("com.huawei.browser");
                startActivity(intent);
            } else {
                int len = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL).size();
                if (len > 0) {
                    startActivity(Intent.createChooser(intent, ""));
                } else {
                    showToast();
                }
            }
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            LogUtil.error(TAG, "openLinkFromBrowser error: " + e.getClass().getName());
        }
    }

    public final void showToast() {
        // The toast is posted to the UI thread because it is reached from handleData's worker
        // thread, and it uses the global context since the activity is already finished.
        runOnUiThread(() -> Toast.makeText(ContextUtil.getGlobalContext(),
                R.string.please_install_browser_and_open_again, Toast.LENGTH_SHORT).show());
    }
}
