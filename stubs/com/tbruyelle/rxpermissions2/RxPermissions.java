/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: asks the system through a
 * fragment without a view, and emits one answer a permission once the user has answered.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike RxPermissions, which asks only on subscription and answers granted permissions
     * without asking, this stub asks at once for every permission; answers given before a
     * subscription are lost.
     */
    public Observable<Permission> requestEach(String... permissions) {
        RequestFragment fragment = new RequestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return fragment.answers;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Permission> answers = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                answers.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            answers.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
