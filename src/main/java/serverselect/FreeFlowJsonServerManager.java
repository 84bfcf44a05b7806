/*
 * Parses a JSON document whose "ips" array holds ip, port and apn entries, and sorts each entry
 * into a WiFi or a mobile list by its apn code. getServers picks one list by the current network
 * type, resets the cursor and returns up to two profiles. getNext then returns one more profile
 * per call until that list is exhausted.
 */
package serverselect;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.Operator;
import com.tencent.wns.session.ServerProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

public class FreeFlowJsonServerManager extends FreeFlowServerSelector {

	private final static String TAG= "FreeFlowServerManager";

	public ArrayList<ServerProfile> wifiServers = new ArrayList<ServerProfile>();
	public ArrayList<ServerProfile> mobileServers = new ArrayList<ServerProfile>();

	/**
	 * Null until getServers runs, which makes getNext return null before then.
	 */
	public ArrayList<ServerProfile> activeServers = null;
	public int nextIndex = 0;			// next可分配服务的索引

	public FreeFlowJsonServerManager(String JsonUrl) {
		if (JsonUrl == null) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(JsonUrl);
			JSONArray jsonIPs = jsonObj.getJSONArray("ips");
			for(int i = 0; i < jsonIPs.length(); i++){
				JSONObject jsonIP = jsonIPs.getJSONObject(i);
				String ip = jsonIP.getString("ip");
				int port = jsonIP.getInt("port");
				int apn = jsonIP.getInt("apn");
				addServer(ip, port, apn);
			}
		} catch (JSONException e) {
			// A malformed document drops both lists, including entries already added, so
			// getServers then returns an empty array. Other exceptions keep what was parsed so
			// far.
			wifiServers = null;
			mobileServers = null;
			Log2.e(TAG, "free flow IP Format Error : ", e);
		} catch (Exception e) {
			Log2.e(TAG, "free flow IP Format Error : ", e);
		}
	}

	@Override
	public ServerProfile[] getNext(ServerProfile serverProfile, int reason) {
		if (serverProfile == null) {
			Log2.w(TAG, "getNext serverProfile == null!!!");
			return null;
		}

		Log2.i(TAG, "getNext failserver info:" + serverProfile + ",failReason = " + reason);
		if (!NetworkDash.isAvailable()) {
			Log2.w(TAG, "getNext Network is not available!!!");
			return null;
		}

		if (activeServers == null || activeServers.size() <= nextIndex) {
			Log2.w(TAG, "all server has been return.");
			return null;
		}

		ServerProfile sp[] = new ServerProfile[1];
		sp[0] = activeServers.get(nextIndex);
		nextIndex++;
		return sp;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public ServerProfile[] getServers(boolean flag, boolean dontMatchAccessPoint) {
		nextIndex = 0;
		activeServers = null;

		// The list is chosen by the network type at call time, not by the server that failed.
		if (NetworkDash.isWifi()) {
			activeServers = wifiServers;
		} else {
			activeServers = mobileServers;
		}
		if (activeServers == null) return new ServerProfile[0];

		// Example: three WiFi entries give six profiles; on WiFi the first two are returned here,
		// and getNext supplies the other four.
		int length = activeServers.size() - nextIndex;
		if (length > 2) length = 2;

		ServerProfile[] sps = new ServerProfile[length];
		for (int i = 0; i < length; i++) {
			sps[i] = activeServers.get(nextIndex);
			nextIndex++;
		}
		return sps;
	}

	@Override
	public boolean save(ServerProfile serverProfile) {
		Log2.v(TAG, "save");
		return false;
	}

	public final void addServer(String host, int port, int apn) {
		ArrayList<ServerProfile> servers = null;
		// The Unicom, CMCC and CMCT codes go to the mobile list and the WIFI code to the WiFi
		// list. Profiles for any other apn are built but discarded.
		if (apn == Operator.Unicom.getCode() || apn == Operator.CMCC.getCode()
				|| apn == Operator.CMCT.getCode()) {
			servers = mobileServers;
		} else if (apn == Operator.WIFI.getCode()) {
			servers = wifiServers;
		} else {
			Log2.w(TAG, "error ip info : ip:" + host + ", port:" + port + ", apn:"+ apn);
		}

		ServerProfile spTcp = new ServerProfile(host, port, 1, 9);
		ServerProfile spUdp = new ServerProfile(host, port, 2, 9);

		if (servers != null) {
			servers.add(spTcp);
			servers.add(spUdp);
		}
	}
}
