/* Stand-in for iFlytek's speech SDK (com.iflytek.cloud): told when a text has been spoken. */
package com.iflytek.cloud;

public interface SynthesizerListener {
    /**
     * @param error null when the whole text was spoken
     */
    void onCompleted(SpeechError error);
}
