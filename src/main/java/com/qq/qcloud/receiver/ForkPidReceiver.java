/*
 * On result code 0 it reads an int stored under com.qq.qcloud.extra.ID in the result bundle and
 * saves it as the album monitor pid in preferences; any other code is ignored.
 */
package com.qq.qcloud.receiver;

import android.os.Bundle;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.PreferenceUtil;

public class ForkPidReceiver extends WeakResultReceiver<VelneliaApplication> {
    protected ForkPidReceiver() {
        super(null, null);
    }

	@Override
	public void deliverResult(VelneliaApplication app, int resultCode,
			Bundle resultData) {
		if (resultCode == 0) {
			int pid = resultData.getInt("com.qq.qcloud.extra.ID");
			PreferenceUtil.setAlbumMonitorPid(pid);
		}
	}
}
