/*
 * Lets a web page call native components: JavaScript calls callNativeXView with a JSON request,
 * and the bridge moves onto the web view's thread. It checks that the page has the same scheme,
 * host and port as the app URL. It may ask for runtime permissions through the fragment, then runs
 * the named component action through CC. Results and errors go back to the page by calling named
 * JavaScript functions through the agent. The isExecute flag is shared by all calls and lets one
 * request run at a time; any call that arrives while one is pending is dropped, not queued.
 */
package com.jalralio.webxview;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.tencent.smtt.sdk.WebView;
import com.jalralio.webxview.cc.WebViewInterceptor;
import com.jalralio.x5web.AgentWebX5;

import java.lang.ref.WeakReference;
import java.util.Map;

import me.jessyan.art.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private final String TAG = JsBridge.class.getSimpleName();

    /**
     * Held weakly so the bridge does not keep the web agent alive; once it is collected, calls
     * from the page are ignored.
     */
    private WeakReference<AgentWebX5> webViewWeakReference;
    private Fragment mFragment;

    public JsBridge(AgentWebX5 webView, Fragment fragment) {
        webViewWeakReference = new WeakReference<>(webView);
        this.mFragment = fragment;
    }


    @JavascriptInterface
    public void jsNoFunction(String params) {

    }

    /**
     * Set while a request is being handled and cleared on each exit path, including the permission
     * callbacks, so it stays true while a permission request is waiting for its answer.
     */
    private boolean isExecute = false;

    @JavascriptInterface
    public void callNativeXView(final String json) {
        LogUtils.debugLongInfo(TAG, json);
        final AgentWebX5 webX5 = webViewWeakReference.get();
        if (webX5 != null) {
            final WebView webView = webX5.getWebCreator().get();
            // The URL check and the component call are posted to the web view's own thread,
            // because they read the view's URL and context.
            webView.post(() -> {
                if (isAppOrigin(webView.getUrl(), webView.getContext().getString(R.string.webxview_www_url))) {
                    handleNativeCall(webX5, json);
                } else {
                    LogUtils.debugInfo(TAG, "callNativeXView ignored for page: " + webView.getUrl());
                }
            });
        }

    }

    private boolean isAppOrigin(String pageUrl, String appUrl) {
        if (pageUrl == null || appUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri app = Uri.parse(appUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(app.getScheme())
                && String.valueOf(page.getHost()).equalsIgnoreCase(String.valueOf(app.getHost()))
                && page.getPort() == app.getPort();
    }

    private void handleNativeCall(final AgentWebX5 webX5, final String json) {
        if (isExecute) {
            return;
        }
        isExecute = true;
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // Missing keys do not throw: optBoolean gives false and optString gives "", so only
            // text that is not valid JSON reaches the catch.
            final boolean isAsync=jsonObject.optBoolean("isAsync");
            final String componentName = jsonObject.optString("componentName");
            final String actionName = jsonObject.optString("action");
            final Map<String, Object> params = CCUtil.convertToMap(jsonObject.optJSONObject("data"));
            // With a "permission" array the component runs only after every listed permission is
            // granted; without the array it runs at once.
            JSONArray array = jsonObject.optJSONArray("permission");
            if (array != null) {
                int length = array.length();
                final String[] permissions = new String[length];
                for (int i = 0; i < length; i++) {
                    permissions[i] = array.optString(i);
                }
                MPermissionUtils.OnPermissionListener onPermissionListener = new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        LogUtils.debugInfo(TAG, "onRequestPermissionSuccess");
                        exeComponentFunction(webX5, isAsync, componentName, actionName, params);
                        isExecute = false;
                    }

                    @Override
                    public void onPermissionDenied() {
                        LogUtils.debugInfo(TAG, "onRequestPermissionFailure" + permissions.toString());
                        // On denial, the whole original request object is passed to the page's
                        // ComponentAppPermission function, so the page can tell which call failed.
                        webX5.getJsEntraceAccess().quickCallJs("ComponentAppPermission", jsonObject);
                        isExecute = false;
                    }
                };
                // The result comes back through the fragment's onRequestPermissionsResult, which
                // forwards it to MPermissionUtils and so reaches this listener.
                MPermissionUtils.requestPermissionsResult(mFragment, 4, permissions, onPermissionListener);
            } else {
                exeComponentFunction(webX5, isAsync, componentName, actionName, params);
                isExecute = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isExecute = false;
            // Text that is not valid JSON clears the flag first and then reports the exception
            // text to ComponentAppException.
            webX5.getJsEntraceAccess().quickCallJs("ComponentAppException", e.toString());
        }
    }

    private void exeComponentFunction(final AgentWebX5 webX5, final boolean isAsync, String componentName, String actionName, Map<String, Object> params) {
        // When isAsync is true the call is fired with no result callback and no timeout of its
        // own; otherwise it gets a 5000 ms timeout and its result is sent back to the page.
        if (isAsync) {
            CC.obtainBuilder(componentName)//组件名
                    .setActionName(actionName)//迭代方法名
                    .setParams(params)//map类型的参数
                    .addInterceptor(new WebViewInterceptor())//添加拦截器
                    .setContext(webX5.getWebCreator().get().getContext())
                    .build()
                    .callAsync();
        } else {
            CC.obtainBuilder(componentName)//组件名
                    .setActionName(actionName)//迭代方法名
                    .setParams(params)//map类型的参数
                    .setTimeout(5000)//设置毫秒为单位的超时时长，不设置或者设置为0，表示使用默认设置，小于0表示不设置超时回调
                    .addInterceptor(new WebViewInterceptor())//添加拦截器
                    .setContext(webX5.getWebCreator().get().getContext())
                    .build()
                    .callAsync((cc, result) -> parseCcResult(webX5, result, cc.getComponentName() + cc.getActionName()));
        }
    }

    /**
     * A null result is dropped; success and failure are passed on the same way, so the page must
     * read the success state from the result object.
     */
    private void parseCcResult(AgentWebX5 webX5, CCResult result, String callbackName) {
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            webX5.getJsEntraceAccess().quickCallJs(callbackName, result);
        } else if (!result.isSuccess()) {
            webX5.getJsEntraceAccess().quickCallJs(callbackName, result);
        }
    }


}
