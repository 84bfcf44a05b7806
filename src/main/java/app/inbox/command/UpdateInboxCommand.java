/*
 * Removes parts of an inbox's access policy via deleteInboxAccessPolicy, using three flags: close
 * the inbox, drop the password, drop the expiry. On success it writes a partial InboxDirInfo
 * carrying those flags for the directory key through updateInboxDir, then replies 0 with
 * Bundle.EMPTY. Errors reply 1 with the code and message. The three booleans and UIN must all be
 * present, since unboxing a missing entry throws.
 */
package app.inbox.command;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.channel.model.inbox.InboxDirInfo;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.DiskApi;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class UpdateInboxCommand implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        String inboxKey = (String) data.get("inbox_key");
        final String dirKey = (String) data.get("com.qq.qcloud.EXTRA_DIR_KEY");
        final boolean isCloseInbox = (boolean) data.get("is_close_inbox");
        final boolean isDelPassword = (boolean) data.get("is_del_password");
        final boolean isDelExpiredTime = (boolean) data.get("is_del_expired_time");
        final long uin = (long) data.get("com.qq.qcloud.extra.UIN");
        final ResultReceiver resultReceiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        new DiskApi().deleteInboxAccessPolicy(inboxKey, isCloseInbox, isDelPassword, isDelExpiredTime, new ProtoCallback() {
            @Override
            public void onSuccess(Object result, CmdContext.CallbackInfo callbackInfo) {
                // Only status, directory key, password flag and expiry are set here; the record's
                // other fields are left as constructed.
                InboxDirInfo inboxDirInfo = new InboxDirInfo();
                // A closed inbox is recorded as status 1, an open one as 0.
                inboxDirInfo.inboxStatus = isCloseInbox ? 1 : 0;
                inboxDirInfo.dirKey = dirKey;
                // 1：有密码；0: 无密码
                inboxDirInfo.setNeedPassword((!isDelPassword));
                // -1:有；0：无
                inboxDirInfo.expiredTime = isDelExpiredTime ? 0 : -1;

                NodeProviderHelper nodeProviderHelper = new NodeProviderHelper();
                nodeProviderHelper.updateInboxDir(inboxDirInfo, uin);

                if(resultReceiver != null){
                    resultReceiver.send(0, Bundle.EMPTY);
                }

            }

            @Override
            public void onError(int errCode, String strMsg, Object obj) {
                if (resultReceiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", errCode);
                    bundle.putString("com.qq.qcloud.extra.ERROR_MSG", strMsg);
                    resultReceiver.send(1, bundle);
                }
            }
        });
    }
}
