/*
 * Shows the privacy policy in the web view of the base protocol page. It supplies the base URL
 * key, content tag and local HTML file name that the base class uses, and on back press it
 * re-raises whichever dialog launched it.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.text.TextUtils;

import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.PrivacyJs;
import com.huawei.ohos.suggestion.utils.SettingUtils;

/**
 * tms隐私政策界面
 */
public class PrivacyActivity extends BaseProtocolActivity {
    @Override
    public String getTmsBaseUrl() {
        // Returns a key name, not a URL; the brand check picks which of the two keys the base
        // class resolves.
        return SettingUtils.isHonorBrand() ? "honor_privacy_base_url" : "privacy_base_url";
    }

    @Override
    public String getContentTag() {
        return "privacy_page";
    }

    @Override
    public String getHeadTitle() {
        return "";
    }

    @Override
    public String getLocalHtmlFileName() {
        return "hisuggestion_privacy.html";
    }

    @Override
    public void onLoadTmsProtocol(String targetUrl) {
        // An empty target URL leaves the web view untouched.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        SettingUtils.setWebViewParam(mWebView);
        mWebView.loadUrl(targetUrl);
        mWebView.addJavascriptInterface(new PrivacyJs(this), "checkMore");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent() == null) {
            return;
        }
        String dialogSource = getIntent().getStringExtra("dialogSource");
        // Only these four dialogSource values reopen a dialog; any other value or a missing extra
        // just closes the page. The POI source maps to a differently named dialog key, while the
        // other three reuse their own name.
        if ("showPoiPrivacyUpdateDialog".equals(dialogSource)) {
            DialogUtil.verifyCanDrawOverlaysAndShowDialog(this,
                    "poiPrivacyUpdateDialog");
        } else if ("showPrivacyChangeNotifyDialog".equals(dialogSource)) {
            DialogUtil.verifyCanDrawOverlaysAndShowDialog(this,
                    "showPrivacyChangeNotifyDialog");
        } else if ("showPrivacyConfirmDialog".equals(dialogSource)) {
            DialogUtil.verifyCanDrawOverlaysAndShowDialog(this,
                    "showPrivacyConfirmDialog");
        } else if ("privacyRetentionDialog".equals(dialogSource)) {
            DialogUtil.verifyCanDrawOverlaysAndShowDialog(this,
                    "privacyRetentionDialog");
        }
    }
}
