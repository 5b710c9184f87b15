package com.jalralio.asr.util;

import android.content.Context;

import com.jalralio.asr.IflytekCheckDatalHelper;

/**
 * Plays texts through IFlyTTS and tells the page function jsCallback when playing ends.
 */
public class TTSController implements ICallBack {
    private static TTSController instance;
    private final TTS mTts;
    private String jsCallback;

    private TTSController(Context context) {
        mTts = IFlyTTS.getInstance(context);
    }

    /**
     * One controller for the app; each call names the page function that hears the end of playing.
     */
    public static synchronized TTSController getInstance(Context context, String jsCallback) {
        if (instance == null) {
            instance = new TTSController(context);
        }
        // Every call replaces the function name, so the end of a text already playing goes to the
        // latest caller.
        instance.jsCallback = jsCallback;
        return instance;
    }

    public void init() {
        mTts.init();
        // Sets this controller as the callback, so the end of each text reaches onCompleted.
        mTts.setCallback(this);
    }

    public void onPlayText(String text) {
        mTts.playText(text);
    }

    public void destroy() {
        mTts.stopSpeak();
        mTts.destroy();
    }

    @Override
    public void onCompleted(int newStatus) {
        // IFlyTTS sends 0 only when the synthesizer gave no error.
        if (newStatus == 0) {
            IflytekCheckDatalHelper.sendMessage(jsCallback, 0, "语音播放完成", "{}");
        } else {
            IflytekCheckDatalHelper.sendMessage(jsCallback, -1, "语音播放失败，错误码：" + newStatus, "{}");
        }
    }
}
