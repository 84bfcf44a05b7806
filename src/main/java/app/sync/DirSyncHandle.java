/*
 * Applies one directory's pull result. onPullSucceed first updates the parent's auth level unless
 * the parent is the root child dir, then runs syncDirs on subdirectories and syncFiles on files.
 * Both sync methods dedupe and bulk-load local nodes by cloud key. They then either delete an item
 * (status 1, only while the local node still sits under parentKey) or build it and queue it on the
 * inherited provider. All step results are ANDed into one success flag.
 */
package app.sync;

import android.text.TextUtils;
import android.util.Log;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient.DirExtInfo;
import com.qq.qcloud.proto.VelneliaClient.DirItem;
import com.qq.qcloud.proto.VelneliaClient.FileItem;
import com.qq.qcloud.proto.VelneliaClient.VelneliaTeamDirInfo;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;

import counter.FileCounter;
import app.inode.CloudNode;
import app.inode.INodeFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目录增量同步
 */
public class DirSyncHandle extends BaseSyncHandle {

    public DirSyncHandle() {
        super();
    }

    /**
     * 获取CloudNode
     * 
     * @param dirItems 远程返回的数据List<DirItem>
     * @return dirKey到CloudNode的映射
     */
    public final HashMap<String, CloudNode> queryDirMap(List<DirItem> dirItems) {
        // Null keys become empty, matching the lookup key syncDirs uses, so a dir with a null
        // dir_key is found under the empty key.
        String[] dirKey = new String[dirItems.size()];
        int index = 0;
        for (DirItem item : dirItems) {
            String emptyKey = StringUtil.nullToEmpty(item.dir_key.b());
            dirKey[index] = emptyKey;
            index = index + 1;
        }
        return INodeFactory.getInstance(this.app).loadByCloudKeys(this.userId, dirKey);
    }

    /**
     * 获取CloudNode
     * 
     * @param files 远程返回的数据 List<FileItem>
     * @return fileKey到CloudNode的映射
     */
    public final HashMap<String, CloudNode> queryFileMap(List<FileItem> files) {
        // File ids go in unchanged, and syncFiles looks nodes up with the same unconverted id.
        String[] fileKey = new String[files.size()];
        int index = 0;
        for (FileItem item : files) {
            String emptyKey = item.file_id.b();
            fileKey[index] = emptyKey;
            index = index + 1;
        }
        return dirStore.loadByCloudKeys(this.userId, fileKey);
    }

    /**
     * 初始化一个CloudNode
     * 
     * @param dirKey 子目录的dirKey
     * @param parentId 父目录的id
     * @param parentKey 父目录的dirKey
     * @param node 本地相同dirKey的节点，可为null
     * @param dirItem 远程返回的目录数据
     * @return 填充后的CloudNode
     */
    public final CloudNode buildDirEntity(String dirKey, Long parentId, String parentKey, CloudNode node, DirItem dirItem) {
        // A loaded node gets snapshot2 before being overwritten. A new node starts at version 0
        // and keeps it, since nothing here sets a version.
        if (node != null) {
            node.snapshot2();
        } else {
            node = new CloudNode(this.app.getUin());
            node.setVersion(Long.valueOf(0));
        }
        // Every directory is stored in the DIR category with favorite cleared and favorite time 0,
        // whatever it held before.
        node.setCategoryKey(Category.CategoryKey.DIR.getKey());
        node.setCreateTime(dirItem.dir_ctime.b());
        node.setFavorite(false);
        node.setFavoriteTime(0);
        node.setCloudKey(dirKey);
        node.setModifyTime(dirItem.dir_mtime.b());
        node.setName(dirItem.dir_name.b());
        node.setParentId(parentId);
        node.setParentKey(parentKey);
        node.setDirFlag(dirItem.ext_info.dir_bit_flag.b());
        node.setUserCloseInbox(dirItem.ext_info.is_user_close_inbox.b());
        node.setExpiredTime(dirItem.ext_info.expired_time.b());
        node.setUploadUserCnt(dirItem.ext_info.upload_user_count.b());
        node.setInboxKey(dirItem.ext_info.inbox_key.b());

        // Auth level is written only when team dir info is present; otherwise the loaded value
        // stays.
        if (dirItem.velnelia_team_dir_info.has()) {
            VelneliaTeamDirInfo teamDirInfo = dirItem.velnelia_team_dir_info.get();
            node.setAuthLevel(teamDirInfo.auth_level.b());
        }
        DirExtInfo ext_info = dirItem.ext_info.get();
        // flag_album equal to 2 hides the directory, and any other or absent value unhides it; if
        // ext_info.get() returns null, hidden is left unchanged.
        if (ext_info != null) {
            if (ext_info.flag_album.has() && ext_info.flag_album.b() == 2) {
                LogUtils.logDebug("DirSyncHandle", "dir:" + node.getCloudKey() + ", name:" + node.getName() + "  has backup flag!");
                node.setHidden(true);
            } else {
                node.setHidden(false);
            }
        }
        return node;
    }

    /**
     * 更新目录，queueExistingNode & queueNewNode
     * 
     * @param parentId 父目录的id
     * @param parentKey 父目录的dirKey
     * @param dirItems 远程返回的目录数据
     * @return 全部处理成功时返回true
     */
    public final boolean syncDirs(Long parentId, String parentKey, List<DirItem> dirItems) {
        dirItems = dedupeDirItems(dirItems);
        Map<String, CloudNode> cloudNodeMap = queryDirMap(dirItems);
        boolean hasException = true;
        for (DirItem dirItem : dirItems) {
            boolean flag = true;
            CloudNode node;
            int dirStatus = dirItem.dir_status.b();
            String dirKey = StringUtil.nullToEmpty(dirItem.dir_key.b());
            node = cloudNodeMap.get(dirKey);
            // Deletes are checked first and do not depend on the name. A delete is skipped when
            // there is no local node or when the node now sits under a different parent key.
            // parentKey must be non-null here.
            if (dirStatus == 1) {
                if (node != null && parentKey.equals(node.getParentKey())) {
                    LogUtils.logInfo("DirSyncHandle", "delete dirname:" + node.getName() + " dirkey:" + node.getCloudKey());
                    flag = node.delete(this.app.getContentResolver());
                }
            } else if (TextUtils.isEmpty(dirItem.dir_name.b())) {
                LogUtils.logWarn("DirSyncHandle", "dir name is empty dirid:" + dirItem.dir_key.b());
            } else if (dirStatus == 0) {
                node = buildDirEntity(dirKey, parentId, parentKey, node, dirItem);
                if (node == null) {
                    LogUtils.logWarn("DirSyncHandle", "inode is null. + dirname:" + dirItem.dir_name.b());
                    continue;
                }
                // A node with an id is queued as existing and that result sets flag; one without
                // an id is queued as new.
                if (node.getId() != null) {
                    LogUtils.logInfo("DirSyncHandle", "update dirname:" + dirItem.dir_name.b() + " dirkey:" + dirItem.dir_key.b());
                    flag = provider.queueExistingNode(node);
                } else {
                    LogUtils.logInfo("DirSyncHandle", "insert dirname:" + dirItem.dir_name.b() + " dirkey:" + dirItem.dir_key.b());
                    provider.queueNewNode(node);
                }
            }
            if (!flag) {
                LogUtils.logError("DirSyncHandle", "update error: itemstatus:" + dirStatus + " dirname:" + dirItem.dir_name.b()
                        + " dirKey:" + dirItem.dir_key.b());
            }
            hasException &= flag;
        }
        return hasException;
    }

    /**
     * 更新文件到数据库， syncFileItem
     */
    public final boolean syncFiles(Long parentId, String parentKey, List<FileItem> fileItems) {
        LogUtils.logInfo("DirSyncHandle", "dirsynch handle file items count:" + fileItems.size());
        fileItems = dedupeFileItems(fileItems);
        Map<String, CloudNode> cloudNodeMap = queryFileMap(fileItems);
        boolean hasException = true;
        for (FileItem fileItem : fileItems) {
            boolean flag = true;
            CloudNode node;
            int fileStatus = fileItem.file_status.b();
            node = cloudNodeMap.get(fileItem.file_id.b());

            switch (fileStatus) {
                case 0:
                    // A null category key means no favorite marking or album grouping, and the
                    // explicit parentId and parentKey override pdir_key.
                    flag = syncFileItem(fileItem, node, parentId, parentKey, null);
                    break;
                case 1:
                    // A delete applies only while the local file still belongs to parentKey; a
                    // file already moved elsewhere is kept.
                    if (node != null && parentKey.equals(node.getParentKey())) {
                        flag = deleteItem(node);
                        cloudNodeMap.remove(fileItem.file_id.b());
                    }
                    break;
                // Unknown statuses are logged and count as success.
                default:
                    LogUtils.logError("DirSyncHandle", "file status:" + fileStatus);
            }

            if (!flag) {
                LogUtils.logError("DirSyncHandle", "update error: itemstatus:" + fileStatus + " itemname:" + fileItem.filename.b()
                        + " fileKey:" + fileItem.file_id.b());
            }
            hasException &= flag;
        }
        return hasException;
    }

    public boolean onPullSucceed(Long parentId, String parentKey, int authLevel, List<FileItem> files, List<DirItem> dirs) {
        LogUtils.logInfo("DirSyncHandle", "onPullSucceed, dirKey: " + parentKey + ", files: " + files.size() + ", dirs: " + dirs.size());
        // 父目录不是根目录时，更新其权限信息
        Long parentId2 = INodeFactory.getInstance(this.app).loadRootChildDir(this.app.getUin()).getId();
        boolean flag = true;
        // Null-safe id comparison: equal ids, or both null, skip the auth update. Example:
        // parentId 12 against root child id 3 loads node 12 and sets its auth level.
        if (!(parentId2 == null ? parentId == null : parentId2.equals(parentId))) {
            CloudNode node = INodeFactory.getInstance(this.app).loadById(this.app.getUin(), parentId);
            if (node != null) {
                node.snapshot2();
                node.setAuthLevel(authLevel);
                FileCounter.getInstance().updateDirFlag(parentKey, authLevel);
                // The parent is written at once through a separate NodeProviderHelper rather than
                // queued on the inherited provider, and FileCounter's dir flag is updated before
                // that write whatever its outcome.
                NodeProviderHelper provider = new NodeProviderHelper();
                flag = provider.updateNode(node);
                if (!flag) {
                    Log.w("DirSyncHandle", "update failed. id:" + parentId);
                }
            } else {
                // A missing parent node counts as a failed parent update.
                flag = false;
            }
        }

        // 仅在团队模式下，父目录更新失败才视为失败
        flag = VelneliaApplication.getInstance().isTeamMode() && !flag ? false : true;
        // Dirs are synced before files, and both run even when the parent update failed; true
        // comes back only if all three steps succeeded.
        boolean flag2 = syncDirs(parentId, parentKey, dirs);
        boolean flag3 = syncFiles(parentId, parentKey, files);
        if (!flag || !flag2 || !flag3) {
            return false;
        }
        return true;
    }
}
