/*
 * Broadcasts protocol traffic to registered listeners. Each fire call builds one
 * ProtocolCommandEvent with the stored source and hands it to every listener in iteration order.
 */
package com.tencent.component.network.mail.smtp;

import hg.ProtocolCommandListener;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;

public class ProtocolCommandSupport implements Serializable
{
    // Ensure that the serialization yields a consistent uid value across all versions
    private static final long serialVersionUID = -8017692739988399978L;

    private final ListenerList __listeners;

    private final Object __source;

    public ProtocolCommandSupport(Object source)
    {
        __listeners = new ListenerList();
        __source = source;
    }


    public void fireCommandSent(String command, String message)
    {
        ProtocolCommandEvent event;
        event = new ProtocolCommandEvent(__source, command, message);

        Iterator<EventListener> iter;
        iter = __listeners.iterator();
        
        // Every entry is cast to ProtocolCommandListener, so any other listener type throws
        // ClassCastException. An exception from one listener stops delivery to the rest.
        while (iter.hasNext()) {
        	
        	((ProtocolCommandListener)iter.next()).commandSent(event);
        }
    }


    /**
     * Follows the same delivery rule, but the event carries the reply code and no command.
     */
    public void fireReplyReceived(int replyCode, String message)
    {
        ProtocolCommandEvent event;
        event = new ProtocolCommandEvent(__source, replyCode, message);

        Iterator<EventListener> iter;
        iter = __listeners.iterator();
        
        while (iter.hasNext())
            ((ProtocolCommandListener)iter.next()).replyReceived(event);
    }


    public int getListenerCount()
    {
        return  __listeners.size();
    }
}
