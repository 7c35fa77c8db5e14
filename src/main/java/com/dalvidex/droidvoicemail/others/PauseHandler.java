package com.dalvidex.droidvoicemail.others;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Buffers messages while paused and replays them in arrival order on resume.
 */
public abstract class PauseHandler extends Handler {

    final Vector<Message> messageQueueBuffer = new Vector<Message>();
    protected Activity activity;
    private boolean paused;

    public void setActivity(Activity mActivity) {
        activity = mActivity;
    }

    public final void resume() {
        paused = false;

        // Each buffered message is sent back through this handler, so it reaches processMessage
        // only if still not paused.
        while (messageQueueBuffer.size() > 0) {
            Message msg = messageQueueBuffer.elementAt(0);
            messageQueueBuffer.removeElementAt(0);
            sendMessage(msg);
        }
    }

    public final void pause() {
        paused = true;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (paused) {
            if (storeMessage(msg)) {
                // A copy is stored because the original Message is recycled by the Looper after
                // handleMessage returns.
                Message msgCopy = new Message();
                msgCopy.copyFrom(msg);
                messageQueueBuffer.add(msgCopy);
            }
        } else
            processMessage(msg);
    }

    /**
     * Method in which messages are expected to be handled, like a normal
     * Activity's or Service's <code>handleMessage</code> method.
     *
     * @param msg the message that needs processed
     */
    protected abstract void processMessage(Message msg);

    /**
     * Method in which one can opt to reject storing a message in the message
     * buffer. Typically used to discard outdated messages as they pile up while
     * the activiy is paused.
     * <p>
     * This implementation will add everything, so derived classes must override
     * when they want to block some incoming messages from being buffered
     *
     * @param msg the message to potentially add to the buffer
     * @return true if the message needs to be saved
     */
    protected boolean storeMessage(Message msg) {
        return true;
    }


}
