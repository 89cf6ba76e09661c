/*
 * Shows the user agreement in the protocol web view, supplying a brand-dependent terms base-URL
 * key and a local HTML file name while leaving the title and content tag empty. On back it asks
 * DialogUtil to reopen whichever privacy dialog launched it, named by the dialogSource extra.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.ohos.suggestion.utils.DialogUtil;
import com.huawei.ohos.suggestion.utils.LogUtil;
import com.huawei.ohos.suggestion.utils.SettingUtils;

/**
 * User agreement page
 */
public class UserAgreementActivity extends BaseProtocolActivity {

    @Override
    public void onLoadTmsProtocol(String contentUrl) {
        // An empty or null URL leaves the web view untouched, whereas ThirdPartListActivity loads
        // whatever it receives.
        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }
        SettingUtils.setWebViewParam(mWebView);
        mWebView.loadUrl(contentUrl);
    }

    @Override
    public void onBackPressed() {
        // The page's own back handling runs first, and only then is a dialog requested.
        super.onBackPressed();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Each known source string is passed on to DialogUtil unchanged; a missing extra (null) or
        // an unknown value is only logged, and no dialog is shown.
        String dialogSource = intent.getStringExtra("dialogSource");
        if ("showPrivacyChangeNotifyDialog".equals(dialogSource)) {
            DialogUtil.verifyCanDrawOverlaysAndShowDialog(this, "showPrivacyChangeNotifyDialog");
        } else if ("showPrivacyConfirmDialog".equals(dialogSource)) {
            DialogUtil.verifyCanDrawOverlaysAndShowDialog(this, "showPrivacyConfirmDialog");
        } else if ("privacyRetentionDialog".equals(dialogSource)) {
            DialogUtil.verifyCanDrawOverlaysAndShowDialog(this, "privacyRetentionDialog");
        } else {
            LogUtil.error("UserAgreementActivity", "onBackPressed unknown source of " + dialogSource);
        }
    }

    @Override
    public String getTmsBaseUrl() {
        return SettingUtils.isHonorBrand() ? "honor_terms_base_url" : "huawei_terms_base_url";
    }

    @Override
    public String getHeadTitle() {
        return "";
    }

    @Override
    public String getContentTag() {
        return "";
    }

    @Override
    public String getLocalHtmlFileName() {
        return "terms.html";
    }
}
