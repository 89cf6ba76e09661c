/*
 * Trampoline activity with no UI of its own. It takes the "h5" query parameter of the launching
 * Intent's data URI, opens it with a browsable ACTION_VIEW intent, then finishes. If no activity
 * can handle that URL, it falls back to launching the app named by the "packageName" parameter. A
 * missing intent, data, h5 value or launchable package is logged and ends the activity.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.ohos.suggestion.utils.LinkHelper;
import com.huawei.ohos.suggestion.utils.LogUtil;

public class H5Activity extends AppCompatActivity {
    private static final String TAG = "H5Activity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The translucent status bar flag is added before super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);

        Intent iterator = getIntent();
        if (iterator == null) {
            LogUtil.error(TAG, "onCreate intent is null");
            finish();
            return;
        }
        Uri uri = iterator.getData();
        if (uri == null) {
            LogUtil.error(TAG, "onCreate data is null");
            finish();
            return;
        }
        String h5Url = LinkHelper.getQueryParameter(uri, "h5");
        if (TextUtils.isEmpty(h5Url)) {
            LogUtil.error(TAG, "onCreate h5 is empty");
            finish();
            return;
        }
        Uri browserUri = Uri.parse(h5Url);
        Intent browserIntent = new Intent();
        // 设置Intent的action
        browserIntent.setAction(Intent.ACTION_VIEW);
        // 设置Intent的category属性
        browserIntent.addCategory(Intent.CATEGORY_DEFAULT);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // 设置Intent跳转的url
        browserIntent.setData(browserUri);
        try {
            // This throws ActivityNotFoundException when nothing installed can handle the URL,
            // which leads to the package fallback.
            startActivity(browserIntent);
        } catch (ActivityNotFoundException exception) {
            LogUtil.error(TAG, "open browser failed, try open app");
            String packageName = LinkHelper.getQueryParameter(uri, "packageName");
            if (TextUtils.isEmpty(packageName)) {
                LogUtil.error(TAG, "open app packageName is empty");
                finish();
                return;
            }
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                LogUtil.error(TAG, "can't launch " + packageName);
                finish();
                return;
            }
            startActivity(launchIntent);
        }
        // Reached after either launch succeeds, so this activity never stays in the back stack.
        finish();
    }
}
