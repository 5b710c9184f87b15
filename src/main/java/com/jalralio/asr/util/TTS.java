/*
 * Speech-player contract: set up, speak text, stop, query playing, release.
 */
package com.jalralio.asr.util;

public interface TTS
{
    void init();

    void setCallback(ICallBack callBack);

    boolean isPlaying();

    void playText(String text);

    void stopSpeak();

    void destroy();
}
