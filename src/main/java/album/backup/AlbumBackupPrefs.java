/*
 * Stores per-account album backup settings in shared preferences, prefixing each key with the uin.
 * A filter bitmask in the notify preferences holds bits 1 and 2, which are set and cleared one at
 * a time; any nonzero value counts as enabled, and each save posts a BackupStateEvent saying
 * whether backup is still enabled. The chosen albums are kept as one colon-joined string. The
 * backup process info is cached in memory and persisted as encoded text in the main preferences.
 */
package album.backup;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.FeedInfoCodec;
import com.qq.qcloud.utils.PreferenceUtil;

import app.notify.VelraToManager;
import app.picker.MediaStoreHelper;

import eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AlbumBackupPrefs {
    public long uin;

    public BackupProcessInfo processInfo;

    public AlbumBackupPrefs(long uin) {
        this.uin = uin;
    }

    // SP key
    public final String prefixKey(String key) {
        // Example: uin 12345 and "collect_albums" give "12345collect_albums", so each account gets
        // its own keys.
        return uin + key;
    }

    public void setBackupOnWifi(boolean bOnWifi) {
        String key = prefixKey("backup_on_wifi_network");
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(key, bOnWifi);
        // commit writes before returning, so a read made right after sees the new value.
        edit.commit();
    }

    /**
     * Stores the iterator's non-empty names as one joined string, overwriting the previous list.
     */
    public void saveCollectAlbums(Iterator<String> iterator) {
        final List<String> old = getSavedAlbums();
        final List<String> newList;
        final String info = joinAlbums(iterator);
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(prefixKey("collect_albums"), info);
        edit.commit();
        newList = getSavedAlbums();

        Set<String> retainSet = new HashSet<String>(old);

        for (String item : newList) {
            if(retainSet.contains(item)) {
                retainSet.remove(item);
            } else {
                break;
            }
        }
    }

    /**
     * Example: "a", "", "b" give "a:b". i counts only the names that are kept, so no leading or
     * doubled colon appears; an empty iterator gives an empty string.
     */
    public final String joinAlbums(Iterator<String> iterator) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (iterator.hasNext()) {
            String item = iterator.next();
            if (!TextUtils.isEmpty(item)) {
                if(i++ == 0) {
                    sb.append(item);
                    continue;
                }
                sb.append(":");
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public final List<String> splitAlbums(String infos) {
        // Empty segments are dropped, so "a::b" gives [a, b]; a name that itself contains ':'
        // comes back as several entries.
        String[] sArray = infos.split(":");
        if (sArray == null || sArray.length <= 0) {
            return new ArrayList<String>();
        }

        List<String> result = new ArrayList<String>(sArray.length);
        for (int i = 0; i < sArray.length; i++) {
            String info = sArray[i];
            if(!TextUtils.isEmpty(info)) {
                result.add(info);
            }
        }
        return result;
    }

    public boolean isBackupOnWifi() {
        return getPrefs().getBoolean(prefixKey("backup_on_wifi_network"),
                true);
    }

    public long getFilterFlags() {
        // Missing flags read as 0, which means disabled.
        return VelneliaApplication.getInstance().getNotifyPref().getLong(PreferenceUtil.getUserKey("auto_backup_filter"), 0);

    }

    public boolean isFlagOneSet() {
        return isFlagOne(getFilterFlags());
    }

    public boolean isFlagTwoSet() {
        return isFlagTwo(getFilterFlags());
    }

    public boolean isFilterEnabled() {
        return getFilterFlags() > 0;
    }

    public static boolean isFlagOne(long flags) {
        return (flags & 1L) != 0;
    }

    public static boolean isFlagTwo(long flags) {
        return (flags & 2L) != 0;
    }

    public void setAllFlags() {
        saveFilterFlags(3L);
    }

    public void disableFlagOne() {
        // Example: 3 & ~1 = 2, so bit 2 survives.
        long flags = getFilterFlags() & (~1L);
        saveFilterFlags(flags);

    }

    public void clearFlags() {
        saveFilterFlags(0);
    }

    public void disableFlagTwo() {

        long flags = getFilterFlags() & (~2L);
        saveFilterFlags(flags);
    }

    public void enableFlagOne() {
        // Example: 2 | 1 = 3. Setting a bit that is already set still saves and posts an event.
        long flags = getFilterFlags() | 1L;
        saveFilterFlags(flags);
    }

    public void enableFlagTwo() {
        long flags = getFilterFlags() | 2L;
        saveFilterFlags(flags);
    }

    public BackupProcessInfo getProcessInfo() {

        final String jsonStr;
        // Once a non-null value is cached, the stored text is not read again until setProcessInfo
        // replaces the cache.
        if(processInfo != null) {
            return processInfo;
        }
        jsonStr = VelneliaApplication.getInstance().getMainPref().getString(prefixKey("backup_process_info"), null);
        if (TextUtils.isEmpty(jsonStr)) {
            // Missing or empty stored text gives a fresh default object instead of null.
            processInfo = new BackupProcessInfo();
        } else {
            processInfo = (BackupProcessInfo) FeedInfoCodec.decode(jsonStr);
        }
        return processInfo;
    }

    public void setProcessInfo(final BackupProcessInfo info) {
        processInfo = info;
        // The cache changes at once, but encoding and writing run on the thread pool, so the
        // stored text can lag behind what getProcessInfo returns.
        VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                final String jsonStr = FeedInfoCodec.encode(info);
                VelneliaApplication.getInstance().getMainPref().edit().putString(prefixKey("backup_process_info"), jsonStr).commit();

            }
        });

    }

    public ArrayList<String> getAlbums() {
        ArrayList<String> albums = new ArrayList<String>();
        // Without a stored list the camera album id is the default, unlike getSavedAlbums, which
        // defaults to an empty list.
        String info = getPrefs().getString(prefixKey("collect_albums"),
                MediaStoreHelper.getCameraAlbumId(VelneliaApplication.getInstance().getContentResolver()));
        if(info == null || "".equals(info)) {
            return albums;
        }
        albums.addAll(splitAlbums(info));
        return albums;
    }

    public final SharedPreferences getPrefs() {
        return VelneliaApplication.getInstance().getAlbumBackupPref();
    }

    public List<String> getSavedAlbums() {
        List<String> list = new ArrayList<String>();
        String info = getPrefs().getString(prefixKey("collect_albums"), "");
        if(!TextUtils.isEmpty(info)) {
            list.addAll(splitAlbums(info));
        }
        return list;
    }

    public boolean isAutoPauseOnLowBattery() {
        return getPrefs().getBoolean(prefixKey("auto_pause_on_low_battery"),
                true);
    }

    public void setAutoPauseOnLowBattery(boolean autoPauseOnLowBattery) {
        String key = prefixKey("auto_pause_on_low_battery");
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(key, autoPauseOnLowBattery);
        edit.commit();
    }

    public final void saveFilterFlags(long flags) {

        VelneliaApplication.getInstance().getNotifyPref().edit().putLong(prefixKey("auto_backup_filter"), flags).commit();
        // Reads the flags again after writing to choose which event to post; saving 0 also turns
        // the capacity flag off.
        if (!isFilterEnabled()) {
            EventBus.getDefault().post(new AlbumBackupFacade.BackupStateEvent(false));
            VelraToManager.getInstance().setCapacityFlag(false);
        } else {
            EventBus.getDefault().post(new AlbumBackupFacade.BackupStateEvent(true));
        }
    }

    public boolean isPhotoFilterToggle() {
        return VelneliaApplication.getInstance().getNotifyPref().getBoolean(prefixKey("photo_photo_filter_toggle"), false);
    }

    public boolean isChooseAlbumOnPlay() {
        return VelneliaApplication.getInstance().getNotifyPref().getBoolean(prefixKey("need_choose_album_on_play"), true);
    }

    public void setChooseAlbumOnPlay(boolean chooseAlbum) {
        VelneliaApplication.getInstance().getNotifyPref().edit().putBoolean(prefixKey("need_choose_album_on_play") , chooseAlbum).commit();
    }
}
