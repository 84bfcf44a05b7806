/*
 * Inserts files from a search result that are not yet stored locally. handleFiles loads stored
 * nodes for all the items' file ids in one query, then calls syncFileItem only for ids with no
 * match, leaving stored ones unchanged; onFilesPulled logs and delegates to it.
 */
package app.sync;

import app.inode.CloudNode;
import com.qq.qcloud.proto.VelneliaClient.FileItem;
import com.qq.qcloud.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

public class SearchSyncHandler extends BaseSyncHandle {

    /**
     * 处理搜索文件
     * @param fileItems 文件列表
     * @return 是否处理成功
     */
    public boolean handleFiles(List<FileItem> fileItems) {

        if (fileItems == null) {
            LogUtils.logError("SearchSyncHandle", "handle Files  files == null");
            // A null list is logged and treated as success.
            return true;
        }
        LogUtils.logInfo("SearchSyncHandle", "SearchSyncHandle handle file items count:" + fileItems.size());
        boolean result = true;
        //构造查找条件:从sql中查找文件是否存在
        String[] cloudKeyArgs = new String[fileItems.size()];
        int index = 0;
        for (FileItem item : fileItems) {
            cloudKeyArgs[index++] = item.file_id.b();
        }
        // One lookup keyed by file id replaces a query per item.
        HashMap<String, CloudNode> mapCloudNodes = dirStore.loadByCloudKeys(userId, cloudKeyArgs);
        for (FileItem item : fileItems) {
            boolean res = true;
            //如果数据库不存在,插入新数据
            if (mapCloudNodes.get(item.file_id.b()) == null) {
                LogUtils.logInfo("SearchSyncHandle", "search synchandle insert data");
                res = syncFileItem(item, null, null, null, null);
            }

            // A failed insert is logged and makes the result false, but later items are still
            // handled.
            if (!res) {//插入错误
                LogUtils.logError("SearchSyncHandle", "insert error: itemstatus: itemname:" + item.filename.b() + " fileKey:" + item.file_id.b());
            }
            result &= res;
        }
        return result;
    }

    public boolean onFilesPulled(List<FileItem> fileItems) {
        // A null list is passed on to handleFiles, whose null check handles it.
        LogUtils.logInfo("SearchSyncHandle", "onPullSucceed, files: " + (fileItems == null ? "null" : fileItems.size()));
        return handleFiles(fileItems);
    }

}
