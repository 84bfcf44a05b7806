/*
 * Creates a note group on the server and hands the returned group on for local update. execute
 * reads the account number, group name and result dispatcher from the PackMap, and drops the
 * request when the number differs from the signed-in account. Otherwise it sends an add request
 * asynchronously. The anonymous callback converts the reply's group item and passes it to
 * FileSystemServiceHelper.updateNoteGroup with the delete flag false, or reports an error with
 * status 1 through the dispatcher.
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
import errorcode.ErrorCodeMapper;
import app.note.rename.NoteGroupDbHelper;

public final class CreateNoteGroupAction implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        final long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        String groupName = (String) data.get("com.qq.qcloud.EXTRA_GROUP_NAME");
        final ResultDispatcher callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        long curUin = VelneliaApplication.getInstance().getUin();
        // A request for an account other than the current one is only logged; the dispatcher is
        // never called, so the caller gets no reply at all.
        if (uin != curUin) {
            LogUtils.logError("CreateNoteGroupAction", "uin is invalid, uin=" + uin + ", curUin=" + curUin);
            return;
        }
        QQDiskReqArg.NoteGroupAddReq_Arg reqArg = new QQDiskReqArg.NoteGroupAddReq_Arg();
        reqArg.setGroupName(groupName);
        CmdChannel.getInstance().sendArgAsync(reqArg, new ProtoCallback<VelneliaClient.NoteGroupAddMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.NoteGroupAddMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                NoteGroupItem item = NoteGroupDbHelper.fromProto(result.group_item.get());
                // When the reply's group cannot be converted, the fixed code 1810024 is reported
                // instead, with the message ErrorCodeMapper gives for it; with no dispatcher,
                // nothing is reported.
                if (item != null) {
                    FileSystemServiceHelper.updateNoteGroup(uin, item, false, callback);
                } else if (callback != null) {
                    replyResult(1810024);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, VelneliaClient.NoteGroupAddMsgRsp errorMsg) {
                if (callback != null) {
                    replyResult(errorCode, errorMessage);
                }
            }

            private void replyResult(int errorCode) {
                replyResult(errorCode, ErrorCodeMapper.getErrorMessage(errorCode));
            }

            // Both failure paths end here, putting the code and message under the ERROR_CODE and
            // ERROR_MSG keys with status 1.
            private void replyResult(int errorCode, String errorMessage) {
                PackMap pm = new PackMap();
                pm.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                pm.put("com.qq.qcloud.extra.ERROR_MSG", errorMessage);
                callback.callback(1, pm);
            }
        });
    }
}
