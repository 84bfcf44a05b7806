/*
 * Upserts a flat list of file items, treating each one as the FILE category. Their nodes are
 * bulk-loaded by file id, and each item goes through syncFileItem with no parent override. The
 * call returns true only if every item succeeded.
 */
package app.sync;

import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient.FileItem;
import com.qq.qcloud.utils.LogUtils;

import app.inode.CloudNode;

import java.util.List;
import java.util.Map;

public class FileSyncHandle extends BaseSyncHandle {
    
    public final String fileLogTag = "FileSyncHandle";
    
    public FileSyncHandle() {
        super();
    }
    
    public boolean syncFileItems(List<FileItem> items) {
        LogUtils.logInfo(fileLogTag, "FileSyncHandle handle file items count:" + items.size());
        // Unlike the category and dir handlers, items here are not deduped and file_status is not
        // checked, so every entry, duplicates included, goes to syncFileItem.
        String[] fileKeys = new String[items.size()];
        int index = 0;
        for (FileItem item : items) {
            fileKeys[index] = item.file_id.b();
            index = index + 1;
        }
        boolean flag2 = true;
        Map<String, CloudNode> cloudNodeMap = this.dirStore.loadByCloudKeys(this.userId, fileKeys);
        for (FileItem file_item : items) {
            boolean flag = true;
            flag = syncFileItem(file_item, cloudNodeMap.get(file_item.file_id.b()), null, null, Category.CategoryKey.FILE.getKey());
            if (!flag) {
                LogUtils.logError(fileLogTag, "update error:  itemname:" + file_item.filename.b() + " fileKey:" + file_item.file_id.b());
            }
            flag2 &= flag;
        }
        return flag2;
    }
}
