/*
 * Keeps FileBackupProcessInfo objects in a static in-memory map keyed by appid, backed by the
 * preferences in FileBackupConfigHelper. getProcessInfo returns a cached entry when its uin
 * matches; otherwise it decodes the stored string with FeedInfoCodec and caches the result.
 * saveProcessInfo updates the map at once and writes the encoded form from a new low-priority
 * thread.
 */
package filebackup;

import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.qcloud.plugin.backup.file.model.FileBackupProcessInfo;
import com.qq.qcloud.utils.FeedInfoCodec;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 缓存FileBackupProcessInfo，避免频繁从Preference读取，保存；
* 读取过的返回缓存值
* 保存时同步更新缓存值
* */
public class FileBackupProcessCache {

    //缓存
    public static SparseArray<FileBackupProcessInfo> processInfos = new SparseArray<>();

    //获取特定appid的FileBackupProcessInfo
    public static FileBackupProcessInfo getProcessInfo(long uin, int appId) {
        // A cached entry for another uin is not returned. The value is reloaded from preferences,
        // whose keys carry the current application uin, not the uin argument.
        FileBackupProcessInfo processInfo = processInfos.get(appId);
        if (processInfo != null && processInfo.uin == uin) {
            return processInfo;
        }

        String processInfoString = FileBackupConfigHelper.getProcessInfoString(appId);
        if (TextUtils.isEmpty(processInfoString)) {
            // When nothing is stored, a fresh info for the appid is created and cached the same
            // way a decoded one is.
            processInfo = new FileBackupProcessInfo(appId);
        } else {
            processInfo = (FileBackupProcessInfo) FeedInfoCodec.decode(processInfoString);
        }

        processInfos.put(appId, processInfo);
        return processInfo;
    }

    public static List<FileBackupProcessInfo> getAllProcessInfos(long uin) {

        List<Integer> appidList = FileBackupConfigHelper.getAppidList();
        // This local list shadows the static cache field of the same name. A null or empty appid
        // list gives an empty result.
        List<FileBackupProcessInfo> processInfos = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(appidList)) {
            for (Integer appid : appidList) {
                processInfos.add(getProcessInfo(uin, appid));
            }
        }

        return processInfos;
    }

    public static void saveProcessInfo(final FileBackupProcessInfo info) {
        if (info == null) {
            return;
        }

        //缓存立即更新
        processInfos.put(info.getAppId(), info);

        //后台落地
        new Thread(new Runnable() {
            @Override
            public void run() {
                //降低后台线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                // Encoding and writing happen on the background thread, so the caller only pays
                // for the map update.
                String infoString = FeedInfoCodec.encode(info);
                FileBackupConfigHelper.saveProcessInfoString(info.getAppId(), infoString);
            }
        }).start();
    }
}
