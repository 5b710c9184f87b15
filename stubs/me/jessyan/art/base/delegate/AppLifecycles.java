/* Stand-in for MVPArt (me.jessyan.art), which no registry serves: the application's lifecycle handed to a module. */
package me.jessyan.art.base.delegate;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

public interface AppLifecycles {
    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application application);

    void onTerminate(@NonNull Application application);
}
