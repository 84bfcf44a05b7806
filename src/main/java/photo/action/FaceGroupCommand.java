/*
 * Builds PackMap requests for face and photo group operations and hands each one to dispatch under
 * an action string, while createHandler supplies the Action object for each action string. Every
 * public request method here uses an action that has a case in createHandler;
 * action_face_batch_move has a case but no request method. Callers pass a WeakResultCallback,
 * stored under either the CALLBACK or the RECEIVER extra depending on the method, so the key a
 * handler reads must match the one its request method writes.
 */
package photo.action;

import com.qq.qcloud.activity.group.photo.bean.FaceFileBean;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.Action;
import app.action.PackMapDispatcher;
import app.action.WeakResultCallback;

import app.face.handler.DefaultFaceQueryHandler;
import app.face.handler.FaceAlbumVersionHandler;
import app.face.handler.FaceGroupCoverSetHandler;
import app.face.handler.FaceGroupFlagSetHandler;
import app.face.handler.FaceGroupMoveHandler;
import app.face.handler.FaceGroupRenameHandler;
import app.face.handler.FaceIdListQueryHandler;
import app.face.handler.FaceRecycleDeleteByIdHandler;
import app.face.handler.FaceRecycleDeleteHandler;
import app.face.handler.LibAlbumInfoHandler;

public class FaceGroupCommand extends PackMapDispatcher {

    /**
     * Builds a new handler object on every call, so no handler instance is shared between calls of
     * this method.
     */
    @Override
    public Action createHandler(String action) {
        Action handler;
        switch (action) {
            // 获取照片分组
            case "action_face_group_get":
                handler = new DefaultFaceQueryHandler();
                break;
            // 删除分组
            case "action_face_group_delete":
                handler = new FaceIdListQueryHandler();
                break;
            // 修改分组
            case "action_face_group_modify":
                handler = new FaceGroupRenameHandler();
                break;
            // 合并分组
            case "action_face_group_set_merge":
                handler = new FaceGroupMoveHandler();
                break;
            // 设置分组封面
            case "action_face_group_set_cover":
                handler = new FaceGroupCoverSetHandler();
                break;
            // 设置分组标志
            case "action_face_group_set_flag":
                handler = new FaceGroupFlagSetHandler();
                break;
            // 获取分组部分信息
            case "action_group_part_info_get":
                handler = new LibAlbumInfoHandler();
                break;
            // 获取人脸列表
            case "action_face_list_get":
                handler = new FaceAlbumVersionHandler();
                break;
            // 批量移动
            case "action_face_batch_move":
                handler = new FaceRecycleDeleteByIdHandler();
                break;
            // 批量删除
            case "action_face_batch_delete":
                handler = new FaceRecycleDeleteHandler();
                break;
            // Any action string without a case, including a mistyped one in a request method,
            // yields null rather than an exception.
            default:
                handler = null;
        }
        return handler;
    }

    public void deleteFaces(
            List<FaceFileBean> list, final WeakResultCallback callBack) {
        // Pairs the face list with the recycle result list key and the callback with CALLBACK,
        // then dispatches under the action that createHandler maps to FaceRecycleDeleteHandler.
        PackMap data = new PackMap();
        data.put("com.qq.qcloud.extra.CALLBACK", callBack);
        data.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_RESULTLIST", list);
        dispatch("action_face_batch_delete", data);
    }

    // 获取分组
    public void getGroup(final WeakResultCallback han) {
        // Only the receiver is sent, so the group query takes no parameters from the caller.
        PackMap data = new PackMap();
        data.put("com.qq.qcloud.extra.RECEIVER", han);
        dispatch("action_face_group_get", data);
    }

    // 更改分组信息
    public void modifyGroup(long pdirKey, String fileName, String groupKey, final WeakResultCallback handler) {
        // The parent directory key goes under ID, the new name under the group name key and the
        // group key under the destination group key extra.
        PackMap packMap = new PackMap();
        packMap.put("com.qq.qcloud.extra.RECEIVER", handler);
        packMap.put("com.qq.qcloud.extra.ID", pdirKey);
        packMap.put("com.qq.qcloud.EXTRA_GROUP_NAME", fileName);
        packMap.put("com.qq.qcloud.filesystem.DSTGROUPKEY ", groupKey);
        dispatch("action_face_group_modify", packMap);
    }

    // 获取人脸列表
    public void getFaceList(long dirVersion, int index, int countMax, int nFaceId, WeakResultCallback handler) {
        // dirVersion is sent as ID, index under the local version key, countMax under the count
        // key and nFaceId under the type key; for example index 0 with countMax 50 sends those two
        // numbers unchanged.
        PackMap packMap = new PackMap();
        packMap.put("com.qq.qcloud.extra.RECEIVER", handler);
        packMap.put("com.qq.qcloud.extra.ID", dirVersion);
        packMap.put("com.qq.qcloud.EXTRA_LOCAL_VERSION", index);
        packMap.put("com.qq.qcloud.EXTRA_COUNT", countMax);
        packMap.put("com.qq.qcloud.extra.TYPE", nFaceId);
        dispatch("action_face_list_get", packMap);
    }

    public void mergeGroups(final WeakResultCallback callback, List<Long> list, Long groupId) {
        // The list of group ids to merge goes under IDS and the target groupId under ID, both as
        // boxed Long values.
        PackMap extra = new PackMap();
        extra.put("com.qq.qcloud.extra.CALLBACK", callback);
        extra.put("com.qq.qcloud.extra.IDS", list);
        extra.put("com.qq.qcloud.extra.ID", groupId);
        dispatch("action_face_group_set_merge", extra);
    }

    public void setCover(final WeakResultCallback callback, long fileModifytime, String filePath, String boss) {
        // The modify time is keyed ID, the file path FILE_KEYS and boss the destination directory
        // key, alongside the callback.
        PackMap extra = new PackMap();
        extra.put("com.qq.qcloud.extra.ID", fileModifytime);
        extra.put("com.qq.qcloud.extra.FILE_KEYS", filePath);
        extra.put("com.qq.qcloud.filesystem.DSTDIR_KEY", boss);
        extra.put("com.qq.qcloud.extra.CALLBACK", callback);
        dispatch("action_face_group_set_cover", extra);
    }

    public void setFlag(final WeakResultCallback callback, List<FaceGroupBean> list) {
        // The flags to set travel as the whole list of FaceGroupBean under the params extra.
        PackMap extra = new PackMap();
        extra.put("com.qq.qcloud.extra.CALLBACK", callback);
        extra.put("com.qq.qcloud.EXTRA_PARAMS", list);
        dispatch("action_face_group_set_flag", extra);
    }

    public void getPartInfo(int type, boolean isVideo, final WeakResultCallback callBack) {
        // type goes under the type key and the isVideo boolean under the count key.
        PackMap extra = new PackMap();
        extra.put("com.qq.qcloud.extra.RECEIVER", callBack);
        extra.put("com.qq.qcloud.extra.TYPE", type);
        extra.put("com.qq.qcloud.EXTRA_COUNT", isVideo);
        dispatch("action_group_part_info_get", extra);

    }

}
