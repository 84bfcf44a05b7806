/*
 * Builds an ordered list of server profiles for one custom access server and hands them out
 * through a shared cursor, nextIndex. getServers first reads the access ports from the config
 * cache, then adds a TCP and UDP profile for the access address on each port, then at most one
 * optimum pair and one backup pair. It then resets the cursor and returns up to two profiles. Each
 * later getNext call returns the next single profile until the list runs out. Call getServers
 * before getNext, because only getServers fills the list and resets the cursor.
 */
package serverselect;

import android.text.TextUtils;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigStore;
import com.tencent.wns.config.IpEntry;
import com.tencent.wns.config.ServerConfig;
import com.tencent.wns.data.CustomizeServer;
import com.tencent.wns.session.ServerProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import logging.Log2;

public class FreeFlow2ServerManager extends FreeFlowServerSelector{

	private final static String TAG = "FreeFlow2ServerManager";

	/**
	 * Grows by two profiles per added host and port, and is only appended to; getServers and
	 * getNext read it in order through nextIndex.
	 */
	public ArrayList<ServerProfile> serverProfiles = new ArrayList<ServerProfile>();
	/**
	 * Stays between 0 and serverProfiles.size(), since it only advances while an entry remains.
	 */
	public int nextIndex = 0;				// next可分配服务的索引
	public CustomizeServer customizeServer;
	/**
	 * Set by initAccPorts; null until the first getServers call.
	 */
	public int[] accPorts = null;

	public FreeFlow2ServerManager(CustomizeServer customizeServer) {
		this.customizeServer = customizeServer;
	}

	@Override
	public ServerProfile[] getNext(ServerProfile serverProfile, int reason) {
		// The failed profile and reason are only logged; the result comes purely from the cursor,
		// so each successful call consumes one entry.
		if (serverProfile == null) {
			Log2.w(TAG, "getNext serverProfile == null!!!");
			return null;
		}

		Log2.i(TAG, "getNext failserver info:" + serverProfile + ",failReason = " + reason);
		if (!NetworkDash.isAvailable()) {
			Log2.w(TAG, "getNext Network is not available!!!");
			return null;
		}

		// Example: three configured ports give six profiles; getServers returns indexes 0 and 1,
		// then getNext returns 2 through 5 and the next call returns null.
		if (serverProfiles != null && serverProfiles.size() > nextIndex) {
			ServerProfile sp[] = new ServerProfile[]{serverProfiles.get(nextIndex)};
			nextIndex++;
			return sp;
		}

		Log2.w(TAG, "all server has been return.");
		return null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public ServerProfile[] getServers(boolean flag, boolean dontMatchAccessPoint) {
		// On a first call, the order here puts the TCP and UDP profiles of the first access port
		// at the head of the list.
		initAccPorts();
		for (int i = 0; i < accPorts.length; i++) {
			addServer(customizeServer.getAccAddress(), accPorts[i], customizeServer.getOperator().getCode());
		}

		initOptimumServers();

		initBackupServers();

		// Restarts the cursor so handing out begins again from the head of the list.
		nextIndex = 0;
		if (serverProfiles == null) return new ServerProfile[0];

		int length = serverProfiles.size() - nextIndex;
		// Caps the first batch at two; a list of one profile gives a one-element array.
		if (length > 2) length = 2;

		ServerProfile[] sps = new ServerProfile[length];
		for (int i = 0; i < length; i++) {
			sps[i] = serverProfiles.get(nextIndex);
			nextIndex++;
		}
		return sps;
	}

	@Override
	public boolean save(ServerProfile serverProfile) {
		Log2.v(TAG, "save");
		return false;
	}

	/**
	 * 向服务列表中加入服务
	 */
	public final void addServer(String host, int port, int apn) {
		// The two profiles differ only in the third argument: 1 for the one named spTcp, 2 for
		// spUdp.
		ServerProfile spTcp = new ServerProfile(host, port, 1, 9);
		ServerProfile spUdp = new ServerProfile(host, port, 2, 9);

		if (serverProfiles != null) {
			serverProfiles.add(spTcp);
			serverProfiles.add(spUdp);
		}
	}

	/** 从内存中获取后台配置的IP列表 */
	public final List<IpEntry> loadConfigList(String key) {
		// An absent or empty cached string yields null; anything else is parsed by
		// ServerConfig.parseIpList.
		String data = (String) ConfigManager.getInstance().getCache().get(key, null);
		if (data == null || data.isEmpty()) {
			Log2.v(TAG, "configKey =" + key +", value is empty.");
			return null;
		}
		return ServerConfig.parseIpList(data);
	}

	public final void initBackupServers() {
		if (customizeServer == null || TextUtils.isEmpty(customizeServer.getAccAddress())) {
			Log2.w(TAG, "initBackupServerList, mCustomizeServer == null or mCustomizeServer.getAccAddress() is empty!!!");
			return;
		}

		List<IpEntry> ips = this.loadConfigList("BackupFreeServer");
		if (ips == null  || ips.isEmpty()) {
			Log2.w(TAG, "initBackupServerList, getFreeServerList is empty.");
			return;
		}

		try {
			// Only the first entry whose operator equals the custom server's operator code, cast
			// to byte for the comparison, is added, so this list contributes at most one pair.
			byte operator = (byte) customizeServer.getOperator().getCode();
			for (IpEntry ip : ips) {
				if (operator == ip.operator) {
					addServer(ip.getIp(), ip.getPort(), operator);
					break;
				}
			}
		} catch (Throwable e) {
			// Any failure is logged and swallowed, so getServers still returns the profiles
			// already added.
			Log2.w(TAG, "initBackupServerList, errmsg = " + e.getMessage());
		}
	}

	public final void initOptimumServers() {
		if (customizeServer == null || TextUtils.isEmpty(customizeServer.getAccAddress())) {
			Log2.w(TAG, "initOptimumServerList, mCustomizeServer == null or mCustomizeServer.getAccAddress() is empty!!!");
			return;
		}

		List<IpEntry> ips = this.loadConfigList("OptimumFreeIP");
		if (ips == null  || ips.isEmpty()) {
			Log2.w(TAG, "initOptimumServerList, getFreeServerList is empty.");
			return;
		}

		try {
			// Same rule as the backup list: the first entry matching the operator byte wins and
			// the loop stops there.
			byte operator = (byte) customizeServer.getOperator().getCode();
			for (IpEntry ip : ips) {
				if (operator == ip.operator) {
					addServer(ip.getIp(), ip.getPort(), operator);
					break;
				}
			}
		} catch (Throwable e) {
			Log2.w(TAG, "initOptimumServerList, errmsg = " + e.getMessage());
		}
	}

	public final void initAccPorts() {
		ConfigStore config = ConfigManager.getInstance().getCache();
		String key = "freeAccPort";
		String defaultVal = null;
		String accStr = (String) config.get(key, defaultVal);
		boolean b = true;
		// If the key is absent, accPorts keeps its value from an earlier call, or gets the default
		// while still null. Example: "443,80" gives {443, 80}.
		if (accStr != null) {
			b = false;
			String[] arrStr = null;
			try {
				arrStr = accStr.split(",");
				b = true;
			} catch (PatternSyntaxException e) {
			}
			if (arrStr != null) {
				accPorts = new int[arrStr.length];
				int i = 0;
				for (String acc : arrStr) {
					try {
						accPorts[i++] = Integer.parseInt(acc);
					} catch (NumberFormatException e) {
						b = false;
						break;
					}
				}
			}
		}
		// b is false only after a parse failure, so a partly parsed array is replaced whole. For
		// example, "443,x" or an empty string, which splits to one empty item, both end with the
		// default ports.
		if (accPorts == null || accPorts.length <= 0 || b == false) {
			accPorts = new int[] { 8080, 14000 };
		}
	}
}
