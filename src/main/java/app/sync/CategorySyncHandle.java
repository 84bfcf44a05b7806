/*
 * Applies one category's diff to local nodes. Items are deduped by file id, the matching nodes are
 * bulk-loaded, and each item is upserted or deleted according to its file_status. syncFavorites
 * and onPullSucceed both pass their work to syncCategory.
 */
package app.sync;

import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient.FileItem;
import com.qq.qcloud.utils.LogUtils;

import app.data.FavoriteHelper;
import app.inode.CloudNode;

import java.util.List;
import java.util.Map;

/**
 * 分类增量同步
 */
public class CategorySyncHandle extends BaseSyncHandle {

    public final String categoryLogTag = "CategorySyncHandle";

    public CategorySyncHandle() {
        super();
    }

    /**
     * 分类增量同步
     */
    public boolean syncCategory(Long categoryKey, List<FileItem> items) {
        LogUtils.logInfo(categoryLogTag, "categorysynch handle file items count:" + items.size());
        items = dedupeFileItems(items);
        String[] fileKeys = new String[items.size()];
        int index = 0;
        for (FileItem item : items) {
            fileKeys[index] = item.file_id.b();
            index = index + 1;
        }
        // Starts true and is ANDed with each item's outcome. The & does not short-circuit, so
        // every item is still processed and a single failure makes the call return false; empty
        // input returns true.
        boolean hasException = true;
        Map<String, CloudNode> cloudNodeMap = this.dirStore.loadByCloudKeys(this.userId, fileKeys);
        for (FileItem file_item : items) {
            boolean flag = true;
            CloudNode node;
            int fileStatus = file_item.file_status.b();
            node = cloudNodeMap.get(file_item.file_id.b());
            // Status 0 upserts through syncFileItem with this category. Status 1 deletes only a
            // local node whose category key equals this one, so a delete arriving for the photo
            // category leaves a node stored under another category. Any other status is logged and
            // counts as success.
            switch (fileStatus) {
                case 0:
                    flag = syncFileItem(file_item, node, null, null, categoryKey);
                    break;
                case 1:
                    if (node == null) {
                        break;
                    }
                    long nodeCategoryKey = node.getCategoryKey();
                    if (categoryKey.longValue() == nodeCategoryKey) {
                        flag = deleteItem(node);
                        cloudNodeMap.remove(file_item.file_id.b());
                    }
                    break;
                default:
                    LogUtils.logError(categoryLogTag, "file status:" + fileStatus + "filename:" + file_item.filename.b());
            }
            if (!flag) {
                LogUtils.logError(categoryLogTag, "update error: itemstatus:" + fileStatus + " itemname:"
                        + file_item.filename.b() + " fileKey:" + file_item.file_id.b());
            }
            hasException &= flag;
        }
        return hasException;
    }

    /**
     * All local favorites are cleared first and then rebuilt from the favorites argument, so the
     * list must be the complete favorite set. isFavorites is not read.
     */
    public boolean syncFavorites(long uin, boolean isFavorites, List<FileItem> favorites) {
        FavoriteHelper favoriteHelper = new FavoriteHelper();
        favoriteHelper.clearFavorites(this.app.getContentResolver(), uin);
        // Status-0 items are marked favorite through syncFileItem because the FAVORITE key is
        // passed as the category.
        return syncCategory(Category.CategoryKey.FAVORITE.getKey(), favorites);
    }

    public boolean onPullSucceed(long categoryKey, List<FileItem> items) {
        LogUtils.logInfo(categoryLogTag, "onPullSucceed, files: " + items.size() + "categoryKey:" + categoryKey);
        return syncCategory(categoryKey, items);
    }
}
