/* Stand-in for the CC component bus (com.billy.cc): the result of a call, written as JSON by toString. */
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CCResult {
    private final int code;
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    private CCResult(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(0, "");
    }

    public static CCResult success(String key, Object value) {
        CCResult result = success();
        result.data.put(key, value);
        return result;
    }

    static CCResult error(String message) {
        return new CCResult(-1, message);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", isSuccess()).put("code", code).put("errorMessage", errorMessage).put("data", new JSONObject(data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
