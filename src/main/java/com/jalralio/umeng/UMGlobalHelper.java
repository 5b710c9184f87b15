package com.jalralio.umeng;

import android.content.Context;

import com.jalralio.asr.IflytekCheckDatalHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * The app's hook to Umeng's statistics and push. Those are outside services that this build has no SDK for, so
 * the hook starts nothing; push data reaches the page through {@link #convertToJson}.
 */
public class UMGlobalHelper {
    private static UMGlobalHelper instance;

    private UMGlobalHelper() {
    }

    /**
     * Context and isDebug are unused; every call returns the same empty instance.
     */
    public static synchronized UMGlobalHelper getInstance(Context context, boolean isDebug) {
        if (instance == null) {
            instance = new UMGlobalHelper();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static JSONObject convertToJson(Map data) {
        return IflytekCheckDatalHelper.convertToJson(data);
    }
}
