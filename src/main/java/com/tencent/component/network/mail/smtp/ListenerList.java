package com.tencent.component.network.mail.smtp;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of ProtocolCommandSupport; iterating while one is added or removed is safe. */
public class ListenerList implements Serializable {
    private static final long serialVersionUID = 1L;

    private final CopyOnWriteArrayList<EventListener> __listeners = new CopyOnWriteArrayList<EventListener>();

    public Iterator<EventListener> iterator() {
        return __listeners.iterator();
    }

    public int size() {
        return __listeners.size();
    }
}
