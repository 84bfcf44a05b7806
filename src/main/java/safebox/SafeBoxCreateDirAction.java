/*
 * Creates a folder inside a safe box directory on the server and stores the refreshed token.
 * Unless the reply marks a duplicate, it also writes the new folder into the local secret store.
 * The destination key and folder name come from the input map, and the created folder goes back to
 * the receiver as a converted list item under the common-item key. Any ProtoException from the
 * request propagates to the caller before anything local changes.
 */
package safebox;

import android.text.TextUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.service.PackMap;
import filelist.ListItemConverter;
import listing.DupFileDetail;
import model.SafeBoxDirCreateResult;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxCreateDirAction implements Action {

    @Override
    public void execute(PackMap inputParam) throws ProtoException {
        SecretProviderHelper helper = new SecretProviderHelper();

        ResultDispatcher dispatcher = (ResultDispatcher) inputParam.get("com.qq.qcloud.extra.RECEIVER");
        String destDirKey = (String) inputParam.get("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY");
        String folderName = (String) inputParam.get("com.qq.qcloud.EXTRA_SAFE_BOX_CREATE_DIR_NAME");

        SafeBoxRequester dirFactory = new SafeBoxRequester();

        // The stored token for the current user is sent with the request, and the reply's token
        // replaces it right after.
        String key = TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getUin()));
        // A destination with no known local parent is sent with an empty parent key.
        String destParentKey = SecretItemHelper.queryParentKey(destDirKey);
        SafeBoxDirCreateResult safeDirCreateResult = dirFactory.createDir(destDirKey, destParentKey == null ? "" : destParentKey, folderName, key);

        TokenHelper.storeSecret(safeDirCreateResult.safeToken);

        // The local row takes its key, name, times and attributes from the reply, but its parent
        // key from the requested destination.
        DirItem dirItem = new DirItem();
        DupFileDetail dirDetail = safeDirCreateResult.parent;
        dirItem.mDirKey = dirDetail.dirKey;
        dirItem.mDirName = dirDetail.dirName;
        dirItem.mDirCtime = dirDetail.dirCtime;
        dirItem.mDirMtime = dirDetail.dirMtime;
        dirItem.mDirAttr = dirDetail.dirAttr;
        dirItem.mPdirKey = destDirKey;

        // The new dir is written locally only when the reply's duplicate marker has no name or type
        // 0.
        if (TextUtils.isEmpty(dirDetail.fileItem.name) || safeDirCreateResult.parent.fileItem.dupType == 0) {
            List<DirItem> insertDir = new ArrayList<DirItem>(1);
            insertDir.add(dirItem);
            // Only the new folder is passed to the batch sync, keyed under the destination
            // directory.
            helper.batchSyncFiles(dirItem.mPdirKey, "", insertDir, new ArrayList<>(), false);
        }

        inputParam.put("com.qq.qcloud.filesystem.COMMONITEM",
                ListItemConverter.convertDirItem(dirItem));
        dispatcher.callback(0, inputParam);
    }
}
