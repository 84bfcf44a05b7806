/*
 * Renames a note group on the server. The request carries the group's id, its current name from
 * the stored item and the new name. A successful reply's group item is converted and passed to
 * FileSystemServiceHelper.updateNoteGroup with the delete flag false. Failures go back with status
 * 1 together with the account number and the original item.
 */
package app.notegroup.action;

import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import errorcode.ErrorCodeMapper;
import app.note.rename.NoteGroupDbHelper;

public final class ModifyNoteGroupAction implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        final long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        final NoteGroupItem item = (NoteGroupItem) data.get("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM");
        final String name = (String) data.get("com.qq.qcloud.EXTRA_GROUP_NAME");
        final ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");

        QQDiskReqArg.NoteGroupModReq_Arg reqArg = new QQDiskReqArg.NoteGroupModReq_Arg();
        reqArg.setGroupId(item.getGroupId());
        reqArg.setSrcGroupName(item.getName());
        reqArg.setDstGroupName(name);
        CmdChannel.getInstance().sendArgAsync(reqArg, new ProtoCallback<VelneliaClient.NoteGroupModMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.NoteGroupModMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                // This local item shadows the outer one, so only this block sees the renamed
                // group; replyResult still captures the original item from execute.
                NoteGroupItem item = NoteGroupDbHelper.fromProto(result.group_item.get());
                if (item != null) {
                    FileSystemServiceHelper.updateNoteGroup(uin, item, false, callback);
                } else if (callback != null) {
                    // When the reply's group cannot be converted, the fixed code 1810024 is
                    // reported with the message ErrorCodeMapper gives for it.
                    replyResult(1810024);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, VelneliaClient.NoteGroupModMsgRsp errorMsg) {
                if (callback != null) {
                    replyResult(errorCode, errorMessage);
                }
            }

            private void replyResult(int errorCode) {
                replyResult(errorCode, ErrorCodeMapper.getErrorMessage(errorCode));
            }

            // Error replies here also carry the account number and the pre-rename item beside the
            // code and message.
            private void replyResult(int errorCode, String errorMessage) {
                PackMap pm = new PackMap();
                pm.put("com.qq.qcloud.extra.UIN", uin);
                pm.put("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM", item);
                pm.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                pm.put("com.qq.qcloud.extra.ERROR_MSG", errorMessage);
                callback.callback(1, pm);
            }
        });
    }
}
