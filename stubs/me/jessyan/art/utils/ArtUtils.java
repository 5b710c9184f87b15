/* Stand-in for MVPArt (me.jessyan.art): reaches the framework's shared objects from any context. */
package me.jessyan.art.utils;

import android.content.Context;

import me.jessyan.art.base.BaseApplication;

public class ArtUtils {
    public static BaseApplication obtainAppComponentFromContext(Context context) {
        return (BaseApplication) context.getApplicationContext();
    }
}
