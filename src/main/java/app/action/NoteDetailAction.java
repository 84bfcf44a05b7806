/*
 * Fetches one note by its cloud key with a synchronous CmdChannel request, passes a returned item
 * to NoteSyncHandler for the current user, then reports through the ResultDispatcher taken from
 * the input map. Code 0 with null data signals success; code 1 signals failure, and carries the
 * error message and code when the request threw ProtoException.
 */
package app.action;

import app.channel.CmdChannel;
import app.sync.NoteSyncHandler;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailAction implements Action {
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap input) {
        String cloudKey = (String) input.get("com.qq.qcloud.filesystem.CLOUDKEY");
        callback = (ResultDispatcher) input.get("com.qq.qcloud.extra.CALLBACK");

        QQDiskReqArg.NoteDetailReq_Arg reqArg = new QQDiskReqArg.NoteDetailReq_Arg();
        reqArg.setNote_id(cloudKey);
        try {
            VelneliaClient.NoteDetailRsp rsp = (VelneliaClient.NoteDetailRsp) CmdChannel.getInstance().sendArgSync(reqArg);
            List<VelneliaClient.NoteItem> items = new ArrayList<>();
            // When the response or its item is null, the caller is told it failed.
            if (rsp != null && rsp.item != null) {//服务器返回
                items.add(rsp.item);
                // Local sync runs before the callback, so the caller hears of success only after
                // NoteSyncHandler has been given the item.
                new NoteSyncHandler().handleNoteItems(VelneliaApplication.getInstance().getCurrentUser(),items);
                callback.callback(0, null);
            } else {
                callback.callback(1, new PackMap());
            }
        } catch (ProtoException e) {
           PackMap packMap = new PackMap();
            // The exception's message and code go back to the caller under the ERROR_MSG and
            // ERROR_CODE extra keys.
            packMap.put("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            packMap.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            callback.callback(1, packMap);
            e.printStackTrace();
        }
    }
}
