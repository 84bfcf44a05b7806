/*
 * Converts face beans to and from the VelneliaClient protocol messages: faces, file-face pairs and
 * face groups. Each level calls the next, so a group conversion nests a cover file-face
 * conversion, which nests a face conversion. It also holds two helpers that work on FaceGroupBean
 * alone: updateGroup copies newer fields onto an existing bean, and copyGroup builds a new bean
 * whose flag is toggled when the group is selected. All methods are static and keep no state.
 */
package com.qq.qcloud.activity.group.photo.bean;

import com.qq.qcloud.adapter.ListItems;

import filelist.ListItemConverter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FaceBeanConverter {

    /**
     * Copies confidence, groupId, x, y, width and height field by field into a new FaceItem. The
     * feature string goes through StringUtil.encodeKey before it is set.
     */
    public static VelneliaClient.FaceItem toFaceItem(FaceFileBean.FaceBean birdFaceBean) {
        VelneliaClient.FaceItem ret = new VelneliaClient.FaceItem();
        ret.confidence.d(birdFaceBean.confidence);
        ret.feature.d(StringUtil.encodeKey(birdFaceBean.feature));
        ret.group_id.d(birdFaceBean.groupId);
        ret.h.d(birdFaceBean.height);
        ret.w.d(birdFaceBean.width);
        ret.x.d(birdFaceBean.x);
        ret.y.d(birdFaceBean.y);
        return ret;
    }

    /**
     * Only the file id is sent for the file, taken from fileItem.getFileId(), and the face is
     * converted by toFaceItem. Both face and fileItem must be non-null, since each is
     * dereferenced.
     */
    public static VelneliaClient.FileFaceItem toFileFaceItem(FaceFileBean birdFaceFileBean) {
        VelneliaClient.FileFaceItem ret = new VelneliaClient.FileFaceItem();
        ret.face_item.set(toFaceItem(birdFaceFileBean.face));
        VelneliaClient.FileItem fileItem = new VelneliaClient.FileItem();
        fileItem.file_id.d(birdFaceFileBean.fileItem.getFileId());
        ret.file_item.set(fileItem);
        return ret;
    }

    /**
     * coverFile must be non-null because toFileFaceItem dereferences it. Times, id, name and
     * picCount are copied unchanged.
     */
    public static VelneliaClient.FaceGroupItem toGroupItem(FaceGroupBean birdFaceGroupBean) {
        VelneliaClient.FaceGroupItem ret = new VelneliaClient.FaceGroupItem();
        ret.cover_pic.set(toFileFaceItem(birdFaceGroupBean.coverFile));
        // The int flag becomes a boolean: 0 gives false and any other value gives true, so a flag
        // of 2 is sent as true and comes back from fromGroupItem as 1.
        ret.flag.d(birdFaceGroupBean.flag != 0);
        ret.group_ctime.d(birdFaceGroupBean.groupCtime);
        ret.group_mtime.d(birdFaceGroupBean.groupMtime);
        ret.group_id.d(birdFaceGroupBean.groupId);
        ret.group_name.d(birdFaceGroupBean.groupName);
        ret.pic_count.d(birdFaceGroupBean.picCount);
        return ret;
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    public static List<VelneliaClient.FaceGroupItem> toGroupItems(List<FaceGroupBean> faceGroupBeans) {
        List<VelneliaClient.FaceGroupItem> retList = new ArrayList<>(faceGroupBeans.size());
        for (int i = 0, size = faceGroupBeans.size(); i < size; i++) {
            retList.add(toGroupItem(faceGroupBeans.get(i)));
        }
        return retList;
    }

    public static List<FaceGroupBean> fromGroupItems(List<VelneliaClient.FaceGroupItem> faceGroupItems) {
        List<FaceGroupBean> retList = new ArrayList<>(faceGroupItems.size());
        for (int i = 0, size = faceGroupItems.size(); i < size; i++) {
            retList.add(fromGroupItem(faceGroupItems.get(i)));
        }
        return retList;
    }

    /**
     * Mirrors toFaceItem, except that the feature bytes are turned back into a string by
     * StringUtil.bytesToString.
     */
    public static FaceFileBean.FaceBean fromFaceItem(VelneliaClient.FaceItem faceItem) {
        FaceFileBean.FaceBean ret = new FaceFileBean.FaceBean();
        ret.confidence = faceItem.confidence.b();
        ret.feature = StringUtil.bytesToString(faceItem.feature.b());
        ret.groupId = faceItem.group_id.b();
        ret.height = faceItem.h.b();
        ret.width = faceItem.w.b();
        ret.x = faceItem.x.b();
        ret.y = faceItem.y.b();
        return ret;
    }

    public static FaceFileBean fromFileFaceItem(VelneliaClient.FileFaceItem fileFaceItem) {
        FaceFileBean ret = new FaceFileBean();
        VelneliaClient.FaceItem faceItem = fileFaceItem.face_item;
        // The whole list item comes from ListItemConverter, whereas toFileFaceItem sends only the
        // file id back out.
        ret.fileItem = ListItemConverter.convertProtoFileItem(fileFaceItem.file_item);
        ret.face = fromFaceItem(faceItem);
        return ret;
    }

    /**
     * hidden, selected and expanded are not in the message, so they stay at their defaults of 0
     * and false.
     */
    public static FaceGroupBean fromGroupItem(VelneliaClient.FaceGroupItem groupItem) {
        FaceGroupBean groupBean = new FaceGroupBean();
        groupBean.coverFile = fromFileFaceItem(groupItem.cover_pic);
        groupBean.groupCtime = groupItem.group_ctime.b();
        groupBean.groupId = groupItem.group_id.b();
        groupBean.groupMtime = groupItem.group_mtime.b();
        groupBean.groupName = groupItem.group_name.b();
        groupBean.picCount = groupItem.pic_count.b();
        // Boolean back to int: true gives 1 and false gives 0.
        groupBean.flag = groupItem.flag.b() ? 1 : 0;
        return groupBean;
    }

    /**
     * Overwrites source in place with newBird's flag, count, times and name. groupId, hidden,
     * selected and expanded are left as they were.
     */
    public static void updateGroup(FaceGroupBean source, FaceGroupBean newBird) {
        source.flag = newBird.flag;
        source.picCount = newBird.picCount;
        source.groupCtime = newBird.groupCtime;
        source.groupMtime = newBird.groupMtime;
        // The cover is replaced only when the new one exists and its file item is an ImageItem;
        // otherwise the old cover stays, even if it is null.
        if (newBird.coverFile != null && newBird.coverFile.fileItem instanceof ListItems.ImageItem) {
            source.coverFile = newBird.coverFile;
        }
        source.groupName = newBird.groupName;
    }

    /**
     * Copies every field into a new bean. coverFile is the same object as the source's, so a
     * change made to it through one bean is seen through the other.
     */
    public static FaceGroupBean copyGroup(FaceGroupBean source) {
        FaceGroupBean cpy = new FaceGroupBean();
        cpy.groupId = source.groupId;
        cpy.groupName = source.groupName;
        cpy.groupCtime = source.groupCtime;
        cpy.groupMtime = source.groupMtime;
        cpy.picCount = source.picCount;
        cpy.coverFile = source.coverFile;
        cpy.hidden = source.hidden;
        cpy.flag = source.flag;
        cpy.selected = source.selected;
        cpy.expanded = source.expanded;
        // 选中的分组翻转 flag（0 与 1 互换）
        if (source.selected) {
            // Flag values other than 0 and 1 are copied unchanged, even for a selected group.
            if (source.flag == 0) {
                cpy.flag = 1;
            } else if (source.flag == 1) {
                cpy.flag = 0;
            }
        }
        return cpy;
    }
}
