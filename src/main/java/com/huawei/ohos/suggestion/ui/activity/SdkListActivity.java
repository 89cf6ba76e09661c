/*
 * Fills in the BaseProtocolActivity hooks for the third-party SDK list page: the title, the
 * "3rdsdk" content tag, the local HTML file name and a base URL key. The key depends on whether
 * the device brand check passes. The given URL is loaded after the shared web view settings are
 * applied.
 */
package com.huawei.ohos.suggestion.ui.activity;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.SettingUtils;

/**
 * Third-party SDK List Statement
 **/
public class SdkListActivity extends BaseProtocolActivity {
    @Override
    public void onLoadTmsProtocol(String url) {
        // Web view settings are applied before loadUrl, so they are in effect for this page load.
        SettingUtils.setWebViewParam(mWebView);
        mWebView.loadUrl(url);
    }

    @Override
    public String getTmsBaseUrl() {
        return SettingUtils.isHonorBrand()
                ? "honor_privacy_base_url"
                : "privacy_base_url";
    }

    @Override
    public String getHeadTitle() {
        return getString(R.string.sdk_list);
    }

    @Override
    public String getContentTag() {
        return "3rdsdk";
    }

    @Override
    public String getLocalHtmlFileName() {
        return "sdk_list.html";
    }
}
