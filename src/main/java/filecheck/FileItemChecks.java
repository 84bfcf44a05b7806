package filecheck;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;

import java.util.List;

import app.inode.CloudNode;
import app.inode.INodeFactory;

/**
 * What the signed-in user may do with items of a shared (team) space. The rights of each item are
 * the permission bits stored with its record in the file table; an item that has no record there
 * (a local or not yet synced item) keeps the default rights, which allow everything.
 */
public class FileItemChecks {

    protected FileItemChecks() {
    }

    /**
     * The stored rights of the item, or the defaults when it has no record.
     */
    public static CloudNode.PermissionFlags permissionsOf(String cloudKey) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        CloudNode node = INodeFactory.getInstance(app).loadByCloudKey(app.getUin(), cloudKey);
        return node != null && node.permissions != null ? node.permissions : new CloudNode.PermissionFlags();
    }

    public static CloudNode.PermissionFlags permissionsOf(ListItems.CommonItem item) {
        return permissionsOf(item.getCloudKey());
    }

    // ---- one item ----

    public static boolean canDownloadItem(ListItems.CommonItem item) {
        return permissionsOf(item).canDownload;
    }

    public static boolean canDeleteItem(ListItems.CommonItem item) {
        return permissionsOf(item).canDelete;
    }

    /** Changing an item's content or attributes needs the write right. */
    public static boolean canEditItem(ListItems.CommonItem item) {
        return permissionsOf(item).canWrite;
    }

    public static boolean canRenameItem(ListItems.CommonItem item) {
        return permissionsOf(item).canWrite;
    }

    /** Moving takes the item out of its folder: it needs both the write and the delete right. */
    public static boolean canMoveItem(ListItems.CommonItem item) {
        CloudNode.PermissionFlags flags = permissionsOf(item);
        return flags.canWrite && flags.canDelete;
    }

    public static boolean canOpenItem(ListItems.CommonItem item) {
        return permissionsOf(item).canRead;
    }

    public static boolean canShareItem(ListItems.CommonItem item) {
        return permissionsOf(item).canShare;
    }

    public static boolean canDownload(ListItems.CommonItem item) {
        return canDownloadItem(item);
    }

    public static boolean canDelete(ListItems.CommonItem item) {
        return canDeleteItem(item);
    }

    public static boolean canRename(ListItems.CommonItem item) {
        return canRenameItem(item);
    }

    public static boolean canMove(ListItems.CommonItem item) {
        return canMoveItem(item);
    }

    public static boolean canOpen(ListItems.CommonItem item) {
        return canOpenItem(item);
    }

    /** The details page shows the item's content, so it needs the read right. */
    public static boolean canViewInfo(ListItems.CommonItem item) {
        return canOpenItem(item);
    }

    public static boolean canShowContents(ListItems.CommonItem item) {
        return canOpenItem(item);
    }

    /** An item the user may not even read is shown greyed out and cannot be picked. */
    public static boolean isDisabled(ListItems.CommonItem item) {
        return !canOpenItem(item);
    }

    /** Whether new items may be put into the folder with this key. */
    public static boolean hasEditPermission(String dirKey) {
        return permissionsOf(dirKey).canWrite;
    }

    // ---- a selection: every item must allow it, and an empty selection allows nothing ----

    public static boolean canShare(List<ListItems.CommonItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (!canShareItem(item)) {
                return false;
            }
        }
        return true;
    }

    public static boolean canDownload(List<ListItems.CommonItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (!canDownloadItem(item)) {
                return false;
            }
        }
        return true;
    }

    public static boolean canDelete(List<ListItems.CommonItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (!canDeleteItem(item)) {
                return false;
            }
        }
        return true;
    }

    public static boolean canMove(List<ListItems.CommonItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (!canMoveItem(item)) {
                return false;
            }
        }
        return true;
    }

    /** The "more" menu of a selection holds delete besides move and rename. */
    public static boolean hasMoreActions(List<ListItems.CommonItem> items) {
        return canDelete(items);
    }

    public static boolean canDownloadItems(List<ListItems.CommonItem> items) {
        return canDownload(items);
    }

    public static boolean canDeleteItems(List<ListItems.CommonItem> items) {
        return canDelete(items);
    }

    public static boolean canMoveItems(List<ListItems.CommonItem> items) {
        return canMove(items);
    }

    /** At least one item of the selection may be shared. */
    public static boolean hasShareable(List<ListItems.CommonItem> items) {
        if (items == null) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (canShareItem(item)) {
                return true;
            }
        }
        return false;
    }
}
