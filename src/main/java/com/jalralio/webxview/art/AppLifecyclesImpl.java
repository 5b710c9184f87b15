/*
 * Plugs into the app lifecycle via the AppLifecycles interface; only onCreate does work, starting
 * the X5 WebView environment through QbSdk with a callback whose results go only to the debug log.
 */
package com.jalralio.webxview.art;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.smtt.sdk.QbSdk;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.utils.LogUtils;

public class AppLifecyclesImpl implements AppLifecycles {

    /**
     * Left empty, so nothing runs before onCreate.
     */
    @Override
    public void attachBaseContext(@NonNull Context context) {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        //x5内核初始化
        initX5WebView(application);

    }


    /**
     * x5内核初始化
     */
    private void initX5WebView(Context context){
        //预加载X5内核
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5内核初始化完成回调，isX5=true，
                // 说明x5内核加载成功，否则使用系统内核。
                LogUtils.debugInfo("X5NetStart","onViewInitFinished: "+isX5);
            }

            // Logs QbSdk's own check of whether the core is initialized, not a value passed in.
            @Override
            public void onCoreInitFinished() {
                //内核初始化完成回调
                LogUtils.debugInfo("X5NetStart","isTbsCoreInited: "+QbSdk.isTbsCoreInited());
            }
        };
        // The callback's outcomes are only logged; no other code here reads them.
        QbSdk.initX5Environment(context,callback);
    }

    /**
     * Empty, so nothing started in onCreate is torn down here.
     */
    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
