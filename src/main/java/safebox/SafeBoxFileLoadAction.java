/*
 * Pages through the server listing of one safe-box directory, 100 entries per request, and syncs
 * each page into the local secret store. Each loadFiles call resumes from the cursor and version
 * the local store holds for that directory. It stores the returned token, tags every entry with
 * the directory key and syncs the page. It then calls itself until the server marks the listing
 * finished. The finished field is shared across these recursive calls, so the receiver gets code 0
 * at most once per instance.
 */
package safebox;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.OverFlowHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.provider.secret.SecretUriContract;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.auth2.TokenHelper;
import app.channel.SafeBoxRequester;
import app.database.SecretSyncManager;
import listing.DirListing;
import model.DirListResult;

public class SafeBoxFileLoadAction implements Action {

    /**
     * Set true by the first success callback and never cleared, so a reused instance sends no
     * further success callbacks.
     */
    public boolean finished;

    @Override
    public void execute(PackMap mPackMap) throws ProtoException {
        ResultDispatcher mReceiver = (ResultDispatcher) mPackMap.get("com.qq.qcloud.extra.RECEIVER");
        String mPdirKey = (String) mPackMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY");
        // The uin, sort method and both flags are unboxed, so each of their keys must be present
        // in the map.
        long mUin = (long) mPackMap.get("com.qq.qcloud.extra.UIN");
        int sortMethod = (int) mPackMap.get("com.qq.qcloud.EXTRA_SAFE_BOX_LOAD_TYPE");
        boolean isClearOldData = (boolean) mPackMap.get("com.qq.qcloudEXTRA_SAFE_BOX_ALL_FINISHED_CALLBACK");
        boolean isGetAbstract = (boolean) mPackMap.get("com.qq.qcloud.GET_ABSSTRACT_URL");
        // An empty or null directory key reports code 1 without sending any request.
        if (TextUtils.isEmpty(mPdirKey)) {
            mReceiver.callback(1, mPackMap);
            return;
        }
        loadFiles(mPackMap, mPdirKey, mUin, sortMethod, isGetAbstract, isClearOldData, mReceiver);
    }

    @NonNull
    public final DirListResult loadFiles(PackMap mPackMap, String mPdirKey, long mUin, int sortMethod, boolean isGetAbstract,
                                    boolean isClearOldData, ResultDispatcher mReceiver) throws ProtoException {
        SecretProviderHelper helper = new SecretProviderHelper();
        // Null means the local store has nothing for this directory yet, so the request starts
        // with an empty cursor and version.
        Pair<String, String> latestCursorAndVersion = helper.getLatestVersionAndName(mUin, mPdirKey);
        String latestCursor = "";
        String additionVersion = "";
        if (latestCursorAndVersion != null) {
            latestCursor = latestCursorAndVersion.first;
            additionVersion = latestCursorAndVersion.second;
        }
        String token = TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getUin()));
        DirListResult dirListResult = new SafeBoxRequester().listDirFiles(mPdirKey, latestCursor, 100, sortMethod,
                additionVersion, isGetAbstract, token == null ? "" : token);

        TokenHelper.storeSecret(dirListResult.safeToken);
        DirListing dirListing = dirListResult.parent;
        // On overflow the directory is handed to OverFlowHelper; no page is synced and no callback
        // is made.
        if (dirListing.overflow) {
            OverFlowHelper.handleSecretDiskOverflow(mPdirKey, mUin);
        } else {
            int resultCount = 0;
            if (dirListResult.parent.dirs != null) {
                for (int i = 0; i < dirListResult.parent.dirs.size(); i++) {
                    dirListResult.parent.dirs.get(i).mPdirKey = mPdirKey;
                }
                resultCount += dirListResult.parent.dirs.size();
            }
            if (dirListResult.parent.files != null) {
                for (int i = 0; i < dirListResult.parent.files.size(); i++) {
                    dirListResult.parent.files.get(i).mPdirKey = mPdirKey;
                }
                resultCount += dirListResult.parent.files.size();
            }
            mPackMap.put("com.qq.qcloud.extra.RESULT", dirListResult);

            // The page's cursor goes to the sync; the recursive call below gets its cursor only
            // from getLatestVersionAndName, not from this result.
            helper.batchSyncFiles(mPdirKey, dirListing.cursor, dirListing.dirs, dirListing.files, true);
            SecretSyncManager.getInstance().onSyncResult(mUin, mPackMap);

            if (!dirListResult.parent.isFinished) {
                // When isClearOldData is false, the first unfinished page is reported at once. For
                // example, a 250-entry directory calls back after its first 100 entries, and the
                // later pages sync without a callback. When it is true, the callback waits for the
                // last page.
                if (!isClearOldData && !finished) {
                    finished = true;
                    if (mReceiver != null) {
                        mReceiver.callback(0, mPackMap);
                    }
                }
                // keep paging until the server reports the listing as complete
                loadFiles(mPackMap, mPdirKey, mUin, sortMethod, isGetAbstract, isClearOldData, mReceiver);
            } else {
                // resultCount covers only this last page, so a final page with no entries sends no
                // change notice for the parent directory URI.
                if (resultCount > 0) {
                    String parentKey = SecretItemHelper.queryParentKey(mPdirKey);
                    if (!TextUtils.isEmpty(parentKey)) {
                        VelneliaApplication.getInstance().getContentResolver()
                                .notifyChange(SecretUriContract.MetaContract.localizedDirKeyUri(parentKey), null);
                    }
                }
                if (!finished) {
                    finished = true;
                    mPackMap.put("com.qq.qcloud.extra.RESULT", dirListResult);
                    if (mReceiver != null) {
                        mReceiver.callback(0, mPackMap);
                    }
                }
            }
        }
        return dirListResult;
    }
}
