package com.huawei.ambp.framework.logic;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of the application's logics. A logic reports its results as messages; every handler
 * added to it gets each message, on the handler's own thread.
 */
public class BaseLogic {

    private final List<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();

    /**
     * Adds a handler that gets this logic's messages from now on; adding it twice changes nothing.
     */
    public void addHandler(Handler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    /**
     * Removes a handler: it gets none of this logic's messages from now on.
     */
    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    /** Sends a message with only a code. */
    protected void sendEmptyMessage(int what) {
        sendMessage(what, null, 0);
    }

    /** Sends a message with a code and an object. */
    protected void sendMessage(int what, Object obj) {
        sendMessage(what, obj, 0);
    }

    /** Sends a message with a code, an object and an argument. */
    protected void sendMessage(int what, Object obj, int arg1) {
        for (Handler handler : mHandlers) {
            Message msg = Message.obtain(handler, what, obj);
            msg.arg1 = arg1;
            msg.sendToTarget();
        }
    }
}
