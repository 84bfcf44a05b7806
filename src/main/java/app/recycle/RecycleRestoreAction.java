/*
 * Restores recycled notes through the recycle client, sending the keys in chunks of at most 100
 * and combining the results into one callback. Names returned by each chunk are added up. A chunk
 * that throws is logged and its code and message kept, so one failed chunk does not stop the rest.
 * If any name was restored, the callback succeeds with those keys and a restored/failed count
 * message; otherwise the last kept error is sent.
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

public class RecycleRestoreAction implements Action
{
    private final static String TAG = "NoteRecycleRestoreAction";

    @SuppressWarnings("unchecked")
    @Override
    public void execute(PackMap map) throws ProtoException
    {
        // unpack
        List fileKeys = (List) map.get("com.qq.qcloud.recycle.RECYCLE_RESUME_FILE");
        // Taken before the loop narrows fileKeys, so total minus restoreCount later counts every
        // key that was not restored.
        int total = fileKeys.size();
        ResultDispatcher dispatcher = (ResultDispatcher) map.get("com.qq.qcloud.extra.CALLBACK");

        // prepare operation
        List batchKeys;
        NoteRecycleClient client = new NoteRecycleClient();
        List successKeys = new ArrayList();
        String retMsg = null;
        int remaining = total;
        int retCode = 0;
        // With 130 keys, the first pass sends keys 0–99 and leaves 30, and the second takes the
        // else branch with those 30 and sets remaining to 0. With 200 keys, the second full pass
        // leaves an empty list and the loop ends without a third request.
        do
        {
            // batch request
            if (remaining >= 100)
            {
                // part of the list
                batchKeys = fileKeys.subList(0, 100);
                try
                {
                    NoteListResult result = client.restoreNotes(batchKeys);
                    if (CollectionUtils.isNotEmpty(result.names))
                    {
                        successKeys.addAll(result.names);
                    }
                }
                catch (ProtoException ex)
                {
                    // Errors in full batches are recorded in retCode and retMsg; a later batch
                    // error replaces them.
                    LogUtils.logDebug(TAG, ex.toString());
                    retCode = ex.getErrorCode();
                    retMsg = ex.getErrorMsg();
                }
                fileKeys = fileKeys.subList(100, remaining);
                remaining = fileKeys.size();
            }
            else
            {
                // last but may not be complete list
                try
                {
                    NoteListResult result = client.restoreNotes(fileKeys);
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
        int restoreCount = successKeys.size();
        if (restoreCount > 0)
        {
            response.put("com.qq.qcloud.extra.FILE_KEYS", successKeys);
            response.put("com.qq.qcloud.extra.MSG",
                    VelneliaApplication.getInstance()
                            .getString(R.string.note_recycle_restore_batch_msg, restoreCount, total - restoreCount));
            dispatcher.callback(0, response);
        }
        else
        {
            // With nothing restored and no exception thrown, retCode stays 0 and retMsg stays
            // null, so code 0 is dispatched with no keys.
            response.put("com.qq.qcloud.extra.ERROR_MSG", retMsg);
            response.put("com.qq.qcloud.extra.ERROR_CODE", retCode);
            dispatcher.callback(retCode, response);
        }
    }
}
