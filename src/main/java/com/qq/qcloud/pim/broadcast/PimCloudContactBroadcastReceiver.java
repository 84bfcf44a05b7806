/*
 * Routes a cloud contact count broadcast to the hosting PimActivity: code 0 reports the count
 * loaded, 2 reports it unavailable, and anything else, including a missing extra read as -1, shows
 * a network message.
 */
package com.qq.qcloud.pim.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.R;
import com.qq.qcloud.pim.PimActivity;
import com.velnelia.sdk.log.Log;

public class PimCloudContactBroadcastReceiver extends BroadcastReceiver
{

	private final String tag = "PimCloudContactBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int cloud_key = intent.getIntExtra("pim_static_broadcast_cloudnum_key", -1);
		try
		{
			// The cast fails unless the receiver runs on a PimActivity context; the catch discards
			// that and any error from the activity calls.
			PimActivity activity = (PimActivity) context;
			Log.i(tag, "cloud_key:" + cloud_key);
			if (cloud_key == 0)
			{
				activity.onCloudNumLoaded(cloud_key);
			}
			else if (cloud_key == 2)
			{
				activity.onCloudNumUnavailable();
			}
			else
			{
				activity.showBubble(R.string.test_network_text);
			}
		}
		catch (Exception e)
		{
		}
	}

}
