package heartbeat;

import android.os.Handler;

import com.tencent.wns.service.AbstractBizServant;

import serverselect.SessionController;

/** Sends an account's heartbeats through the session, on the account's own handler thread. */
public final class HeartbeatSender {
    private static final HeartbeatSender INSTANCE = new HeartbeatSender();

    private HeartbeatSender() {
    }

    public static HeartbeatSender getInstance() {
        return INSTANCE;
    }

    /** Posts one heartbeat of the servant's account; type says why it is sent. */
    public void send(final byte type, Handler handler, final AbstractBizServant servant) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SessionController.getInstance().heartBeat(servant.getUin());
            }
        });
    }
}
