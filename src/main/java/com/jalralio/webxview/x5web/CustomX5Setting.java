package com.jalralio.webxview.x5web;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.jalralio.x5web.IWebSettings;

/**
 * Web view settings for the app's pages: JavaScript and DOM storage on.
 */
public class CustomX5Setting implements IWebSettings {
    @Override
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        // The page reaches the app only through JavaScript calls, so this must stay on.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
