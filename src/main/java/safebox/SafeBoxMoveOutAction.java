/*
 * Moves a list of items out of the safe box, batch by batch through SerialBatchAction, using the
 * directory key from EXTRA_SAFE_BOX_DIR_KEY. That key is kept in a field because runBatch, which
 * builds a MoveOutOperation for each batch, runs after execute has read the map. Safe-box sync is
 * cancelled before the first batch starts. onBatchFinished reports code 0 when no item failed,
 * otherwise code 1 with error details.
 */
package safebox;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.filesystem.SerialBatchAction;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.batch.BatchOperation;
import app.batch.MoveOutOperation;
import app.database.SecretSyncManager;

public class SafeBoxMoveOutAction extends SerialBatchAction {

    public ResultDispatcher callback;
    public String safeBoxDirKey;
    public String failedCountFormat = VelneliaApplication.getInstance().getString(R.string.move_out_of_safebox_failed_count);

    @Override
    public void execute(PackMap mPackMap) throws ProtoException {
        super.execute(mPackMap);
        callback = (ResultDispatcher) mPackMap.get("com.qq.qcloud.extra.RECEIVER");
        safeBoxDirKey = (String) mPackMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY");
        @SuppressWarnings("unchecked") List<ListItems.CommonItem>
                commonItem = (List<ListItems.CommonItem>) mPackMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_MOVE_FAIL_ITEMS");
        if (CollectionUtils.isEmpty(commonItem)) {
            LogUtils.logError("SafeBoxMoveOutAction", "commoinItem is null or size = 0");
            // An empty or null list skips both the sync cancel and batching; the receiver is still
            // answered if batchState is set.
            onBatchFinished(batchState, new PackMap());
            return;
        }
        action.setActionName("SECRET OUT");

        SecretSyncManager.getInstance().cancelSync();

        startBatches(commonItem);
    }

    @Override
    public void runBatch(List<ListItems.CommonItem> commonItems) {
        long uin = VelneliaApplication.getInstance().getUin();
        // The token is loaded again for each batch rather than once in execute.
        String token = TokenHelper.loadStoredToken(String.valueOf(uin));
        BatchOperation<ListItems.CommonItem> op = new MoveOutOperation(commonItems, safeBoxDirKey, token, uin, action);
        op.setState(batchState);
        op.start();
    }

    @Override
    public void runNextBatch() {
        // Only delegates; the batching order comes from SerialBatchAction.
        super.runNextBatch();
    }

    @Override
    public void onBatchFinished(BatchOperation.BatchState input, PackMap result) {
        if (callback != null && batchState != null) {
            if (batchState.failItemCount == 0) {
                callback.callback(0, result);
            } else {
                Integer errorCode = (Integer) result.get("com.qq.qcloud.extra.ERROR_CODE");
                String errorMsg = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                if (errorCode == null)
                    result.put("com.qq.qcloud.extra.ERROR_CODE", 0);
                if (TextUtils.isEmpty(errorMsg))
                    result.put("com.qq.qcloud.extra.ERROR_MSG", String.format(failedCountFormat, batchState.failItemCount));
                // A partial failure overwrites any server message with the count: 2 of 5 failed
                // gives the format filled with 2. When all 5 fail, the server's message, if any,
                // is kept.
                if (batchState.failItemCount < batchState.allItemCount) {
                    result.put("com.qq.qcloud.extra.ERROR_MSG", String.format(failedCountFormat, batchState.failItemCount));
                }
                callback.callback(1, result);
            }
        }
    }
}
