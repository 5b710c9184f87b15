/*
 * Logs three steps of each support fragment in the manager it is registered with: attach, view
 * creation and destroy, each written as the fragment's toString and the step name. All other steps
 * keep the base class's empty handling.
 */
package me.jessyan.armscomponent.commonsdk.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import me.jessyan.art.utils.LogUtils;

/**
 * Lifecycle handling shared by every support fragment of the app: logs where each one is.
 */
public class FragmentLifecycleCallbacksImpl extends FragmentManager.FragmentLifecycleCallbacks {
    /**
     * Kept apart from the activity tag, so fragment steps can be filtered on their own.
     */
    private static final String TAG = "FragmentLifecycle";

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        LogUtils.debugInfo(TAG, f + " - onFragmentAttached");
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, android.view.View v, Bundle savedInstanceState) {
        LogUtils.debugInfo(TAG, f + " - onFragmentViewCreated");
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        LogUtils.debugInfo(TAG, f + " - onFragmentDestroyed");
    }
}
