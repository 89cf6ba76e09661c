/*
 * Reuses H5WebViewActivity unchanged except for the tag it returns.
 */
package com.huawei.ohos.suggestion.ui.activity;

/**
 * 功能介绍页
 *
 */
public class IntroduceWebViewActivity extends H5WebViewActivity {
    @Override
    public String getTag() {
        return "IntroduceWebViewActivity";
    }
}
