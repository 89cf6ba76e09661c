// Stand-in for the vendor security library com.huawei.secure.android.common.webview.SafeWebView: a platform WebView.
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag asks for an extra URL check of the vendor library; the platform client is used as is.
     */
    public void setWebViewClient(WebViewClient client, boolean isCheckUrl) {
        setWebViewClient(client);
    }
}
