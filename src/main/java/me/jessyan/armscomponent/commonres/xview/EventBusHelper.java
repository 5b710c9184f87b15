package me.jessyan.armscomponent.commonres.xview;

import com.jalralio.asr.IflytekCheckDatalHelper;

/**
 * Sends a message to the page function callbackName through the "eventXViewData" event.
 */
public class EventBusHelper {
    public static void sendMessage(String callbackName, int code, String msg, Object data) {
        // Only forwards the call; the shape and delivery of the message come from
        // IflytekCheckDatalHelper.
        IflytekCheckDatalHelper.sendMessage(callbackName, code, msg, data);
    }
}
