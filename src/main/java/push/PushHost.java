/*
 * Interface a push host implements: client and worker-thread access, reporting, packet delivery,
 * named channel flags and release.
 */
package push;

import android.os.HandlerThread;

import com.tencent.base.Global;
import com.tencent.wns.client.a_2;
import com.tencent.wns.data.f_2;

public interface PushHost
{
	/**
	 * Computed once, when the interface is initialized, by putting Global.getPackageName() into
	 * the format.
	 */
	public static final String pushTargetFormat = String.format("wns.push.to.%s", Global.getPackageName());

	public a_2 getClient();

	public HandlerThread getWorkerThread();

	public boolean report(String service, String method, String jsonData);

	public boolean handlePackets(f_2[] inbox);

	public void setChannelState(String name, boolean value);

	public void release();
}
