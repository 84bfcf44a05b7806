/*
 * Moves a list of files or folders into a target folder and reports through a ResultDispatcher.
 * execute checks that the target key is set and has a local metadata record, failing the whole
 * request through the callback otherwise. It then passes the items to startBatches, which calls
 * runBatch for each chunk. Each chunk runs a MoveOperation that shares batchState, and
 * onBatchFinished builds the result from that state and the failure map.
 */
package com.qq.qcloud.service.filesystem;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.action.ResultDispatcher;
import app.batch.BatchOperation;
import app.batch.MoveOperation;
import app.cache.BasicMetaQuery;
import app.model.NotePathBuilder;

/**
 * 将列表中的文件或文件夹批量移动到指定目录
 */
public class BatchMoveAction extends SerialBatchAction {

	public List<ListItems.CommonItem> items;

	public ResultDispatcher callback;

	public String dstDirKey; // 目标文件夹的key

	public NotePathBuilder dstDirInfo; // 目标文件夹信息
	/**
	 * Set only to null in the shown code and passed to MoveOperation as it is.
	 */
	public ListItems.DirItem dstDirItem;

	@SuppressWarnings("unchecked")
	@Override
	public void execute(PackMap data) throws ProtoException {
		// Base setup first; batchState and action used later come from SerialBatchAction.
		super.execute(data);

		try {
			callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
		} catch (Exception e) {
			LogUtils.logErrorThrowable("BatchMoveAction", "receiver is null ", e);
		}

		// Cast without a guard; a value of another type makes execute throw.
		items = (List<ListItems.CommonItem>) data.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");

		dstDirKey = (String) data.get("com.qq.qcloud.filesystem.DSTDIR_KEY");

		ListItems.CommonItem sourceInfo = null;
		if (items != null && !items.isEmpty()) {
			sourceInfo = items.get(0);
		}

		// The target lookup runs only when there is at least one item; with no items dstDirInfo
		// stays null and the request fails as a bad target below.
		if (sourceInfo != null) {
			if (TextUtils.isEmpty(dstDirKey)) {
				dstDirInfo = null;
				dstDirItem = null;
			} else {
				dstDirInfo = BasicMetaQuery.findRecordByKey(dstDirKey);
				dstDirItem = null;
			}
		} else {
			dstDirInfo = null;
			dstDirItem = null;
		}

		// An empty key, or a key with no local record, sends result code 1 with error code 0 and a
		// generic move failure message, both written into the incoming data map.
		if (TextUtils.isEmpty(dstDirKey) || (dstDirItem == null && dstDirInfo == null)) {
			if (callback != null) {
				data.put("com.qq.qcloud.extra.ERROR_CODE", 0);
				data.put("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance().getString(R.string.batch_op_move_file_fail));
				callback.callback(1, data);
			}
			return;
		}

		if (CollectionUtils.isEmpty(items)) {
			LogUtils.logError("BatchMoveAction", "commonItem is null or size = 0");
			onBatchFinished(batchState, new PackMap());
			return;
		}
		action.setActionName("WY MOVE");
		startBatches(items);
	}

	@Override
	public void runBatch(List<ListItems.CommonItem> items) {
		BatchOperation<ListItems.CommonItem> batchOperation = new MoveOperation(items, dstDirKey,
				dstDirInfo, dstDirItem, VelneliaApplication.getInstance().getUin(), action);
		batchOperation.setState(batchState);
		batchOperation.start();
	}

	@Override
	public void onBatchFinished(BatchOperation.BatchState state, PackMap data) {
		if (callback != null && batchState != null) {
			Map<String, Integer> failMap = (Map<String, Integer>) data.get("com.qq.qcloud.filesystem.BATCHACTION_FAILLIST");

			ArrayList<String> moveFaileList = null;
			if (failMap != null) {
				moveFaileList = new ArrayList<String>(failMap.keySet());
			} else {
				moveFaileList = new ArrayList<String>(0);
			}
			// Keys reported are the input items minus any key in the failure map.
			data.put("com.qq.qcloud.extra.FILE_KEYS", getItemNamesExcluding(items, moveFaileList));

			if (batchState.failItemCount == 0) {
				callback.callback(0, data);
			} else {
				Integer errCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
				String errMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");

				if (null == errCode) {
					data.put("com.qq.qcloud.extra.ERROR_CODE", 0);
				}

				// Example: 2 of 5 items failed, so the message becomes the default text with 2
				// even if the server sent one; if all 5 failed, a non-empty server message is
				// kept.
				if (TextUtils.isEmpty(errMsg) || batchState.failItemCount < batchState.allItemCount) {
					data.put("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance().getString(
                            R.string.batch_move_default_error_msg,
                            batchState.failItemCount));
				}

				callback.callback(1, data);
			}
		}
	}
}
