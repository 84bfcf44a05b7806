/*
 * Decides when a per-library file-info report is due, records when one was sent, and passes due
 * reports on for sending. The due check combines an AppConfig switch with a 24-hour window stored
 * in preferences. The window's key is the id followed by SP_KEY_SUFFIX. reportClientInfo only
 * checks and forwards, so the time has to be written afterwards through recordReportTime, which
 * LibInfoReportCommand does once its server calls return.
 */
package com.qq.qcloud.report;

import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.FileSystemServiceHelper;
import app.settings.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ClientInfoReportHelper {

    /**
     * Appended to the id as text, so id 3 is stored under "3ClientInfoReportHelper".
     */
    private static final String SP_KEY_SUFFIX = "ClientInfoReportHelper";

    /**
     * 判断上报文件信息功能是否开启，如果以下 2 条件都满足则认为开启
     * 1.AppConfig 中的开关开启
     * 2.距离上次上报超过 24 小时
     *
     * @param fileInfoId 文件信息 ID
     * @return true 开启；false 没开启
     */
    public static boolean isReportNeeded(int fileInfoId) {
        return AppConfig.isReportDirFileInfoEnabled() && isReportExpired(fileInfoId);
    }

    /**
     * 距离上次上报是否已过期，判断标准是已超过 24 小时
     *
     * @param fileInfoId 文件信息 ID
     * @return true 已超过；false 未超过
     */
    public static boolean isReportExpired(int fileInfoId) {
        // An id that was never recorded reads 0, so its first check always counts as expired.
        long reportTime = PreferenceUtil.getLongByKey(fileInfoId + SP_KEY_SUFFIX, true, 0L);
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int. The test is strict, so exactly 24
        // hours after the last report is not yet expired.
        return System.currentTimeMillis() - reportTime > 24 * 60 * 60 * 1000;
    }

    /**
     * Maps a category key to its "first_lib_*" user flag. Any other key, including DIR, gives
     * false.
     */
    public static boolean isFirstLibPending(long libId) {
        if (libId == Category.CategoryKey.PHOTO.getKey()) {
            return PreferenceUtil.getUserFlag("first_lib_photo", false);
        } else if (libId == Category.CategoryKey.VIDEO.getKey()) {
            return PreferenceUtil.getUserFlag("first_lib_video", false);
        } else if (libId == Category.CategoryKey.DOC.getKey()) {
            return PreferenceUtil.getUserFlag("first_lib_doc", false);
        } else if (libId == Category.CategoryKey.AUDIO.getKey()) {
            return PreferenceUtil.getUserFlag("first_lib_audio", false);
        } else if (libId == Category.CategoryKey.NOTE.getKey()) {
            return PreferenceUtil.getUserFlag("first_lib_note", false);
        }
        return false;
    }

    /**
     * 记录某个文件信息上报时间
     *
     * @param fileInfoId 文件信息 ID
     */
    public static void recordReportTime(int fileInfoId) {
        PreferenceUtil.setLongByKey(fileInfoId + SP_KEY_SUFFIX, true, System.currentTimeMillis());
    }

    /**
     * 客户端用户目录文件信息上报
     */
    public static void reportClientInfo(int fileInfoId) {
        if (isReportNeeded(fileInfoId)) {
            // Wraps the single id in a list because the service call takes a batch of library ids.
            List<Integer> libIds = new ArrayList<Integer>(1);
            libIds.add(fileInfoId);
            FileSystemServiceHelper.reportClientLibInfo(libIds);
        }
    }
}
