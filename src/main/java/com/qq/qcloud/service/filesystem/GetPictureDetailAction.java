/*
 * Fetches picture details for a list of files through DiskApi. When they arrive, it stores them
 * with NodeProviderHelper, then hands the same list to the ResultReceiver as RESULT with code 0.
 * PictureDetailCallback holds the receiver so the asynchronous result can still reach it after
 * execute returns.
 */
package com.qq.qcloud.service.filesystem;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.DiskApi;
import app.channel.ResultCallback;
import com.qq.qcloud.channel.model.meta.PictureDetailItem;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.List;

public class GetPictureDetailAction implements Action {

	@Override
	public void execute(PackMap params) throws ProtoException {

		//get arguments
		List fileItems = (List)params.get("com.qq.qcloud.EXTRA_OP_FILES");
		ResultReceiver receiver = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");

		//request
		DiskApi diskApi = new DiskApi();
		diskApi.getFileDetailPictures(fileItems, new PictureDetailCallback(receiver));
	}
	
	public static class PictureDetailCallback implements ResultCallback<ArrayList<PictureDetailItem>> {
		public ResultReceiver receiver;
		
		public PictureDetailCallback(ResultReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void onResult(ArrayList<PictureDetailItem> files) {
			
			//save pictureDetails to database
			NodeProviderHelper nodeProviderHelper = new NodeProviderHelper();
			nodeProviderHelper.insertPictureDetails(files);
			
			//findback receiver
			if (receiver != null) {
				Bundle data = new Bundle();
				data.putParcelableArrayList("com.qq.qcloud.extra.RESULT", files);
				receiver.send(0, data);
			}
		}

		@Override
		public void onError(int errorCode, String errorMsg) {

			if (receiver != null)
				receiver.send(1, Bundle.EMPTY);
		}
	}

}
