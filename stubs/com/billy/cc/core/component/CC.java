/*
 * Stand-in for the CC component bus (com.billy.cc), which no registry serves. CC.init reads the components
 * that the app lists in META-INF/services/com.billy.cc.core.component.IComponent; a call runs its interceptors
 * and the component named, on the main thread where the component asks for it, and ends with the first result
 * sent, or with an error when the component is unknown, sends none or misses the timeout.
 */
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    private static final String TAG = "CC";
    private static final long DEFAULT_TIMEOUT = 2000;
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger CALL_IDS = new AtomicInteger();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static Application application;
    private static boolean verboseLog;
    private static boolean debug;

    private final String componentName;
    private String actionName = "";
    private final Map<String, Object> params = new HashMap<>();
    final List<ICCInterceptor> interceptors = new ArrayList<>();
    private Context context;
    private IComponent component;
    private long timeout;
    private String callId;
    private IComponentCallback callback;
    private CCResult result;
    private final CountDownLatch finished = new CountDownLatch(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = () -> finish(CCResult.error("timeout"));

    private CC(String componentName) {
        this.componentName = componentName;
    }

    public static void init(Application app) {
        application = app;
        for (IComponent component : ServiceLoader.load(IComponent.class, IComponent.class.getClassLoader())) {
            COMPONENTS.put(component.getName(), component);
        }
    }

    public static void enableVerboseLog(boolean enable) {
        verboseLog = enable;
    }

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    /**
     * Calls from other apps are not supported by this stand-in, so there is nothing to switch on.
     */
    public static void enableRemoteCC(boolean enable) {
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(new CC(componentName));
    }

    /**
     * Ends the call with this id; a later result for the same call is ignored.
     */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.get(callId);
        if (cc != null) {
            cc.finish(result);
        } else if (debug) {
            Log.w(TAG, "no running call " + callId + " for " + result);
        }
    }

    /**
     * Runs the call and waits for its result; a component that runs on the main thread is called on it.
     */
    public CCResult call() {
        start(null);
        dispatch(false);
        try {
            if (timeout < 0) {
                finished.await();
            } else {
                finished.await(timeoutMillis(), TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        finish(CCResult.error("timeout"));
        return result;
    }

    public void callAsync() {
        callAsync(null);
    }

    public void callAsync(IComponentCallback callback) {
        start(callback);
        if (timeout >= 0) {
            mainHandler.postDelayed(timeoutTask, timeoutMillis());
        }
        dispatch(true);
    }

    private long timeoutMillis() {
        return timeout == 0 ? DEFAULT_TIMEOUT : timeout;
    }

    private void start(IComponentCallback callback) {
        this.callback = callback;
        callId = "cc_" + CALL_IDS.incrementAndGet();
        RUNNING.put(callId, this);
        if (verboseLog) {
            Log.i(TAG, "start " + this);
        }
    }

    private void dispatch(boolean async) {
        component = COMPONENTS.get(componentName);
        if (component == null) {
            finish(CCResult.error("no component found for name: " + componentName));
            return;
        }
        boolean onMain = component instanceof IMainThread
                && Boolean.TRUE.equals(((IMainThread) component).shouldActionRunOnMainThread(componentName, this));
        Runnable run = () -> {
            CCResult chainResult = new Chain(this).proceed();
            if (chainResult != null) {
                finish(chainResult);
            }
        };
        if (onMain && (async || Looper.myLooper() != Looper.getMainLooper())) {
            mainHandler.post(run);
        } else if (async) {
            WORKERS.execute(run);
        } else {
            run.run();
        }
    }

    /**
     * The last link of the chain: the component itself.
     */
    CCResult callComponent() {
        if (!component.onCall(this)) {
            finish(CCResult.error("component " + componentName + " sent no result for " + actionName));
        }
        return result;
    }

    private void finish(CCResult ccResult) {
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = ccResult;
        }
        RUNNING.remove(callId);
        mainHandler.removeCallbacks(timeoutTask);
        finished.countDown();
        if (verboseLog || debug && !ccResult.isSuccess()) {
            Log.i(TAG, "end " + this + ": " + ccResult);
        }
        if (callback != null) {
            callback.onResult(this, ccResult);
        }
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public Context getContext() {
        return context != null ? context : application;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getCallId() {
        return callId;
    }

    @Override
    public String toString() {
        return "CC{" + componentName + "." + actionName + ", callId=" + callId + ", params=" + params + "}";
    }

    public static class Builder {
        private final CC cc;

        private Builder(CC cc) {
            this.cc = cc;
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            if (params != null) {
                cc.params.putAll(params);
            }
            return this;
        }

        public Builder addInterceptor(ICCInterceptor interceptor) {
            cc.interceptors.add(interceptor);
            return this;
        }

        public Builder setContext(Context context) {
            cc.context = context;
            return this;
        }

        /**
         * @param timeout milliseconds; 0 is the default, below 0 none
         */
        public Builder setTimeout(long timeout) {
            cc.timeout = timeout;
            return this;
        }

        public CC build() {
            return cc;
        }
    }
}
