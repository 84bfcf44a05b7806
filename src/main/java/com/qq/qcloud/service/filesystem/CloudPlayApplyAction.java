/*
 * Requests cloud play information for one file. execute reads a directory key, file id, owner and
 * four flags, calls DiskApi.applyCloudPlay on the calling thread and waits for its result. It then
 * passes the returned bean to the ResultReceiver as RESULT with code 0.
 */
package com.qq.qcloud.service.filesystem;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.DiskApi;
import com.qq.qcloud.channel.model.disk.CloudPlayApplyMsgRspBean;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

public class CloudPlayApplyAction implements Action {
	
	@Override
	public void execute(PackMap params) throws ProtoException {
		//get arguments
		String pdirKey = (String) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_PDIR_KEY");
		String fileId = (String) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_FILE_ID");
		// The owner and the four flags are unboxed from Long and Boolean, so each of these extras
		// must be present. A missing one throws NullPointerException before any request is made.
		long fileOwner = (Long) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_FILE_OWNER");
		
		boolean getOriginVideoInfo = (Boolean) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_GET_ORIGIN_VIDEO_INFO");
		boolean getHdVideoExists = (Boolean) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_GET_HD_VIDEO_EXISTS");
		boolean getHdVideoInfo = (Boolean) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_GET_HD_PLAY_INFO");
		boolean needToTranscode = (Boolean) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_NEED_TO_TRANSCODE");
		
		//request
		DiskApi diskApi = new DiskApi();
		CloudPlayApplyMsgRspBean cloudPlayApplyMsgRspBean = diskApi.applyCloudPlay(pdirKey, fileId, fileOwner, getOriginVideoInfo, 
				getHdVideoExists, getHdVideoInfo, needToTranscode);
		
		//findback result
		ResultReceiver receiver = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");
		if (receiver != null) {
			Bundle data = new Bundle();
			data.putParcelable("com.qq.qcloud.extra.RESULT", cloudPlayApplyMsgRspBean);
			receiver.send(0, data);
		}
	}
}
