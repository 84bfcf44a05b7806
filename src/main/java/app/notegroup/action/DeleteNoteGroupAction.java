/*
 * Deletes a note group on the server, then passes the same group item to
 * FileSystemServiceHelper.updateNoteGroup with the delete flag true. The account number must match
 * the signed-in account, or the request is logged and dropped without a reply. The request carries
 * both the group id and the name taken from the item in the PackMap. Server errors go back to the
 * dispatcher with status 1 and the server's own code and message.
 */
package app.notegroup.action;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

public final class DeleteNoteGroupAction implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        final long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        final NoteGroupItem noteGroupItem = (NoteGroupItem) data.get("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM");
        final ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        long curUin = VelneliaApplication.getInstance().getUin();
        if (uin != curUin) {
            LogUtils.logError("DeleteNoteGroupAction", "uin is invalid, uin=" + uin + ", curUin=" + curUin);
            return;
        }
        QQDiskReqArg.NoteGroupDelReq_Arg reqArg = new QQDiskReqArg.NoteGroupDelReq_Arg();
        reqArg.setGroupId(noteGroupItem.getGroupId());
        reqArg.setGroupName(noteGroupItem.getName());
        CmdChannel.getInstance().sendArgAsync(reqArg, new ProtoCallback<VelneliaClient.NoteGroupDelMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.NoteGroupDelMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                // The item from the request, not anything from the reply, is used here, and the
                // dispatcher is passed on even when it is null.
                FileSystemServiceHelper.updateNoteGroup(uin, noteGroupItem, true, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage, VelneliaClient.NoteGroupDelMsgRsp errorMsg) {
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
