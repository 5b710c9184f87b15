/* Stand-in for MVPArt (me.jessyan.art): a message that a presenter hands to its view. */
package me.jessyan.art.mvp;

public class Message {
    public int what;
    public Object obj;
    private IView target;

    public static Message obtain(IView target) {
        Message message = new Message();
        message.target = target;
        return message;
    }

    /**
     * Hands the message to its view and keeps it, so that it can be sent again.
     */
    public void handleMessageToTargetUnrecycle() {
        target.handleMessage(this);
    }

    /**
     * Hands the message to its view, then empties it.
     */
    public void handleMessageToTarget() {
        handleMessageToTargetUnrecycle();
        what = 0;
        obj = null;
        target = null;
    }
}
