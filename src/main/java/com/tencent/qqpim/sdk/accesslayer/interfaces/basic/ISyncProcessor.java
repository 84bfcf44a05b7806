/*
 * Sync engine contract: queue SyncTask items, start the sync with syncData or stop it, swap in an
 * external INetAdapter for networking, and configure settings through initSyncSettingsForSDK or
 * one of three other settings variants. addSyncTask and each settings call return a boolean, so
 * callers can tell whether a task or setup was accepted.
 */
package com.tencent.qqpim.sdk.accesslayer.interfaces.basic;

import com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces.INetAdapter;
import com.tencent.qqpim.sdk.defines.SyncTask;

public interface ISyncProcessor {

	public boolean addSyncTask(SyncTask task);

	public void stopSync();

	public void syncData();

	public void useExternalNetEngine(INetAdapter netAdapter);

	public boolean initSyncSettingsForSDK(ESDKPRODUCT loginType);

	public boolean initSyncSettings(int product, String useQQToolsUrl, String port, byte[] qbWeChatKey, int protocolVersion);

	public boolean initSyncSettings(int product, String qbWeChatKey, String useQQPath, byte[] downloadUrl, String region_id, String fullPath, String extra, boolean sm, boolean enableTrace, boolean hDebugMod, int downloadProtocol);

	public boolean initSyncSettings4Mole(int product, String useQQPath, String downloadUrl, byte[] version, String safeProxyUrl, String enableTrace);

}
