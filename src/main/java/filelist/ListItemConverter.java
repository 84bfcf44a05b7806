/*
 * Turns stored folder, file and note metadata, and their proto forms, into the list item objects
 * the adapter shows, then offers small queries over those items. Proto inputs are first mapped to
 * metadata beans by an outside converter and then fed through the same bean converters, so both
 * paths fill items the same way. File items get their concrete subclass from the numeric file
 * type, while folders and notes get the fixed item types 7 and 6. getCategoryKey and countByType
 * later read these type codes back. Every converter allocates a fresh item and copies fields into
 * it, so nothing is shared between calls.
 */
package filelist;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.channel.model.meta.NoteItem;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import converter.FileItemConverter;
import app.note2.NoteParser;

public class ListItemConverter {

    /**
     * 文件夹元数据到DirItem 列表转换
     */
    public static List<ListItems.CommonItem> convertDirItems(List<DirItem> dirItems) {
        // The output keeps the input order; a null input list throws when the loop starts.
        List<ListItems.CommonItem> res;
        res = new ArrayList<ListItems.CommonItem>();
        for (DirItem dirItem : dirItems) {
            ListItems.DirItem folderItem = convertDirItem(dirItem);
            if (folderItem != null) {
                res.add(folderItem);
            }
        }
        return res;
    }

    /**
     * 文件元数据到CommonItem列表转换
     */
    public static List<ListItems.CommonItem> convertFileBeans(List<FileBean> fileBeans) {
        // Beans whose file type has no branch in convertFileBean come back null and are dropped,
        // so the result can be shorter than the input; for example, types 2, 3, 0 give two items.
        List<ListItems.CommonItem> res;
        res = new ArrayList<ListItems.CommonItem>();
        for (FileBean fileBean : fileBeans) {
            ListItems.FileItem fileItem = convertFileBean(fileBean);
            if (fileItem != null) {
                res.add(fileItem);
            }
        }
        return res;
    }

    /**
     * 把Proto的fileitem转换为item
     *
     * @param wyFileItem file item
     * @return list item
     */
    public static ListItems.FileItem convertProtoFileItem(VelneliaClient.FileItem wyFileItem) {
        // The proto item is first turned into a FileBean, so the result follows convertFileBean's
        // rules and is null for an unmapped file type.
        return convertFileBean(new FileItemConverter().convert(wyFileItem));
    }
    /**
     * 文件夹元数据转换为目录item
     */
    public static ListItems.DirItem convertDirItem(DirItem dirItem) {
        ListItems.DirItem item = new ListItems.DirItem();
        item.localId = dirItem.mLocalId;
        item.setKey(dirItem.mDirKey);
        item.setName(dirItem.mDirName);
        item.setParentKey(dirItem.mPdirKey);
        item.createTime = dirItem.mDirCtime;
        item.modifyTime = dirItem.mDirMtime;
        item.dirExtInfo = dirItem.mDirExtInfo;
        // Type 7 marks folders; getCategoryKey maps it to the DIR category.
        item.itemType = 7;

        FileIconHelper.getInstance();
        // The icon is looked up only after key, name, parent and type are set, so the helper
        // receives the filled-in item.
        item.iconRes = FileIconHelper.getSmallIconForItem(item);
        return item;
    }

    /**
     * 文件元数据转换为文件item
     */
    public static ListItems.FileItem convertFileBean(FileBean fileItemBean) {
        ListItems.FileItem fileItem = null;
        // The file type picks the item subclass: 2 image, 4 video, 5 audio, 1 document, 9
        // TencentDocumentItem, 0 plain file. Any other value leaves fileItem null, and the method
        // returns null.
        final int fileType = fileItemBean.mFileType;
        if (fileType == 2) {
            // 如果是图片
            ListItems.ImageItem imageItem = new ListItems.ImageItem();
            // Extra info may be absent; then the thumbnail, capture time and location stay at
            // their defaults, while the shared fields below are still copied.
            if (fileItemBean.mExtInfo != null) {
                imageItem.setThumbUrl(fileItemBean.mExtInfo.mThumbUrl);
                imageItem.takenTime = fileItemBean.mExtInfo.mTakeTime;
                imageItem.latitude = fileItemBean.mExtInfo.mLatitude;
                imageItem.longitude = fileItemBean.mExtInfo.mLongitude;
            }
            fileItem = imageItem;
        } else if (fileType == 4) {
            // 如果是视频
            ListItems.VideoItem videoItem = new ListItems.VideoItem();
            if (fileItemBean.mExtInfo != null) {
                videoItem.setThumbUrl(fileItemBean.mExtInfo.mThumbUrl);
                videoItem.setDuration(fileItemBean.mExtInfo.mLongTime);
            }
            fileItem = videoItem;
        } else if (fileType == 5) {
            // 如果是音频
            ListItems.AudioItem audioItem = new ListItems.AudioItem();
            fileItem = audioItem;
        } else if (fileType == 1) {
            // 如果是文档
            ListItems.DocumentItem document = new ListItems.DocumentItem();
            fileItem = document;
        }else if (fileType == 9) {
            ListItems.TencentDocumentItem tencentDocumentItem = new ListItems.TencentDocumentItem();
            if (fileItemBean.mExtInfo != null) {
                tencentDocumentItem.setDocId(fileItemBean.mExtInfo.tencentDocId);
                tencentDocumentItem.setDocType(fileItemBean.mExtInfo.tencentDocType);
                tencentDocumentItem.setDocTitle(fileItemBean.mExtInfo.tencentDocTitle);
                tencentDocumentItem.setCreator(fileItemBean.mExtInfo.tencentDocIsCreator);
            }
            fileItem = tencentDocumentItem;
        }else if (fileType == 0) {
            // 如果是普通文件
            ListItems.FileItem file = new ListItems.FileItem();
            fileItem = file;
        }
        // Fields common to all file kinds are copied only when a subclass was chosen; the raw
        // extInfo is also kept on the item, even when it is null.
        if (fileItem != null) {
            fileItem.localId = fileItemBean.mLocalId;
            fileItem.setKey(fileItemBean.mFileId);
            fileItem.setName(fileItemBean.mFileName);
            fileItem.setParentKey(fileItemBean.mPdirKey);
            fileItem.setMd5(fileItemBean.mFfileMd5);
            fileItem.setSha(fileItemBean.mFileSha);
            fileItem.setSize(fileItemBean.mFileSize);
            fileItem.createTime = fileItemBean.mFileCtime;
            fileItem.modifyTime = fileItemBean.mFileMtime;
            fileItem.favoriteTime = fileItemBean.mStarTime;

            FileIconHelper.getInstance();
            // Done after the shared fields are set, so the icon helper gets the populated item.
            fileItem.iconRes = FileIconHelper.getSmallIconForItem(fileItem);

            fileItem.state = fileItemBean.getStatus();
            fileItem.extInfo = fileItemBean.mExtInfo;
        }
        return fileItem;
    }

    public static ListItems.NoteItem convertNoteItem(NoteItem noteItem) {
        ListItems.NoteItem noteItem2 = new ListItems.NoteItem();
        noteItem2.localId = noteItem.mLocalId;
        noteItem2.setKey(noteItem.mFileId);
        noteItem2.setName(noteItem.mFileName);
        noteItem2.setSize(noteItem.mFileSize);
        noteItem2.createTime = noteItem.mFileCtime;
        noteItem2.modifyTime = noteItem.mFileMtime;
        noteItem2.favoriteTime = noteItem.mStarTime;
        // Type 6 marks notes, which getCategoryKey maps to the NOTE category.
        noteItem2.itemType = 6;
        // Any positive attachment count becomes true; zero or a negative count becomes false.
        noteItem2.hasAttach = (noteItem.has_attach > 0 ? true : false);
        noteItem2.comment = noteItem.comment;
        noteItem2.summary = noteItem.summary;
        noteItem2.noteType = noteItem.noteType;
        noteItem2.contentSubType = noteItem.noteSubType;
        noteItem2.groupId = noteItem.noteGroupId;
        noteItem2.sourceUrl = noteItem.sourceUrl;
        noteItem2.serverUrl = noteItem.serverUrl;
        noteItem2.thumb = noteItem.thumbnail;
        FileIconHelper.getInstance();
        noteItem2.iconRes = FileIconHelper.getSmallIconForItem(noteItem2);
        noteItem2.state = noteItem.getStatus();
        noteItem2.recycled = noteItem.isDeleted;
        noteItem2.version = noteItem.version;
        noteItem2.deadlineTime = noteItem.expiredTime;
        return noteItem2;
    }

    public static ListItems.NoteItem convertProtoNoteItem(VelneliaClient.NoteItem note) {
        // Same two-step path as convertProtoFileItem, but convertNoteItem always returns a new
        // item, never null.
        return convertNoteItem(new NoteParser().convert(note));
    }

    public static long getCategoryKey(CommonItem item) {
        // Types outside the switch, such as 3 or 8, leave the key at 0. Both 1 and 9 map to DOC,
        // so the two document kinds share one category.
        long key = 0;
        switch (item.itemType) {
            case 1:
                key = Category.CategoryKey.DOC.getKey();
                break;
            case 2:
                key = Category.CategoryKey.PHOTO.getKey();
                break;
            case 0:
                key = Category.CategoryKey.FILE.getKey();
                break;
            case 4:
                key = Category.CategoryKey.VIDEO.getKey();
                break;
            case 5:
                key = Category.CategoryKey.AUDIO.getKey();
                break;
            case 6:
                key = Category.CategoryKey.NOTE.getKey();
                break;
            case 7:
                key = Category.CategoryKey.DIR.getKey();
                break;
            case 9:
                key = Category.CategoryKey.DOC.getKey();
                break;
        }
        return key;
    }

    public static void countByType(SparseIntArray outPutArray, List<CommonItem> list) {
        // A null or empty list leaves the counts untouched.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            CommonItem item = list.get(i);
            // Only types already present as keys are counted, so the caller picks which types to
            // tally by seeding them. For example, seeding 2 and 4 with 0 and passing items of
            // types 2, 2, 7 leaves 2→2 and 4→0.
            if (outPutArray.indexOfKey(item.itemType) < 0) {
                continue;
            }
            outPutArray.put(item.itemType, outPutArray.get(item.itemType) + 1);
        }
    }

    public static boolean hasPlayableContent(CommonItem item) {
        if (item == null) {
            return false;
        }

        // A video counts as playable only when it has a thumbnail URL, and its isPlayable result
        // is not consulted; other items defer to isPlayable.
        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) item;
            return !TextUtils.isEmpty(videoItem.getThumbUrl());
        } else if (item.isPlayable()) {
            return true;
        }
        return false;
    }
}
