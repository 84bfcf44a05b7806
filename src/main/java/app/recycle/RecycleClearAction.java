/*
 * Clears note recycle-bin entries on the server in batches of up to 100 keys and reports one
 * combined result. The keys and a result dispatcher come from the request map. Cleared names from
 * every batch are collected, and a batch that throws is logged and its error kept while the loop
 * goes on. If anything was cleared, the dispatcher gets success with the collected keys and a
 * count message; otherwise it gets the kept error.
 */
package app.recycle;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.NoteRecycleClient;
import app.notes.NoteListResult;

import java.util.ArrayList;
import java.util.List;

public class RecycleClearAction implements Action
{
    private final static String TAG = "NoteRecycleClearAction";

    @SuppressWarnings("unchecked")
    @Override
    public void execute(PackMap map) throws ProtoException
    {
        // unpack
        List fileKeys = (List) map.get("com.qq.qcloud.recycle.RECYCLE_RESUME_FILE");
        // total is fixed here and later gives the failed count, even though fileKeys is narrowed
        // on each pass.
        int total = fileKeys.size();
        ResultDispatcher dispatcher = (ResultDispatcher) map.get("com.qq.qcloud.extra.CALLBACK");

        // prepare operation
        List batchKeys;
        NoteRecycleClient client = new NoteRecycleClient();
        List successKeys = new ArrayList();
        String retMsg = null;
        int remaining = total;
        int retCode = 0;
        // With 250 keys, the first pass sends keys 0–99 and leaves 150, the second sends the next
        // 100 and leaves 50, and the third takes the else branch with the last 50 and stops.
        // Exactly 100 keys make one request and leave an empty list, which ends the loop. An empty
        // input still sends one request through the else branch.
        do
        {
            // batch request
            if (remaining >= 100)
            {
                // part of the list
                batchKeys = fileKeys.subList(0, 100);
                try
                {
                    NoteListResult result = client.clearNotes(batchKeys);
                    if (CollectionUtils.isNotEmpty(result.names))
                    {
                        successKeys.addAll(result.names);
                    }
                }
                catch (ProtoException ex)
                {
                    // Failures in full batches are recorded too; a later failure replaces them.
                    LogUtils.logDebug(TAG, ex.toString());
                    retCode = ex.getErrorCode();
                    retMsg = ex.getErrorMsg();
                }
                // Drops the batch just sent; remaining then takes the size of what is left.
                fileKeys = fileKeys.subList(100, remaining);
                remaining = fileKeys.size();
            }
            else
            {
                // last but may not be complete list
                try
                {
                    NoteListResult result = client.clearNotes(fileKeys);
                    if (CollectionUtils.isNotEmpty(result.names))
                    {
                        successKeys.addAll(result.names);
                    }
                }
                catch (ProtoException ex)
                {
                    LogUtils.logDebug(TAG, ex.toString());
                    retCode = ex.getErrorCode();
                    retMsg = ex.getErrorMsg();
                }
                remaining = 0;
            }
        }
        while (remaining > 0);

        // send response
        PackMap response = new PackMap();
        int deleteCount = successKeys.size();
        // Any success reports code 0 with a "cleared n, failed total-n" message. Otherwise the
        // most recent batch error is returned.
        if (deleteCount > 0)
        {
            response.put("com.qq.qcloud.extra.FILE_KEYS", successKeys);
            response.put("com.qq.qcloud.extra.MSG",
                    VelneliaApplication.getInstance()
                            .getString(R.string.note_recycle_clear_batch_msg, deleteCount, total - deleteCount));
            dispatcher.callback(0, response);
        }
        else
        {
            // If no batch threw and none returned names, retCode is still 0 and retMsg is null, so
            // the callback reports code 0 with no keys.
            response.put("com.qq.qcloud.extra.ERROR_MSG", retMsg);
            response.put("com.qq.qcloud.extra.ERROR_CODE", retCode);
            dispatcher.callback(retCode, response);
        }
    }
}
