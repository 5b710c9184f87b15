/*
 * Builds and drives one tbs WebView for a host activity. The setters only store parts.
 * createAgentWeb then adds the view and the indicator to the parent, applies the settings, and
 * installs a chrome client that feeds the indicator and forwards progress and titles to the stored
 * callbacks. After that, go loads a url, addJavaObject exposes objects to the page, the life-cycle
 * methods follow the host, and quickCallJs calls into the page. ready, getJsInterfaceHolder,
 * getWebCreator, getWebLifeCycle and getJsEntraceAccess return this same object, so chained calls
 * through them reach the methods here.
 */
package com.jalralio.x5web;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * Builds a tbs WebView into a parent with a progress indicator, settings, clients and a title callback, loads a
 * url, and serves as the page's Java object holder, life cycle and JS entrance.
 */
public class AgentWebX5 {

    /**
     * default_check leaves the view's injected objects alone; strict removes the names in
     * SYSTEM_JS_OBJECTS.
     */
    public enum SecurityType {
        default_check, strict
    }

    /**
     * Objects that old system web views add to every page, which strict removes.
     */
    private static final String[] SYSTEM_JS_OBJECTS = {"searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"};

    private final Activity mActivity;
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mLayoutParams;
    private ProgressBar mIndicator;
    private IWebSettings mWebSettings;
    private ChromeClientCallbackManager.ReceivedTitleCallback mTitleCallback;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    /**
     * Takes effect only if setSecutityType is called before createAgentWeb.
     */
    private SecurityType mSecurityType = SecurityType.default_check;
    private WebView mWebView;

    private AgentWebX5(Activity activity) {
        mActivity = activity;
    }

    public static AgentWebX5 with(Activity activity) {
        return new AgentWebX5(activity);
    }

    public AgentWebX5 setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        mParent = parent;
        mLayoutParams = layoutParams;
        return this;
    }

    public AgentWebX5 customProgress(ProgressBar indicator) {
        mIndicator = indicator;
        return this;
    }

    public AgentWebX5 setWebSettings(IWebSettings webSettings) {
        mWebSettings = webSettings;
        return this;
    }

    public AgentWebX5 setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
        mTitleCallback = callback;
        return this;
    }

    public AgentWebX5 setWebChromeClient(WebChromeClient webChromeClient) {
        mWebChromeClient = webChromeClient;
        return this;
    }

    public AgentWebX5 setWebViewClient(WebViewClient webViewClient) {
        mWebViewClient = webViewClient;
        return this;
    }

    public AgentWebX5 setSecutityType(SecurityType securityType) {
        mSecurityType = securityType;
        return this;
    }

    /**
     * Puts the web view and, over its top edge, the indicator into the parent.
     */
    public AgentWebX5 createAgentWeb() {
        // Parent, indicator, settings, title callback and chrome client are used here or in the
        // callbacks without null checks, so their setters must have run first.
        mWebView = new WebView(mActivity);
        mParent.addView(mWebView, mLayoutParams);
        // Added after the web view, so it comes later in the parent's drawing order, and it
        // matches the parent's width.
        mParent.addView(mIndicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebSettings.toSetting(mWebView);
        if (mSecurityType == SecurityType.strict) {
            for (String name : SYSTEM_JS_OBJECTS) {
                mWebView.removeJavascriptInterface(name);
            }
        }
        mWebView.setWebViewClient(mWebViewClient);
        // The stored chrome client is not set directly: this wrapper updates the indicator first
        // and then forwards each event to it.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mIndicator.setProgress(newProgress);
                // For example, progress 40 shows the bar at 40, and 100 hides it until the next
                // load starts.
                mIndicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                mWebChromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleCallback.onReceivedTitle(view, title);
                mWebChromeClient.onReceivedTitle(view, title);
            }
        });
        return this;
    }

    public AgentWebX5 ready() {
        return this;
    }

    public AgentWebX5 go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    public AgentWebX5 getJsInterfaceHolder() {
        return this;
    }

    public void addJavaObject(String name, Object object) {
        mWebView.addJavascriptInterface(object, name);
    }

    public AgentWebX5 getWebCreator() {
        return this;
    }

    public WebView get() {
        return mWebView;
    }

    public AgentWebX5 getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onDestroy() {
        // Taken out of the parent before it is destroyed, so the parent does not keep a destroyed
        // view.
        mParent.removeView(mWebView);
        mWebView.destroy();
    }

    public AgentWebX5 getJsEntraceAccess() {
        return this;
    }

    /**
     * Runs method(params) in the page on the main thread: a String as a quoted JS string, anything else (a
     * JSONObject, a CCResult) as the JSON its toString gives.
     */
    public void quickCallJs(String method, Object... params) {
        // For method f with params "hi" and the JSONObject {"a":1}, the script is f("hi",{"a":1});
        // with no params it is f().
        StringBuilder script = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            // A comma goes before every parameter except the first.
            script.append(i == 0 ? "" : ",").append(params[i] instanceof String ? JSONObject.quote((String) params[i]) : params[i]);
        }
        final String js = script.append(')').toString();
        // The WebView must be used on the main thread; from any other thread the call is posted to
        // the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.evaluateJavascript(js, null);
        } else {
            mWebView.post(() -> mWebView.evaluateJavascript(js, null));
        }
    }
}
