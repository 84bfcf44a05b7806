package push;

import android.os.HandlerThread;

import com.tencent.base.Global;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.CachedPush;

public interface PushHost
{
	/**
	 * Built once when the interface is initialised, from the package name at that moment.
	 */
	public static final String pushTargetFormat = String.format("wns.push.to.%s", Global.getPackageName());

	public WnsClient getClient();

	public HandlerThread getWorkerThread();

	public boolean report(String service, String method, String jsonData);

	public boolean handlePackets(CachedPush[] inbox);

	public void setChannelState(String name, boolean value);

	public void release();
}
