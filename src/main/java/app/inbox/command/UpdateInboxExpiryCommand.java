/*
 * Sets an inbox access policy via setInboxAccessPolicy, using the inbox key, an optional password,
 * an expiry and a close flag. On success it mirrors the status, directory key and a non-zero
 * expiry into the local record through updateInboxDir. It then replies 0 with an empty bundle, or
 * 1 with the error code and message on failure.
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

public class UpdateInboxExpiryCommand implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        String inboxKey = (String) data.get("inbox_key");
        String parentDirKey = (String) data.get("com.qq.qcloud.EXTRA_PARENT_DIR_KEY");
        String password = null;
        // The password stays null when the key is absent.
        if(data.containsKey("com.qq.qcloud.EXTRA_SHARE_PASSWORD")){
            password = (String) data.get("com.qq.qcloud.EXTRA_SHARE_PASSWORD");
        }

        final String dirKey = (String) data.get("com.qq.qcloud.EXTRA_DIR_KEY");
        final long uin = (long) data.get("com.qq.qcloud.extra.UIN");

        // Here expiry and the close flag are mandatory: a missing entry throws on unboxing, unlike
        // the create command, which defaults expiry to -1.
        final int expiredTime = (int) data.get("com.qq.qcloud.EXTRA_EXPIRED_TIME");
        final boolean isCloseInbox = (boolean) data.get("is_close_inbox");
        final ResultReceiver resultReceiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        new DiskApi().setInboxAccessPolicy(inboxKey, password, expiredTime, isCloseInbox, new ProtoCallback() {
            @Override
            public void onSuccess(Object result, CmdContext.CallbackInfo callbackInfo) {
                InboxDirInfo inboxDirInfo = new InboxDirInfo();
                inboxDirInfo.inboxStatus = isCloseInbox ? 1 : 0;
                inboxDirInfo.dirKey = dirKey;

                // A zero expiry is not written to the local record; any other value, -1 included,
                // is copied as is.
                if(expiredTime != 0) {
                    inboxDirInfo.expiredTime = expiredTime;
                }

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
