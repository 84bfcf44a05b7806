/*
 * Defines the entities that list screens display. CommonItem is the base class, and each subclass
 * constructor stamps its own itemType and type numbers, which the is… checks then use to classify
 * an item. Name, cloud key, parent key, display name, sha, md5 and location strings are kept
 * either in slots of a native CBeanJNI store or in plain Java fields. The shared static
 * useNativeStore flag chooses which. Every class is Parcelable: each writeToParcel writes its
 * parent's fields first and then its own, and each Parcel constructor must read those same fields
 * in the same order.
 */
package com.qq.qcloud.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.helper.FileIconHelper;
import app.cache.OfflineFileHelper;
import com.qq.qcloud.meta.config.ServerConfig;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import app.inode.NoteINode;
import app.note.HtmlNoteUtils;
import com.qq.qcloud.model.audio.Album;
import com.qq.qcloud.model.audio.Singer;
import com.qq.qcloud.poi.PoiCache;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.SystemUtils;
import task.TaskRunner;
import com.qq.qcloud.viewmodel.ItemObserver;
import com.velnelia.jni.CBeanJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/// 视图显示的实体类
public class ListItems {
    /**
     * Identity of a list row. equals and hashCode use only itemId and key, so label, sortOrder and
     * the mutable flags (expanded, checked, pinned and the rest) can change while the key sits in
     * a hash set or map without it being lost.
     */
    public static class ItemKey {
        public final String key;
        public final long itemId;
        public final String label;
        public int sortOrder;
        public boolean expanded;
        public boolean checked;
        public boolean enabled;
        public boolean visible;
        public boolean pinned;
        private boolean flag;
        public long timestamp;

        /**
         * Only expanded and checked are set here. enabled, visible, pinned, flag and timestamp
         * keep the Java defaults of false and 0, so a new key starts hidden and disabled until a
         * caller sets those flags.
         */
        public ItemKey(String label, long itemId, String key, int sortOrder) {
            this.label = label;
            this.key = key;
            this.itemId = itemId;
            this.sortOrder = sortOrder;
            this.expanded = false;
            this.checked = false;
        }

        public boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ItemKey)) {
                return false;
            }

            ItemKey itemKey = (ItemKey) o;

            if (itemId != itemKey.itemId) {
                return false;
            }
            // Null-safe key comparison: two null keys count as equal, and a null key never equals
            // a non-null one.
            if (key != null ? !key.equals(itemKey.key) : itemKey.key != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result;
            // Folds the 64-bit id into 32 bits the way Long.hashCode does. For example, itemId
            // 0x1_00000002 gives 0x1_00000002 ^ 0x1 = 0x1_00000003, and the int cast keeps 3.
            result = (int) (itemId ^ (itemId >>> 32));
            result = 31 * result + (key != null ? key.hashCode() : 0);
            return result;
        }
    }

    /**
     * Base of every list entity. It holds the fields common to all kinds, the native-or-field
     * string storage, the parcel layout that every subclass extends, and a list of observers that
     * are told when the item changes.
     */
    public static class CommonItem implements Parcelable {
        static {
            // Runs once, when the class is first initialised, and logs the maximum heap size
            // available to the process.
            Logger.info("ListItems", "maxMemory:" + SystemUtils.Memory.getMaxMemory());
        }

        /**
         * Each subclass declares its own CREATOR. A readParcelable call on the receiving side
         * looks up the CREATOR of the class name that was written, so it rebuilds the matching
         * subclass rather than a plain CommonItem.
         */
        public static final Creator<CommonItem> CREATOR = new Creator<CommonItem>() {
            @Override
            public CommonItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public CommonItem[] newArray(int size) {
                return createItems(size);
            }

            public CommonItem createItem(Parcel in) {
                return new CommonItem(in);
            }

            public CommonItem[] createItems(int size) {
                return new CommonItem[size];
            }
        };

        /**
         * Set by the constructors: FileItem 0, DocumentItem 1, ImageItem 2, ArticleItem 3,
         * VideoItem 4, AudioItem 5, NoteItem 6, DirItem 7, TencentDocumentItem 9. A bare
         * CommonItem or GalleryItem keeps 0. The is… predicates below test these numbers.
         */
        public int itemType;
        /** 已放入按日期的分组 */
        public boolean grouped;

        public Date createDate;
        public long localId;
        public long remoteTime;

        /**
         * Native string store. When useNativeStore is true, every string with a slot id (nameKey,
         * cloudKeyId, shaKey and the others) is read from and written to this bean instead of a
         * Java field.
         */
        protected CBeanJNI nativeBean;

        public CommonItem() {
            // A cloudId of -1 marks an item that has no cloud id; GalleryItem.isUnsynced tests for
            // exactly this. A state of -1 keeps isSyncable false unless pending is set.
            extId = -1;
            cloudId = -1;
            localTime = 0;
            modifyTime = 0;
            hidden = false;
            sortIndex = 0;
            state = -1;
            nativeBean = new CBeanJNI();
        }

        /**
         * Init nativeBean based on need
         *
         * @param bean nativeBean
         */
        public CommonItem(CBeanJNI bean) {
            extId = -1;
            cloudId = -1;
            localTime = 0;
            modifyTime = 0;
            hidden = false;
            sortIndex = 0;
            state = -1;
            // The bean is kept by reference. Two items built on the same bean therefore read and
            // overwrite the same native strings.
            nativeBean = bean;
        }

        protected CommonItem(Parcel in) {
            // The bean must exist before setName and the other setters run further down, because
            // with useNativeStore on they write straight into it.
            nativeBean = new CBeanJNI();
            cloudId = in.readLong();
            modifyTime = in.readLong();
            hidden = in.readByte() != 0;
            localTime = in.readLong();
            itemType = in.readInt();

            extId = in.readInt();
            version = in.readLong();
            childIds = (ArrayList<Long>) in.readSerializable();
            sortIndex = in.readInt();
            state = in.readInt();
            starred = in.readByte() != 0;
            createDate = (Date) in.readSerializable();
            localId = in.readLong();
            remoteTime = in.readLong();
            cached = in.readByte() != 0;
            pending = in.readByte() != 0;

            shareKey = in.readString();
            size = in.readLong();
            source = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            located = in.readByte() != 0;

            // The setters are used instead of the fields, so each value lands in whichever store
            // useNativeStore selects on the receiving side.
            setName(in.readString());
            setParentKey(in.readString());
            setCloudKey(in.readString());
            setDisplayName(in.readString());

            province = in.readString();
            city = in.readString();
            selected = in.readByte() == 1;
            tagValue = in.readInt();
            // sourceHash is not in the parcel; it is rebuilt from source with the same rule
            // setSource uses, so the two stay consistent after unparceling.
            if (TextUtils.isEmpty(source)) {
                sourceHash = 0;
            } else {
                sourceHash = source.hashCode();
            }
            extraTag = in.readString();
            // type is not parcelled either. It is copied from itemType, so both carry the same
            // number after a round trip.
            type = itemType;
            id = in.readLong();
            favorite = in.readByte() != 0;
            favoriteTime = in.readLong();
            fileType = in.readInt();
            createTime = in.readLong();
            localized = in.readByte() != 0;
        }

        public String getName() {
            if (useNativeStore) {
                // Reads the nameKey slot from the native bean. The private name field is used only
                // while useNativeStore is false.
                return nativeBean.getString(nameKey);
            }
            return name;
        }

        public void setName(String s) {
            if (useNativeStore) {
                nativeBean.setString(nameKey, s);
            } else {
                name = s;
            }
        }

        public String getParentKey() {
            if (useNativeStore) {
                return nativeBean.getString(parentKeyId);
            }
            return parentKey;
        }

        public void setParentKey(String s) {
            if (useNativeStore) {
                nativeBean.setString(parentKeyId, s);
            } else {
                parentKey = s;
            }
        }

        public String getCloudKey() {
            if (useNativeStore) {
                return nativeBean.getString(cloudKeyId);
            }
            return cloudKey;
        }

        /** 同 setCloudKey */
        public void setKey(String key) {
            setCloudKey(key);
        }

        /** The item's key on the cloud, the same as getCloudKey. */
        public String getKey() {
            return getCloudKey();
        }

        /** The key of the folder holding the item, the same as getParentKey. */
        public String getParentDirKey() {
            return getParentKey();
        }

        public String getPdirKey() {
            return getParentKey();
        }

        /** 父目录的父目录 key：按 parentKey 查出父目录再取它的 parentKey，查不到时为 null */
        public String getPpdirKey() {
            DirItem parent = MetaItemQuery.getDirItem(getParentKey(), false);
            return parent == null ? null : parent.getParentKey();
        }

        public void setCloudKey(String s) {
            if (useNativeStore) {
                nativeBean.setString(cloudKeyId, s);
            } else {
                cloudKey = s;
            }
        }

        public String getDisplayName() {
            if (useNativeStore) {
                // Items with itemType 6 get a shortened name. For example, a 25-character name
                // returns its first 19 characters, and a name of 20 characters or fewer is
                // returned whole.
                String name = nativeBean.getString(displayKeyId);
                // notes show a shortened name
                if (itemType == 6
                        && name.length() > 20) {
                    return name.substring(0, 19);
                }
                return name;
            }
            return displayName;
        }

        public void setDisplayName(String s) {
            if (useNativeStore) {
                nativeBean.setString(displayKeyId, s);
            } else {
                displayName = s;
            }
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            // sourceHash is updated together with source: a null or empty source gives 0, anything
            // else gives String.hashCode. Callers that compare sourceHash rely on setting source
            // only through this method.
            this.source = source;
            if (TextUtils.isEmpty(source)) {
                this.sourceHash = 0;
            } else {
                this.sourceHash = source.hashCode();
            }
        }

        //item子类可以重写
        public long getSize() {
            return size;
        }

        public boolean isVideoFile() {
            VelneliaApplication.getInstance().getServerConfig();
            String str = "m4v|mov|mp4|mkv|3gp|avi|wmv|rm|rmvb|webm|flv";
            Logger.verbose("ActivityHelper", str);
            String[] filter = str.split("\\|");
            // Builds the pattern ".+\.((m4v)|(mov)|…|(flv))$" from the pipe-separated list.
            // Because of the leading ".+", at least one character must come before the dot.
            String regEx = ".+\\.(";
            for (int i = 0; i < filter.length; ++i) {
                if (i != 0) {
                    regEx += "|";
                }
                regEx += "(" + filter[i] + ")";
            }
            regEx += ")$";
            Logger.verbose("ActivityHelper", regEx);
            Pattern p = Pattern.compile(regEx);
            // Matches the lower-cased display name against the whole pattern. "Clip.MP4" matches,
            // while ".mp4" and "clip.mp4.txt" do not.
            Matcher m = p.matcher(getDisplayName().toLowerCase());
            return m.matches();
        }


        /**
         * Ignores this and measures the item passed in. It returns the FileItem's fileSize, and 0
         * for folders, galleries and any other non-FileItem.
         */
        public long sizeOf(CommonItem it) {
            long size = 0;
            if (it instanceof FileItem) {
                size += ((FileItem) it).getFileSize();
            }
            return size;
        }

        public boolean isLocalFile() {
            // True for the itemType numbers that FileItem, AudioItem, VideoItem and DocumentItem
            // set. Images (2) are not included here; isDisplayable adds them separately.
            return itemType == 0
                    || itemType == 5
                    || itemType == 4
                    || itemType == 1;
        }

        public boolean isDisplayable() {
            return isLocalFile() || isImage() || isTencentDoc();
        }

        public boolean isVideo() {
            return itemType == 4;
        }

        public boolean isImage() {
            return itemType == 2;
        }

        public boolean isTencentDoc() {return itemType == 9;}

        /**
         * -1 for every item that is not a TencentDocumentItem. For those it is the stored docType,
         * which itself starts at -1 until setDocType runs.
         */
        public int getDocType() {return (this instanceof TencentDocumentItem) ? ((TencentDocumentItem) this).getDocType2() : -1;}

        public boolean isDir() {
            return itemType == 7;
        }

        public boolean isFolder() {
            return isDir();
        }

        /** A FileItem (any file kind, notes included), as opposed to a folder or gallery entry. */
        public boolean isFile() {
            return this instanceof FileItem;
        }

        public boolean isFileItem() {
            return isFile();
        }

        public void setSize(long size) {
            this.size = size;
        }

        /** 图片才能做文字识别 */
        public boolean canOcr() {
            return isImage();
        }

        public boolean isImageOrVideo() {
            return isImage() || isVideo();
        }

        /** True for a folder whose dirType is the given one. */
        public boolean isDirType(int dirType) {
            // Checks the class rather than itemType, so a non-DirItem never matches, whatever
            // dirType value is asked for.
            return this instanceof DirItem && ((DirItem) this).dirType == dirType;
        }

        /** The item's own icon resource; -1 when it has none. */
        public int iconResId() {
            return iconResId;
        }

        /** Photos and videos have a thumbnail; other kinds show their type icon. */
        public boolean hasThumbnail() {
            return isImageOrVideo();
        }

        public boolean isNoThumb() {
            return !hasThumbnail();
        }

        /** 不可下载的条目（只能转存），由列表数据源标记 */
        public boolean notDownloadable;
        /** 置灰、不可操作的条目 */
        public boolean disabled;
        /** 位于他人共享目录中的条目 */
        public boolean inSharedDir;
        /** 外部（非云端）打开的文件 */
        public boolean external;
        /** 批量上传的一组照片中的一张 */
        public boolean batchPhoto;
        /** 实况照片的视频部分 */
        public boolean liveVideo;
        /** 类型未定、可能是目录的条目 */
        public boolean maybeDir;
        /** 列表中不显示附加信息行 */
        public boolean hideInfo;
        /** 是否有可预览的内容 */
        public boolean hasPreview;
        /** 是否已存入 KV（关联的 file_id 非空） */
        public boolean saveKV;
        /** 上传者昵称的字母排序键 */
        public String uploadNicknameAz;
        /** 所在目录名 */
        public String parentDirName;
        /** 来源条目的本地 id */
        public long sourceId;
        /** 列表数据的版本（与文件版本 version 分开记录） */
        public long dataVersion;
        /** 已在预览中看过 */
        public boolean viewed;
        /** 所属的云相册 id */
        public ArrayList<Long> cloudAlbums = new ArrayList<>();
        /** 按名称排序的分组：-1 尚未计算，0 数字开头，1 字母开头，2 其他 */
        public int sortOrder = -1;

        public boolean isNotDownloadable() {
            return notDownloadable;
        }

        public boolean isDisabled() {
            return disabled;
        }

        /** 可高亮显示的行：未置灰的条目 */
        public boolean isHighlightable() {
            return !disabled;
        }

        public boolean isInSharedDir() {
            return inSharedDir;
        }

        public boolean isExternal() {
            return external;
        }

        /** The kind of group this item is; a plain file or folder is no group (0). */
        public int getGroupType() {
            return 0;
        }

        /** 外部文件不在云端，打开时不做云端权限检查 */
        public boolean skipsPermissionCheck() {
            return external;
        }

        public boolean isBatchPhoto() {
            return batchPhoto;
        }

        public boolean isLiveVideo() {
            return liveVideo;
        }

        public boolean isMaybeDir() {
            return maybeDir;
        }

        public boolean shouldHideInfo() {
            return hideInfo;
        }

        /** 移动成功后需通知其它页面（发 FileMovedEvent） */
        public boolean needNotifyMove;
        /** 删除时走批量删除接口 */
        public boolean deleteAsBatch;
        /** 文件类型与名字不符，不允许重命名 */
        public boolean typeMismatched;
        /** 已删除、临时（未正式入库）的条目，列表中不显示 */
        public boolean deleted;
        public boolean temporary;

        public boolean isTypeMismatched() {
            return typeMismatched;
        }

        /** 群文件删除后不进回收站 */
        public boolean isNotRecyclable() {
            // Both calls reduce to isGroupOwned, so this is true exactly when that is.
            return isGroupOwned() || isQunFile();
        }

        public boolean isDeleted() {
            return deleted;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isTemporary() {
            return temporary;
        }

        /** 清理扫描分组用的键：文件按内容（重复文件键），其余按名字 */
        public String getGroupKey() {
            // A FileItem groups by its sha, so files with the same content share a key. A folder
            // or other item groups by its name, so two folders named "a" share the key "a".
            return this instanceof FileItem ? ((FileItem) this).getDuplicateKey() : getName();
        }

        /** 清理扫描中评分相同时的先后：主排序值大的优先 */
        public long getRank(CommonItem item) {
            // Ranks the item passed in, not this one. The value is its primarySortValue.
            return item.primarySortValue;
        }

        /** 视频页会拦截左右滑动（如拖动进度），大图浏览要先问它 */
        public boolean isInterruptible() {
            return isVideo();
        }

        public boolean shouldForwardInterrupt() {
            return isInterruptible();
        }

        /** 可播放：视频与音频 */
        public boolean isPlayable() {
            return isVideo() || isAudio();
        }

        /** 文件来源（FileItem.sourceType）是否为给定值 */
        public boolean hasSource(int source) {
            // Only a FileItem can match; for any other item this is false whatever value is asked
            // for.
            return this instanceof FileItem && ((FileItem) this).sourceType == source;
        }

        /** 来源条目的 key（保险箱条目指向原条目） */
        public String getSourceKey() {
            // Returns the raw source field, which is the same string setSource hashes into
            // sourceHash.
            return getSource();
        }

        /** 地点名：图片、视频的位置名，其他为 null */
        public String getPoiName() {
            // Dispatches to each kind's own getLocationName, so each reads its own location slot
            // or field. Every other kind has no location and gets null.
            if (this instanceof ImageItem) {
                return ((ImageItem) this).getLocationName();
            } else if (this instanceof VideoItem) {
                return ((VideoItem) this).getLocationName();
            }
            return null;
        }

        public void setPoiName(String poiName) {
            // For kinds other than ImageItem and VideoItem the value is dropped, matching
            // getPoiName, which returns null for them.
            if (this instanceof ImageItem) {
                ((ImageItem) this).setLocationName(poiName);
            } else if (this instanceof VideoItem) {
                ((VideoItem) this).setLocationName(poiName);
            }
        }

        /** 已被分享（分享列不为空） */
        public boolean sharedFlag;

        public void setShared(boolean shared) {
            this.sharedFlag = shared;
        }

        public void setHasPreview(boolean hasPreview) {
            this.hasPreview = hasPreview;
        }

        public void setSaveKV(boolean saveKV) {
            this.saveKV = saveKV;
        }

        public void setUploadNicknameAz(String uploadNicknameAz) {
            this.uploadNicknameAz = uploadNicknameAz;
        }

        /** 由名称计算 sortOrder 与 sortKey */
        public void initSortOrder(String name) {
            // An empty or null name goes into the last group (2) with an empty sortKey, so it
            // sorts with the non-alphanumeric names.
            if (TextUtils.isEmpty(name)) {
                sortOrder = 2;
                sortKey = "";
                return;
            }
            // Worked cases: "9lives" gives 0 and sortKey "9lives"; "Apple" gives 1 and sortKey
            // "apple"; "_draft" or a name starting with a non-ASCII letter gives 2. Only ASCII
            // letters count as letters here.
            char first = name.charAt(0);
            if (Character.isDigit(first)) {
                sortOrder = 0;
            } else if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
                sortOrder = 1;
            } else {
                sortOrder = 2;
            }
            sortKey = name.toLowerCase();
        }

        /** 列表 key：有云端 key 用云端 key，否则用本地 id */
        public String generateKey() {
            String key = getCloudKey();
            // Falls back to the local row id when there is no cloud key. For example, an item with
            // no cloud key and id 42 gets the key "42".
            return TextUtils.isEmpty(key) ? String.valueOf(id) : key;
        }

        public boolean isDocument() {
            return itemType == 1;
        }


        public boolean isAudio() {
            return itemType == 5;
        }

        public boolean isNote() {
            return itemType == 6;
        }

        public boolean isEmpty() {
            return false;
        }

        /**
         * Group ownership comes from the extension info: a FileItem's groupOwnerUin or a DirItem's
         * ownerUin must be positive. A missing extInfo or dirExtInfo means not group-owned.
         */
        public boolean isGroupOwned() {
            if (this instanceof FileItem) {
                FileItem fileItem = (FileItem) this;
                if (fileItem.extInfo == null) {
                    return false;
                }
                return fileItem.extInfo.groupOwnerUin > 0;
            } else if (isDir()) {
                DirItem dirItem = (DirItem) this;
                if (dirItem.dirExtInfo == null) {
                    return false;
                }
                return dirItem.dirExtInfo.ownerUin > 0;
            }
            return false;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean matchesTag(int tag) {
            return tagValue == tag;
        }

        public void setTagValue(int tag) {
            this.tagValue = tag;
        }

        public String getExtraTag() {
            return extraTag;
        }

        public void setExtraTag(String tag) {
            this.extraTag = tag;
        }

        /**
         * Returns null for anything that is not a FileItem. Among FileItems, one without an md5 is
         * looked up by cloud key, in the group path if group-owned and in the normal path
         * otherwise. One with an md5 is looked up by sha and key, as the offline rows store the
         * sha. Any missing file returns null.
         */
        public String getLocalPath() {
            String path = null;
            if (this instanceof FileItem) {
                FileItem fileItem = (FileItem) this;
                String md5 = fileItem.getMd5();
                // With no md5 the path comes from the cloud key alone, using the group offline
                // store for group-owned files and the meta offline store otherwise.
                if (TextUtils.isEmpty(md5)) {
                    if (fileItem.isGroupOwned()) {
                        Logger.debug("ListItems", "group offline no sha is error");
                        path = OfflineFileHelper.getGroupOfflinePath(getCloudKey());
                        if (!fileExists(path)) {
                            return null;
                        }
                    } else {
                        path = OfflineFileHelper.getMetaOfflinePath(getCloudKey());
                        if (!fileExists(path)) {
                            return null;
                        }
                    }
                } else {
                    // With an md5 present, the path is built from the sha together with the cloud
                    // key.
                    path = OfflineFileHelper.getOfflinePath(fileItem.getSha(),
                            fileItem.getCloudKey());
                    if (!fileExists(path)) {
                        return null;
                    }
                }
            }
            // For anything that is not a FileItem, path stays null and null is returned after this
            // log.
            Logger.debug("ListItems", "offline file path=" + path);
            return path;
        }

        /**
         * Besides checking existence, this has a side effect: a non-empty path whose file is gone
         * triggers evictCache, which clears the selection and removes the stale offline record in
         * the background. An empty path just returns false with no eviction.
         */
        private boolean fileExists(String path) {
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    return true;
                } else {
                    evictCache(); // 清理缓存
                }
            }
            return false;
        }

        public boolean hasLocalFile() {
            // Calls getLocalPath, so asking this can also evict a stale cache entry as a side
            // effect.
            return !TextUtils.isEmpty(getLocalPath());
        }

        private void evictCache() {
            // The item is deselected at once on the calling thread, before the background work
            // runs.
            selected = false;
            // The cloud key is read now into a final local so the background task uses the key as
            // it is at eviction time.
            final String key = getCloudKey();
            BackgroundTask.execute(new BackgroundTask() {

                @Override
                public Object doInBackground(TaskRunner.TaskContext context) {
                    return clearCache(context);
                }

                protected Void clearCache(TaskRunner.TaskContext context) {
                    // The path is read before the row goes, then the file itself is removed.
                    String path = OfflineFileHelper.getMetaOfflinePath(key);
                    OfflineFileHelper.deleteOfflineRecord(key);
                    if (!TextUtils.isEmpty(path)) {
                        new File(path).delete();
                    }
                    return null;
                }
            });
        }


        @Override
        public String toString() {
            return "{" +
                    "mId=" + cloudId +
                    ", mCloudKey='" + getCloudKey() +
                    ", mPDirKey = " + getParentKey() + "'" +
                    ", mModifyTime=" + modifyTime +
                    ", mVer=" + version +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CommonItem)) {
                return false;
            }

            CommonItem that = (CommonItem) o;

            if (cloudId != that.cloudId) {
                return false;
            }
            String key = getCloudKey();
            String thatKey = that.getCloudKey();
            if (key != null ? !key.equals(thatKey) : thatKey != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the same two values equals compares, folding cloudId like ItemKey does, so
            // equal items land in the same bucket.
            String key = getCloudKey();
            int result;
            result = (int) (cloudId ^ (cloudId >>> 32));
            result = 31 * result + (key != null ? key.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Turns the suffix into an icon id through FileIconHelper. Docs of docType 0 or 1 always
         * use the "qqdocx" icon; every other item uses the extension taken from the suffix.
         */
        public void updateExtId(String suffix) {
            String extName = "";
            if (this instanceof TencentDocumentItem) {
                if (((TencentDocumentItem) this).getDocType2() == 0) {
                    extName = "qqdocx";
                } else if (((TencentDocumentItem) this).getDocType2() == 1) {
                    extName = "qqdocx";
                } else {
                    extName = FileUtils2.getExtension(suffix);
                }
            } else {
                extName = FileUtils2.getExtension(suffix);
            }
            extId = FileIconHelper.getInstance().getIconId(extName);
        }

        public boolean isSyncable() {
            // A fresh item has state -1 and pending false, so it is not syncable until pending is
            // set or state becomes 0 or 1.
            return pending || state == 0
                    || state == 1;
        }

        // 基本分类信息
        public int extId;
        public long cloudId;

        public long localTime;
        public long modifyTime;
        public boolean hidden;
        public int sortIndex;
        public int state;

        //额外属性
        public long version;
        public ArrayList<Long> childIds = new ArrayList<>();
        public boolean starred = false;
        /**
         * Static and shared, so it switches storage for every item at once. Strings written while
         * it had one value are not visible through the getters after it changes.
         */
        protected static boolean useNativeStore = true;
        private String name;
        private String parentKey;
        private String cloudKey;
        private String displayName;

        // native value

        public int nameKey = -14;
        public int parentKeyId = -11;
        public int cloudKeyId = -12;
        public int displayKeyId = -13;

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The write order here is the read order of CommonItem(Parcel). Adding, removing or
            // reordering a field means changing both places, and every subclass's data follows
            // these bytes.
            parcel.writeLong(this.cloudId);
            parcel.writeLong(this.modifyTime);
            parcel.writeByte((byte) (this.hidden ? 1 : 0));
            parcel.writeLong(this.localTime);
            parcel.writeInt(this.itemType);
            parcel.writeInt(this.extId);
            parcel.writeLong(this.version);
            parcel.writeSerializable(this.childIds);
            parcel.writeInt(this.sortIndex);
            parcel.writeInt(this.state);
            parcel.writeByte((byte) (this.starred ? 1 : 0));
            parcel.writeSerializable(this.createDate);
            parcel.writeLong(this.localId);
            parcel.writeLong(this.remoteTime);
            parcel.writeByte((byte) (this.cached ? 1 : 0));
            parcel.writeByte((byte) (this.pending ? 1 : 0));
            parcel.writeString(this.shareKey);
            parcel.writeLong(this.size);
            parcel.writeString(this.source);
            parcel.writeDouble(this.latitude);
            parcel.writeDouble(this.longitude);
            parcel.writeByte((byte) (this.located ? 1 : 0));
            parcel.writeString(this.getName());
            parcel.writeString(this.getParentKey());
            parcel.writeString(this.getCloudKey());
            // Writes the raw display name instead of calling getDisplayName, so an itemType 6 name
            // crosses the parcel untruncated.
            parcel.writeString(useNativeStore ? nativeBean.getString(displayKeyId) : this.displayName);
            parcel.writeString(this.province);
            parcel.writeString(this.city);
            parcel.writeByte((byte)(this.selected ? 1 : 0));
            parcel.writeInt(this.tagValue);
            parcel.writeString(this.extraTag);
            parcel.writeLong(this.id);
            parcel.writeByte((byte) (this.favorite ? 1 : 0));
            parcel.writeLong(this.favoriteTime);
            parcel.writeInt(this.fileType);
            parcel.writeLong(this.createTime);
            parcel.writeByte((byte) (this.localized ? 1 : 0));
        }

        public boolean cached = false;
        public boolean pending = false;
        public String shareKey = null;

        public long size;
        private String source;
        public long sourceHash = 0;
        public double latitude;
        public double longitude;
        public boolean located;

        private boolean selected;
        private int tagValue;
        private String extraTag;
        public transient Object extra;


        /**
         * A copy-on-write list lets observers be added from another thread while a notification is
         * running, without a ConcurrentModificationException.
         */
        private CopyOnWriteArrayList<ItemObserver> observers = new CopyOnWriteArrayList<>();

        public String tag;
        public String extraInfo;
        public String province;
        public String city;

        // 列表、数据源读写的属性
        /** 本地数据库中的行 id */
        public long id;
        /** 条目类型，取值同 itemType（2 图片、4 视频、6 笔记、7 目录…） */
        public int type;
        public boolean favorite;
        public long favoriteTime;
        /** 文件类型，-1 表示尚未由文件名判断 */
        public int fileType = -1;
        /** 所属帐号的 uin，和本地标记位 */
        public long uin;
        public long localFlag;
        /** 最近动态中的条目所属动态 */
        public String recentId;
        public long createTime;
        /** 分类类型（CategoryTypeMap 的取值） */
        public int categoryType;
        public long time;
        /** 按名称排序用的拼音/字母键 */
        public String sortKey;
        /** 排序优先级，大的排在前面 */
        public int sortPriority;
        /** 列表中显示的图标资源 */
        public int iconRes;
        /** 是否在保险箱中 */
        public boolean isSecret;
        /** 是否已标记（合并重复条目时保留） */
        public boolean marked;

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        /** 由文件名判断 fileType */
        public void initFileType(String name) {
            setFileType(fileTypeOfName(name));
        }

        public int detectFileType() {
            return fileTypeOfName(getName());
        }

        /**
         * 按扩展名取类型，取值同 itemType：2 图片、4 视频、5 音频、1 文档，其余为 0
         */
        private static int fileTypeOfName(String name) {
            // No name, or no dot at all, gives 0. A name ending in a dot gives an empty extension
            // and also 0.
            if (TextUtils.isEmpty(name) || name.lastIndexOf('.') < 0) {
                return 0;
            }
            // The extension is everything after the last dot, lower-cased. "a.JPG" gives "jpg" and
            // so 2, "song.Flac" gives 5, and "x.tar.gz" gives "gz" and so 0.
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (ext.matches("jpg|jpeg|png|gif|bmp|webp|heic")) {
                return 2;
            } else if (ext.matches("m4v|mov|mp4|mkv|3gp|avi|wmv|rm|rmvb|webm|flv")) {
                return 4;
            } else if (ext.matches("mp3|wav|wma|aac|flac|ape|m4a|ogg|amr")) {
                return 5;
            } else if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt")) {
                return 1;
            }
            return 0;
        }

        public long getModifyTime() {
            return modifyTime;
        }
        /** 是否已下载到本地 */
        private boolean localized;
        private String eventId;
        public String ownerName;
        /** 所在分组 id（笔记分组、相册分组），-1 为默认分组 */
        public long groupId;

        public String getShareKey() {
            return shareKey;
        }

        public void setShareKey(String shareKey) {
            this.shareKey = shareKey;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getId() {
            return id;
        }

        /** 云端文件 id，即 cloud key */
        public String getFileId() {
            return getCloudKey();
        }

        public void setFileId(String fileId) {
            setCloudKey(fileId);
        }

        public String getFileKey() {
            return getCloudKey();
        }

        public String getDirKey() {
            return getParentKey();
        }

        public String getFileName() {
            return getName();
        }

        public boolean isPhoto() {
            return isImage();
        }

        public boolean isDirectory() {
            return isDir();
        }

        public boolean isDoc() {
            return isDocument();
        }

        public boolean isGroupFile() {
            return isGroupOwned();
        }

        public boolean isGroupItem() {
            return isGroupOwned();
        }

        /** 列表按天分组时用的时间：修改时间 */
        public long getTime() {
            return modifyTime;
        }

        public void setLocalized(boolean localized) {
            this.localized = localized;
        }

        public boolean isLocalized() {
            return localized;
        }

        /** 标记为已下载，或本地文件仍在 */
        public boolean isDownloaded() {
            // The stored flag short-circuits; only when it is false does hasLocalFile check the
            // disk, and that check may evict a stale cache entry.
            return localized || hasLocalFile();
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        /**
         * 按名称排序时的分组字母：sortKey 首字母的大写，非字母为 "*"，没有 sortKey 时为空串
         */
        public String getSection() {
            // The section is taken from sortKey, not the name, so initSortOrder must run first.
            // For example, "apple" gives "A", "9lives" gives "*", and an unset sortKey gives "".
            if (TextUtils.isEmpty(sortKey)) {
                return "";
            }
            char c = Character.toUpperCase(sortKey.charAt(0));
            // The upper-cased first character must be an ASCII letter to become its own section;
            // any other character is grouped under "*".
            return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "*";
        }
        /** 拍摄地点（POI）的 id */
        public String poiId;

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        /** 覆盖缩略图的图标资源，-1 为不覆盖 */
        public int iconResId = -1;
        /** 从云相册打开 */
        public boolean fromCloudAlbum;
        /** 从相册页打开 */
        public boolean fromAlbum;
        /** The items gathered under this one in an album list; empty for a single item. */
        public final java.util.List<CommonItem> subItems = new ArrayList<CommonItem>();
        /** 同一批操作的条目全是图片 */
        public boolean fromPicture;
        /** 清理扫描排序用：入库顺序、主排序值、次排序值、评分 */
        public long sequence;
        public long primarySortValue;
        public long secondarySortValue;
        public float score;
        /** 与本条目内容相同的其它条目 id */
        public ArrayList<Long> duplicateIds = new ArrayList<>();
        public boolean hasDuplicates;
        public boolean flagged;
        public long timeLine;
        public boolean enable;
        public long metaId;
        public String parentKeyPath;
        /** parentKeyPath 各级目录名拼成的显示路径 */
        public String parentNamePath;
        public long locationId;
        public String azSortKey;
        public long qunId;
        public boolean virtual;
        /** 搜索结果中带高亮的名称 */
        public boolean hasSpannedName;
        public CharSequence spannedName;
        public String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isVirtual() {
            return virtual;
        }

        /** 群共享的文件，即 isGroupOwned */
        public boolean isGroupShare() {
            return isGroupOwned();
        }

        public boolean isQunFile() {
            return isGroupOwned();
        }

        /** 同 sizeOf */
        public long getFileSize(CommonItem it) {
            return sizeOf(it);
        }

        public long getItemSize(CommonItem it) {
            return sizeOf(it);
        }

        /** 同 notifyObservers */
        public void notifyChanged() {
            notifyObservers();
        }

        public void refresh() {
            notifyChanged();
        }

        //添加观察者
        public void addObserver(ItemObserver observer) {
            // The list is created with the object and never set to null in the shown code, so this
            // check and the one in notifyObservers always pass.
            if (observers != null) {
                observers.add(observer);
            }
        }

        public void notifyObservers() {
            if (observers == null) {
                return;
            }
            // size is read again on each pass, so an observer added during the loop is called in
            // the same notification.
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).onItemChanged();
            }
        }

    }


    /**
     * A folder entry. It adds child counts, sharing, lock and expiry state, a team-space and
     * collection description, and a separate offline icon id on top of CommonItem.
     */
    public static class DirItem extends CommonItem {
        public static final Creator<DirItem> CREATOR = new Creator<DirItem>() {
            @Override
            public DirItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public DirItem[] newArray(int size) {
                return createItems(size);
            }

            public DirItem createItem(Parcel in) {
                return new DirItem(in);
            }

            public DirItem[] createItems(int size) {
                return new DirItem[size];
            }
        };

        /**
         * -1 means the offline icon has not been looked up yet; getDirOfflineKey fills it on first
         * use. It is parcelled, so the receiving side keeps the value already found.
         */
        protected int dirOfflineKey = -1;
        public boolean dirOffline = false;
        public int dirFlag = 0;

        public DirItem() {
            super();
            fileCount = 0;
            dirCount = 0;
            dirShared = false;
            // itemType 7 is what isDir tests, and isGroupOwned casts to DirItem on the strength of
            // it, so both DirItem constructors must set it.
            this.itemType = 7;
            this.type = 7;
        }

        protected DirItem(Parcel in) {
            super(in);
            fileCount = in.readInt();
            dirCount = in.readInt();
            dirShared = in.readByte() != 0;
            dirType = in.readInt();
            dirLocked = in.readByte() != 0;
            dirSortKey = in.readInt();
            dirDesc = in.readString();
            expiredTime = in.readLong();
            dirOfflineKey = in.readInt();
            dirOffline = in.readByte() != 0;
            dirExtInfo = in.readParcelable(DirExtInfo.class.getClassLoader());
            dirFlag = in.readInt();
        }

        public DirItem(CBeanJNI bean) {
            super(bean);
            fileCount = 0;
            dirCount = 0;
            dirShared = false;
            this.itemType = 7;
            this.type = 7;
        }

        @Override
        public void updateExtId(String firstDir) {
            // A first directory of "qq" gets the offline-file icon pair; any other value,
            // including null, gets the plain folder icons. Both ids are set together so they stay
            // consistent.
            if ("qq".equals(firstDir)) {
                extId = FileIconHelper.getInstance().getIconId("offline_file");
                dirOfflineKey = FileIconHelper.getInstance().getOfflineIconId("offline_file");
            } else {
                extId = FileIconHelper.getInstance().getIconId("folders");
                dirOfflineKey = FileIconHelper.getInstance().getOfflineIconId("folders");
            }
        }

        public int getDirOfflineKey() {
            if (dirOfflineKey == -1) {
                dirOfflineKey = FileIconHelper.getInstance().getOfflineIconId("folders");
            }
            return dirOfflineKey;
        }


        /**
         * 获取子节点总数
         *
         * @return folder + file
         */
        public int getChildCount() {
            return getTotalCount();
        }

        public int getTotalCount() {
            // Counts only direct children as recorded in the two counters. For example, 3 files
            // and 2 folders give 5.
            return fileCount + dirCount;
        }

        public boolean isShared() {
            return dirType == 1;
        }

        public boolean isExpired() {
            // 0 or any negative expiredTime means no expiry. A positive value is compared with the
            // current wall-clock time in milliseconds.
            return expiredTime > 0 && expiredTime < System.currentTimeMillis();
        }

        public boolean isLockedShared() {
            // True only for a folder whose dirType is 1 that has not expired and whose dirLocked
            // is false.
            return isShared() && !isExpired() && !dirLocked;
        }

        // 文件夹分类信息
        public int fileCount;
        public int dirCount;
        public boolean dirShared;
        public int dirType;

        public boolean dirLocked;
        public int dirSortKey;
        public String dirDesc;
        public long expiredTime;
        public DirExtInfo dirExtInfo;
        public int authLevel;
        /** 收集目录已收到的文件数 */
        public int collectCount;
        public int uploadUserCount;
        public String inboxKey;
        /** 收集目录是否仍在收集 */
        public boolean inboxOpen;
        /** 团队空间：所属团队、当前用户的权限与授权级别、目录属性 */
        public long teamId;
        public long permission;
        public int auth;
        public long dirAttr;
        public long dirAttrExtra;
        /** 根目录的显示名 */
        public String rootDirName;

        /** 团队空间的根目录：属于某个团队且带根目录名 */
        public boolean isTeamRoot() {
            // Requires both a positive teamId and a non-empty rootDirName; a team folder without a
            // root name does not count as a root.
            return teamId > 0 && !TextUtils.isEmpty(rootDirName);
        }

        /** 带收集 key 的目录是收集目录 */
        public boolean isCollection() {
            return !TextUtils.isEmpty(inboxKey);
        }

        public boolean isInboxFolder() {
            return isCollection();
        }

        public boolean isCollectionOpen() {
            return isCollection() && inboxOpen;
        }

        /** 位于收件箱中 */
        public boolean inInbox;
        /** 用户关闭了收件箱 */
        public boolean userCloseInbox;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's fields come first, so DirItem(Parcel) must call super(in) before
            // reading these, in this same order.
            super.writeToParcel(dest, flags);
            dest.writeInt(this.fileCount);
            dest.writeInt(this.dirCount);
            dest.writeByte(this.dirShared ? (byte) 1 : (byte) 0);
            dest.writeInt(this.dirType);
            dest.writeByte(this.dirLocked ? (byte) 1 : (byte) 0);
            dest.writeInt(this.dirSortKey);
            dest.writeString(this.dirDesc);
            dest.writeLong(this.expiredTime);
            dest.writeInt(this.dirOfflineKey);
            dest.writeByte(this.dirOffline ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.dirExtInfo, flags);
            dest.writeInt(this.dirFlag);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A file entry. It adds size, its cached text form, sha and md5 (stored natively or in fields
     * like the base strings), share data and extension info. Image, video, document, audio and
     * note items extend it.
     */
    public static class FileItem extends CommonItem {
        public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
            @Override
            public FileItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public FileItem[] newArray(int size) {
                return createItems(size);
            }

            public FileItem createItem(Parcel in) {
                return new FileItem(in);
            }

            public FileItem[] createItems(int size) {
                return new FileItem[size];
            }
        };

        /**
         * Computed from fileSize on the first call to getFormattedSize and kept afterwards; it is
         * also parcelled, so the receiving side reuses the same text.
         */
        private String formattedSize;
        private long fileSize;
        /**
         * Native slot ids for sha and md5. They are parcelled, and read back before the values, so
         * the receiving item uses the same slots.
         */
        public int shaKey = -21;
        public int md5Key = -22;
        private String sha;
        private String md5;

        public FileItem() {
            super();
            this.itemType = 0;
            this.type = 0;
        }

        protected FileItem(Parcel in) {
            super(in);
            formattedSize = in.readString();
            fileSize = in.readLong();
            // The slot ids must be restored before setSha and setMd5 run, since those setters
            // write into the slots these ids name.
            shaKey = in.readInt();
            md5Key = in.readInt();
            setSha(in.readString());
            setMd5(in.readString());
            shareUrl = in.readString();
            sourceType = in.readInt();
            modifyDate = in.readLong();
            fileRemark = in.readString();
            extInfo = in.readParcelable(FileExtInfo.class.getClassLoader());
        }

        public FileItem(CBeanJNI bean) {
            super(bean);
            this.itemType = 0;
            this.type = 0;
        }

        /** 内容相同的文件 sha 相同，按它归为一组重复文件 */
        public String getDuplicateKey() {
            return getSha();
        }

        /** 分享文案中的文件详情：大小 */
        public String getDetailText() {
            return getSizeText();
        }

        public long getFileLength() {
            return getFileSize();
        }

        public String getSizeText() {
            return getFormattedSize();
        }

        /** 缩略图地址（图片、视频的封面缩略图） */
        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setCoverThumb(String thumbUrl) {
            setThumbUrl(thumbUrl);
        }

        public void setThumbnail(String thumbUrl) {
            setThumbUrl(thumbUrl);
        }

        public String getFormattedSize() {
            if (formattedSize == null) {
                // The second argument passes whether this is an itemType 9 item to the size
                // formatter.
                formattedSize = SizeFormatter.format(fileSize, itemType == 9);
            }
            return formattedSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        /** The lists set a file's size here; its size text and getFileSize read fileSize. */
        @Override
        public void setSize(long size) {
            // Keeps the base size and fileSize equal, so sizeOf, getFileSize and the size text
            // agree with what the lists set.
            super.setSize(size);
            this.fileSize = size;
        }

        public long getFileSize() {
            return fileSize;
        }

        public boolean isAllowedType() {
            // The extension is taken from the display name, so the same getDisplayName value the
            // list shows decides previewability.
            String fileType = FileUtils2.getExtension(getDisplayName()).toLowerCase();
            ServerConfig settings = VelneliaApplication.getInstance().getServerConfig();
            if (settings == null) {
                return false;
            }
            // All four must hold: a size above 0, an extension in the server's preview list, a
            // size no larger than its limit, and the switch enabled. A 0-byte file is never
            // allowed, and neither is any file when no server config is loaded.
            return getFileSize() > 0 &&
                    settings.getPreviewConfig().getSupportedTypes().contains(fileType)&&
                    getFileSize() <= settings.getPreviewConfig().getMaxFileSize() &&
                    settings.getSwitchConfig().enabled;
        }

        public String getSha() {
            if (useNativeStore) {
                return nativeBean.getString(shaKey);
            }
            return sha;
        }

        public void setSha(String s) {
            if (useNativeStore) {
                nativeBean.setString(shaKey, s);
            } else {
                sha = s;
            }
        }

        public String getMd5() {
            if (useNativeStore) {
                return nativeBean.getString(md5Key);
            }
            return md5;
        }

        public void setMd5(String s) {
            if (useNativeStore) {
                nativeBean.setString(md5Key, s);
            } else {
                md5 = s;
            }
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        /** 文件的 uuid */
        public String uuid;

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        /** 文件的 MIME 类型 */
        public String mimeType;

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        /** 文件版本，即 version */
        public void setFileVersion(long fileVersion) {
            this.version = fileVersion;
        }

        /** 离线文件类型（0 为普通文件） */
        public int offlineType;
        /** 所在分组的名称（未分组时为“未分组”） */
        public String groupLabel;
        /** 文件所有者（上传者）的 uin */
        public long ownerUin;
        public String shareUrl;
        public int sourceType;
        public long modifyDate;
        public String fileRemark;
        public FileExtInfo extInfo;
        /** 扩展名（小写），用于选择打开方式 */
        public String extension;

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }
        private String thumbUrl;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.formattedSize);
            dest.writeLong(this.fileSize);
            dest.writeInt(this.shaKey);
            dest.writeInt(this.md5Key);
            dest.writeString(this.getSha());
            dest.writeString(this.getMd5());
            dest.writeString(this.shareUrl);
            dest.writeInt(this.sourceType);
            dest.writeLong(this.modifyDate);
            dest.writeString(this.fileRemark);
            dest.writeParcelable(this.extInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * An image file. It adds capture time, camera and EXIF text fields, rotation and a location
     * name kept in the native locationKey slot or in a field.
     */
    public static class ImageItem extends FileItem {
        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return createItems(size);
            }

            public ImageItem createItem(Parcel in) {
                return new ImageItem(in);
            }

            public ImageItem[] createItems(int size) {
                return new ImageItem[size];
            }
        };

        public int locationKey = -31;
        private String locationCache;
        // set on the image that was opened from a timeline
        public boolean clicked;

        public ImageItem() {
            super();
            this.itemType = 2;
            this.type = 2;
        }

        protected ImageItem(Parcel in) {
            super(in);
            takenTime = in.readLong();
            cameraModel = in.readString();
            orientation = in.readInt();
            exifDate = in.readString();
            exifMake = in.readString();
            exifModel = in.readString();
            exifPlace = in.readString();
            rotation = in.readInt();
            // Written last by writeToParcel, so it is read last. It goes through the setter so it
            // reaches the native slot.
            setLocationName(in.readString());
        }

        public ImageItem(CBeanJNI bean) {
            super(bean);
            this.itemType = 2;
            this.type = 2;
        }

        public String getLocationText() {
            // Joins make, date, place and model with no separator, skipping the empty ones. For
            // example, make "M" and place "P" with the other two empty give "MP"; all four empty
            // give "".
            return (TextUtils.isEmpty(exifMake) ? "" : exifMake)
                    + (TextUtils.isEmpty(exifDate) ? "" : exifDate)
                    + (TextUtils.isEmpty(exifPlace) ? "" : exifPlace)
                    + (TextUtils.isEmpty(exifModel) ? "" : exifModel);
        }

        public String resolveLocation() {
            String locationText = getLocationText();
            if (!TextUtils.isEmpty(locationText)) {
                return locationText;
            } else {
                // With no EXIF text, the location comes from the POI cache, looked up by the
                // item's source. It returns null when nothing is cached.
                GeoListItem geoItem = PoiCache.getInstance().getPoi(getSource());
                return geoItem == null ? null : geoItem.getLocationName();
            }
        }

        // 图片相关信息
        public long takenTime;
        /** 拍摄日期文本，按月分组时改写为分组名 */
        public String takeDate;
        public int orientation;
        public String cameraModel;

        public int imageHeight;
        public int imageWidth;
        public int rotation;
        public String exifDate;
        public String exifMake;
        public String exifModel;
        public String exifPlace;

        /** 拍摄时间，没有时用修改时间 */
        @Override
        public long getTime() {
            // Used for grouping by day. A picture with no capture time (0) falls back to its
            // modify time.
            return takenTime > 0 ? takenTime : modifyTime;
        }

        public long getTakenTime() {
            return takenTime;
        }

        public String getLocation() {
            return getLocationName();
        }

        public String getLocationName() {
            if (useNativeStore) {
                return nativeBean.getString(locationKey);
            }
            return locationCache;
        }

        public void setLocationName(String s) {
            if (useNativeStore) {
                nativeBean.setString(locationKey, s);
            } else {
                locationCache = s;
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(this.takenTime);
            dest.writeString(this.cameraModel);
            dest.writeInt(this.orientation);
            dest.writeString(this.exifDate);
            dest.writeString(this.exifMake);
            dest.writeString(this.exifModel);
            dest.writeString(this.exifPlace);
            dest.writeInt(this.rotation);
            dest.writeString(this.getLocationName());
        }

    }


    /**
     * A video file. It adds device and place text, cover and size data, a share password and
     * title, and a millisecond duration with a text form derived from it.
     */
    public static class VideoItem extends FileItem {
        public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
            @Override
            public VideoItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public VideoItem[] newArray(int size) {
                return createItems(size);
            }

            public VideoItem createItem(Parcel in) {
                return new VideoItem(in);
            }

            public VideoItem[] createItems(int size) {
                return new VideoItem[size];
            }
        };

        public int durationKey = -41;
        private String locationText;
        private String durationText;
        private long durationMs;

        public VideoItem() {
            super();
            // The constructor that takes a bean also starts with empty duration text, so
            // getDurationText never returns null before setDurationMs runs.
            durationText = "";
            this.itemType = 4;
            this.type = 4;
        }

        /** Subtitles come from the cloud, so a local file has none to offer. */
        public boolean isSubtitleUnsupported() {
            return isExternal();
        }

        protected VideoItem(Parcel in) {
            super(in);
            durationText = in.readString();
            hasCover = in.readByte() != 0;
            width = in.readLong();
            videoDuration = in.readLong();
            videoMake = in.readString();
            videoModel = in.readString();
            videoPlace = in.readString();
            videoRemark = in.readString();
            // setDurationMs rebuilds durationText, overwriting the value read a few steps above,
            // so the text always follows the parcelled duration.
            setDurationMs(in.readLong());
            setLocationName(in.readString());
            sharePassword = in.readString();
            title = in.readString();
        }

        public VideoItem(CBeanJNI bean) {
            super(bean);
            durationText = "";
            this.itemType = 4;
            this.type = 4;
        }

        // 视频相关信息
        public String videoMake;
        public String videoModel;
        public String videoRemark;
        public String videoPlace;
        public long width;
        public int height;
        public long videoDuration;
        public int videoRotation;

        public boolean hasCover;
        /** 外链分享的访问密码 */
        public String sharePassword;
        public String title;

        public void setPassword(String password) {
            this.sharePassword = password;
        }

        /** 移动网络下播放的流量提示：播放要用掉的流量，即视频大小 */
        public String getFreePlayHint() {
            return getSizeText();
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getTakenTime() {
            return takenTime;
        }
        public long takenTime;
        /** 拍摄日期文本，按月分组时改写为分组名 */
        public String dateText;
        /** 可在线播放 */
        public boolean playOnline;
        /** 上次播放到的位置 */
        public long playProgress;

        public void setShootTime(long takenTime) {
            this.takenTime = takenTime;
        }

        public String getVideoDesc() {
            return videoRemark;
        }

        public String getVideoThumbUrl() {
            return getThumbUrl();
        }

        public String getDurationText() {
            return durationText;
        }

        public long getDurationMs() {
            return durationMs;
        }

        /** The duration in milliseconds, the same as getDurationMs. */
        public long getDuration() {
            return getDurationMs();
        }

        public void setDuration(long durationMs) {
            setDurationMs(durationMs);
        }

        /** 视频时长（毫秒），同 setDurationMs */
        public void setVideoLength(long durationMs) {
            setDurationMs(durationMs);
        }

        /** 本地有这段视频的文件 */
        public boolean isLocal() {
            return hasLocalFile();
        }

        public void setDurationMs(long durationMs) {
            this.durationMs = durationMs;
            // The duration is passed on in whole seconds, with integer division. For example,
            // 90500 ms gives 90; 0 or a negative duration leaves the text empty.
            if (this.durationMs > 0) {
                durationText = DateUtils.formatDuration(this.durationMs / 1000);
            } else {
                durationText = "";
            }
        }

        public String getLocationName() {
            if (useNativeStore) {
                return nativeBean.getString(durationKey);
            }
            return locationText;
        }

        public void setLocationName(String s) {
            if (useNativeStore) {
                nativeBean.setString(durationKey, s);
            } else {
                locationText = s;
            }
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is read back field for field by VideoItem(Parcel), after the FileItem
            // data written by super.
            super.writeToParcel(dest, flags);
            dest.writeString(this.durationText);
            dest.writeByte((byte) (this.hasCover ? 1 : 0));
            dest.writeLong(this.width);
            dest.writeLong(this.videoDuration);
            dest.writeString(this.videoMake);
            dest.writeString(this.videoModel);
            dest.writeString(this.videoPlace);
            dest.writeString(this.videoRemark);
            dest.writeLong(this.getDurationMs());
            dest.writeString(this.getLocationName());
            dest.writeString(this.sharePassword);
            dest.writeString(this.title);
        }

    }


    /**
     * A document file with itemType 1. It adds a version string; that string is not parcelled, and
     * neither is anything else beyond FileItem.
     */
    public static class DocumentItem extends FileItem {
        /** 文档的版本号 */
        public String fileVersion;

        public static final Creator<DocumentItem> CREATOR = new Creator<DocumentItem>() {
            @Override
            public DocumentItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public DocumentItem[] newArray(int size) {
                return createItems(size);
            }

            public DocumentItem createItem(Parcel in) {
                return new DocumentItem(in);
            }

            public DocumentItem[] createItems(int size) {
                return new DocumentItem[size];
            }
        };

        public DocumentItem() {
            super();
            this.itemType = 1;
            this.type = 1;
        }

        protected DocumentItem(Parcel in) {
            // Reads nothing of its own, matching writeToParcel, which writes only the FileItem
            // data.
            super(in);
        }

        public DocumentItem(CBeanJNI bean) {
            super(bean);
            this.itemType = 1;
            this.type = 1;
        }

        // 文档目前没有额外信息

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }
    }

    /**
     * An online document, itemType 9. It adds its own name, type, url, creator flag, id and
     * editable flag, and all six cross the parcel after the FileItem data.
     */
    public static class TencentDocumentItem extends DocumentItem {
        public static final Creator<TencentDocumentItem> CREATOR = new Creator<TencentDocumentItem>() {
            @Override
            public TencentDocumentItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public TencentDocumentItem[] newArray(int size) {
                return createItems(size);
            }

            public TencentDocumentItem createItem(Parcel in) {
                return new TencentDocumentItem(in);
            }

            public TencentDocumentItem[] createItems(int size) {
                return new TencentDocumentItem[size];
            }
        };

        private String docName;
        /**
         * -1 until setDocType runs. With that value, getDocType returns -1 and updateExtId falls
         * back to the file extension for the icon.
         */
        private int docType = -1;
        private String docUrl;
        private boolean docFlag;
        private String docId;
        private boolean editable;

        public TencentDocumentItem() {
            super();
            this.itemType = 9;
            this.type = 9;
        }

        protected TencentDocumentItem(Parcel in) {
            super(in);
            docName = in.readString();
            docType = in.readInt();
            docUrl = in.readString();
            docFlag = in.readByte() != 0;
            docId = in.readString();
            editable = in.readByte() != 0;
        }

        public TencentDocumentItem(CBeanJNI bean) {
            super(bean);
            this.itemType = 9;
            this.type = 9;
        }

        public void setDocName(String s) {
            docName = s;
        }

        public int getDocType2() { return docType; }

        public void setDocType(int type) { this.docType = type; }

        /** 文档的图标、来源和分享状态 */
        public String tencentDocIconUrl;
        public String logoUrl;
        public int docSource;
        public String docSourceIcon;
        public boolean docShared;

        public void setTencentDocIconUrl(String url) { this.tencentDocIconUrl = url; }

        public void setLogoUrl(String url) { this.logoUrl = url; }

        public void setDocSource(int source) { this.docSource = source; }

        public void setDocSourceIcon(String icon) { this.docSourceIcon = icon; }

        public void setDocShared(boolean shared) { this.docShared = shared; }

        public void setDocUrl(String s) { docUrl = s; }

        public void setDocFlag(boolean f) { docFlag = f; }

        /**
         * The title setters, and the type, id and creator variants below, all forward to one
         * underlying setter, so each pair shares one field.
         */
        public void setDocTitle(String s) { setDocName(s); }

        public void setTencentDocTitle(String s) { setDocName(s); }

        public void setTencentDocType(int type) { setDocType(type); }

        public void setDocId(String id) { docId = id; }

        public void setTencentDocId(String id) { setDocId(id); }

        public String getDocId() { return docId; }

        /** 当前用户是否为文档创建者 */
        public void setCreator(boolean creator) { setDocFlag(creator); }

        public void setTencentDocCreator(boolean creator) { setDocFlag(creator); }

        public boolean isCreator() { return docFlag; }

        public void setEditable(boolean editable) { this.editable = editable; }

        public boolean isEditable() { return editable; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(docName);
            dest.writeInt(docType);
            dest.writeString(docUrl);
            dest.writeByte((byte) (docFlag ? 1 : 0));
            dest.writeString(docId);
            dest.writeByte((byte) (editable ? 1 : 0));
        }
    }

    /**
     * An audio file. It adds duration, lyrics and singer and album objects, which are parcelled
     * after the FileItem data; pollKey and singerName are not parcelled.
     */
    public static class AudioItem extends FileItem {
        public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
            @Override
            public AudioItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public AudioItem[] newArray(int size) {
                return createItems(size);
            }

            public AudioItem createItem(Parcel in) {
                return new AudioItem(in);
            }

            public AudioItem[] createItems(int size) {
                return new AudioItem[size];
            }
        };

        public AudioItem() {
            super();
            // Only this constructor starts lyrics as an empty string; an AudioItem built from a
            // bean leaves audioLyrics null.
            audioLyrics = "";
            this.itemType = 5;
            this.type = 5;
        }

        protected AudioItem(Parcel in) {
            super(in);
            duration = in.readLong();
            audioLyrics = in.readString();
            audioSinger = in.readParcelable(Singer.class.getClassLoader());
            audioAlbum = in.readParcelable(Album.class.getClassLoader());
        }

        public AudioItem(CBeanJNI bean) {
            super(bean);
            this.itemType = 5;
            this.type = 5;
        }

        // 音乐信息
        public long duration;
        /** 按歌手、专辑分组查询时带出的排序键 */
        public long pollKey;
        public String audioLyrics;
        public Singer audioSinger;
        public String singerName;
        public Album audioAlbum;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(this.duration);
            dest.writeString(this.audioLyrics);
            dest.writeParcelable(this.audioSinger, flags);
            dest.writeParcelable(this.audioAlbum, flags);
        }
    }

    /**
     * An article entry with itemType 3 that extends CommonItem directly, so it has no file size,
     * sha or md5. Its six fields are parcelled after the base data.
     */
    public static class ArticleItem extends CommonItem {
        public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
            @Override
            public ArticleItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public ArticleItem[] newArray(int size) {
                return createItems(size);
            }

            public ArticleItem createItem(Parcel in) {
                return new ArticleItem(in);
            }

            public ArticleItem[] createItems(int size) {
                return new ArticleItem[size];
            }
        };
        // 图文信息
        public int articleType;
        public String title;
        public String summary;
        public String coverUrl;
        public String contentUrl;
        public String sourceUrl;

        public ArticleItem() {
            super();
            this.itemType = 3;
            this.type = 3;
            summary = "";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.articleType);
            dest.writeString(this.title);
            dest.writeString(this.summary);
            dest.writeString(this.coverUrl);
            dest.writeString(this.contentUrl);
            dest.writeString(this.sourceUrl);
        }

        protected ArticleItem(Parcel in) {
            super(in);
            articleType = in.readInt();
            title = in.readString();
            summary = in.readString();
            coverUrl = in.readString();
            contentUrl = in.readString();
            sourceUrl = in.readString();
        }
    }

    /**
     * A note with itemType 6. It adds note text fields, type, pin and lock state, and scan results
     * that are decoded from content for type 5.
     */
    public static class NoteItem extends FileItem {
        public static final Creator<NoteItem> CREATOR = new Creator<NoteItem>() {
            @Override
            public NoteItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public NoteItem[] newArray(int size) {
                return createItems(size);
            }

            public NoteItem createItem(Parcel in) {
                return new NoteItem(in);
            }

            public NoteItem[] createItems(int size) {
                return new NoteItem[size];
            }
        };

        /**
         * Starts at 2 and is parcelled. The isTypeFive, isTypeSix and isTypeSeven checks and the
         * scan-result methods all key off it.
         */
        public int noteType = 2;

        public String getNoteId() {
            return noteId;
        }

        public boolean isPinnedNote() {
            // A noteStatus of 1 means pinned; both constructors start it at 0.
            return noteStatus == 1;
        }

        public boolean isTypeFive() {
            return noteType == 5;
        }

        public boolean isTypeSix() {
            return noteType == 6;
        }

        public boolean isTypeSeven() {
            return noteType == 7;
        }

        /** 类型 7 为语音笔记 */
        /** 已在回收站中 */
        public boolean recycled;

        /** 录音笔记，即 isVoiceNote */
        public boolean isRecordNote() {
            return isVoiceNote();
        }

        public boolean isVoiceNote() {
            return isTypeSeven();
        }

        /** 1 为名片记事 */
        public int businessCardFlag;
        /** 来源网址、服务端地址 */
        public String sourceUrl;
        public String serverUrl;
        /** 缩略图与缩略图列表 */
        public String thumb;
        public String thumbList;
        /** 同步状态，1 为同步中 */
        public int syncState;
        /** 进入回收站的时间与彻底删除的期限 */
        public long recycleTime;
        public long deadlineTime;
        /** 编辑笔记时选来识别文字的图片的本地路径 */
        public ArrayList<String> ocrFiles;

        /**
         * Local paths of picked photos, for ocrFiles: an item gives its local path, a string is
         * taken as a path, and entries without a path are skipped.
         */
        public ArrayList<String> toOcrFiles(ArrayList<?> files) {
            ArrayList<String> paths = new ArrayList<String>();
            if (files == null) {
                return paths;
            }
            for (Object file : files) {
                // A CommonItem whose getLocalPath finds no file gives null and is skipped. Any
                // other element type is skipped too, so the list can be shorter than the input.
                String path = file instanceof CommonItem ? ((CommonItem) file).getLocalPath()
                        : file instanceof String ? (String) file : null;
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
            return paths;
        }

        /** parseContent 取出的纯文本 */
        private String plainText;

        public boolean isBusinessCard() {
            return businessCardFlag == 1;
        }

        /** 从 content 取出纯文本，供 hasText 判断 */
        public void parseContent() {
            // hasText reads the cached result, so it stays false until this has run on the current
            // content, and it is not refreshed when content changes later.
            plainText = HtmlNoteUtils.extractSummary(content, "", 100);
        }

        public boolean hasText() {
            return !TextUtils.isEmpty(plainText);
        }

        public String getTitle() {
            return noteTitle;
        }

        public String getSummary() {
            return summary;
        }

        public String getNoteAbstract() {
            return summary;
        }

        public void setTitle(String title) {
            noteTitle = title;
        }

        public ArrayList<ScanResult> getScanResults() {
            // Only type 5 notes carry scan results in content; every other type returns null
            // rather than an empty list, so callers must check for null.
            if (isTypeFive()) {
                return NoteINode.parseScanResults(content);
            } else {
                return null;
            }
        }

        public String buildScanText(ArrayList<ScanResult> contents) {
            return isTypeFive() ? NoteINode.encodeScanResults(contents) : null;
        }

        public NoteItem() {
            super();
            noteStatus = 0;
            // A new note starts unpinned, unlocked, at version 1, in the modify state, and with
            // empty strings, so the text getters do not return null.
            noteState = FileSystemContract.NoteState.NOTE_STATE_MODIFY.getValue();
            noteLocked = false;
            noteId = "";
            this.itemType = 6;
            this.type = 6;
            // A note not saved yet has no row: its id is -1, which the note screens test for.
            this.id = -1L;
            noteAuthor = "";
            content = "";
            noteTitle = "";
            noteBody = "";
            summary = "";
            noteVersion = 1;
        }

        protected NoteItem(Parcel in) {
            super(in);
            // These defaults are overwritten by the reads below; the field reads must follow
            // writeToParcel's order exactly.
            noteStatus = 0;
            noteState = FileSystemContract.NoteState.NOTE_STATE_MODIFY.getValue();
            noteLocked = false;
            noteId = in.readString();
            noteAuthor = in.readString();
            content = in.readString();
            noteTitle = in.readString();
            noteBody = in.readString();
            summary = in.readString();
            noteType = in.readInt();
            noteStatus = in.readInt();
            noteState = in.readInt();
            noteLocked = in.readByte() != 0;
            noteVersion = in.readInt();
            noteExtra = in.readString();
        }

        public String noteId;
        public String noteAuthor;
        public String content;
        public String noteTitle;
        public String noteBody;
        public String summary;
        /** 笔记正文（编辑器中的 html） */
        public String comment;
        public String iconUrl;
        public int contentType;
        public int contentSubType;
        /** 本地修改尚未同步 */
        public int dirty;
        public boolean hasAttach;
        /** 网页笔记的原文链接 */
        public String url;

        public int noteStatus; //置顶或非置顶
        public boolean hasImage;
        public int noteState;
        public boolean noteFlag = false;
        public boolean noteLocked;
        public long noteCreated;
        public long noteUpdated;
        public int noteVersion;
        /** 收藏的笔记合集：关联 id、其中的文件、图片、笔记数与分享状态 */
        public String relateId;
        public int fileCount;
        public int imageCount;
        public int noteCount;
        public boolean shared;
        public int shootShared;
        public String noteExtra;
        /** 缩略图列表（json），由 NoteParser.parseThumbList 解析 */
        public String thumbInfo;
        /** 笔记首图的地址或路径 */
        public String imagePath;
        /** 笔记来源：1 微信，6 markdown，7 … */
        public int noteSource;

        @Override
        public boolean isEmpty() {
            // A note counts as empty when it has no cloud key, whatever its text.
            return getCloudKey() == null || getCloudKey().equals("");
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.noteId);
            dest.writeString(this.noteAuthor);
            dest.writeString(this.content);
            dest.writeString(this.noteTitle);
            dest.writeString(this.noteBody);
            dest.writeString(this.summary);
            dest.writeInt(this.noteType);
            dest.writeInt(this.noteStatus);
            dest.writeInt(this.noteState);
            dest.writeByte((byte) (this.noteLocked ? 1 : 0));
            dest.writeInt(this.noteVersion);
            dest.writeString(this.noteExtra);
        }
    }


    /**
     * Adds no fields or parcel data of its own, so it writes and reads exactly as an ImageItem
     * does.
     */
    public static class AiImageItem extends ImageItem {

    }


    /**
     * A group of photos and videos, such as an album, with counts, a cover item, a time range and
     * a position. It has its own type field, which hides CommonItem.type.
     */
    public static class GalleryItem extends CommonItem {
        public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
            @Override
            public GalleryItem createFromParcel(Parcel in) {
                return createItem(in);
            }

            @Override
            public GalleryItem[] newArray(int size) {
                return createItems(size);
            }

            public GalleryItem createItem(Parcel in) {
                return new GalleryItem(in);
            }

            public GalleryItem[] createItems(int size) {
                return new GalleryItem[size];
            }
        };

        /** 图片与视频总数 */
        public int photoCount;
        public int picCount;
        public int videoCount;
        /** Photos plus videos, as the album detail header last counted them. */
        public int count;
        public long topTime;
        /** 分组 key（云端分组 id） */
        public long groupKey;
        public boolean defaultGroup;
        public long markTime;
        public int position;
        public CommonItem coverItem;
        public int type;
        public long startTime;
        public long endTime;

        /**
         * The implicit super() call gives a new instance cloudId -1 and a fresh native bean, so
         * isUnsynced is true until a cloud id is assigned.
         */
        public GalleryItem() {
        }

        public boolean isUnsynced() {
            return cloudId == -1;
        }

        /**
         * The "create album" entry put first in an album list is a bare GalleryItem: no group id,
         * no local id, no cloud key and no name.
         */
        @Override
        public int getGroupType() {
            // Returns this class's own type field, which is parcelled here, not the inherited
            // CommonItem.type.
            return type;
        }

        public boolean isCreateEntry() {
            return groupId == 0 && groupKey == 0 && localId <= 0
                    && TextUtils.isEmpty(getCloudKey()) && TextUtils.isEmpty(getName());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The cover is parcelled with its own class name, so it comes back as the same
            // subclass it was written as. The flags are passed through.
            dest.writeParcelable(this.coverItem, flags);
            dest.writeInt(this.photoCount);
            dest.writeInt(this.picCount);
            dest.writeInt(this.videoCount);
            dest.writeLong(this.topTime);
            dest.writeInt(this.position);
            dest.writeInt(this.type);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            dest.writeByte((byte) (this.marked ? 1 : 0));
        }

        protected GalleryItem(Parcel in) {
            super(in);
            // Reading with the CommonItem class loader works for any of its subclasses, because
            // the stored class name selects the matching CREATOR.
            coverItem = in.readParcelable(CommonItem.class.getClassLoader());
            photoCount = in.readInt();
            picCount = in.readInt();
            videoCount = in.readInt();
            topTime = in.readLong();
            position = in.readInt();
            type = in.readInt();
            startTime = in.readLong();
            endTime = in.readLong();
            marked = in.readByte() != 0;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof GalleryItem)) {
                return false;
            } else {
                GalleryItem item = (GalleryItem) o;

                // A positive localId that matches decides equality alone; a localId of 0 or less
                // never matches this way.
                if (localId > 0 && localId == item.localId) {
                    return true; // 如果id相等，则相等
                }

                // Otherwise a non-empty cloud key that matches decides equality. Failing both, the
                // cloudId and cloud key rule from CommonItem applies.
                if (!TextUtils.isEmpty(getCloudKey()) && getCloudKey().equals(item.getCloudKey())) {
                    return true; // 如果key相等，则相等
                }

                return super.equals(o);
            }
        }

        /**
         * Items can match by localId or by cloud key alone, so every GalleryItem hashes alike to
         * stay consistent with equals.
         */
        @Override
        public int hashCode() {
            return 0;
        }
    }

}
