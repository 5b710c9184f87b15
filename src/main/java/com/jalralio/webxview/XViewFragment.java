/*
 * A fragment that shows the app's home web page in an X5 web view and connects it to native code.
 * When the view is created it builds the web agent, loads the URL from the string resources and
 * registers JsBridge so the page can call native components. Native-to-page calls all go through
 * callBackJsByAndroid, which does nothing until the home URL first finishes loading and
 * isLoadWebFinish is set; the ComponentAppInitSuccess call marks that point for the page. Back
 * presses and event-bus events then reach the page as named JavaScript calls. The fragment's
 * lifecycle calls are passed on to the web view, and permission results are passed on to
 * MPermissionUtils.
 */
package com.jalralio.webxview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalralio.webxview.x5web.CustomX5Setting;
import com.jalralio.webxview.x5web.MainCommonIndicator;
import com.jalralio.x5web.AgentWebX5;
import com.jalralio.x5web.ChromeClientCallbackManager;

import me.jessyan.armscomponent.commonres.xview.XViewSupportFragment;
import me.jessyan.art.utils.LogUtils;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class XViewFragment extends XViewSupportFragment<XViewPresenter> {

    private FrameLayout webParent;
    private AgentWebX5 webX5;
    /**
     * Gates every call from native code into the page; it is set only by pageFinished and cleared
     * when the view is destroyed.
     */
    public boolean isLoadWebFinish = false;

    public static XViewFragment newInstance() {
        Bundle args = new Bundle();
        XViewFragment fragment = new XViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webxview_fragment_xview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView(view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }


    private void initWebView(View view) {
        webParent = view.findViewById(R.id.webParent);
        // The chain both creates the web view inside webParent and starts loading the home URL;
        // its result is the agent used by the bridge, the lifecycle calls and the callbacks to the
        // page.
        webX5 = AgentWebX5.with(_mActivity)
                .setAgentWebParent(webParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .customProgress(new MainCommonIndicator(_mActivity))
                .setWebSettings(new CustomX5Setting())
                .setReceivedTitleCallback(mCallback)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecutityType(AgentWebX5.SecurityType.strict)
                .createAgentWeb()
                .ready()
                .go(getUrl());
        if (webX5 != null) {
            // The page reaches the bridge's annotated methods under the name "xview"; the fragment
            // is passed in so the bridge can ask for permissions through it.
            webX5.getJsInterfaceHolder().addJavaObject("xview", new JsBridge(webX5, XViewFragment.this));
            LogUtils.debugInfo("X5NetStart:" + webX5.getWebCreator().get().getX5WebViewExtension());
        }

    }

    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback = (view, title) -> LogUtils.debugInfo("onPageFinished:" + title);


    /**
     * This is the same resource that JsBridge uses for its origin check, so only pages on this
     * scheme, host and port may call components.
     */
    private String getUrl() {
        return getResources().getString(R.string.webxview_www_url);
    }


    @Nullable
    @Override
    public XViewPresenter obtainPresenter() {
        return new XViewPresenter(_mActivity);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    /***
     * 进入和返回Fragment时，触发onSupportVisible()
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Applied again each time the fragment becomes visible, because another screen may have
        // changed the status bar in the meantime.
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(_mActivity).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webX5 != null) {
            // Forwarded only once the agent exists; the null check covers calls that arrive before
            // initWebView has run.
            webX5.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webX5 != null) {
            webX5.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webX5 != null) {
            webX5.getWebLifeCycle().onDestroy();
        }
        // A view made again loads the page again, which is told once more when it has loaded.
        isLoadWebFinish = false;

    }

    @Override
    public boolean onBackPressedSupport() {
        // When the agent exists the back press is always taken here and passed to the page's
        // ComponentAppOnBack function. Before loading finishes, the guard in callBackJsByAndroid
        // drops that call, so the press does nothing.
        if (webX5 != null) {
            callBackJsByAndroid("ComponentAppOnBack", null);
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Runs on the main thread for events tagged "eventXViewData"; a JSONObject payload calls the
     * page function named by its "callback" field, with the whole object as the argument, and
     * other payload types are only logged.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "eventXViewData")
    public void onReceive(Object basicInfo) {
        if (basicInfo != null) {
            LogUtils.debugInfo("onReceive:" + basicInfo.toString());
            if (basicInfo instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) basicInfo;
                callBackJsByAndroid(jsonObject.optString("callback"), jsonObject);
            }
        }
    }


    /**
     * Web事件监听器
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debugInfo("shouldOverrideUrlLoading:" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // The URL must match the home URL exactly as a string, so any other address, even the
            // same page with a query, takes the VISIBLE branch.
            if (s.equals(getUrl())) {
                pageNavigator(View.GONE);
            } else {
                pageNavigator(View.VISIBLE);
            }

        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Only the exact home URL counts, and only the first time after the view is made, so
            // later navigations never call ComponentAppInitSuccess again.
            if (!isLoadWebFinish && s.equals(getUrl()))
                pageFinished();
        }

    };


    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

    };


    private void pageNavigator(int visibility) {

    }

    /***
     * web加载完成
     */

    private void pageFinished() {
        // The flag is set before the JavaScript call, because callBackJsByAndroid returns early
        // while it is false.
        if (!isLoadWebFinish) {
            isLoadWebFinish = true;
            callBackJsByAndroid("ComponentAppInitSuccess", null);
            LogUtils.debugInfo("onPageFinished:ComponentAppInitSuccess");
        }
    }

    /**
     * 页面加载完成后调用JS回调方法
     *
     * @param basicInfo 回调参数，可为空
     */
    private void callBackJsByAndroid(String callbackName, JSONObject basicInfo) {
        if (webX5 == null) {
            return;
        }
        if (!isLoadWebFinish) {
            return;
        }
        // Null, empty and blank names are all skipped; for example "  onData " passes and is
        // called as "onData".
        if (TextUtils.isEmpty(callbackName) || callbackName.trim().length() <= 0) {
            return;
        }
        if (basicInfo == null) {
            webX5.getJsEntraceAccess().quickCallJs(callbackName.trim());
        } else {
            webX5.getJsEntraceAccess().quickCallJs(callbackName.trim(), basicInfo);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result goes to MPermissionUtils first so that a pending JsBridge listener runs and
        // clears its busy flag.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
