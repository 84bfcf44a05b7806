package hg;

import com.tencent.component.network.mail.smtp.ProtocolCommandEvent;

import java.util.EventListener;

/** Told of each command sent to the mail server and each reply it gives. */
public interface ProtocolCommandListener extends EventListener {
    void commandSent(ProtocolCommandEvent event);

    void replyReceived(ProtocolCommandEvent event);
}
