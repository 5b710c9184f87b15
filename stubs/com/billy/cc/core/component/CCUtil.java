/* Stand-in for the CC component bus (com.billy.cc): JSON to params, and opening an activity with a call's params. */
package com.billy.cc.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCUtil {
    private static final String EXTRA_NAVIGATE_PARAMS = "cc_navigate_params";

    /**
     * Objects become maps and arrays lists, all the way down; JSON null becomes null.
     */
    public static Map<String, Object> convertToMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, convert(json.opt(key)));
        }
        return map;
    }

    private static Object convert(Object value) {
        if (value instanceof JSONObject) {
            return convertToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Starts the activity with the call's params, which {@link #getNavigateParam} reads back.
     */
    public static void navigateTo(CC cc, Class<? extends Activity> activityClass) {
        Context context = cc.getContext();
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_NAVIGATE_PARAMS, (Serializable) new HashMap<>(cc.getParams()));
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getNavigateParam(Activity activity, String key, T defaultValue) {
        Map<String, Object> params = (Map<String, Object>) activity.getIntent().getSerializableExtra(EXTRA_NAVIGATE_PARAMS);
        return params != null && params.containsKey(key) ? (T) params.get(key) : defaultValue;
    }
}
