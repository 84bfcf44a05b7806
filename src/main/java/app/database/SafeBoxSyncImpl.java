/*
 * Adapts the safe box directory settings to the generic sync contract. The directory-list response
 * is turned into settings, stored through SecretDirManager and read back from that store as the
 * cached set. Each setting is synced by loading its directory. requestAllDirs and syncItem only
 * forward to SafeBoxRequests with the callback they receive.
 */
package app.database;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.provider.secret.SecretDirManager;
import com.qq.qcloud.provider.secret.SecretDirManager.DirSetting;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import model.DirListResult;

import app.action.WeakResultCallback;

public class SafeBoxSyncImpl implements SyncImpl<SecretDirManager.DirSetting> {

    public SecretDirManager store = new SecretDirManager();

    @Override
    public boolean saveItems(long uin, List<DirSetting> items) {
        return store.insertItems(uin, items);
    }

    @Override
    public void requestAllDirs(long uin, WeakResultCallback callback) {
        SafeBoxRequests.requestDirList(uin, callback);
    }

    @Override
    public List<DirSetting> parseResponse(PackMap resultMap) {
        DirListResult result = (DirListResult) resultMap
                .get("com.qq.qcloud.extra.RESULT");
        // Returns null, not an empty list, when the result is missing or holds no directories;
        // callers check with isNotEmpty.
        if (result == null
                || !CollectionUtils.isNotEmpty(result.parent.dirs))
            return null;
        // every directory gets one entry per load type
        List<DirSetting> ls = new ArrayList<DirSetting>(result.parent.dirs.size() * 2);
        SecretDirManager.DirSetting setting;
        for (DirItem dir : result.parent.dirs) {
            setting = new SecretDirManager.DirSetting();
            setting.autoLoad = false;
            setting.dirKey = dir.mDirKey;
            ls.add(setting);
            setting = new SecretDirManager.DirSetting();
            setting.autoLoad = true;
            setting.dirKey = dir.mDirKey;
            ls.add(setting);
        }
        return ls;
    }

    @Override
    public List<DirSetting> loadCached(long uin) {
        return store.queryItems(uin);
    }

    @Override
    public List<DirSetting> getResultList(PackMap data) {
        return (List<DirSetting>) data.get("com.qq.qcloud.extra.RESULT");
    }

    @Override
    public boolean removeItem(DirSetting item) {
        // This removes the stored setting for the directory key and reports the store's result.
        return store.deleteItem(item.dirKey);
    }

    @Override
    public void syncItem(long uin, DirSetting item, WeakResultCallback callback) {
        // autoLoad true maps to load type 1, and false maps to load type 0.
        if (item.autoLoad) {
            SafeBoxRequests.requestSafeBoxDir(item.dirKey, 1, uin, callback);
        } else {
            SafeBoxRequests.requestSafeBoxDir(item.dirKey, 0, uin, callback);
        }
    }

}
