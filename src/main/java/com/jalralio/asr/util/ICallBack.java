package com.jalralio.asr.util;

/**
 * <p>
 * 事件回调
 * </p>
 */
public interface ICallBack {
    /**
     * 请继承此类，用于接收合成和播放完成事件
     */
    void onCompleted(int newStatus);
}
