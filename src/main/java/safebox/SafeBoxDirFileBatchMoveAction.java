/*
 * Moves a list of items into a safe box directory in serial batches and reports the outcome to the
 * receiver. execute reads the items, receiver and destination key, names the inherited action, and
 * hands the items to the inherited startBatches. Each runBatch builds a MoveToBoxOperation for one
 * batch, sharing this action's batchState and passing the inherited action along, so the counts it
 * records are the ones onBatchFinished reads. Reporting returns code 0 when nothing failed and
 * code 1 otherwise, with the move-fail count as the message on partial failure.
 */
package safebox;

import android.text.TextUtils;

import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.batch.BatchOperation;
import app.batch.MoveToBoxOperation;
import app.callback.IdNamePair;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.filesystem.SerialBatchAction;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SafeBoxDirFileBatchMoveAction extends SerialBatchAction {
    public List<ListItems.CommonItem> items;
    public ResultDispatcher receiver;
    public String moveFailedFormat;
    /**
     * Destination directory key, given to every batch operation.
     */
    public String dirKey;

    public SafeBoxDirFileBatchMoveAction() {
        moveFailedFormat = VelneliaApplication.getInstance().getString(R.string.move_failed_count);
    }

    @Override
    public void execute(PackMap inputParam) throws ProtoException {
        super.execute(inputParam);

        items = (List<ListItems.CommonItem>) inputParam.get("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_FILE_LIST");
        receiver = (ResultDispatcher) inputParam.get("com.qq.qcloud.extra.RECEIVER");
        dirKey = (String) inputParam.get("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY");
        // With no items nothing is moved, and onBatchFinished stays silent unless receiver and
        // batchState are already set.
        if (CollectionUtils.isEmpty(items)) {
            LogUtils.logError("SafeBoxDirFileBatchMoveAction", "commoinItem is null or size = 0");
            onBatchFinished(batchState, new PackMap());
            return;
        }
        // Names the inherited action, which runBatch passes into each MoveToBoxOperation.
        action.setActionName("SECRET MOVE");
        startBatches(items);
    }

    @Override
    public void runBatch(List<ListItems.CommonItem> requestItemList) {
        long uin = VelneliaApplication.getInstance().getUin();
        // The token is read for each batch and passed along with the uin into the operation.
        String key = TokenHelper.loadStoredToken(String.valueOf(uin));

        // The local variable shadows the field; this.action is the inherited one passed as the
        // last argument.
        BatchOperation<ListItems.CommonItem> action = new MoveToBoxOperation(requestItemList, dirKey, key, uin, this.action);
        // Sharing batchState lets the operation's success and failure counts reach
        // onBatchFinished.
        action.setState(batchState);
        action.start();
    }

    @Override
    public void onBatchFinished(final BatchOperation.BatchState batchState, PackMap resultPack) {
        if (receiver == null || this.batchState == null) {
            return;
        }

        List<String> failKeys = new ArrayList<String>();
        Map<String, IdNamePair> failMap = (Map<String, IdNamePair>) resultPack.get("com.qq.qcloud.filesystem.BATCHACTION_FAILLIST");
        if (failMap != null) {
            failKeys.addAll(failMap.keySet());
        }
        // 把成功的项目的key信息传出给调用方。
        resultPack.put("com.qq.qcloud.extra.FILE_KEYS", getItemNamesExcluding(items, failKeys));
        if (this.batchState.failItemCount == 0) {
            receiver.callback(0, resultPack);
        } else {
            Integer err = (Integer) resultPack.get("com.qq.qcloud.extra.ERROR_CODE");
            String reason = (String) resultPack.get("com.qq.qcloud.extra.ERROR_MSG");
            if (err == null) {
                resultPack.put("com.qq.qcloud.extra.ERROR_CODE", 0);
            }
            if (TextUtils.isEmpty(reason)) {
                resultPack.put("com.qq.qcloud.extra.ERROR_MSG",
                        String.format(moveFailedFormat, this.batchState.failItemCount));
            }
            // On partial failure the message is always the move-fail count, replacing any reason
            // already in the pack.
            if (this.batchState.failItemCount < this.batchState.allItemCount) {
                resultPack.put("com.qq.qcloud.extra.ERROR_MSG", String.format(moveFailedFormat,
                        this.batchState.failItemCount));
            }
            receiver.callback(1, resultPack);
        }
    }

}
