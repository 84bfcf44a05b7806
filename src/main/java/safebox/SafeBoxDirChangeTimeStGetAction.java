/*
 * Pulls the list of safe box directories that changed since the last saved server version and
 * records them locally as dir settings with auto-load off. The saved version is sent with the
 * user's stored token; without a token the receiver gets code 1 and no request is sent. The
 * version is advanced only after every changed directory was inserted, and a full-sync reply
 * clears it instead. A failed insert therefore makes the next call ask for the same changes again.
 * The inserted settings go back under the result key.
 */
package safebox;

import android.text.TextUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretDirManager;
import com.qq.qcloud.provider.secret.SecretDirManager.DirSetting;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import listing.GroupListing;
import listing.NamedSize;
import model.SafeBoxDirChangeTimeResult;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxDirChangeTimeStGetAction implements Action {
    private static final String TAG = "SafeBoxDirChangeTimeStGetAction";

    @Override
    public void execute(PackMap inputParams) throws ProtoException {
        ResultDispatcher receiver = (ResultDispatcher) inputParams.get("com.qq.qcloud.extra.RECEIVER");
        long uin = (Long) inputParams.get("com.qq.qcloud.extra.UIN");
        // Empty on first use and after a full-sync reply, which is the value that requests a full
        // sync.
        String lastServerDirChangeTime = loadDirChangeTime();
        String key = TokenHelper.loadStoredToken(String.valueOf(uin));
        if (TextUtils.isEmpty(key)) {
            if (receiver != null) {
                receiver.callback(1, inputParams);
            }
            return;
        }
        SafeBoxRequester factory = new SafeBoxRequester();
        SafeBoxDirChangeTimeResult result = factory.getDirChangeTimestamp(lastServerDirChangeTime, key);
        // The reply's token replaces the stored one before the listing is read.
        TokenHelper.storeSecret(result.safeToken);
        GroupListing listing = result.parent;
        String dirChangeTime = listing.serverVersion;

        List<DirSetting> tobeInsertedList = null;
        boolean isAllSuccess = true;
        // On a full-sync reply the timestamp is reset to empty and the receiver gets a null
        // result.
        if (listing.needFullSync) {
            LogUtils.logError(TAG, "need_full_sync true");
            // 如果 need_full_sync=true，保存 timestamp 为 ""，表示全量同步
            saveDirChangeTime("");
        } else {
            // A null dir list skips the insert and leaves the result null, but a non-empty server
            // version is still saved.
            List<NamedSize> serverDirKeyList = listing.dirs;
            if (serverDirKeyList != null) {
                LogUtils.logError(TAG, "dir change list size :" + serverDirKeyList.size());
                tobeInsertedList = new ArrayList<DirSetting>(serverDirKeyList.size());
                for (NamedSize item : serverDirKeyList) {
                    DirSetting dirSetting = new DirSetting();
                    dirSetting.dirKey = item.dirKey;
                    dirSetting.autoLoad = false;
                    tobeInsertedList.add(dirSetting);
                }

                // A failed insert keeps the old version saved, so these directories are requested
                // again next time.
                if (!(new SecretDirManager()).insertItems(uin, tobeInsertedList)) {
                    isAllSuccess = false;
                }
            }

            LogUtils.logInfo(TAG, "safebox 2223 server version: " + dirChangeTime);
            // 服务端版本不为空，并且已经同步到本地，保存 timestamp
            if (!TextUtils.isEmpty(dirChangeTime) && isAllSuccess) {
                saveDirChangeTime(dirChangeTime);
            }
        }

        inputParams.put("com.qq.qcloud.extra.RESULT", tobeInsertedList);
        if (receiver != null) {
            receiver.callback(0, inputParams);
        }
    }

    /**
     * Reads the version written by saveDirChangeTime under the same preference key, returning
     * empty when none is stored.
     */
    public final String loadDirChangeTime() {
        String defaultValue = "";
        return PreferenceUtil.getStringByKey("safe_dir_change_time_tmap", defaultValue);
    }

    public static void saveDirChangeTime(String time) {
        PreferenceUtil.setUserString("safe_dir_change_time_tmap", time);
    }
}
