/* Stand-in for MVPArt (me.jessyan.art): debug logging that the app can switch off. */
package me.jessyan.art.utils;

import android.util.Log;

public class LogUtils {
    private static final String DEFAULT_TAG = "Art";
    private static final int MAX_LINE = 3000;
    private static boolean isLog = true;

    public static void setLog(boolean log) {
        isLog = log;
    }

    public static void debugInfo(String message) {
        debugInfo(DEFAULT_TAG, message);
    }

    public static void debugInfo(String tag, String message) {
        if (isLog) {
            Log.d(tag, String.valueOf(message));
        }
    }

    /**
     * Logs a long message in pieces, which logcat would otherwise cut.
     */
    public static void debugLongInfo(String tag, String message) {
        String text = String.valueOf(message);
        for (int start = 0; start < text.length(); start += MAX_LINE) {
            debugInfo(tag, text.substring(start, Math.min(text.length(), start + MAX_LINE)));
        }
    }
}
