/*
 * Stand-in for MVPArt (me.jessyan.art): asks through RxPermissions for what is not granted yet and reports
 * granted, denied, or denied for good (the system will not ask again).
 */
package me.jessyan.art.utils;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class PermissionUtil {

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    public static void requestPermission(final RequestPermission request, RxPermissions rxPermissions, RxErrorHandler errorHandler, String... permissions) {
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            request.onRequestPermissionSuccess();
            return;
        }
        rxPermissions.requestEach(needRequest.toArray(new String[0]))
                .toList()
                .subscribe(answers -> {
                    List<String> denied = new ArrayList<>();
                    List<String> askNeverAgain = new ArrayList<>();
                    for (Permission answer : answers) {
                        if (!answer.granted) {
                            (answer.shouldShowRequestPermissionRationale ? denied : askNeverAgain).add(answer.name);
                        }
                    }
                    if (!denied.isEmpty()) {
                        request.onRequestPermissionFailure(denied);
                    } else if (!askNeverAgain.isEmpty()) {
                        request.onRequestPermissionFailureWithAskNeverAgain(askNeverAgain);
                    } else {
                        request.onRequestPermissionSuccess();
                    }
                }, errorHandler::handleError);
    }
}
