/*
 * Shows an open-source notice page in a WebView whose URL comes from a string resource, inside the
 * layout returned by setLayoutId. onCreate sets the title and back arrow through initHead.
 * initView then loads the page, limits the content column width and applies the WebView dark
 * setting. The home item closes the page, and onDestroy releases the WebView.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.ResourceUtil;
import com.huawei.ohos.suggestion.utils.ScreenUiUtils;
import com.huawei.ohos.suggestion.utils.SettingUtils;
import com.huawei.ohos.suggestion.utils.SizeFitUtil;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;

public class OpenSourceActivity extends BaseActivity {
    private static final String TAG = "OpenSourceActivity";
    public WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate OpenSourceActivity");
        setActionBarReturn(true);
        setTitle(R.string.settings_opensource_content);
        initHead();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.info(TAG, "onOptionsItemSelected");
        // Only the home (up) item is handled; a null or any other item returns false so the
        // framework keeps processing it.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        mWebView = findViewById(R.id.open_source_webview);
        mWebView.loadUrl(ResourceUtil.getString(R.string.open_source_webview_url, ""));
        HwColumnRelativeLayout openSourceLayout = findViewById(R.id.layout_source_parent);
        updateColumnSystem(true, 0);
        // The column type and width are applied only when the device is not a phone in landscape;
        // otherwise the layout keeps its own settings.
        boolean isCellPhoneHorizontal = ScreenUiUtils.isCellPhoneHorizontal(this);
        if (!isCellPhoneHorizontal) {
            openSourceLayout.setColumnType(0);
            boolean isSplitMode = ScreenUiUtils.isSplitMode(this);
            // updateColumnSystem must run first, because the width is read from the mColumnSystem
            // it refreshes, combined with split-screen mode.
            int totalWidth = SizeFitUtil.getParentLayoutWidth(mColumnSystem, isSplitMode);
            setContentWidth(openSourceLayout, totalWidth);
        }
        SettingUtils.setWebviewForceDarkSwitch(mWebView.getSettings());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Window window = getWindow();
            window.getDecorView().setBackgroundResource(R.color.emui_white);
        }
    }

    public final void initHead() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            LogUtil.error(TAG, "actionBar is null");
            return;
        }

        actionBar.setTitle(getString(R.string.settings_opensource_content));
        // Passing DISPLAY_HOME_AS_UP as both value and mask turns on the up arrow and leaves other
        // display options unchanged.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            // The argument true also removes disk cache files. The WebView is destroyed last
            // because no call may be made on it after destroy.
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_open_source;
    }
}
