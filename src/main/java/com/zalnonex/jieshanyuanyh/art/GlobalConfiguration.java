/*
 * Framework configuration module: applyOptions leaves the global options at their defaults, and
 * the inject methods append this app's lifecycle delegates and the shared activity and fragment
 * lifecycle callbacks to the lists the framework passes in.
 */
package com.zalnonex.jieshanyuanyh.art;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.util.List;

import me.jessyan.armscomponent.commonsdk.core.ActivityLifecycleCallbacksImpl;
import me.jessyan.armscomponent.commonsdk.core.FragmentLifecycleCallbacksImpl;
import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.integration.ConfigModule;

/**
 * ================================================
 * 实现此接口,将配置参数及生命周期回调提供给框架
 * ================================================
 */
@SuppressWarnings("ConstantConditions")
public final class GlobalConfiguration implements ConfigModule {

    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {


    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        // Both app lifecycle delegates go into the same list, this app's before the web view
        // module's.
        lifecycles.add(new AppLifecyclesImpl());//添加AppLifecycles的实现类,用于管理App的生命周期
        lifecycles.add(new com.jalralio.webxview.art.AppLifecyclesImpl());// x5内核初始化
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityLifecycleCallbacksImpl());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        lifecycles.add(new FragmentLifecycleCallbacksImpl());
    }


}
