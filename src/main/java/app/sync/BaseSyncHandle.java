/*
 * Shared machinery for applying server diff results to local cloud nodes. Each instance captures
 * the user id and store handles, keeps its own category-to-album id cache, and owns one
 * NodeProviderHelper. syncFileItem fills a new or loaded CloudNode from a FileItem and queues it
 * on that provider, and clear and flush act on the same provider. Subclasses dedupe incoming
 * items, bulk-load matching nodes by cloud key, then call syncFileItem or deleteItem for each
 * item.
 */
package app.sync;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient.DirItem;
import com.qq.qcloud.proto.VelneliaClient.FileExtInfo;
import com.qq.qcloud.proto.VelneliaClient.FileItem;
import com.qq.qcloud.proto.VelneliaClient.TencentDocsInfo;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;

import app.cache.AlbumDao;
import app.cache.CategoryFactory;
import app.inode.CloudNode;
import app.inode.INodeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增量同步过程中，处理diff返回结果的基类，包含了基本的操作方法
 */
public class BaseSyncHandle {

    public final String logTag = "BaseSyncHandle";

    public final long userId; // 当前用户的UIN
    public final VelneliaApplication app; // 应用单例
    public final HashMap<String, Long> keyCache;
    /**
     * Maps a category key to an album id; resolveCategoryId fills it, only with positive ids, and
     * it lives as long as this handle.
     */
    public final HashMap<Integer, Long> idCache;
    public final INodeFactory dirStore;
    public final CategoryFactory categoryStore;
    public final AlbumDao fileStore;
    /**
     * syncFileItem queues nodes on this provider, and clear and flush act on the same instance.
     */
    public NodeProviderHelper provider;

    public BaseSyncHandle() {
        this.app = VelneliaApplication.getInstance();
        this.idCache = new HashMap<>();
        this.keyCache = new HashMap<>();
        this.dirStore = INodeFactory.getInstance(this.app);
        this.fileStore = AlbumDao.getInstance(this.app);
        this.categoryStore = CategoryFactory.getInstance(this.app);
        // Read once at construction; every node syncFileItem writes gets this uin through setUin.
        this.userId = this.app.getUin();
        this.provider = new NodeProviderHelper();
    }

    public void clear() {
        this.provider.clearPending();
    }

    public boolean flush(boolean notify) {
        return this.provider.commitPending(notify);
    }

    /**
     * Checks idCache first, then asks fileStore for the album id. Only ids above zero are cached,
     * so a key that maps to 0 or less is queried again on every call and that value is still
     * returned; callers test for > 0 before using it. Example: key 7 resolving to 42 is cached,
     * and the next call for 7 returns 42 without a store query.
     */
    public Long resolveCategoryId(int categoryKey) {
        Long id = this.idCache.get(Integer.valueOf(categoryKey));
        if (id == null) {
            id = Long.valueOf(this.fileStore.getAlbumIdByKey(this.userId, categoryKey));
            if (id.longValue() > 0L) {
                this.idCache.put(Integer.valueOf(categoryKey), id);
            }
        }
        return id;
    }

    /**
     * 删除CloudNode
     * 
     * @param node CloudNode
     * @return node为null时返回true，否则返回删除结果
     */
    public boolean deleteItem(CloudNode node) {
        if (node == null) {
            return true;
        }
        // Deletion goes straight through node.delete with the app ContentResolver, not through the
        // provider queue.
        return node.delete(this.app.getContentResolver());
    }

    /**
     * 同步文件到本地
     */
    public boolean syncFileItem(FileItem file_item, CloudNode node, Long dirId, String dirKey, Long categoryKey) {
        // An item whose filename.b() is empty is skipped with an error log but reported as
        // success, so the caller's combined result is not failed by it.
        if (TextUtils.isEmpty(file_item.filename.b())) {
            LogUtils.logError(logTag, "dirty data from server. file id:" + file_item.file_id.b());
            return true;
        }
        boolean isFavorite = false;
        boolean isPhoto = false;
        boolean isFile = false;
        boolean isVideo= false;
        // categoryKey picks at most one of these four flags and is not what gets stored as the
        // node's category. Null, as directory sync passes, leaves all four false, which skips the
        // favorite marking and album grouping below.
        if (categoryKey != null) {
            if (categoryKey.longValue() == Category.CategoryKey.FAVORITE.getKey()) {
                isFavorite = true;
            } else if (categoryKey.longValue() == Category.CategoryKey.PHOTO.getKey()) {
                isPhoto = true;
            } else if (categoryKey.longValue() == Category.CategoryKey.FILE.getKey()) {
                isFile = true;
            } else if (categoryKey.longValue() == Category.CategoryKey.VIDEO.getKey()) {
                isVideo = true;
            }
        }
        String fileTypeName;
        String md5 = StringUtil.nullToEmpty(file_item.file_md5.b());
        String sha = StringUtil.nullToEmpty(file_item.file_sha.b());
        // The stored category comes from the file type name, derived from the filename plus the
        // doc type when ext_info marks the item as a hosted document, or -1 otherwise.
        // categoryStore then maps that name to a key.
        if (file_item.ext_info.has()) {
            FileExtInfo ext_info = file_item.ext_info.get();
            if (ext_info.is_tencent_docs.b()) {
                TencentDocsInfo docsInfo = ext_info.tencent_docs_info.get();
                fileTypeName = FileUtils2.getFileTypeName(file_item.filename.b(), docsInfo.doc_type.b());
            } else {
                fileTypeName = FileUtils2.getFileTypeName(file_item.filename.b(), -1);
            }
        } else {
            fileTypeName = FileUtils2.getFileTypeName(file_item.filename.b(), -1);
        }
        Long categoryKey2 = categoryStore.getCategoryKeyOfName(fileTypeName);
        // A node with no local match starts at version 0; a loaded node gets snapshot2 before any
        // setter touches it.
        if (node == null) {
            node = new CloudNode(this.app.getUin());
            node.setVersion(Long.valueOf(0));
        } else {
            node.snapshot2();
        }
        node.setCategoryKey(categoryKey2);
        node.setCreateTime(file_item.file_ctime.b());
        node.setSize(file_item.file_size.b());
        // Favorite is only ever set to true here, and star_time is copied only when positive, so a
        // favorite without a star time keeps its old time.
        if (isFavorite) {
            node.setFavorite(true);
            if (file_item.star_time.b() > 0L) {
                node.setFavoriteTime(file_item.star_time.b());
            }
        }
        node.setCloudKey(file_item.file_id.b());
        node.setMd5(md5);
        node.setModifyTime(file_item.file_mtime.b());
        node.setName(file_item.filename.b());

        // Explicit parent arguments win: if either one is non-null, both are written, even when
        // the other is null. Otherwise only the parent key comes from pdir_key, with null turned
        // into empty, and parentId keeps its loaded value.
        if (dirKey != null || dirId != null) {
            node.setParentKey(dirKey);
            node.setParentId(dirId);
        } else {
            node.setParentKey(StringUtil.nullToEmpty(file_item.pdir_key.b()));
        }

        // Everything in this block, album grouping included, runs only when the item carries
        // ext_info. Each optional field is copied only if present, so absent fields keep the
        // node's earlier values.
        if (file_item.ext_info.has()) {
            FileExtInfo fileExtInfo = file_item.ext_info.get();
            if (fileExtInfo.org_file_sha.has()) {
                node.setOrgFileSha(StringUtil.nullToEmpty(fileExtInfo.org_file_sha.b()));
            }
            if (fileExtInfo.org_file_size.has()) {
                node.setOrgFileSize(fileExtInfo.org_file_size.b());
            }
            // 音乐歌手
            if (fileExtInfo.singer.has()) {
                node.setArtist(fileExtInfo.singer.b());
            }
            // 音乐专辑
            if (fileExtInfo.album.has()) {
                node.setAlbum(fileExtInfo.album.b());
            }
            // 音乐所有信息
            if (fileExtInfo.music_detail_info.has()) {
                LogUtils.logError(logTag, "singer name=" + fileExtInfo.music_detail_info.singer_name.b());
                LogUtils.logError(logTag, "album name=" + fileExtInfo.music_detail_info.special_issue_name.b());
                // 音乐歌手名字
                if (fileExtInfo.music_detail_info.singer_name.has()) {
                    node.setSingerName(fileExtInfo.music_detail_info.singer_name.b());
                }
                // 音乐歌手头像
                if (fileExtInfo.music_detail_info.singer_logo.has()) {
                    node.setSingerLogo(fileExtInfo.music_detail_info.singer_logo.b());
                }
                // 音乐专辑名字
                if (fileExtInfo.music_detail_info.special_issue_name.has()) {
                    node.setAlbumName(fileExtInfo.music_detail_info.special_issue_name.b());
                }
                // 音乐专辑图片
                if (fileExtInfo.music_detail_info.special_issue_logo.has()) {
                    node.setAlbumLogo(fileExtInfo.music_detail_info.special_issue_logo.b());
                }

            }
            // 音乐和视频
            if (fileExtInfo.long_time.b() > 0L) {
                node.setDuration(fileExtInfo.long_time.b());
            }

            // A non-empty https_url is preferred and thumb_url is the fallback; if neither
            // applies, the cover thumb is left unchanged.
            String thumbUrl = null;
            if (fileExtInfo.https_url.has()) {
                thumbUrl = fileExtInfo.https_url.b();
            }
            if (!TextUtils.isEmpty(thumbUrl)) {
                node.setCoverThumb(thumbUrl);
            } else if (fileExtInfo.thumb_url.has()) {
                node.setCoverThumb(fileExtInfo.thumb_url.b());
            }

            if (fileExtInfo.take_time.has() && fileExtInfo.take_time.b() > 0L) {
                node.setTakenTime(fileExtInfo.take_time.b());
            }

            if (fileExtInfo.latitude.has()) {
                node.setTakenLatitude(fileExtInfo.latitude.b());
            }

            if (fileExtInfo.longitude.has()) {
                node.setTakenLongitude(fileExtInfo.longitude.b());
            }

            if (fileExtInfo.backup_flag.has()) {
                node.setPicBackup(fileExtInfo.backup_flag.b());
            }

            if (fileExtInfo.event_id.has()) {
                node.setEventId(fileExtInfo.event_id.b());
            }

            if (fileExtInfo.height.has()) {
                node.setHeight(fileExtInfo.height.b());
            }

            if (fileExtInfo.width.has()) {
                node.setWidth(fileExtInfo.width.b());
            }

            if (fileExtInfo.from_source.has()) {
                node.setFromSource(fileExtInfo.from_source.b());
            }

            if (fileExtInfo.upload_uin.has()) {
                node.setUploadUin(fileExtInfo.upload_uin.b());
            }

            if (fileExtInfo.upload_nickname.has()) {
                node.setUploadNickname(fileExtInfo.upload_nickname.b());
            }

            // The doc flag is written first, then reset to false when it is set but no doc info
            // object comes back.
            node.setTencentDocIs(fileExtInfo.is_tencent_docs.b());
            if (node.isTencentDocIs()) {
                TencentDocsInfo docsInfo = fileExtInfo.tencent_docs_info.get();
                if (docsInfo != null) {
                    if (docsInfo.doc_id.has()) {
                        node.setTencentDocId(docsInfo.doc_id.b());
                    }
                    if (docsInfo.doc_type.has()) {
                        node.setTencentDocType(docsInfo.doc_type.b());
                    }
                    if (docsInfo.title.has()) {
                        node.setTencentDocTitle(docsInfo.title.b());
                    }
                    if (docsInfo.is_creator.has()) {
                        node.setTencentDocIsCreator(docsInfo.is_creator.b());
                    }
                } else {
                    node.setTencentDocIs(false);
                }
            }

            // Photo and video items use the server group_id as group key, and file items use the
            // index stored for their file id in SyncIndex.typeIndexMap. In both cases groupId is
            // set only when resolveCategoryId yields a positive id. Example: group_id 5 resolving
            // to 0 sets groupKey 5 and leaves groupId as it was.
            if ((fileExtInfo.group_id.b() > 0) && (isPhoto || isVideo)) {
                int categoryKey1 = fileExtInfo.group_id.b();
                Long fileAlbumCategoryKey = resolveCategoryId(categoryKey1);
                node.setGroupKey(categoryKey1);
                if (fileAlbumCategoryKey.longValue() > 0L) {
                    node.setGroupId(fileAlbumCategoryKey);
                }
            } else if (isFile) {
                String id = file_item.file_id.b();
                if (SyncIndex.typeIndexMap.containsKey(id)) {
                    int index = SyncIndex.typeIndexMap.get(id).intValue();
                    if (index > 0) {
                        Long fileAlbumCategoryKey = resolveCategoryId(index);
                        node.setGroupKey(index);
                        if (fileAlbumCategoryKey.longValue() > 0L) {
                            node.setGroupId(fileAlbumCategoryKey);
                        }
                    }
                }
            }
        }

        node.setSha(sha);
        node.setUin(this.userId);
        // The version is replaced by the item's diff_version after all other fields are set.
        node.setVersion(Long.valueOf(file_item.diff_version.b()));
        // A node without an id is queued as new and that queue result is returned; a node with an
        // id is queued as existing and true is returned.
        if (node.getId() == null) {
            return provider.queueNewNode(node);
        } else {
            provider.queueExistingNode(node);
        }
        return true;
    }

    /**
     * 去重
     * 
     * @param items List<DirItem>
     * @return List<DirItem>
     */
    public List<DirItem> dedupeDirItems(List<DirItem> items) {
        // Keeps one item per dir_key, the last one seen, and null keys become empty so they
        // collapse into a single entry. The result follows HashMap iteration order, not input
        // order, and empty input gives an empty list.
        Map<String, DirItem> dirKeyToDirItemMap = new HashMap<>();
        List<DirItem> dirItemList = new ArrayList<>();
        for (DirItem item : items) {
            String dirKey = StringUtil.nullToEmpty(item.dir_key.b());
            dirKeyToDirItemMap.put(dirKey, item);
        }
        dirItemList.addAll(dirKeyToDirItemMap.values());
        return dirItemList;
    }

    /**
     * 去重文件
     * 
     * @param items List<FileItem>
     * @return List<FileItem>
     */
    public List<FileItem> dedupeFileItems(List<FileItem> items) {
        // Like dedupeDirItems but keyed on file_id.b() as is, with no null-to-empty step; later
        // duplicates replace earlier ones and the output has HashMap order.
        Map<String, FileItem> fileKeyToFileItemMap = new HashMap<>();
        List<FileItem> fileItemList = new ArrayList<>();
        for (FileItem item : items) {
            String fileKey = item.file_id.b();
            fileKeyToFileItemMap.put(fileKey, item);
        }
        fileItemList.addAll(fileKeyToFileItemMap.values());
        return fileItemList;
    }
}
