/*
 * Counting and change-collection contract for contacts, SMS and call logs. Local counts read
 * through a Context, while remote counts take no argument. Local changes are collected per data
 * sync type and private data path into a DataChangeStruct, with an overload adding a roll-back
 * flag; remote changes are checked and collected from a download directory into an a_2.
 */
package com.tencent.qqpim.sdk.accesslayer.interfaces.statistics;

import android.content.Context;

import com.tencent.qqpim.sdk.tccsync.object.DataChangeStruct;
import com.tencent.qqpim.sdk.tccsync.object.a_2;

import java.util.concurrent.atomic.AtomicInteger;

public interface IStatisticsUtil {
	void checkContactAggregationNeeded();

	boolean isContactPermissionDeny();

	int getLocalContactNum(Context applicationContext);

	int getRemoteContactNum();

	int getLocalSmsNum(Context applicationContext);

	int getRemoteSmsNum();

	int getLocalCalllogNum(Context applicationContext);

	int getRemoteCalllogNum();

	DataChangeStruct syncCollectLocalDataChange(int dataSyncType,
			String savePrivateDataPath);

	DataChangeStruct syncCollectLocalDataChange(int dataSyncType,
			String savePrivateDataPath, boolean isJustRollBack);

	/**
	 * addCount and delCount are mutable AtomicInteger holders, so counts can come back through
	 * them beside the boolean result.
	 */
	boolean syncGetLocalAddAndDel(int dataSyncType,
			String savePrivateDataPath, AtomicInteger addCount,
			AtomicInteger delCount);

	boolean collectRemoteSyncCheck(boolean isFirstSyncCollect, String savePrivateDataPath, String strDirToDownload);

	a_2 collectRemoteSyncDataChange(String strDirToDownload,
			boolean isFirstSyncs, String savePrivateDataPath);

}
