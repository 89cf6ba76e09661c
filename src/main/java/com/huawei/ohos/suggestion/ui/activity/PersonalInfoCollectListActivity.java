/*
 * Supplies the values BaseProtocolActivity needs for the personal-information collection list: a
 * brand-dependent base URL key, the content tag, an empty head title and a local HTML file name.
 * The loaded address goes into the inherited WebView after its parameters are set.
 */
package com.huawei.ohos.suggestion.ui.activity;

import com.huawei.ohos.suggestion.utils.SettingUtils;

public class PersonalInfoCollectListActivity extends BaseProtocolActivity {

    @Override
    public void onLoadTmsProtocol(String data) {
        SettingUtils.setWebViewParam(mWebView);
        mWebView.loadUrl(data);
    }

    @Override
    public String getTmsBaseUrl() {
        return SettingUtils.isHonorBrand() ? "honor_privacy_base_url" : "privacy_base_url";
    }

    @Override
    public String getContentTag() {
        return "di";
    }

    @Override
    public String getHeadTitle() {
        return "";
    }

    @Override
    public String getLocalHtmlFileName() {
        return "personal_info_collect.html";
    }
}
