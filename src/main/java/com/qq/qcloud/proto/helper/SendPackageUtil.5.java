package com.qq.qcloud.proto.helper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.StringUtil;

import pb.BytesValue;
import java.util.List;

/**
 * Builds the request bodies sent to the Velnelia client. Each builder casts the generic argument to
 * its own subtype, so passing another kind of argument throws ClassCastException. Each fills
 * exactly one request field of a new ReqMsgBody and hangs that under MsgBody.ReqMsg_body.
 */
public class SendPackageUtil
{
    private static VelneliaClient.MsgBody createLibBatchMovePicToGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibBatchMovePicToGroupReq_Arg msgBody = (QQDiskReqArg.LibBatchMovePicToGroupReq_Arg) reqArg;
        VelneliaClient.LibBatchMovePicToGroupReq req = new VelneliaClient.LibBatchMovePicToGroupReq();
        // The destination group comes from getGroup_id and the source group from getSrcGroupId, so
        // the two getters must not be swapped.
        req.dst_group_id.setValue(msgBody.getGroup_id());
        req.src_group_id.setValue(msgBody.getSrcGroupId());
        // A null item list is treated like an empty one, and the request goes out with no items.
        // Items are added in list order without removing duplicates.
        if (msgBody.getItems() != null)
        {
            for (VelneliaClient.LibSimpleFileItem item : msgBody.getItems())
            {
                req.items.add(item);
            }
        }

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibBatchMovePicToGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibCreatePicGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibCreatePicGroupReq_Arg msgBody = (QQDiskReqArg.LibCreatePicGroupReq_Arg) reqArg;
        VelneliaClient.LibCreatePicGroupReq req = new VelneliaClient.LibCreatePicGroupReq();
        req.group_name.setValue(msgBody.getGroup_name());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibCreatePicGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibDelListGetMsgReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibDelListGetMsgReq_Arg msgBody = (QQDiskReqArg.LibDelListGetMsgReq_Arg) reqArg;
        VelneliaClient.LibDelListGetMsgReq req = new VelneliaClient.LibDelListGetMsgReq();
        req.count.setValue(msgBody.getCount());
        req.lib_id.setValue(msgBody.getLib_id());
        String localVersion = msgBody.getLocal_version();
        // A missing local version is sent as an empty string, so setValue never receives null
        // here. The info-list and pic-video builders below pass their local version through
        // without this guard.
        if (localVersion == null)
        {
            localVersion = "";
        }
        req.local_version.setValue(localVersion);
        // The dir key is converted with ByteStringUtil here, while other builders use
        // AssertUtil.toBytes plus BytesValue.copyFrom.
        req.dir_key.setValue(ByteStringUtil.toBytesValue(msgBody.getDir_key()));

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibDelListGetMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibDeletePicGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibDeletePicGroupReq_Arg msgBody = (QQDiskReqArg.LibDeletePicGroupReq_Arg) reqArg;
        VelneliaClient.LibDeletePicGroupReq req = new VelneliaClient.LibDeletePicGroupReq();
        // Deletion sends both the group name and the group id.
        req.group_name.setValue(msgBody.getGroup_name());
        req.group_id.setValue(msgBody.getGroup_id());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibDeletePicGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibDiskAllListGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibDiskAllListGetReq_Arg msgBody = (QQDiskReqArg.LibDiskAllListGetReq_Arg) reqArg;
        VelneliaClient.LibDiskAllListGetReq req = new VelneliaClient.LibDiskAllListGetReq();
        req.count.setValue(msgBody.count);
        // The directory key is turned into raw bytes by AssertUtil.toBytes and copied into a
        // BytesValue before it is set.
        req.dir_key.setValue(BytesValue.copyFrom(AssertUtil.toBytes(msgBody.dirKey)));
        req.local_version.setValue(msgBody.localVersion);
        req.sort_type.setValue(msgBody.sortType);

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibDiskAllListGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibDiskDiffDirGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibDiskDiffDirGetReq_Arg msgBody = (QQDiskReqArg.LibDiskDiffDirGetReq_Arg) reqArg;
        VelneliaClient.LibDiskDiffDirGetReq req = new VelneliaClient.LibDiskDiffDirGetReq();
        // The diff is requested from the given user version, at most count entries.
        req.user_version.setValue(msgBody.getUser_version());
        req.count.setValue(msgBody.getCount());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibDiskDiffDirGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibGetPicGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        // This request carries no parameters, so the argument is not read and may be of any
        // subtype.
        VelneliaClient.LibGetPicGroupReq req = new VelneliaClient.LibGetPicGroupReq();

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibGetPicGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibInfoListGetMsgReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibInfoListGetMsgReq_Arg msgBody = (QQDiskReqArg.LibInfoListGetMsgReq_Arg) reqArg;
        VelneliaClient.LibInfoListGetMsgReq req = new VelneliaClient.LibInfoListGetMsgReq();
        req.lib_id.setValue(msgBody.getLib_id());
        req.load_type.setValue(msgBody.getLoad_type());
        req.local_version.setValue(msgBody.getLocal_version());

        // The group filter is optional. Zero or a negative id leaves group_id unset rather than
        // sending it, so only positive ids narrow the listing.
        if (msgBody.getGroup_id() > 0)
            req.group_id.setValue(msgBody.getGroup_id());

        req.count.setValue(msgBody.getCount());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibInfoListGetMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibLibSearchReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibLibSearchReq_Arg msgBody = (QQDiskReqArg.LibLibSearchReq_Arg) reqArg;
        VelneliaClient.LibLibSearchReq req = new VelneliaClient.LibLibSearchReq();
        req.count.setValue(msgBody.getCount());
        req.key_word.setValue(msgBody.getKey_word());
        // The search pages by offset and count over the keyword results.
        req.offset.setValue(msgBody.getOffset());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibLibSearchReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibListNumGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibListNumGetReq_Arg msgBody = (QQDiskReqArg.LibListNumGetReq_Arg) reqArg;
        VelneliaClient.LibListNumGetReq req = new VelneliaClient.LibListNumGetReq();
        req.ext_name_flag.setValue(msgBody.getExt_name_flag());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibListNumGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibModPicGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibModPicGroupReq_Arg msgBody = (QQDiskReqArg.LibModPicGroupReq_Arg) reqArg;
        VelneliaClient.LibModPicGroupReq req = new VelneliaClient.LibModPicGroupReq();
        // Both the new name and the old name are sent along with the group id.
        req.dst_group_name.setValue(msgBody.getDst_group_name());
        req.src_group_name.setValue(msgBody.getSrc_group_name());
        req.group_id.setValue(msgBody.getGroup_id());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibModPicGroupReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibPageListGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibPageListGetReq_Arg msgBody = (QQDiskReqArg.LibPageListGetReq_Arg) reqArg;
        VelneliaClient.LibPageListGetReq req = new VelneliaClient.LibPageListGetReq();
        // Paging is done by offset and count, ordered by the given sort type.
        req.lib_id.setValue(msgBody.getLibId());
        req.offset.setValue(msgBody.getOffset());
        req.count.setValue(msgBody.getCount());
        req.sort_type.setValue(msgBody.getSortType());
        // The cached snapshot md5 is optional and is set only when the caller has one. It is sent
        // as bytes built by StringUtil.toBytesValue, not as a string field.
        if (msgBody.getSnapshotMd5() != null)
        {
            req.cache_snapshot_md5.setValue(StringUtil.toBytesValue(msgBody.getSnapshotMd5()));
        }

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibPageListGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;

        return body;
    }

    private static VelneliaClient.MsgBody createLibPdirKeyGetReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibPdirKeyGetReq_Arg msgBody = (QQDiskReqArg.LibPdirKeyGetReq_Arg) reqArg;
        VelneliaClient.LibPdirKeyGetReq req = new VelneliaClient.LibPdirKeyGetReq();
        // The dir key list must not be null, because the for-each over a null list throws
        // NullPointerException. The keys are added in order, duplicates included.
        for (BytesValue dirKey : msgBody.getDir_keys())
        {
            req.dir_key.add(dirKey);
        }
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibPdirKeyGetReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibPicBatchQueryReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibPicBatchQueryReqArg msgBody = (QQDiskReqArg.LibPicBatchQueryReqArg) reqArg;
        VelneliaClient.LibPicBatchQueryReq req = new VelneliaClient.LibPicBatchQueryReq();
        // The md5 list must not be null, for the same for-each reason. Each md5 string is turned
        // into bytes before it is added, so the request carries byte values, not strings.
        for (String md5 : msgBody.md5List)
        {
            req.pics_md5.add(StringUtil.toBytesValue(md5));
        }
        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibPicBatchQueryReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibPicVideoInfoListGetMsgReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibPicVideoInfoListGetMsgReq_Arg msgBody = (QQDiskReqArg.LibPicVideoInfoListGetMsgReq_Arg) reqArg;
        VelneliaClient.LibPicVideoInfoListGetMsgReq req = new VelneliaClient.LibPicVideoInfoListGetMsgReq();
        req.local_version.setValue(msgBody.getLocal_version());
        req.count.setValue(msgBody.getCount());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibPicVideoInfoListGetMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;

        return body;
    }

    private static VelneliaClient.MsgBody createLibSetGroupCoverReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibSetGroupCoverReq_Arg msgBody = (QQDiskReqArg.LibSetGroupCoverReq_Arg) reqArg;
        VelneliaClient.LibSetCoverMsgReq req = new VelneliaClient.LibSetCoverMsgReq();
        req.group_id.setValue(msgBody.getGroupId());
        req.file_id.setValue(msgBody.getFileId());
        // The parent directory key goes through the same bytes conversion as the dir key in the
        // all-list request.
        req.pdir_key.setValue(BytesValue.copyFrom(AssertUtil.toBytes(msgBody.getPDirKey())));

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        // The request type is LibSetCoverMsgReq, but it is placed in the
        // LibSetGroupCoverMsgReq_body slot.
        libReqMsgBody.LibSetGroupCoverMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createLibSetTopGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.LibSetTopGroupReq_Arg msgBody = (QQDiskReqArg.LibSetTopGroupReq_Arg) reqArg;
        VelneliaClient.LibSetTopGroupMsgReq req = new VelneliaClient.LibSetTopGroupMsgReq();
        req.group_id.setValue(msgBody.getGroupId());
        // Unlike the note star flag, set_top is sent as the boolean itself.
        req.set_top.setValue(msgBody.isSetTop());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.LibSetTopGroupMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createMailWhiteListReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.MailWhiteListReq_Arg msgBody = (QQDiskReqArg.MailWhiteListReq_Arg) reqArg;
        VelneliaClient.MailWhiteListReq req = new VelneliaClient.MailWhiteListReq();
        req.op.setValue(msgBody.op);
        List<String> addrs = msgBody.mail_addrs;
        // A null address list is allowed and sends only the op with no addresses. Addresses are
        // added in list order as plain strings.
        if (addrs != null)
        {
            for (String addr : addrs)
            {
                req.mail_addrs.add(addr);
            }
        }

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.MailWhiteListReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createMoveNoteToGroupReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.MoveNoteToGroupReq_Arg msgBody = (QQDiskReqArg.MoveNoteToGroupReq_Arg) reqArg;
        VelneliaClient.MoveNoteToGroupMsgReq req = new VelneliaClient.MoveNoteToGroupMsgReq();
        // All note ids are copied in one call, in list order, before the destination group is set.
        req.note_ids.addAll(msgBody.getNoteIds());
        req.dst_group_id.setValue(msgBody.getDstGroupId());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.MoveNoteToGroupMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createNoteAddReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteAddReq_Arg msgBody = (QQDiskReqArg.NoteAddReq_Arg) reqArg;
        VelneliaClient.NoteAddReq req = new VelneliaClient.NoteAddReq();
        req.note_type.setValue(msgBody.getNoteType());
        req.note_subtype.setValue(msgBody.getNoteSubType());
        req.group_id.setValue(msgBody.getNoteGroupId());

        // Each optional note part below is set only when present, so absent parts stay unset in
        // the request instead of being sent empty.
        if (msgBody.getNoteTitle() != null)
            req.note_title.setValue(msgBody.getNoteTitle());

        if (msgBody.getNoteSummary() != null)
            req.note_summary.setValue(msgBody.getNoteSummary());

        // Article, html text, speech note and scan document are message fields attached with set,
        // not setValue. One request may carry several of them.
        if (msgBody.getItemArticle() != null)
            req.item_article.set(msgBody.getItemArticle());

        if (msgBody.getItemHtmlText() != null)
            req.item_htmltext.set(msgBody.getItemHtmlText());

        if (msgBody.getSpeechNoteMsg() != null)
            req.item_speechnote.set(msgBody.getSpeechNoteMsg());

        if (msgBody.getItemScanDocument() != null)
            req.item_scan_doc.set(msgBody.getItemScanDocument());

        if (msgBody.getNoteMd5() != null)
            req.note_md5.setValue(msgBody.getNoteMd5());

        if (msgBody.getThumbnailUrl() != null)
            req.thumb_url.setValue(msgBody.getThumbnailUrl());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteAddReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createNoteDeleteReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteDeleteReq_Arg msgBody = (QQDiskReqArg.NoteDeleteReq_Arg) reqArg;
        VelneliaClient.NoteDeleteReq req = new VelneliaClient.NoteDeleteReq();
        // The note id list must not be null, because the for-each over a null list throws
        // NullPointerException. An empty list produces a delete request with no ids.
        for (String noteId : msgBody.getNote_ids())
        {
            req.note_ids.add(noteId);
        }

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteDeleteReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createNoteDetailReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteDetailReq_Arg msgBody = (QQDiskReqArg.NoteDetailReq_Arg) reqArg;
        VelneliaClient.NoteDetailReq req = new VelneliaClient.NoteDetailReq();
        req.note_id.setValue(msgBody.getNote_id());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteDetailReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createNoteDumpReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteDumpReq_Arg msgBody = (QQDiskReqArg.NoteDumpReq_Arg) reqArg;
        VelneliaClient.NoteDumpReq req = new VelneliaClient.NoteDumpReq();
        req.note_id.setValue(msgBody.getNote_id());
        // The source uin is sent with the note id to identify whose note is copied.
        req.src_uin.setValue(msgBody.getSrc_uin());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteDumpReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createNoteFavoriteReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteStarReq_Arg msgBody = (QQDiskReqArg.NoteStarReq_Arg) reqArg;
        VelneliaClient.NoteStarReq req = new VelneliaClient.NoteStarReq();
        req.note_id.setValue(msgBody.getNote_id());
        // The server field is an integer flag, so the boolean maps to 1 for favourite and 0 for
        // not.
        req.star_flag.setValue(msgBody.isFavorite() ? 1 : 0);

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteStarReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }

    private static VelneliaClient.MsgBody createNoteGroupAddReqBody(QQDiskReqArg.Req_Arg_Base reqArg) throws ProtoException
    {
        QQDiskReqArg.NoteGroupAddReq_Arg msgBody = (QQDiskReqArg.NoteGroupAddReq_Arg) reqArg;
        VelneliaClient.NoteGroupAddMsgReq req = new VelneliaClient.NoteGroupAddMsgReq();
        req.group_name.setValue(msgBody.getGroupName());

        VelneliaClient.MsgBody body = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody libReqMsgBody = new VelneliaClient.ReqMsgBody();
        libReqMsgBody.NoteGroupAddMsgReq_body.set(req);
        body.ReqMsg_body = libReqMsgBody;
        return body;
    }
}
