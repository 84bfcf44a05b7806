/*
 * Loads the account's note groups in up to two stages. If a dispatcher is present, the locally
 * stored groups are sent first, synchronously, with status 0 and the load-type key set to true.
 * When the request's load type is false, a server fetch follows. Its group items are converted and
 * handed with the dispatcher to FileSystemServiceHelper.updateNoteGroupList. A failed fetch
 * reports status 1 with the server's code and message.
 */
package app.notegroup.action;

import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import app.note.rename.NoteGroupDbHelper;

public final class LoadNoteGroupsAction implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        final long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        // Whatever this flag says, the local result below is sent; true only means no server fetch
        // follows.
        boolean isLocalLoad = (Boolean) data.get("com.qq.qcloud.EXTRA_LOAD_TYPE");
        final ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        if (callback != null) {
            List<NoteGroupItem> items = NoteGroupDbHelper.queryGroups(uin);
            PackMap pm = new PackMap();
            pm.put("com.qq.qcloud.extra.UIN", uin);
            pm.put("com.qq.qcloud.EXTRA_LOAD_TYPE", true);
            pm.put("com.qq.qcloud.extra.RESULT", items);
            callback.callback(0, pm);
        }

        // The remote fetch runs even when there is no dispatcher, so the server list still reaches
        // updateNoteGroupList.
        if (!isLocalLoad) {
            QQDiskReqArg.NoteGroupGetReq_Arg reqArg = new QQDiskReqArg.NoteGroupGetReq_Arg();
            CmdChannel.getInstance().sendArgAsync(reqArg, new ProtoCallback<VelneliaClient.NoteGroupGetMsgRsp>() {
                @Override
                public void onSuccess(VelneliaClient.NoteGroupGetMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                    List<NoteGroupItem> list;
                    List<VelneliaClient.NoteGroupItem> protoItems = result.group_items.e();
                    // Items for which fromProto returns null are skipped. An empty or missing list
                    // becomes an empty list, so updateNoteGroupList is still called, for example
                    // with zero groups.
                    if (protoItems != null && !protoItems.isEmpty()) {
                        list = new ArrayList<>(protoItems.size());
                        for (VelneliaClient.NoteGroupItem item : protoItems) {
                            NoteGroupItem noteGroupItem = NoteGroupDbHelper.fromProto(item);
                            if (noteGroupItem != null) {
                                list.add(noteGroupItem);
                            }
                        }
                    } else {
                        list = new ArrayList<>(0);
                    }

                    FileSystemServiceHelper.updateNoteGroupList(uin, list, callback);
                }

                @Override
                public void onError(int errorCode, String errorMessage, VelneliaClient.NoteGroupGetMsgRsp errorMsg) {
                    if (callback != null) {
                        PackMap pm = new PackMap();
                        pm.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                        pm.put("com.qq.qcloud.extra.ERROR_MSG", errorMessage);
                        callback.callback(1, pm);
                    }
                }
            });
        }
    }
}
