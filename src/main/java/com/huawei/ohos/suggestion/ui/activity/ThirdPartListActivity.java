/*
 * Shows the third-party sharing list as a protocol page by supplying what BaseProtocolActivity
 * asks for: a brand-dependent base-URL key, a title, the content tag and a local HTML file name.
 * When the base class hands over a content URL, the page configures the shared web view and loads
 * that URL.
 */
package com.huawei.ohos.suggestion.ui.activity;

import android.os.Bundle;

import com.huawei.ohos.suggestion.R;
import com.huawei.ohos.suggestion.utils.SettingUtils;

/**
 * Third-party information sharing list page
 */
public class ThirdPartListActivity extends BaseProtocolActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTmsBaseUrl() {
        return SettingUtils.isHonorBrand() ? "honor_privacy_base_url" : "privacy_base_url";
    }

    @Override
    public void onLoadTmsProtocol(String contentUrl) {
        SettingUtils.setWebViewParam(mWebView);
        mWebView.loadUrl(contentUrl);
    }

    @Override
    public String getHeadTitle() {
        return getString(R.string.third_part_info_list);
    }

    @Override
    public String getContentTag() {
        return "3rdshare";
    }

    @Override
    public String getLocalHtmlFileName() {
        return "third_part_list.html";
    }
}
