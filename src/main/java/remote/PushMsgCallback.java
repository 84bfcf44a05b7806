/*
 * Passes service messages arriving through q on to the subclass's h. Messages whose c() value
 * equals the ping callback name are dropped, and h is left abstract for subclasses.
 */
package remote;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;

public abstract class PushMsgCallback extends com.tencent.qphone.base.remote.a_2.a_3 {
	// Ping callbacks are filtered out and never reach h.
	public final boolean shouldDispatch(FromServiceMsg msg) {
	    return !msg.c().equals("baseSdk.Mul.PingCallback");
	}

	@Override
	public void q(FromServiceMsg msg) throws RemoteException {
		if (shouldDispatch(msg)) {
			h(msg);
		}
	}

	@Override
	public abstract void h(FromServiceMsg msg) throws RemoteException;
}
