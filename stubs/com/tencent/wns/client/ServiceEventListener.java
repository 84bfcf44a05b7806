// Stand-in for the WNS client library: an observer of the events the WNS service host relays.
package com.tencent.wns.client;

import android.os.Message;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The host notifies its observers with each Message its notifier thread receives; this listener
 * hands such a message to onMessage. The other methods are the typed events a subclass handles.
 */
public abstract class ServiceEventListener implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            onMessage((Message) data);
        }
    }

    public abstract void onConfigUpdated(Map<String, Map<String, Object>> config);

    public abstract void onLong(long value);

    public abstract void onEmpty();

    public abstract void onCodeStrings(int commandType, String uin, String cookie);

    public abstract void onCodeString(int commandType, String extra);

    public abstract void onCodePair(int first, int second);

    public abstract void onCode(int code);

    public abstract void onMessage(Message message);

    public abstract void onLongCodeString(long value, int code, String text);

    public abstract void onLongCode(long value, int code);

    public abstract void onCodeLong(int code, long value);

    public abstract void onTagEvent(String tag, int event);
}
