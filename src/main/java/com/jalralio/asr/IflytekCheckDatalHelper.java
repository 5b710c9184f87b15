/*
 * Shared helpers for the speech components: checkKeys validates call parameters, sendMessage and
 * sendMessageFinish wrap a callback name, code, message and payload into one JSONObject and post
 * it on the default EventBus under EVENT_XVIEW_DATA, and three converters move data between text,
 * JSONObject, JSONArray and Map. Dictation results and parameter errors in this document travel
 * through these posts, so a receiver tells calls apart by the "callback" field.
 */
package com.jalralio.asr;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class IflytekCheckDatalHelper {

    /**
     * Tag carried by every post from this class; a subscriber must register for this tag to
     * receive the messages.
     */
    public final static String EVENT_XVIEW_DATA = "eventXViewData";

    /**
     * @param keys 可变参数
     * @return true 如果其中一个key 没有值
     */
    public static boolean checkKeys(String callback, Map<String, Object> data, String... keys) {
        // With null data or no keys nothing is checked and false comes back, so no error is
        // posted. Otherwise the first key whose value is null, absent or empty text stops the loop
        // after one error post that lists all the keys; e.g. keys {"texts"} with texts "" posts
        // code -1 with "[texts]" and returns true.
        if (data != null && keys.length > 0) {
            Boolean isEmptyParams = false;
            for (int i = 0; i < keys.length; i++) {
                // A key present with a null value counts as missing.
                if (data.get(keys[i]) != null && !TextUtils.isEmpty(data.get(keys[i]).toString())) {
                    continue;
                }
                isEmptyParams = true;
                String errorMsg = "请检查 key - value :" + Arrays.toString(keys);
                sendMessage(callback, -1, errorMsg, "{}");
                break;

            }
            return isEmptyParams;
        }
        return false;
    }

    public static void sendMessage(String callbackName, int code, String msg, Object data) {
        JSONObject obj = new JSONObject();
        // The puts run in try and the post in finally, so the message is posted even if a put
        // throws; org.json's put with a null value removes the key, so null data leaves "data" out
        // of the message.
        try {
            obj.put("data", data);
            obj.put("callback", callbackName);
            obj.put("code", code);
            obj.put("errorMessage", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventBus.getDefault().post(obj, EVENT_XVIEW_DATA);
        }
    }

    public static void sendMessageFinish(String callbackName, int code, String msg, Object data, Activity activity) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("data", data);
            obj.put("callback", callbackName);
            obj.put("code", code);
            obj.put("errorMessage", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventBus.getDefault().post(obj, EVENT_XVIEW_DATA);
            // activity is dereferenced after the post, so it must be non-null; an activity that is
            // already destroyed is not finished again.
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    public static Object convertObjectToJson(String text) {
        // Trimmed text starting with '[' parses to a JSONArray and with '{' to a JSONObject;
        // anything else comes back as the trimmed string. E.g. " {\"a\":1} " gives a JSONObject,
        // "abc" gives "abc", and "{bad" fails to parse and gives null. text must be non-null.
        text = text.trim();
        try {
            if (text.startsWith("[")) {
                return new JSONArray(text);
            } else if (text.startsWith("{")) {
                return new JSONObject(text);
            } else {
                return text;
            }
        } catch (JSONException je) {
            je.printStackTrace();
            return null;
        }
    }

    /**
     * 将JSONObject对象转换成Map集合
     */
    public static Map<String, Object> convertToMap(JSONObject json) {
        // A null json yields null, not an empty map.
        Map<String, Object> map = null;
        if (json != null) {
            try {
                map = new HashMap<>(json.length());
                Iterator<String> keysIter = json.keys();
                while (keysIter.hasNext()) {
                    String key = keysIter.next();
                    try {
                        Object value = json.get(key);
                        // JSONObject.NULL becomes Java null; a key whose get fails is skipped
                        // instead of aborting the remaining keys.
                        map.put(key, value == JSONObject.NULL ? null : value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 将map 集合转为JsonObject 对象
     */
    public static JSONObject convertToJson(Map<String, String> data) {
        JSONObject obj = null;
        if (data == null) {
            return obj;
        }
        try {
            obj = new JSONObject();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                Object value = entry.getValue();
                Object key = entry.getKey();
                // A null key is stored under the literal text "null"; a null value goes through
                // org.json's put and so ends with no mapping for that key.
                key = key == null ? "null" : key;
                if (value == null) {
                    obj.put(key.toString(), null);
                } else {
                    obj.put(key.toString(), value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partly built object and the method returns null.
            obj = null;
        }
        return obj;
    }

}
