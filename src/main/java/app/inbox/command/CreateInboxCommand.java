/*
 * Creates an inbox for a directory through DiskApi.addInbox. It reads the directory pair, the user
 * id, an optional password and expiry, and an optional ResultReceiver from the PackMap. On success
 * it builds an InboxDirInfo from the response, queues it locally, requests a directory pull and a
 * sync, then sends code 0 with a ShareResponse. On error it sends code 1 with the error code and
 * message; with no receiver nothing is sent either way.
 */
package app.inbox.command;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.inbox.InboxDirInfo;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.DiskApi;
import app.data.PullDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;
import util2.StringPair;

public class CreateInboxCommand implements Action {
    @Override
    public void execute(final PackMap data) throws ProtoException {
        final StringPair dirItem = (StringPair) data.get("com.qq.qcloud.EXTRA_DIR_ITEM");
        // The UIN entry must be present, because casting a missing (null) value to long throws
        // NullPointerException.
        final long uin = (long) data.get("com.qq.qcloud.extra.UIN");
        final ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        String password = null;
        if(data.containsKey("com.qq.qcloud.EXTRA_SHARE_PASSWORD")){
            password = (String) data.get("com.qq.qcloud.EXTRA_SHARE_PASSWORD");
        }
        // Without the extras, the password stays null and -1 is sent as the expiry.
        int expiredTime = -1;
        if(data.containsKey("com.qq.qcloud.EXTRA_EXPIRED_TIME")){
            expiredTime = (int) data.get("com.qq.qcloud.EXTRA_EXPIRED_TIME");
        }
        new DiskApi().addInbox(dirItem, password, expiredTime, new ProtoCallback() {
            @Override
            public void onSuccess(Object result, CmdContext.CallbackInfo callbackInfo) {
                VelneliaClient.VelneliaInboxAddMsgRsp rsp = (VelneliaClient.VelneliaInboxAddMsgRsp) result;
                InboxDirInfo inbox = new InboxDirInfo();
                // dirItem.second serves as the directory key, while dirItem.first is what the sync
                // request below receives.
                inbox.dirKey = dirItem.second;
                inbox.httpsRawUrl = rsp.https_raw_url.get();
                inbox.inboxKey = rsp.inbox_key.get();
                inbox.rawUrl = rsp.raw_url.get();

                NodeProviderHelper nodeProviderHelper = new NodeProviderHelper();
                nodeProviderHelper.queueInboxDir(inbox, uin);
                // The pull for the directory category is requested only after the inbox record has
                // been queued.
                PullDispatcher.requestPull(Category.CategoryKey.DIR.getKey());

                // Asks the sync service to refresh the entry named by dirItem.first, with the
                // other arguments fixed as shown.
                VelneliaApplication.getInstance().getSyncService().requestWithIndex(1, dirItem.first, Boolean.TRUE, null, 0);
                if(receiver != null){
                    ShareResponse response = new ShareResponse();
                    // Both shareUrl and rawUrl get the plain raw URL; the https URL is stored on
                    // the inbox record but not returned.
                    response.shareUrl = inbox.rawUrl;
                    response.rawUrl = response.shareUrl;
                    response.shareKey = inbox.inboxKey;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.qq.qcloud.extra.RESULT", response);
                    receiver.send(0, bundle);
                }
            }

            @Override
            public void onError(int errCode, String strMsg, Object obj) {
                // Code 1 marks failure, and no local state has been touched on this path.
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
