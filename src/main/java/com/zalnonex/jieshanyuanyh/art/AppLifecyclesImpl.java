/*
 * Hooks app start-up: MultiDex is installed on the base context before it attaches, and onCreate
 * turns off LogUtils logging, sets the CC flags, initialises CC with the application and then gets
 * the UMGlobalHelper instance.
 */
package com.zalnonex.jieshanyuanyh.art;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import com.billy.cc.core.component.CC;
import com.jalralio.umeng.UMGlobalHelper;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.utils.LogUtils;

/**
 * ================================================
 * app的生命周期代理类,更多信息请查看 {@link AppLifecycles}
 * ================================================
 */
public class AppLifecyclesImpl implements AppLifecycles {

    /**
     * 在 {@link Application#attachBaseContext(Context)} 之前調用
     */
    @Override
    public void attachBaseContext(@NonNull Context base) {
        //可以使用 MultiDex
        MultiDex.install(base);
    }

    /**
     * 在{@link Application#onCreate} 中調用
     */
    @Override
    public void onCreate(@NonNull Application application) {

        //关闭log日志
        LogUtils.setLog(false);

        CC.enableVerboseLog(false);
        CC.enableDebug(false);

        //不启用跨APP远程调用功能
        CC.enableRemoteCC(false);

        // The verbose, debug and remote flags are set before init so CC starts with them.
        CC.init(application);
        UMGlobalHelper.getInstance(application, false);
    }

    /**
     * 在{@link Application#onTerminate} 中調用,但是通常情況下,Android設備不會執行到這個回調,所以我們不用理會該方法
     */
    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
