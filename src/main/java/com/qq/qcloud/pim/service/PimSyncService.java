/*
 * Runs PIM sync work as a started service: the cmd extra of each start intent selects an operation
 * on a PimSyncManager, or starts or stops a shared auto-sync thread. The manager reports back
 * through onSyncStateChanged, which posts each message to a handler rather than acting on the
 * caller's thread. handleSyncMessage keeps the manager's syncing flag current and rebroadcasts
 * each status and its progress. On the finish status it also adds the result aggregated from the
 * manager's result list, for receivers such as PimSyncBroadcastReceiver.
 */
package com.qq.qcloud.pim.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.qq.qcloud.pim.PimAutoSwitch;
import com.qq.qcloud.pim.PimStatistics;
import com.qq.qcloud.pim.PimSyncManager;
import com.tencent.qqpim.sdk.accesslayer.def.PMessage;
import com.tencent.qqpim.sdk.accesslayer.interfaces.basic.ISyncProcessorObsv;
import com.tencent.qqpim.sdk.defines.DataSyncResult;
import com.velnelia.sdk.log.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PimSyncService extends Service implements ISyncProcessorObsv
{

	private final String tag = "PimSyncService";

	private PimSyncManager syncManager;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The service is passed both as the context and as the sync observer.
		syncManager = new PimSyncManager(this, this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent, as a restarted sticky service receives, leaves cmd 0, which matches no
		// branch; an intent without the extra defaults to 1 and starts auto-sync.
		int cmd = 0;
		if (intent != null)
		{
			cmd = intent.getIntExtra("cmd", 1);
		}
		if (cmd == 1)
		{
			startAutoSync();
		}
		else if (cmd == 2)
		{
			stopAutoSync();
		}
		else if (cmd == 3)
		{
			syncManager.startSync();
		}
		else if (cmd == 4)
		{
			syncManager.startBackup();
		}
		else if (cmd == 5)
		{
			syncManager.startRestore();
		}
		else if (cmd == 6)
		{
			syncManager.queryCloudNum();
		}
		else if (cmd == 7)
		{
			syncManager.cancelSync();
		}
		else if (cmd == 8)
		{
			syncManager.login();
		}
		else if (cmd == 9)
		{
			syncManager.logout();
		}
		// START_STICKY asks the system to recreate the service after it is killed, calling this
		// again with a null intent.
		return START_STICKY;
	}

	@Override
	public byte[] onPostSyncData(String dataType, byte[] data, AtomicInteger offset)
	{
		return null;
	}

	@Override
	public void onSyncStateChanged(PMessage syncResult)
	{
		Message msg = handler.obtainMessage();
		msg.obj = syncResult;
		handler.sendMessage(msg);
	}

	/**
	 * As a field initialiser it is set at construction, before onCreate or any callback runs.
	 */
	private final Handler handler = new ServiceHandler(this);
	/**
	 * Static, so one auto-sync thread is shared by all instances in the process; null means none
	 * has been started.
	 */
	private static AutoSyncThread autoSyncThread;

	final void handleSyncMessage(PMessage syncResult)
	{
		// Every message id is broadcast, not just start and finish; only 8216 gets result extras.
		Intent intent = new Intent("pim_arranging_status");
		switch (syncResult.msgId)
		{
		case 8192: // sync started
			syncManager.setSyncing(true);
			break;
		case 8216: // sync finished
			syncManager.setSyncing(false);
			putSyncResult(syncResult, intent);
			break;
		}
		Log.i(tag, "syncProgressChanged msgMsgId:" + syncResult.msgId);
		// arg1 is sent as progress whatever the message id.
		intent.putExtra("pim_sync_statu", syncResult.msgId);
		intent.putExtra("pim_sync_progress", syncResult.arg1);
		sendBroadcast(intent);
	}

	private void putSyncResult(PMessage syncResult, Intent intent)
	{
		List<DataSyncResult> rusltList = null;
		if (syncResult.obj1 != null)
		{
			rusltList = (List<DataSyncResult>) syncResult.obj1;
		}
		if (rusltList != null)
		{
			int pim_result = 0;
			int errorCode = 0;
			DataSyncResult dsr = null;
			final int size = rusltList.size();
			// Each iteration overwrites the result, so the extras reflect only the last entry;
			// e.g. a failure with result 3 followed by a success yields result 0.
			for (int i = 0; i < size; i++)
			{
				dsr = rusltList.get(i);
				// A null entry returns before any result extras are written, so receivers read
				// their defaults of 0.
				if (dsr == null)
				{
					return;
				}
				switch (dsr.getResult())
				{
				case 0:// 成功
					PimStatistics.recordSyncSuccess();
					// Each successful entry records a success and turns the auto switch off if it
					// was on.
					if (PimAutoSwitch.isEnabled())
					{
						PimAutoSwitch.setEnabled(false);
					}
					pim_result = 0;
					errorCode = dsr.getErrCode();
					break;
				default:
					pim_result = dsr.getResult();
					errorCode = dsr.getErrCode();
					break;
				}
			}
			intent.putExtra("pim_sync_result", pim_result);
			intent.putExtra("pim_sync_result_errorcode", errorCode);
		}

	}

	private void startAutoSync()
	{
		// Guarded so repeated start commands do not spawn a second thread.
		if (autoSyncThread == null)
		{
			autoSyncThread = new AutoSyncThread(this, syncManager);
			autoSyncThread.setName("PimAutoSync");
			autoSyncThread.start();
		}
	}

	private void stopAutoSync()
	{
		if (autoSyncThread != null)
		{
			autoSyncThread.quit();
			// Cleared so a later start command creates a fresh thread.
			autoSyncThread = null;
		}
		else
		{
			Log.w(tag, "Hey, thread is null, how can you stop it");
		}
	}
}
