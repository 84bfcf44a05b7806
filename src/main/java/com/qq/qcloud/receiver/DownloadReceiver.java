/*
 * Reacts to a broadcast carrying a DownloadManager id by querying the download manager for that
 * id. If the download finished successfully, it starts a view activity in a new task for a fixed
 * APK file in the app's download directory, with the package-archive MIME type. Any throwable from
 * the query or the launch is logged, and the cursor is closed in every case.
 */
package com.qq.qcloud.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.FileUtils2;

import java.io.File;

import app.provider.ServiceLogHelper;

import app.collect.CursorUtils;

import params.IntentParams;

public class DownloadReceiver extends BroadcastReceiver {
	
	private static final String TAG = "DownloadReceiver";
	
	@SuppressWarnings("unused")
	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceLogHelper.logReceiverEvent(this, context, intent);
		
		DownloadManager downladManager = (DownloadManager) context.getSystemService(
				Context.DOWNLOAD_SERVICE);
		// Returns quietly when the download service is unavailable.
		if (downladManager == null) {
			return;
		}
		
		// The download id is read from the extra_download_id extra of the broadcast.
		long  id = new IntentParams(intent).parse().getLong("extra_download_id");
		
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterById(id);
		Cursor cursor = null;
		try {
			cursor = downladManager.query(q);
			if(cursor == null) {
				return;
			}
			// Filtering by id yields at most one row, so only the first is read; an empty cursor
			// does nothing.
			if(cursor.moveToFirst()) {
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if(status == DownloadManager.STATUS_SUCCESSFUL) {
					Intent installIntent = FileIntent.getOutFileIntent(Intent.ACTION_VIEW,
							Intent.FLAG_ACTIVITY_NEW_TASK, "application/vnd.android.package-archive",
							null, new File(FileUtils2.getDownloadDir(), 
									"qqbrowser.apk"));
				        // A null intent from FileIntent means nothing is launched.
				        if (installIntent != null) {
				            context.startActivity(installIntent);
				        }
				}
			}
		} catch (Throwable e) {
			LogUtils.logErrorThrowable(TAG, "query error", e);
		} finally {
			CursorUtils.closeSilently(cursor);
		}
	}
}
