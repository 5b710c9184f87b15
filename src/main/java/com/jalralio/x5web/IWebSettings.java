package com.jalralio.x5web;

import com.tencent.smtt.sdk.WebView;

/**
 * Sets up a web view's settings before AgentWebX5 loads a page into it.
 */
public interface IWebSettings {
    /**
     * Runs once inside createAgentWeb, after the view joins its parent and before any load.
     */
    void toSetting(WebView webView);
}
