/*
 * Copies a list of items into a destination directory using the base class's batching, and reports
 * the outcome through a ResultDispatcher. execute reads the callback, the items and the
 * destination key from the PackMap and looks up the destination record. It then either fails at
 * once or starts the batches. runBatch builds a CopyOperation for each batch, and onBatchFinished
 * reports code 0 when nothing failed, otherwise 1 with an error code and message.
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

import app.action.ResultDispatcher;
import app.batch.BatchOperation;
import app.batch.CopyOperation;
import app.cache.BasicMetaQuery;
import app.model.NotePathBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatchCopyAction extends SerialBatchAction {
  public List<ListItems.CommonItem> commonItems;
  public String dstDirKey;
  public NotePathBuilder dstDirItem;
  public ListItems.DirItem dirItem;
  public ResultDispatcher callback;

  @Override
  public void execute(PackMap data) throws ProtoException {
    super.execute(data);
    try {
      // A value of the wrong type is caught and logged and callback stays unassigned, so no result
      // is reported.
      callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
    } catch (Exception e) {
      LogUtils.logErrorThrowable("BatchCopyAction", "receiver is null ", e);
    }

    commonItems = (List<ListItems.CommonItem>) data.get("com.qq.qcloud.filesystem.COMMONITEM_LIST");
    dstDirKey = (String) data.get("com.qq.qcloud.filesystem.DSTDIR_KEY");
    ListItems.CommonItem commonItem = null;
    if (commonItems != null && !commonItems.isEmpty()) {
      commonItem = commonItems.get(0);
    }
    if (commonItem != null) {
      if (TextUtils.isEmpty(dstDirKey)) {
        dstDirItem = null;
      } else {
        dstDirItem = BasicMetaQuery.findRecordByKey(dstDirKey);
      }
      // dirItem is null on every path, so only a found dstDirItem lets the copy go ahead. A null
      // or empty item list also ends in the failure branch below, since no lookup happens for it.
      dirItem = null;
    } else {
      dstDirItem = null;
      dirItem = null;
    }
    // 目标目录无效时直接回调失败
    if (TextUtils.isEmpty(dstDirKey) || (dirItem == null && dstDirItem == null)) {
      if (callback != null) {
        // Reports result code 1 with error code 0 and a fixed failure message.
        data.put("com.qq.qcloud.extra.ERROR_CODE", 0);
        data.put("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance()
                .getString(R.string.batch_op_move_file_fail));
        callback.callback(1, data);
      }
      return;
    }

    if (CollectionUtils.isEmpty(commonItems)) {
      LogUtils.logError("BatchCopyAction", "commonItem is null or size = 0");
      PackMap dataToSend = new PackMap();
      onBatchFinished(batchState, dataToSend);
      return;
    }

    action.setActionName("WY COPY");
    startBatches(commonItems);
  }

  // 执行批量写
  @Override
  public void runBatch(List<ListItems.CommonItem> items) {
    BatchOperation<ListItems.CommonItem> operation = new CopyOperation(items, dstDirKey, dstDirItem, dirItem,
            VelneliaApplication.getInstance().getUin(), action);
    // Every batch's operation is given this same batchState object.
    operation.setState(batchState);
    operation.start();
  }

  @Override
  public void onBatchFinished(final BatchOperation.BatchState batchState, final PackMap data) {
    if (callback != null && this.batchState != null) {
      List<String> failList;
      // The keys of the failure map are the failed entries and are excluded when FILE_KEYS is
      // built. A missing map means nothing is excluded.
      Map<String, ?> faillist = (Map<String, ?>) data.get("com.qq.qcloud.filesystem.BATCHACTION_FAILLIST");
      if (faillist != null) {
        failList = new ArrayList<>(faillist.keySet());
      } else {
        failList = new ArrayList<>(0);
      }
      List<String> filenames = getItemNamesExcluding(commonItems, failList);
      data.put("com.qq.qcloud.extra.FILE_KEYS", filenames);
      if (this.batchState.failItemCount == 0) {
        callback.callback(0, data);
      } else {
        Integer errorCode = (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE");
        String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
        if (errorCode == null) {
          data.put("com.qq.qcloud.extra.ERROR_CODE", 0);
        }
        // The message becomes a count-based default when none is given or when only some items
        // failed; a total failure keeps the given message. Example: 2 of 5 failed gives the
        // default with 2, while 5 of 5 with a message keeps that message.
        if (TextUtils.isEmpty(errorMsg)
                || this.batchState.failItemCount < this.batchState.allItemCount) {
          errorMsg = VelneliaApplication.getInstance().getString(
                  R.string.batch_copy_default_error_msg, this.batchState.failItemCount);
          data.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
        }
        callback.callback(1, data);
      }
    }
  }
}
