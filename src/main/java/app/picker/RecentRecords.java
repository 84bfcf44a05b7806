/*
 * Keeps short '#'-separated id lists in preferences, newest first, and parses them back into
 * longs.
 */
package app.picker;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 必备记录保存的帮助类
 */
public class RecentRecords {
    @NonNull
    public static String mergeRecords(String curId, String list) {
        StringBuilder build = new StringBuilder();
        String[] tokens = list.split("#");
        build.append(curId).append("#");
        int count = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (TextUtils.equals(tokens[i], curId)
                    || count >= 2) {
                // 如果和当前文件夹重复，过滤
                continue;
            }
            ++count;
            build.append(tokens[i]).append("#");
        }
        return build.toString();
    }

    public static String getSavedRecords() {
        return PreferenceUtil.getLastUploadPathList();
    }

    /**
     * 将当前的id合并到已有记录中
     *
     * @param curId 当前id
     * @return 合并后的记录
     */
    public static String mergeWithSavedRecords(String curId) {
        return mergeRecords(curId, getSavedRecords());
    }

    /**
     * 将当前的id合并到最近备份文件夹记录中
     *
     * @return 合并后的记录
     */
    public static String mergeWithRecentFiles(String curId) {
        // Merges into the backup folder list but, unlike saveRecords, does not store the result.
        return mergeRecords(curId, PreferenceUtil.getLastBackupDirList());
    }

    /**
     * 获取记录中保存的第一个id
     *
     * @return 保存的第一个id
     */
    public static long getFirstId() {
        // Returns -1 when nothing is saved, since parseIds then yields [-1].
        List<Long> idList = parseIds(getSavedRecords());
        if (CollectionUtils.isNotEmpty(idList)) {
            return idList.get(0);
        }
        return -1L;
    }

    /**
     * 将保存的记录解析为id列表
     *
     * @param saved 保存的文件远程id记录
     * @return 转换后的id列表
     */
    public static List<Long> parseIds(String saved) {
        // Empty or null input gives the one-element list [-1]. Otherwise split drops the trailing
        // empty token left by the merge, so "7#3#" parses to [7, 3]; a token that is not a number
        // throws NumberFormatException.
        List<Long> ids = new ArrayList<>();
        if (TextUtils.isEmpty(saved)) {
            ids.add(-1L);
            return ids;
        }
        String[] idOne = saved.split("#");
        for (int i = 0; i < idOne.length; i++) {
            ids.add(Long.parseLong(idOne[i]));
        }
        return ids;
    }

    /**
     * 保存文件id到记录中
     *
     * @param id 远程文件id
     */
    public static void saveId(long id) {
        saveRecords(String.valueOf(id));
    }

    /**
     * 保存文件id到记录中
     *
     * @param id 远程文件id
     */
    public static void saveRecords(String id) {
        // Merges the id into the saved list and writes it back, so the newest id comes first.
        PreferenceUtil.setLastUploadPathList(mergeWithSavedRecords(id));
    }
}
