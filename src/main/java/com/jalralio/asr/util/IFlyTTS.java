/*
 * Wraps one speech synthesizer for the whole app. getInstance keeps a single object tied to the
 * application context, init creates the synthesizer once, and playText speaks with this object as
 * the listener. onCompleted turns the end of speaking into a status for the callback given to
 * setCallback. init must run before playText, and again after destroy, because destroy releases
 * the synthesizer and sets it back to null.
 */
package com.jalralio.asr.util;

import android.content.Context;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import me.jessyan.art.utils.LogUtils;

/**
 * Speaks through the iFlytek synthesizer and reports the end of each text to its ICallBack.
 */
public class IFlyTTS implements TTS, SynthesizerListener {
    private static IFlyTTS instance;
    private final Context mContext;
    private SpeechSynthesizer mSynthesizer;
    private ICallBack mCallBack;

    private IFlyTTS(Context context) {
        // Keeps only the application context, so the long-lived singleton holds on to no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized IFlyTTS getInstance(Context context) {
        if (instance == null) {
            instance = new IFlyTTS(context);
        }
        return instance;
    }

    @Override
    public void init() {
        if (mSynthesizer == null) {
            mSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, code -> LogUtils.debugInfo("IFlyTTS", "init code = " + code));
        }
    }

    @Override
    public void setCallback(ICallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean isPlaying() {
        return mSynthesizer != null && mSynthesizer.isSpeaking();
    }

    @Override
    public void playText(String text) {
        mSynthesizer.startSpeaking(text, this);
    }

    @Override
    public void stopSpeak() {
        if (mSynthesizer != null) {
            mSynthesizer.stopSpeaking();
        }
    }

    @Override
    public void destroy() {
        if (mSynthesizer != null) {
            mSynthesizer.destroy();
            mSynthesizer = null;
        }
    }

    /**
     * 合成播放完成, status 0 表示成功
     */
    @Override
    public void onCompleted(SpeechError error) {
        if (mCallBack != null) {
            // A null error becomes status 0, and any error passes its own code on unchanged.
            mCallBack.onCompleted(error == null ? 0 : error.getErrorCode());
        }
    }
}
