/*
 * Renames a safe-box file on the server and mirrors the change locally. The file's parent key and
 * that parent's own parent are looked up in the local secret store, then sent with both names and
 * the stored token. After the server answers, the returned token is stored and the local item gets
 * the new name and the library id from the reply. A ShareLinkInfo event then carries the new name
 * and modification time.
 */
package safebox;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import model.SafeBoxFileRenameResult;
import event.EventBus;
import share.model.ShareLinkInfo;

public class SafeBoxRenameAction implements Action {
    @Override
    public void execute(PackMap packMap) throws ProtoException {
        SecretProviderHelper helper = new SecretProviderHelper();
        String fileCloudKey = (String) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_FILE_ClOUD_KEY");
        String secretParentKey = SecretItemHelper.queryParentKey(fileCloudKey);
        String pPdirKey = SecretItemHelper.queryParentKey(secretParentKey);
        String oldName = (String) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_RENAME_FILE_BASE_NAME");
        String newName = (String) packMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_RENAME_FILE_NEW_NAME");
        String token = TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getUin()));
        // A parent missing from the local store is sent as an empty string rather than null.
        SafeBoxFileRenameResult result = new SafeBoxRequester().renameFile(fileCloudKey, secretParentKey == null ?
                "" : secretParentKey, pPdirKey == null ? "" : pPdirKey, oldName, newName, token);
        TokenHelper.storeSecret(result.safeToken);

        helper.updateItemNameAndCategory(secretParentKey, fileCloudKey, newName, result.parent.libId);
        EventBus.getInstance().post(new ShareLinkInfo(fileCloudKey, newName, result.parent.fileMtime));

        ResultDispatcher resultDispatcher = (ResultDispatcher) packMap.get("com.qq.qcloud.extra.RECEIVER");
        if (resultDispatcher != null)
            resultDispatcher.callback(0, packMap);
    }
}
