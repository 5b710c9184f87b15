package com.jalralio.asr.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the words out of a dictation (iat) result.
 */
public class JsonParser {

    /**
     * Joins the first candidate of each word (ws[].cw[0].w); a result that is not iat JSON gives what was read
     * before the fault.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            // Input with no "ws" array throws here and gives an empty string.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            // A word without a candidate throws and ends the loop; the words joined before it are
            // still returned.
            for (int i = 0; i < words.length(); i++) {
                // 每个词取第一个候选结果
                ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
