/*
 * Reads library ids and a UIN from the PackMap and queries each library's item count and version.
 * It sends them in at most two server calls: a directory report for the DIR id and one batch for
 * all other ids. After each call it records the report time for the ids sent, so
 * ClientInfoReportHelper.isReportExpired stays false for those ids for 24 hours. It then notifies
 * the optional ResultReceiver with code 0 and an empty Bundle.
 */
package com.qq.qcloud.report;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.Logger2;

import app.action.Action;
import app.channel.DiskApi;

import java.util.ArrayList;
import java.util.List;

public class LibInfoReportCommand implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {

        @SuppressWarnings("unchecked")
        final List<Integer> libIds = (List<Integer>) data.get("com.qq.qcloud.EXTRA_LIB_IDS");
        // Unboxing requires the UIN entry to be present. A missing entry throws
        // NullPointerException before anything is queried or sent.
        final long uin = (Long) data.get("com.qq.qcloud.extra.UIN");
        final String defaultVersion = "0";
        final List<QQDiskReqArg.TypeFileInfo> libInfoList = new ArrayList<QQDiskReqArg.TypeFileInfo>(libIds.size());
        String dirVersion = defaultVersion;
        int curDirCount = 0;
        boolean dirInfoNeedReport = false;
        boolean libInfoNeedReport = false;

        NodeProviderHelper nodeProviderHelper = new NodeProviderHelper();
        for (int libId : libIds) {
            final Pair<Integer, String> countAndVersion = nodeProviderHelper.queryCountAndVersion(libId, uin);
            // Only one DIR entry is kept, and if the id repeats, the last query wins. For example,
            // ids [DIR, PHOTO] give one directory report and a one-item batch, and both times get
            // recorded.
            if (libId == Category.CategoryKey.DIR.getKey()) {
                dirInfoNeedReport = true;
                curDirCount = countAndVersion.first;
                dirVersion = countAndVersion.second;
            } else {
                libInfoNeedReport = true;
                // Each non-DIR id becomes one TypeFileInfo carrying its count, version and id.
                Logger2.logError("hehe", "report lib info libId=" + libId + "; libCount=" + countAndVersion.first + "; libVersion=" + countAndVersion.second);
                // 上传目录文件信息
                QQDiskReqArg.TypeFileInfo typeFileInfo = new QQDiskReqArg.TypeFileInfo();
                typeFileInfo.total_count = countAndVersion.first;
                typeFileInfo.type_file_version = countAndVersion.second;
                typeFileInfo.lib_id = libId;
                libInfoList.add(typeFileInfo);
            }
        }

        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RESULT");
        Bundle bundle = Bundle.EMPTY;
        int result = 0;

        DiskApi diskApi = new DiskApi();
        if (dirInfoNeedReport) {
            // 上报目录信息
            Logger2.logError("hehe", "report dir info dirCount=" + curDirCount + "; dirVersion=" + dirVersion);
            diskApi.reportDirInfo(curDirCount, dirVersion);
            // If a report call throws, the times after it are not recorded and the receiver is not
            // notified, because the exception leaves execute.
            ClientInfoReportHelper.recordReportTime((int) Category.CategoryKey.DIR.getKey());
        }

        if (libInfoNeedReport && ListUtils.isNotEmpty(libInfoList)) {
            // 上报目录文件信息
            diskApi.reportTypeFileInfos(libInfoList);
            for (QQDiskReqArg.TypeFileInfo info : libInfoList) {
                ClientInfoReportHelper.recordReportTime(info.lib_id);
            }
        }
        if (receiver != null) {
            receiver.send(result, bundle);
        }
    }
}
