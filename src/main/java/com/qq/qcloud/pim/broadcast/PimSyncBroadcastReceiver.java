/*
 * Reacts in the hosting PimActivity to sync status broadcasts such as those sent by
 * PimSyncService. A status equal to PimSyncManager.syncResultStatus goes straight to
 * onSyncFinished. Any other status first makes sure the sync fragment is showing, then either
 * updates progress or, on the finish status, handles the error code, reports a statistics event
 * and notifies the activity.
 */
package com.qq.qcloud.pim.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.stat.StatReport;
import com.qq.qcloud.pim.PimActivity;
import com.qq.qcloud.pim.PimSyncManager;
import com.qq.qcloud.pim.fragment.PimSyncFragment;
import com.velnelia.sdk.log.Log;

public class PimSyncBroadcastReceiver extends BroadcastReceiver
{

	private final String tag = "PimSyncBroadcastReceiver";

	/**
	 * Shows a specific message but otherwise follows the normal finish path.
	 */
	public final int errorCode14768 = 14768;

	/**
	 * Handed to a dedicated activity handler in place of the normal finish path.
	 */
	public final int errorCode33003 = 33003;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int statu_key = intent.getIntExtra("pim_sync_statu", -1);
		Log.i(tag, "pim statu_key:" + statu_key);
		if (statu_key == PimSyncManager.syncResultStatus)
		{
			PimActivity activity = (PimActivity) context;
			activity.onSyncFinished(statu_key);
		}
		else
		{
			// A missing progress extra reads as 0.
			int progress = intent.getIntExtra("pim_sync_progress", 0);
			try
			{
				PimActivity activity = (PimActivity) context;
				if (activity.getCurrentFragment() instanceof PimSyncFragment)
				{

				}
				else
				{
					FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
					trans.replace(R.id.pim_ui_container, new PimSyncFragment());
					trans.commit();
				}
				// 8195: sync progress changed, 8216: sync finished
				if (statu_key == 8195)
				{
					activity.updateSyncProgress(progress);
				}
				else if (statu_key == 8216)
				{
					// Both extras read as 0 when the sender wrote no result, as PimSyncService
					// does when it finds no result list or a null entry.
					int pim_result = intent.getIntExtra("pim_sync_result", 0);
					int error_code = intent.getIntExtra("pim_sync_result_errorcode", 0);
					Log.w(tag, "sync all finish error_code:" + error_code);
					// For 33003 onSyncFinished is not called; the activity's own handler takes
					// over.
					if (error_code == errorCode33003)
					{
						Log.w(tag, "sync:" + errorCode33003);
						activity.handleSyncError33003();
					}
					else
					{
						if (error_code == errorCode14768)
						{
							activity.showBubble(R.string.pim_14768_errmsg);
						}
						activity.onSyncFinished(pim_result);
					}
					// A statistics event is reported for every finish status, whichever error
					// branch ran.
					StatReport report = StatReport.obtain();
					report.eventId = "velnelia.pim.8002";
					report.resultCode = error_code;
					report.timestamp = System.currentTimeMillis();
					report.detail = "resultCode=" + error_code;
					StatReport.report(report);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
