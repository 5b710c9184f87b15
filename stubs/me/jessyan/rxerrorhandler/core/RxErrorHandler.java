/* Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler), which no registry serves: reports an error that a stream ended with. */
package me.jessyan.rxerrorhandler.core;

import android.util.Log;

public class RxErrorHandler {
    public void handleError(Throwable throwable) {
        Log.e("RxErrorHandler", "stream failed", throwable);
    }
}
