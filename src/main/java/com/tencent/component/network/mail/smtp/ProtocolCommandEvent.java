/*
 * Event object describing either a command sent to the server or a reply received from it. The
 * command constructor fixes the reply code at 0 and the reply constructor leaves the command null.
 * The flag records which of the two built the event.
 */
package com.tencent.component.network.mail.smtp;

import java.util.EventObject;

public class ProtocolCommandEvent extends EventObject
{
    // Ensure that the serialization yields a consistent uid value across all versions
    private static final long serialVersionUID = 403743538418947240L;

    private final int __replyCode;

    private final boolean __isCommand;

    private final String __message, __command;

    public ProtocolCommandEvent(Object source, String command, String message)
    {
        super(source);
        __replyCode = 0;
        __message = message;
        __isCommand = true;
        __command = command;
    }


    public ProtocolCommandEvent(Object source, int replyCode, String message)
    {
        super(source);
        __replyCode = replyCode;
        __message = message;
        __isCommand = false;
        __command = null;
    }

}
