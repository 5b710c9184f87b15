package com.jalralio.x5web;

import com.tencent.smtt.sdk.WebView;

/**
 * Callbacks that AgentWebX5 hands on from the page's chrome client.
 */
public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        /**
         * Called before the chrome client's own onReceivedTitle for each title.
         */
        void onReceivedTitle(WebView view, String title);
    }
}
