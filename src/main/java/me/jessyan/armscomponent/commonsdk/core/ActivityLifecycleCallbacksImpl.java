/*
 * Logs each lifecycle step of every activity it is registered for, written as the activity's
 * toString followed by the step name, such as MainActivity@1a2b - onActivityResumed. It keeps no
 * state and changes nothing in the activities.
 */
package me.jessyan.armscomponent.commonsdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import me.jessyan.art.utils.LogUtils;

/**
 * Lifecycle handling shared by every activity of the app: logs where each one is.
 */
public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    /**
     * One tag for all steps, so the whole activity lifecycle can be filtered from the log as one
     * stream.
     */
    private static final String TAG = "ActivityLifecycle";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.debugInfo(TAG, activity + " - onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.debugInfo(TAG, activity + " - onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.debugInfo(TAG, activity + " - onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.debugInfo(TAG, activity + " - onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.debugInfo(TAG, activity + " - onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.debugInfo(TAG, activity + " - onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.debugInfo(TAG, activity + " - onActivityDestroyed");
    }
}
