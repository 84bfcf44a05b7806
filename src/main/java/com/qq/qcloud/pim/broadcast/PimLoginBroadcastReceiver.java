/*
 * Switches the PIM screen to the login fragment when a broadcast carries key 1, unless that
 * fragment is already showing; other keys, including a missing extra read as 0, are ignored.
 */
package com.qq.qcloud.pim.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.pim.PimActivity;
import com.qq.qcloud.pim.fragment.PimLoginFragment;
import com.velnelia.sdk.log.Log;

public class PimLoginBroadcastReceiver extends BroadcastReceiver
{
	private final String tag = "PimLoginBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int key = intent.getIntExtra("pim_login_broadcast_receiver_key", 0);
		if (key == 1)
		{
			try
			{
				// The cast fails unless the context is a PimActivity; that failure and any
				// transaction error are caught and only logged.
				PimActivity activity = (PimActivity) context;
				if (activity.getCurrentFragment() instanceof PimLoginFragment)
				{

				}
				else
				{
					FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
					// replace removes whatever fragment occupies the container before adding a new
					// login fragment.
					trans.replace(R.id.pim_ui_container, new PimLoginFragment());
					trans.commit();
				}
			}
			catch (Exception e)
			{
				Log.w(tag, "pim login error");
			}
		}
	}
}
