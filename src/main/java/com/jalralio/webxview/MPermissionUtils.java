/*
 * Asks for runtime permissions on behalf of a fragment and reports a single yes-or-no answer to a
 * listener. requestPermissionsResult checks each permission and answers at once when none is
 * missing. Otherwise it stores the request code and listener in static fields and asks only for
 * the missing ones. The fragment's permission result must then be passed to
 * onRequestPermissionsResult, which matches the code, clears the listener and decides.
 */
package com.jalralio.webxview;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions through a fragment; the fragment hands the answer on to
 * {@link #onRequestPermissionsResult}, which tells the listener.
 */
public class MPermissionUtils {
    /**
     * Stays -1 until a request is made; a result whose code differs from the last stored one is
     * ignored.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Tells the listener at once when every permission is granted already, else asks for the others.
     */
    public static void requestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        fragment.requestPermissions(deniedPermissions.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        // Cleared before calling out, so a second result for the same code is dropped.
        mOnPermissionListener = null;
        // An empty grantResults counts as denied; otherwise a single denied entry, as in [GRANTED,
        // DENIED], makes the answer false.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
