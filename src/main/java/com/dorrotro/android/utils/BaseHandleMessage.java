package com.dorrotro.android.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide message bus: every registered handler gets each message set here.
 */
public class BaseHandleMessage {

    private static final BaseHandleMessage instance = new BaseHandleMessage();

    private final List<Handler> handlers = new ArrayList<>();

    public static BaseHandleMessage getInstance() {
        return instance;
    }

    public synchronized void addBaseHandleMessage(Handler handler) {
        // A handler added twice stays listed once, so it gets each message once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeBaseHandleMessage(Handler handler) {
        handlers.remove(handler);
    }

    public void setHandlerMessage(int what, Object obj) {
        // A zero delay still queues the message; it is never handled inline.
        sendMessageDelayed(what, obj, 0);
    }

    public synchronized void sendMessageDelayed(int what, Object obj, long delayMillis) {
        for (Handler handler : new ArrayList<>(handlers)) {
            // Each handler gets its own Message, because one Message can be queued on only one
            // handler.
            handler.sendMessageDelayed(Message.obtain(handler, what, obj), delayMillis);
        }
    }
}
