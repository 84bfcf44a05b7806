/*
 * Fetches an inbox's details for a directory via DiskApi.getInboxInfo and copies the response
 * fields into an InboxDirInfo. It stores that record with NodeProviderHelper under the given uin.
 * It then returns the record, parcelled under the RESULT key, to the optional receiver with code
 * 0. Failures go back with code 1 plus the error code and message.
 */
package app.inbox.command;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.channel.model.inbox.InboxDirInfo;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.StringUtil;

import app.action.Action;
import app.channel.DiskApi;
import cmd.CmdContext;
import cmd.ProtoCallback;
import util2.StringPair;

public class QueryInboxCommand implements Action {
    @Override
    public void execute(final PackMap data) throws ProtoException {
        final StringPair dirItem = (StringPair) data.get("com.qq.qcloud.EXTRA_DIR_ITEM");
        // UIN is required, since unboxing a missing value throws.
        final long uin = (long) data.get("com.qq.qcloud.extra.UIN");
        final ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        new DiskApi().getInboxInfo(dirItem,new ProtoCallback() {
            @Override
            public void onSuccess(Object result, CmdContext.CallbackInfo callbackInfo) {
                VelneliaClient.VelneliaInboxInfoGetMsgRsp rsp = (VelneliaClient.VelneliaInboxInfoGetMsgRsp) result;
                InboxDirInfo inbox = new InboxDirInfo();
                inbox.rawUrl = rsp.inbox_info.raw_url.get();
                inbox.inboxKey = rsp.inbox_info.inbox_key.get();
                inbox.httpsRawUrl = rsp.inbox_info.https_raw_url.get();
                inbox.expiredTime = rsp.inbox_info.expired_time.get();
                // The directory key arrives as bytes and is turned into a String before storing.
                inbox.dirKey = StringUtil.bytesToString(rsp.inbox_info.dir_item.dir_key.get());
                inbox.inboxStatus = rsp.inbox_info.inbox_status.get();
                inbox.setNeedPassword(rsp.inbox_info.need_pass_word.get());
                // The user id comes from the command data, not from the response.
                inbox.uin = uin;
                inbox.uploadUserCount = rsp.inbox_info.upload_count_info.upload_user_count.get();

                NodeProviderHelper nodeProviderHelper = new NodeProviderHelper();
                // The record is stored even when no receiver was supplied, so a caller without one
                // only gets the local update.
                nodeProviderHelper.queueInboxDir(inbox, uin);

                if(receiver != null){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.qq.qcloud.extra.RESULT", inbox);
                    receiver.send(0, bundle);
                }
            }

            @Override
            public void onError(int errCode, String strMsg, Object obj) {
                if(receiver != null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", errCode);
                    bundle.putString("com.qq.qcloud.extra.ERROR_MSG", strMsg);
                    receiver.send(1, bundle);
                }
            }
        });
    }
}
