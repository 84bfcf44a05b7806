/*
 * Renames a safe box file on the server, stores the refreshed token, renames the local row, and
 * posts a ShareLinkInfo event with the key and new name. The request needs the file's parent and
 * grandparent keys. A file with no known parent is treated as sitting in the top directory from
 * the sync meta, and that directory's own parent also comes from the meta rather than a lookup. A
 * ProtoException from the request propagates before any local change, and the receiver, if
 * present, gets code 0 at the end.
 */
package safebox;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.service.PackMap;
import event.EventBus;
import share.model.ShareLinkInfo;

public class SafeBoxRenameFileAction implements Action {
    @Override
    public void execute(PackMap inputParam) throws ProtoException {
        SecretProviderHelper helper = new SecretProviderHelper();
        SecretProviderHelper.SyncMeta meta = helper.getSyncMeta();
        String topDirKey = meta.dirKey;

        String fileKey = (String) inputParam.get("com.qq.qcloud.EXTRA_SAFE_BOX_FILE_ClOUD_KEY");
        String fileParentKey = SecretItemHelper.queryParentKey(fileKey);
        if (fileParentKey == null) {
            fileParentKey = topDirKey;
        }

        String fileGrandDir;
        // Example: a file directly in the top dir gets the meta's parentDirKey as its grandparent,
        // while a deeper file gets its parent's parent from a local lookup, sent as empty if none
        // is found.
        if (fileParentKey.equals(topDirKey)) {
            fileGrandDir = meta.parentDirKey;
        } else {
            fileGrandDir = SecretItemHelper.queryParentKey(fileParentKey);
        }

        String baseFileName = (String) inputParam.get("com.qq.qcloud.EXTRA_SAFE_BOX_RENAME_FILE_BASE_NAME");
        String newFileName = (String) inputParam.get("com.qq.qcloud.EXTRA_SAFE_BOX_RENAME_FILE_NEW_NAME");

        String key = TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getUin()));
        SafeBoxRequester dirFactory = new SafeBoxRequester();
        TokenHelper.storeSecret(dirFactory.modifyDirAttr(
                fileKey, fileParentKey, fileGrandDir == null ? "" : fileGrandDir, baseFileName, newFileName, key).safeToken);

        // 重命名
        new SecretProviderHelper().renameItem(fileParentKey, fileKey, newFileName);

        // 通知重命名事件（订阅模式）
        EventBus.getInstance().post(new ShareLinkInfo(fileKey, newFileName));

        ResultDispatcher dispatcher = (ResultDispatcher) inputParam.get("com.qq.qcloud.extra.RECEIVER");
        if (dispatcher != null) {
            dispatcher.callback(0, inputParam);
        }
    }
}
