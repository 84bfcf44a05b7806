package com.qq.qcloud.proto.helper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;

public class SendPackageUtil
{
    /**
     * Builds the request that clears the given recycle-bin directories and files. Directories are
     * copied in first and files second, each in the order the argument lists them.
     */
    public static VelneliaClient.MsgBody createDiskRecycleDirFileClearMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        // The cast throws ClassCastException unless the caller passed a
        // DiskRecycleDirFileCleareMsgReq_Arg, so each builder here must be paired with its own
        // argument type.
        QQDiskReqArg.DiskRecycleDirFileCleareMsgReq_Arg realArg = (QQDiskReqArg.DiskRecycleDirFileCleareMsgReq_Arg) arg;
        VelneliaClient.DiskRecycleDirFileClearMsgReq diskRecycleDirFileClearMsgReq = new
                VelneliaClient.DiskRecycleDirFileClearMsgReq();
        // The for-each loop needs a non-null list. A null directory or file list throws
        // NullPointerException before any body is built. An empty list leaves that field with no
        // entries.
        for (VelneliaClient.DiskRecycleDirItem item : realArg.getDir_list())
            diskRecycleDirFileClearMsgReq.dir_list.a(item);

        for (VelneliaClient.DiskRecycleFileItem item : realArg.getFile_list())
            diskRecycleDirFileClearMsgReq.file_list.a(item);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleDirFileClearMsgReq_body.set(diskRecycleDirFileClearMsgReq);
        // Only this builder calls setHasFlag(true) after setting the body. The other builders in
        // this class set the body without it, so keep this call with the set above if this request
        // is copied or reordered.
        reqMsgBody.DiskRecycleDirFileClearMsgReq_body.setHasFlag(true);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Builds a paged recycle-bin listing. start and count come straight from the argument, so any
     * range checks are left to the caller.
     */
    public static VelneliaClient.MsgBody createDiskRecycleListMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.DiskRecycleListMsgReq_Arg realArg = (QQDiskReqArg.DiskRecycleListMsgReq_Arg) arg;
        VelneliaClient.DiskRecycleListMsgReq diskRecycleListMsgReq = new VelneliaClient.DiskRecycleListMsgReq();
        diskRecycleListMsgReq.start.d(realArg.getStart());
        diskRecycleListMsgReq.count.d(realArg.getCount());
        diskRecycleListMsgReq.pattern.d(realArg.getPattern());
        // The getter name getSort_fild is used as it stands. It fills the sort_field value of the
        // request.
        diskRecycleListMsgReq.sort_field.d(realArg.getSort_fild());
        diskRecycleListMsgReq.reverse_order.d(realArg.isReverse_order());
        diskRecycleListMsgReq.get_abstract_url.d(realArg.isGet_abstract_url());

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleListMsgReq_body.set(diskRecycleListMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    //获取快过期的文件和文件夹的数量
    public static VelneliaClient.MsgBody createDiskRecycleOverdueDirFileNumGetMsgReqBody(QQDiskReqArg.Req_Arg_Base arg)
            throws ProtoException
    {

        QQDiskReqArg.DiskRecycleOverdueDirFileNumGetMsgReq_Arg realArg = (QQDiskReqArg
                .DiskRecycleOverdueDirFileNumGetMsgReq_Arg) arg;
        VelneliaClient.DiskRecycleOverdueDirFileNumGetMsgReq numGetMsgReq = new VelneliaClient
                .DiskRecycleOverdueDirFileNumGetMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskRecycleOverdueDirFileNumGetMsgReq_body.set(numGetMsgReq);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Builds a batch delete of temporary files from the argument's file list.
     */
    private static VelneliaClient.MsgBody createDiskTempFileBatchDeleteMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.DiskTempFileBatchDeleteMsgReq_Arg realArg = (QQDiskReqArg
                .DiskTempFileBatchDeleteMsgReq_Arg) arg;
        VelneliaClient.DiskTempFileBatchDeleteMsgReq req = new VelneliaClient.DiskTempFileBatchDeleteMsgReq();
        // getFileList() must not be null, because the for-each loop would throw
        // NullPointerException. An empty list gives a delete request with no files.
        for (VelneliaClient.DiskTempFileItem item : realArg.getFileList())
            req.file_list.a(item);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskTempFileBatchDeleteMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Copies each get_* switch from the argument one to one. The high-speed flow switch is read
     * from getHighSpeedFlow, which is named differently from the others.
     */
    private static VelneliaClient.MsgBody createDiskUserConfigGetMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.DiskUserConfigGetMsgReq_Arg realArg = (QQDiskReqArg
                .DiskUserConfigGetMsgReq_Arg) arg;
        VelneliaClient.DiskUserConfigGetMsgReq req = new VelneliaClient.DiskUserConfigGetMsgReq();
        req.get_upload_flow.d(realArg.get_upload_flow);
        req.get_coupon.d(realArg.get_coupon);
        req.get_vip.d(realArg.get_vip);
        req.get_od_coupon.d(realArg.get_od_coupon);
        req.get_backup_control.d(realArg.get_backup_control);
        req.get_high_speed_flow_info.d(realArg.getHighSpeedFlow);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskUserConfigGetMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Builds the user-info request. Three boolean switches and the flash image size come from the
     * argument, and four more flags are fixed.
     */
    private static VelneliaClient.MsgBody createDiskUserInfoGetMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;

        QQDiskReqArg.DiskUserInfoGetMsgReq_Arg realArg = (QQDiskReqArg.DiskUserInfoGetMsgReq_Arg) arg;
        VelneliaClient.DiskUserInfoGetMsgReq req = new VelneliaClient.DiskUserInfoGetMsgReq();
        req.auto_create_user.d(realArg.isAuto_create_user());
        req.show_migrate_favorites.d(realArg.isShow_migrate_favorites());
        req.show_qqdisk_migrate.d(realArg.isShow_qqdisk_migrate());
        req.flash_image_width.d(realArg.getFlash_image_width());
        req.flash_image_height.d(realArg.getFlash_image_height());
        // These four flags are always sent as true, whatever the argument object holds. Only the
        // fields read from realArg above change between calls.
        req.is_get_tag_flag.d(true);
        req.is_get_velnelia_flag.d(true);
        req.is_get_user_reward_info.d(true);
        req.is_get_clean_info.d(true);
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        // The body is set before the extension head is built, because getExtReqHead is handed this
        // same reqMsgBody. Building the head first would hand it a body without the user-info
        // request.
        reqMsgBody.DiskUserInfoGetMsgReq_body.set(req);
        //微信登录时不带扩展请求头
        if (!VelneliaApplication.getInstance().isWxLogin())
            reqMsgBody.ext_req_head.set(getExtReqHead(8, reqMsgBody));
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * The face builders below fill msgBody.ReqMsg_body in place instead of assigning a new
     * ReqMsgBody as the other builders do.
     */
    private static VelneliaClient.MsgBody createFaceBatchDelete(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceBatchDeleteReq_Arg realArg = (QQDiskReqArg.FaceBatchDeleteReq_Arg) arg;
        VelneliaClient.FaceBatchDeleteMsgReq faceBatchDeleteMsgReq = new VelneliaClient.FaceBatchDeleteMsgReq();
        // The whole fileFaceItemList is passed in one call, not item by item.
        faceBatchDeleteMsgReq.file_face_item_list.h(realArg.fileFaceItemList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceBatchDeleteMsgReq_body.set(faceBatchDeleteMsgReq);
        return msgBody;
    }

    private static VelneliaClient.MsgBody createFaceBatchMove(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceBatchMoveReq_Arg realArg = (QQDiskReqArg.FaceBatchMoveReq_Arg) arg;
        VelneliaClient.FaceBatchMoveMsgReq faceBatchMoveMsgReq = new VelneliaClient.FaceBatchMoveMsgReq();
        // dst_group_id is the group the listed face items are moved to.
        faceBatchMoveMsgReq.dst_group_id.d(realArg.dstGroupID);
        faceBatchMoveMsgReq.file_face_item_list.h(realArg.fileFaceItemList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceBatchMoveMsgReq_body.set(faceBatchMoveMsgReq);
        return msgBody;
    }

    private static VelneliaClient.MsgBody createFaceGroupDelete(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceGroupDeleteReq_Arg realArg = (QQDiskReqArg.FaceGroupDeleteReq_Arg) arg;
        VelneliaClient.FaceGroupDeleteMsgReq faceGroupDeleteMsgReq = new VelneliaClient.FaceGroupDeleteMsgReq();
        // The whole groupIDList is passed in one call.
        faceGroupDeleteMsgReq.group_id_list.g(realArg.groupIDList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceGroupDeleteMsgReq_body.set(faceGroupDeleteMsgReq);
        return msgBody;
    }

    /**
     * The argument is not read, because the group request carries no fields.
     */
    private static VelneliaClient.MsgBody createFaceGroupGetBody(QQDiskReqArg.Req_Arg_Base arg) {
        VelneliaClient.FaceGroupGetMsgReq faceGroupGetMsgReq = new VelneliaClient.FaceGroupGetMsgReq();
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceGroupGetMsgReq_body.set(faceGroupGetMsgReq);
        return msgBody;
    }

    private static VelneliaClient.MsgBody createFaceGroupModify(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceGroupModifyReq_Arg realArg = (QQDiskReqArg.FaceGroupModifyReq_Arg) arg;
        VelneliaClient.FaceGroupModifyMsgReq faceGroupModifyMsgReq = new VelneliaClient.FaceGroupModifyMsgReq();
        // Both the source name and the new name are sent together with the group id.
        faceGroupModifyMsgReq.group_id.d(realArg.groupID);
        faceGroupModifyMsgReq.dst_group_name.d(realArg.dstGroupName);
        faceGroupModifyMsgReq.src_group_name.d(realArg.groupName);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceGroupModifyMsgReq_body.set(faceGroupModifyMsgReq);
        return msgBody;
    }

    private static VelneliaClient.MsgBody createFaceListGet(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FaceListGetReq_Arg realArg = (QQDiskReqArg.FaceListGetReq_Arg) arg;
        VelneliaClient.FaceListGetMsgReq faceListGetReq = new VelneliaClient.FaceListGetMsgReq();
        // offset and count are passed through unchanged for paging within one group, ordered by
        // orderType.
        faceListGetReq.group_id.d(realArg.groupID);
        faceListGetReq.offset.d(realArg.offset);
        faceListGetReq.count.d(realArg.count);
        faceListGetReq.order_type.d(realArg.orderType);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        msgBody.ReqMsg_body.FaceListGetMsgReq_body.set(faceListGetReq);
        return msgBody;
    }

    private static VelneliaClient.MsgBody createFileDetailMusicQueryMsg(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FileDetailMusicMsgReq_Arg realArg = (QQDiskReqArg
                .FileDetailMusicMsgReq_Arg) arg;
        VelneliaClient.FileDetailMusicMsgReq req = new VelneliaClient.FileDetailMusicMsgReq();
        // The file list is passed as one list, as in the picture detail builder below.
        req.file_list.h(realArg.fileList);
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.FileDetailMusicMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createFileDetailPictureMsgReq(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.FileDetailPictureMsgReq_Arg realArg = (QQDiskReqArg
                .FileDetailPictureMsgReq_Arg) arg;
        VelneliaClient.FileDetailPictureMsgReq req = new VelneliaClient.FileDetailPictureMsgReq();
        req.file_list.h(realArg.fileList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.FileDetailPictureMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createGetFeedFileListMsgBody(QQDiskReqArg.Req_Arg_Base arg) {

        QQDiskReqArg.GetFeedFileListMsgReq_Arg realArg = (QQDiskReqArg.GetFeedFileListMsgReq_Arg) arg;
        VelneliaClient.GetFeedFileListMsgReq req = new VelneliaClient.GetFeedFileListMsgReq();
        // Only feed_id is sent; the request names which feed's files to return.
        req.feed_id.d(realArg.feed_id);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetFeedFileListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Builds a request with no fields. The argument is cast only to check its type.
     */
    public static VelneliaClient.MsgBody createGetImageInfoMsgReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;
        QQDiskReqArg.GetImageInfoMsgReq_Arg realArg = (QQDiskReqArg.GetImageInfoMsgReq_Arg) arg;
        VelneliaClient.GetImageInfoMsgReq req = new VelneliaClient.GetImageInfoMsgReq();
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetImageInfoMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createGetTorlaVelDayDetailMsgBody(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.GetTorlaVelDayDetailMsgReq_Arg realArg = (QQDiskReqArg
                .GetTorlaVelDayDetailMsgReq_Arg) arg;
        VelneliaClient.GetTorlaVelDayDetailMsgReq req = new VelneliaClient.GetTorlaVelDayDetailMsgReq();
        // local_version and day_feed_id are both copied from the argument into the day-detail
        // request.
        req.local_version.d(realArg.local_version);

        req.day_feed_id.d(realArg.day_feed_id);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTorlaVelDayDetailMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createGetTorlaVelDayListMsgBody(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.GetTorlaVelDayListMsgReq_Arg realArg = (QQDiskReqArg
                .GetTorlaVelDayListMsgReq_Arg) arg;
        VelneliaClient.GetTorlaVelDayListMsgReq req = new VelneliaClient.GetTorlaVelDayListMsgReq();
        // local_version and load_type are both taken from the argument for the day-list request.
        req.local_version.d(realArg.local_version);
        req.load_type.d(realArg.load_type);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTorlaVelDayListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Builds a request with no fields. The cast only checks the argument type.
     */
    public static VelneliaClient.MsgBody createGetTagAssortmentMsgReqBody(QQDiskReqArg.Req_Arg_Base base) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;
        VelneliaClient.GetTagAssortmentMsgReq req;
        QQDiskReqArg.GetTagAssortmentMsgReq_Arg arg = (QQDiskReqArg.GetTagAssortmentMsgReq_Arg) base;
        req = new VelneliaClient.GetTagAssortmentMsgReq();
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTagAssortmentMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    public static VelneliaClient.MsgBody createGetTagListMsgReqBody(QQDiskReqArg.Req_Arg_Base base) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;
        VelneliaClient.GetTagListMsgReq req;
        QQDiskReqArg.GetTagListMsgReq_Arg arg = (QQDiskReqArg.GetTagListMsgReq_Arg) base;
        req = new VelneliaClient.GetTagListMsgReq();
        // assortment_id is the only field sent, and it selects which tag list is returned.
        req.assortment_id.d(arg.assortment_id);
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTagListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Builds a request with no fields. The cast only checks the argument type.
     */
    public static VelneliaClient.MsgBody createGetTagsByAssortmentMsgReqBody(QQDiskReqArg.Req_Arg_Base base) throws
            ProtoException
    {
        VelneliaClient.MsgBody msgBody;
        VelneliaClient.ReqMsgBody reqMsgBody;
        VelneliaClient.GetTagsByAssortmentMsgReq req;
        QQDiskReqArg.GetTagsByAssortmentMsgReq_Arg arg = (QQDiskReqArg.GetTagsByAssortmentMsgReq_Arg) base;
        req = new VelneliaClient.GetTagsByAssortmentMsgReq();
        msgBody = new VelneliaClient.MsgBody();
        reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetTagsByAssortmentMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createIncrGetTorlaVelListMsgBody(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.IncrGetTorlaVelListMsgReq_Arg realArg = (QQDiskReqArg
                .IncrGetTorlaVelListMsgReq_Arg) arg;
        VelneliaClient.IncrGetTorlaVelListMsgReq req = new VelneliaClient.IncrGetTorlaVelListMsgReq();
        // Uses the same local_version and load_type pair as the day-list builder, for the
        // incremental feed request.
        req.local_version.d(realArg.local_version);
        req.load_type.d(realArg.load_type);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.IncrGetTorlaVelListMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createLibAllListGetReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        // lib_id, sort_type, local_version and count are copied unchanged from the argument's
        // getters.
        QQDiskReqArg.LibAllListGetReq_Arg realArg = (QQDiskReqArg.LibAllListGetReq_Arg) arg;
        VelneliaClient.LibAllListGetReq req = new VelneliaClient.LibAllListGetReq();
        req.lib_id.d(realArg.getLib_id());
        req.sort_type.d(realArg.getSort_type());
        req.local_version.d(realArg.getLocal_version());
        req.count.d(realArg.getCount());
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LibAllListGetReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createLibBatchFileAddStarReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.LibBatchFileAddStarReq_Arg realArg = (QQDiskReqArg.LibBatchFileAddStarReq_Arg) arg;
        VelneliaClient.LibBatchFileAddStarReq req = new VelneliaClient.LibBatchFileAddStarReq();
        // A null file list is allowed here and gives a star request with no items, unlike the
        // recycle and temp-file builders, which need a non-null list.
        if (realArg.getFileList() != null)
        {
            for (VelneliaClient.LibSimpleFileItem item : realArg.getFileList())
                req.items.a(item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LibBatchFileAddStarReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    private static VelneliaClient.MsgBody createLibBatchFileRemoveStarReqBody(QQDiskReqArg.Req_Arg_Base arg) throws
            ProtoException
    {
        QQDiskReqArg.LibBatchFileRemoveStarReq_Arg realArg = (QQDiskReqArg
                .LibBatchFileRemoveStarReq_Arg) arg;
        VelneliaClient.LibBatchFileRemoveStarReq req = new VelneliaClient.LibBatchFileRemoveStarReq();
        // As in the add-star builder, a null file list gives a remove request with no items
        // instead of throwing.
        if (realArg.getFileList() != null)
        {
            for (VelneliaClient.LibSimpleFileItem item : realArg.getFileList())
                req.items.a(item);
        }
        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LibBatchFileRemoveStarReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

    /**
     * Sets one event_id on every file in fileItemList with a single request.
     */
    public static VelneliaClient.MsgBody createLibBatchModEventID(QQDiskReqArg.Req_Arg_Base arg) {
        QQDiskReqArg.LibBatchModEventIDMsgReq_Arg realArg = (QQDiskReqArg
                .LibBatchModEventIDMsgReq_Arg) arg;
        VelneliaClient.LibBatchModEventIDMsgReq req = new VelneliaClient.LibBatchModEventIDMsgReq();
        req.event_id.d(realArg.event_id);
        req.file_list.h(realArg.fileItemList);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LibBatchModEventIDMsgReq_body.set(req);
        msgBody.ReqMsg_body = reqMsgBody;
        return msgBody;
    }

}
