/*
 * Robolectric tests of the speech component as the page uses it. Each call goes through CC to
 * ComponentIflytek with one param, the main looper is idled, and the result is read from the last
 * script the page received. Dictation is driven through the dialog's views found by tag, and
 * text-to-speech through timed looper advances. The helper and parser are called directly.
 */
package com.jalralio.asr;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.jalralio.asr.speech.util.JsonParser;
import com.zalnonex.jieshanyuanyh.MainActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zalnonex.jieshanyuanyh.AppLauncher.lastScript;
import static com.zalnonex.jieshanyuanyh.AppLauncher.openHomePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Test
    public void dictationSendsWhatWasSaid() throws Exception {
        MainActivity activity = openHomePage();
        // A full sentence closes the dialog and sends code 0 with the space dropped: 北京 天气 becomes
        // 北京天气.
        Dialog dialog = dictate(activity, "北京 天气");
        assertEquals("请说: 北京天气", text(dialog, "textlink"));
        assertFalse(dialog.isShowing());
        String script = lastScript(activity);
        assertTrue(script, script.startsWith("ComponentIflytekDictation({") && script.contains("\"code\":0")
                && script.contains("\"result\":\"北京天气\""));

        // A single word comes back as code -1 with the hint to speak as the example shows.
        dictate(activity, "北");
        assertTrue(lastScript(activity), lastScript(activity).contains("\"code\":-1") && lastScript(activity).contains("请按照示例说话查询"));

        // Saying nothing resets the prompt to tap-to-listen and shows the no-speech message.
        dialog = dictate(activity, "");
        assertEquals("点击弹窗，开启倾听", text(dialog, "textlink"));
        assertEquals("您好像没有说话哦...", text(dialog, "errtxt"));
    }

    @Test
    public void ttsPlaysTextsAndStopsWithoutThem() throws Exception {
        MainActivity activity = openHomePage();
        call(activity, "TtsPlay", "texts", "你好");
        // The page hears nothing until speaking ends; one second of looper time lets the short
        // text finish.
        assertFalse("nothing is told while speaking", lastScript(activity).startsWith("ComponentIflytekTtsPlay"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lastScript(activity), lastScript(activity).startsWith("ComponentIflytekTtsPlay({") && lastScript(activity).contains("\"code\":0"));

        // An empty texts param stops the long text and answers -1 naming [texts]; the ten seconds
        // that follow bring no completion message.
        call(activity, "TtsPlay", "texts", "一段要读很久的文字");
        call(activity, "TtsPlay", "texts", "");
        String stopped = lastScript(activity);
        assertTrue(stopped, stopped.contains("\"code\":-1") && stopped.contains("[texts]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("what played was stopped", stopped, lastScript(activity));
    }

    @Test
    public void otherActionsAreUnknown() throws Exception {
        MainActivity activity = openHomePage();
        // An unknown action is answered to a function named Component plus the action, carrying
        // unknown Action.
        call(activity, "Sing", "texts", "啦");
        assertTrue(lastScript(activity), lastScript(activity).startsWith("ComponentIflytekSing({") && lastScript(activity).contains("unknown Action"));
    }

    @Test
    public void helperRules() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("texts", "你好");
        data.put("empty", "");
        data.put("none", null);
        // As fixed here, checkKeys is true when any key is missing, null or an empty string, and
        // false when all are present or the map is null.
        assertFalse(IflytekCheckDatalHelper.checkKeys("cb", data, "texts"));
        assertTrue(IflytekCheckDatalHelper.checkKeys("cb", data, "texts", "empty"));
        assertTrue(IflytekCheckDatalHelper.checkKeys("cb", data, "missing"));
        assertTrue(IflytekCheckDatalHelper.checkKeys("cb", data, "none"));
        assertFalse(IflytekCheckDatalHelper.checkKeys("cb", null, "texts"));

        // A bracketed string gives a JSONArray, a braced one a JSONObject, plain text comes back
        // trimmed, and broken JSON gives null.
        assertTrue(IflytekCheckDatalHelper.convertObjectToJson(" [1,2] ") instanceof JSONArray);
        assertTrue(IflytekCheckDatalHelper.convertObjectToJson("{\"a\":1}") instanceof JSONObject);
        assertEquals("plain", IflytekCheckDatalHelper.convertObjectToJson(" plain "));
        assertNull(IflytekCheckDatalHelper.convertObjectToJson("{bad"));

        // A JSON null must come back as a key mapped to Java null, not a dropped key.
        Map<String, Object> map = IflytekCheckDatalHelper.convertToMap(new JSONObject("{\"a\":null,\"b\":2}"));
        assertTrue(map.containsKey("a"));
        assertNull(map.get("a"));
        assertEquals(2, map.get("b"));
        assertNull(IflytekCheckDatalHelper.convertToMap(null));
    }

    @Test
    public void jsonParserJoinsEverySegment() {
        // Only each word's first candidate counts, so 天气 is kept and 田七 dropped.
        assertEquals("今天天气", JsonParser.parseIatResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"今天\"}]},{\"cw\":[{\"w\":\"天气\"},{\"w\":\"田七\"}]}]}"));
    }

    private static void call(MainActivity activity, String action, String key, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        // callAsync returns at once; idling the main looper lets the component and its answer to
        // the page run before the asserts.
        CC.obtainBuilder("ComponentIflytek").setActionName(action).setParams(params).setContext(activity).build().callAsync();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the dictation dialog as the page does, types the words into its microphone's stand-in and submits.
     */
    private static Dialog dictate(MainActivity activity, String words) {
        // Each dictation opens a new dialog with the same hint, and the newest dialog is the one
        // driven.
        call(activity, "Dictation", "titleHint", "请说: 北京天气");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        ((TextView) window.findViewWithTag("microphone")).setText(words);
        window.findViewWithTag("done").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(Dialog dialog, String tag) {
        return ((TextView) dialog.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
    }
}
