/*
 * Stand-in for MVPArt's application (me.jessyan.art), which no registry serves. It reads the ConfigModules named
 * in the manifest (meta-data whose value is "ConfigModule"), runs their AppLifecycles and registers their activity
 * and fragment callbacks.
 */
package me.jessyan.art.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.integration.ConfigModule;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class BaseApplication extends Application {
    private final List<AppLifecycles> appLifecycles = new ArrayList<>();
    private final List<ActivityLifecycleCallbacks> activityLifecycles = new ArrayList<>();
    private final List<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycles = new ArrayList<>();
    private final RxErrorHandler rxErrorHandler = new RxErrorHandler();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Bundle metaData = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String name : metaData == null ? new ArrayList<String>() : metaData.keySet()) {
                if ("ConfigModule".equals(metaData.get(name))) {
                    ConfigModule module = (ConfigModule) Class.forName(name).getDeclaredConstructor().newInstance();
                    // The options a module sets on the builder are dropped here, whereas MVPArt
                    // builds its global configuration from them.
                    module.applyOptions(base, new GlobalConfigModule.Builder());
                    module.injectAppLifecycle(base, appLifecycles);
                    module.injectActivityLifecycle(base, activityLifecycles);
                    module.injectFragmentLifecycle(base, fragmentLifecycles);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("cannot read the ConfigModules of the manifest", e);
        }
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onCreate(this);
        }
        for (ActivityLifecycleCallbacks callbacks : activityLifecycles) {
            registerActivityLifecycleCallbacks(callbacks);
        }
        registerActivityLifecycleCallbacks(new FragmentLifecycleRegistrar());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onTerminate(this);
        }
    }

    /**
     * This is a plain handler that only logs, not one built from the modules' options as in
     * MVPArt.
     */
    public RxErrorHandler rxErrorHandler() {
        return rxErrorHandler;
    }

    /**
     * Registers the modules' fragment callbacks with each activity that holds support fragments.
     */
    private class FragmentLifecycleRegistrar implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof FragmentActivity) {
                for (FragmentManager.FragmentLifecycleCallbacks callbacks : fragmentLifecycles) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, true);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
