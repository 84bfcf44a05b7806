/*
 * Stores file-backup settings in the application's main SharedPreferences, and prefixes every key
 * with the current account's uin so each account keeps its own values. The registered appids are
 * kept as one semicolon-joined string. getAppidList parses that string, and addAppid and
 * removeAppid read it, change it and write the whole list back. Per-appid values (WeChat backup
 * type ids, process info strings and backup finish time) append the appid to a base key before the
 * prefix is added. Writes use apply(), which updates the in-memory preferences at once and saves
 * to disk in the background.
 */
package filebackup;

import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 文件备份相关的配置管理类
* */
public class FileBackupConfigHelper {

    private final static String TAG = "FileBackupConfigHelper";

    //appid列表PrefKey
    private static final String CONFIG_APP_ID_LIST = "file_backup_appid_list";
    //处理进度PrefKey
    private static final String CONFIG_PROCESS_INFO = "file_backup_process_info";
    //备份完成时间PrefKey
    private static final String CONFIG_BACKUP_FINISH_TIME = "file_backup_backup_finish_time";
    //备份的微信文件类型
    private static final String CONFIG_WECHAT_BACKUP_TYPE = "file_backup_wechat_backup_type";
    //是否已经收集过文件
    private static final String CONFIG_IS_FILTER_FINISHED = "file_filter_finished";


    //是否收集完成收集过文件
    public static boolean isFilterFinished() {
        // Defaults to false when the flag has never been written for the current uin.
        return VelneliaApplication.getInstance().getMainPref().getBoolean(prefixKey(CONFIG_IS_FILTER_FINISHED), false);
    }

    //设置是否已经完成收集文件
    public static void setFilterFinished(boolean bFinished) {
        VelneliaApplication.getInstance().getMainPref().edit().putBoolean(prefixKey(CONFIG_IS_FILTER_FINISHED), bFinished).apply();
    }


    /* 获取APP ID列表*/
    public static List<Integer> getAppidList() {
        // Returns null only when no list was ever stored. A stored empty string parses to an empty
        // list instead, and that is what remains after the last appid is removed.
        String appidListStr = VelneliaApplication.getInstance().getMainPref().getString(prefixKey(CONFIG_APP_ID_LIST), null);
        if (appidListStr != null) {
            return parseAppidList(appidListStr);
        }
        return null;
    }

    public static List<Integer> parseAppidList(String appidListStr) {
        if (appidListStr == null) {
            return null;
        }
        String[] items = appidListStr.split(";");
        List<Integer> appidList = null;
        if (items != null) {
            appidList = new ArrayList<>(items.length);
            for (String item : items) {
                int intVal;
                try {
                    // A piece that is not an integer is logged and skipped, so "3;x;9" gives [3,
                    // 9] and the rest of the list still loads; String.split also drops trailing
                    // empty pieces, so "3;7;" gives [3, 7].
                    intVal = Integer.parseInt(item);
                    appidList.add(intVal);
                } catch (NumberFormatException e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
            }
        }

        return appidList;
    }

    /**
     * Joins the ids in list order with ';' and adds no trailing separator: [3, 7, 9] gives "3;7;9"
     * and an empty list gives "". The list must not be null, and parseAppidList reads this format
     * back.
     */
    public static String joinIntIds(List<Integer> intIds) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < intIds.size(); i++) {
            builder.append(intIds.get(i));
            if (i < intIds.size() - 1) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same format as joinIntIds, and parseLongList reads it back.
     */
    public static String joinLongIds(List<Long> longIds) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < longIds.size(); i++) {
            builder.append(longIds.get(i));
            if (i < longIds.size() - 1) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    public static boolean isAppidListEmpty() {
        List<Integer> appidList = getAppidList();
        return CollectionUtils.isNotEmpty(appidList);
    }

    /**
     * Duplicates are skipped and the preferences are written only when the appid is new. A missing
     * list starts empty, so the first call stores just that id.
     */
    public static void addAppid(int appid) {
        List<Integer> appidList = getAppidList();
        if (appidList == null) {
            appidList = new ArrayList<>();
        }
        if (!appidList.contains(appid)){
            appidList.add(appid);
            VelneliaApplication.getInstance().getMainPref().edit().putString(prefixKey(CONFIG_APP_ID_LIST), joinIntIds(appidList)).apply();
        }

    }

    public static void removeAppid(int appid) {
        List<Integer> appidList = getAppidList();
        if (appidList == null) {
            return;
        }
        // The Integer cast picks List.remove(Object), which removes the value itself; without the
        // cast, remove(int) would treat appid as an index.
        appidList.remove((Integer) appid);

        // Rewrites the list even when the appid was not in it.
        VelneliaApplication.getInstance().getMainPref().edit().putString(prefixKey(CONFIG_APP_ID_LIST), joinIntIds(appidList)).apply();
    }

    /**
     * The key is the base key with the passed number appended, the same scheme
     * saveProcessInfoString uses with an appid, so the two match only when given the same number.
     */
    public static String getProcessInfoString(long uin) {
        return VelneliaApplication.getInstance().getMainPref().getString(prefixKey(CONFIG_PROCESS_INFO + uin), null);
    }

    public static void saveProcessInfoString(int appid, String processInfo) {
        VelneliaApplication.getInstance().getMainPref().edit().putString(prefixKey(CONFIG_PROCESS_INFO + appid), processInfo).apply();
    }

    public static List<Long> getWechatBackupTypes(int appId) {
        String fileTypeName = VelneliaApplication.getInstance().getMainPref().getString(prefixKey(CONFIG_WECHAT_BACKUP_TYPE + appId), null);
        return parseLongList(fileTypeName);
    }

    /**
     * Parses by the same rules as parseAppidList: null gives null, non-numeric pieces are logged
     * and dropped, and "" gives an empty list.
     */
    public static List<Long> parseLongList(String longIdListStr) {
        if (longIdListStr == null) {
            return null;
        }
        String[] items = longIdListStr.split(";");
        List<Long> longIds = null;
        if (items != null) {
            longIds = new ArrayList<>(items.length);
            for (String item : items) {
                long longValue = 0;
                try {
                    longValue = Long.parseLong(item);
                    longIds.add(longValue);
                } catch (NumberFormatException e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
            }
        }
        return longIds;
    }

    //保存自定义类型
    public static void saveWechatBackupTypes(List<Long> fileTypeIds, int appId) {
        SharedPreferences sp = VelneliaApplication.getInstance().getMainPref();
        // A null list leaves any stored types untouched. An empty list stores "", which reads back
        // as an empty list.
        if (fileTypeIds != null) {
            sp.edit().putString(
                    prefixKey(CONFIG_WECHAT_BACKUP_TYPE + appId),
                    joinLongIds(fileTypeIds)).apply();
        }
    }

    public static long getBackupFinishTime(int appId) {
        // Returns 0 for an appid whose finish time was never saved.
        return VelneliaApplication.getInstance().getMainPref().getLong(prefixKey(CONFIG_BACKUP_FINISH_TIME + appId), 0);
    }

    public static void saveBackupFinishTime(int appId, long backupFinishTiem) {
        VelneliaApplication.getInstance().getMainPref().edit().putLong(prefixKey(CONFIG_BACKUP_FINISH_TIME + appId), backupFinishTiem).apply();
    }

    public static void saveWechatBackupTypeAndAddAppid(List<Long> typeIds, int appId) {
        SharedPreferences sp = VelneliaApplication.getInstance().getMainPref();
        // The types are written before addAppid runs, so once the appid appears in the list its
        // types are already in the preferences. A null typeIds still registers the appid.
        if (typeIds != null) {
            sp.edit().putString(
                    prefixKey(CONFIG_WECHAT_BACKUP_TYPE + appId),
                    joinLongIds(typeIds)).apply();
        }


        //最后再添加appId
        addAppid(appId);

    }

    public static String prefixKey(String rawKey) {
        // Prepends the uin as plain text: uin 12345 and "file_filter_finished" give
        // "12345file_filter_finished". Values saved under one account are therefore not seen under
        // another.
        return VelneliaApplication.getInstance().getUin() + rawKey;
    }

    //反注册处理
    public static void unregisterAppid(int appId) {
        // Only removes the appid from the list; its saved types, process info and finish time stay
        // under their own keys.
        removeAppid(appId);
    }
}
