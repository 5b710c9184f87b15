package com.jalralio.webxview.cc;

import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.Chain;
import com.billy.cc.core.component.ICCInterceptor;

import me.jessyan.art.utils.LogUtils;

/**
 * Sits on every component call that the page makes, and logs it.
 */
public class WebViewInterceptor implements ICCInterceptor {
    @Override
    public CCResult intercept(Chain chain) {
        LogUtils.debugLongInfo("WebViewInterceptor", chain.getCC().toString());
        // The chain's result is returned untouched, so logging never changes what the caller gets.
        return chain.proceed();
    }
}
