/*
 * Stand-in for iFlytek's speech synthesizer (com.iflytek.cloud), which no registry serves. The speaker is a
 * device, so a text is "spoken" for a time that grows with its length, and then the listener hears the end.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private static final long MILLIS_PER_CHARACTER = 200;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private boolean speaking;
    private final Runnable spoken = () -> {
        speaking = false;
        listener.onCompleted(null);
    };

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        initListener.onInit(0);
        return synthesizer;
    }

    /**
     * Stops what plays, then speaks the text.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.listener = listener;
        speaking = true;
        handler.postDelayed(spoken, text.length() * MILLIS_PER_CHARACTER);
        return 0;
    }

    /**
     * Stops at once; the listener hears nothing more of that text.
     */
    public void stopSpeaking() {
        handler.removeCallbacks(spoken);
        speaking = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
