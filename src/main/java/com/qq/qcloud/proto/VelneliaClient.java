package com.qq.qcloud.proto;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBoolField;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBCodec;
import com.tencent.mobileqq.pb.PBDoubleField;
import com.tencent.mobileqq.pb.PBFloatField;
import com.tencent.mobileqq.pb.PBIntField;
import com.tencent.mobileqq.pb.PBLongField;
import com.tencent.mobileqq.pb.PBRepeatField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;

import pb.BytesValue;

/**
 * The messages of the disk protocol. A request travels as a MsgBody whose ReqMsg_body holds one
 * filled request slot; the answer is a MsgBody whose RspMsg_body holds the matching response slot.
 * Fields are numbered by MessageMicro from the order of their names.
 */
public final class VelneliaClient {
    /**
     * Private and empty so the holder is never instantiated; it only namespaces the nested message
     * classes, which are all static and so need no outer instance.
     */
    private VelneliaClient() {
    }

    /**
     * One entry of VelneliaActGetActivityRsp.act_items. act_id is a long, the same type that
     * VelneliaActGetActivityReq and VelneliaActCloseVelraToMsgReq carry, so an id read here can be
     * sent back without conversion. start_time and end_time are longs with no unit stated in this
     * file; compare them only against values from the same server answer, not against a local
     * clock value of unknown unit.
     */
    public static final class ActivityItem extends MessageMicro<ActivityItem> {
        public final PBLongField act_id = new PBLongField();
        public final PBStringField act_text = new PBStringField();
        public final PBStringField act_title = new PBStringField();
        public final PBLongField end_time = new PBLongField();
        public final PBStringField go_url = new PBStringField();
        public final PBLongField start_time = new PBLongField();
    }

    /**
     * One address candidate inside PoiInfoMsg.addr_list; every field is a string. poi_id is a
     * string here as it is in LongLatMsg and PictureDetail, so values taken from these three
     * messages can be compared as plain strings. The *_letter fields sit next to their *_name
     * partners only because of the ASCII name order, not because of any pairing rule in code.
     */
    public static final class AddrMsg extends MessageMicro<AddrMsg> {
        public final PBStringField addr = new PBStringField();
        public final PBStringField city_letter = new PBStringField();
        public final PBStringField city_name = new PBStringField();
        public final PBStringField name = new PBStringField();
        public final PBStringField name_letter = new PBStringField();
        public final PBStringField nation_letter = new PBStringField();
        public final PBStringField nation_name = new PBStringField();
        public final PBStringField poi_id = new PBStringField();
    }

    /**
     * Has no fields. DirExtInfo.album holds this nested message, whereas FileExtInfo.album is a
     * plain string, so the album value of the two ext_info types cannot be copied from one to the
     * other.
     */
    public static final class Album extends MessageMicro<Album> {
    }

    /**
     * Article content of a note, held as item_article by NoteAddReq, NoteModifyReq and NoteItem.
     * note_comment is itself an HtmlTextMsg, so a comment can carry its own file list and picture
     * URLs besides its HTML text. Because the field is a non-final nested message, code can
     * replace it wholesale instead of filling it field by field.
     */
    public static final class ArticleMsg extends MessageMicro<ArticleMsg> {
        public final PBStringField note_artcile_url = new PBStringField();
        public HtmlTextMsg note_comment = new HtmlTextMsg();
        public final PBStringField note_raw_url = new PBStringField();
        public final PBStringField note_text_content = new PBStringField();
    }

    /**
     * A named group of TagInfo entries, returned in GetTagListMsgRsp.assortment_list.
     * assortment_id is an int, the same type as the assortment_id that GetTagListMsgReq carries,
     * so an id read here fits that request directly.
     */
    public static final class Assortment extends MessageMicro<Assortment> {
        public final PBIntField assortment_id = new PBIntField();
        public final PBStringField assortment_name = new PBStringField();
        public final PBRepeatMessageField<TagInfo> tag_list = new PBRepeatMessageField<>(TagInfo.class);
    }

    /**
     * Its answer slot, RspMsgBody.AutoUpdateGetNewVersionRsp_body, is a single long rather than a
     * message, so the whole answer to this call is one number. local_version is also a long, which
     * lets the two be compared without conversion.
     */
    public static final class AutoUpdateGetNewVersionReq extends MessageMicro<AutoUpdateGetNewVersionReq> {
        public final PBBoolField auto_update = new PBBoolField();
        public final PBLongField local_version = new PBLongField();
    }

    /**
     * Nested in DiskUserConfigGetMsgRsp as backup_control_info. Both options are plain ints; no
     * constants in this file name their values, so treat them as opaque codes when showing or
     * echoing them.
     */
    public static final class BackupControlInfo extends MessageMicro<BackupControlInfo> {
        public final PBIntField auto_backup_option = new PBIntField();
        public final PBIntField video_backup_option = new PBIntField();
    }

    /**
     * Names the feed entries to remove only by id: feed_id_list is a repeated string of the same
     * type as TorlaVelItem.feed_id and GetFeedFileListMsgReq.feed_id. RspMsgBody declares no slot
     * with this call's name.
     */
    public static final class BatchDelTorlaVelItemMsgReq extends MessageMicro<BatchDelTorlaVelItemMsgReq> {
        public final PBRepeatField<String> feed_id_list = new PBRepeatField<>(PBCodec.STRING);
    }

    /**
     * One directory entry of a batch; it is the element of dir_list in the attr-modify, copy,
     * move, safe-box move-in, share-dir move and both share-dir copy requests. It keys the
     * directory by dir_key with pdir_key and ppdir_key, all bytes, and carries both dir_name and
     * src_dir_name so one entry can state two names. batch_id is a string.
     */
    public static final class BatchOpDirRename extends MessageMicro<BatchOpDirRename> {
        public final PBStringField batch_id = new PBStringField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBStringField dir_name = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField src_dir_name = new PBStringField();
    }

    /**
     * File counterpart of BatchOpDirRename, used in the same batch requests and also in
     * DiskFileBatchRenameMsgReq.file_list. Besides file_id and the two directory keys it carries
     * file_size and file_mtime as longs, a delete_type int and a peer_uin long; filename and
     * src_filename let one entry state both names.
     */
    public static final class BatchOpFileRename extends MessageMicro<BatchOpFileRename> {
        public final PBStringField batch_id = new PBStringField();
        public final PBIntField delete_type = new PBIntField();
        public final PBStringField file_id = new PBStringField();
        public final PBLongField file_mtime = new PBLongField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBLongField peer_uin = new PBLongField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField src_filename = new PBStringField();
    }

    /**
     * One entry of VelneliaActGetActivityRsp.bell_items. bell_id is a long like
     * VelneliaActGetActivityReq.bell_id, and start_time and end_time share the long type that
     * ActivityItem and VelraToItem use, so all three kinds of entry can be sorted or filtered by
     * the same code.
     */
    public static final class BellItem extends MessageMicro<BellItem> {
        public final PBStringField bell_go_url = new PBStringField();
        public final PBLongField bell_id = new PBLongField();
        public final PBStringField bell_resource_url = new PBStringField();
        public final PBStringField bell_text = new PBStringField();
        public final PBLongField end_time = new PBLongField();
        public final PBLongField start_time = new PBLongField();
    }

    /**
     * local_version is a string here, while the feed answers such as GetTorlaVelDayListMsgRsp and
     * IncrGetTorlaVelListMsgRsp report server_version as a long. A version read from one of those
     * answers therefore has to be turned into a string before it fits this request.
     */
    public static final class CheckFeedListHasUpdateMsgReq extends MessageMicro<CheckFeedListHasUpdateMsgReq> {
        public final PBBoolField is_day_feed = new PBBoolField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * no_update is a bool here but an int in GetTorlaVelDayListMsgRsp, PageGetTorlaVelListMsgRsp
     * and PageGetTorlaVelDetailMsgRsp, so code reading the flag from several of these answers
     * cannot share one accessor. check_interval is an int with no unit stated here.
     */
    public static final class CheckFeedListHasUpdateMsgRsp extends MessageMicro<CheckFeedListHasUpdateMsgRsp> {
        public final PBIntField check_interval = new PBIntField();
        public final PBBoolField no_update = new PBBoolField();
    }

    /**
     * Nested in DiskUserInfoGetMsgRsp.clean_info; DiskUserInfoGetMsgReq has an is_get_clean_info
     * bool on the same topic. Both fields are ints with no constants defined for them in this
     * file.
     */
    public static final class CleanInfoMsg extends MessageMicro<CleanInfoMsg> {
        public final PBIntField left_cleaning_days = new PBIntField();
        public final PBIntField user_status = new PBIntField();
    }

    /**
     * Describes one file by file_key, file_md5 and ukey, all bytes, plus file_name, file_size and
     * an upload_domain string. Its answer slot, ClientFileTransQueryMsgRsp_body, is a single
     * string rather than a message, so the whole reply arrives as text.
     */
    public static final class ClientFileTransQueryMsgReq extends MessageMicro<ClientFileTransQueryMsgReq> {
        public final PBBytesField file_key = new PBBytesField();
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBStringField file_name = new PBStringField();
        public final PBLongField file_size = new PBLongField();
        public final PBBytesField ukey = new PBBytesField();
        public final PBStringField upload_domain = new PBStringField();
    }

    /**
     * Reports one DirInfo (a count and a string version) plus a list of TypeFileInfo entries, each
     * keyed by an int lib_id. Its answer message, ClientLibReportMsgRsp, has no fields, so only
     * the arrival of an answer can be observed.
     */
    public static final class ClientLibReportMsgReq extends MessageMicro<ClientLibReportMsgReq> {
        public DirInfo dir_info = new DirInfo();
        public final PBRepeatMessageField<TypeFileInfo> type_file_infos = new PBRepeatMessageField<>(TypeFileInfo.class);
    }

    public static final class ClientLibReportMsgRsp extends MessageMicro<ClientLibReportMsgRsp> {
    }

    /**
     * Nested in DiskConfigGetMsgRsp as client_param_flag and holds a single bool.
     */
    public static final class ClientParamFlag extends MessageMicro<ClientParamFlag> {
        public final PBBoolField feedback_flag = new PBBoolField();
    }

    /**
     * local_version is a long, and the answer's server_version is also a long, so a server_version
     * read from ClipBoardDownloadRsp can be stored and sent back here as is.
     */
    public static final class ClipBoardDownloadReq extends MessageMicro<ClipBoardDownloadReq> {
        public final PBStringField device_id = new PBStringField();
        public final PBLongField local_version = new PBLongField();
    }

    /**
     * Returns zero or more ClipBoardMsgInfo records with a long server_version. An empty msg_infos
     * list is a well-formed answer, so code iterating over it must not assume at least one record.
     */
    public static final class ClipBoardDownloadRsp extends MessageMicro<ClipBoardDownloadRsp> {
        public final PBRepeatMessageField<ClipBoardMsgInfo> msg_infos = new PBRepeatMessageField<>(ClipBoardMsgInfo.class);
        public final PBLongField server_version = new PBLongField();
    }

    /**
     * One piece of clipboard content: type is an int with no constants in this file, and content
     * is a string whatever the type, so any non-text kind must be encoded into that string by the
     * sender.
     */
    public static final class ClipBoardItem extends MessageMicro<ClipBoardItem> {
        public final PBStringField content = new PBStringField();
        public final PBIntField type = new PBIntField();
    }

    /**
     * The field is named abstract_ with a trailing underscore because abstract is a reserved word
     * in Java and cannot be a field name. Under the name-order rule this name, underscore
     * included, is what fixes its position. PushMsgInfo holds this message as ClipBoardMsg_body.
     */
    public static final class ClipBoardMsg extends MessageMicro<ClipBoardMsg> {
        public final PBStringField abstract_ = new PBStringField();
    }

    /**
     * Record shared by both clipboard directions: ClipBoardUploadReq sends exactly one, and
     * ClipBoardDownloadRsp returns a list. device_id is a string like
     * ClipBoardDownloadReq.device_id, and ctime is a long.
     */
    public static final class ClipBoardMsgInfo extends MessageMicro<ClipBoardMsgInfo> {
        public final PBLongField ctime = new PBLongField();
        public final PBStringField device_id = new PBStringField();
        public final PBRepeatMessageField<ClipBoardItem> items = new PBRepeatMessageField<>(ClipBoardItem.class);
        public final PBStringField msg_info = new PBStringField();
    }

    /**
     * Wraps exactly one ClipBoardMsgInfo, unlike the download answer, which carries a list;
     * sending several records therefore takes several calls. Its answer message,
     * ClipBoardUploadRsp, has no fields.
     */
    public static final class ClipBoardUploadReq extends MessageMicro<ClipBoardUploadReq> {
        public ClipBoardMsgInfo msg_info = new ClipBoardMsgInfo();
    }

    public static final class ClipBoardUploadRsp extends MessageMicro<ClipBoardUploadRsp> {
    }

    /**
     * Request and answer both carry repeated CloudConfigItem string pairs. An empty item list is
     * well formed on either side; what the server does with an empty request is not visible here.
     */
    public static final class CloudConfigGetMsgReq extends MessageMicro<CloudConfigGetMsgReq> {
        public final PBRepeatMessageField<CloudConfigItem> item = new PBRepeatMessageField<>(CloudConfigItem.class);
    }

    public static final class CloudConfigGetMsgRsp extends MessageMicro<CloudConfigGetMsgRsp> {
        public final PBRepeatMessageField<CloudConfigItem> item = new PBRepeatMessageField<>(CloudConfigItem.class);
    }

    /**
     * Plain string key and value. Besides the CloudConfig get and set calls, KeyValueInfo reuses
     * this item, so the same pair type also arrives in DiskConfigGetMsgRsp and
     * CloudKvGetByGroupMsgRsp and one reader can handle all four.
     */
    public static final class CloudConfigItem extends MessageMicro<CloudConfigItem> {
        public final PBStringField key = new PBStringField();
        public final PBStringField value = new PBStringField();
    }

    /**
     * Same shape as CloudConfigGetMsgReq. The answer, CloudConfigSetMsgRsp, again returns a list
     * of CloudConfigItem rather than a status code, so any result has to be read from the returned
     * pairs.
     */
    public static final class CloudConfigSetMsgReq extends MessageMicro<CloudConfigSetMsgReq> {
        public final PBRepeatMessageField<CloudConfigItem> item = new PBRepeatMessageField<>(CloudConfigItem.class);
    }

    public static final class CloudConfigSetMsgRsp extends MessageMicro<CloudConfigSetMsgRsp> {
        public final PBRepeatMessageField<CloudConfigItem> item = new PBRepeatMessageField<>(CloudConfigItem.class);
    }

    /**
     * Returns one KeyValueInfo, the same wrapper of CloudConfigItem pairs that
     * DiskConfigGetMsgRsp.key_value_info uses. The class is declared before its request, but
     * nested class order plays no part in field numbering, which depends only on field names
     * within a class.
     */
    public static final class CloudKvGetByGroupMsgRsp extends MessageMicro<CloudKvGetByGroupMsgRsp> {
        public KeyValueInfo key_value_info = new KeyValueInfo();
    }

    /**
     * group_id is a long here. Group ids elsewhere are sometimes ints (FileExtInfo.group_id,
     * NoticeGroupInfo.group_id, LibCreatePicGroupRsp.group_id), so check the type in each message
     * before copying an id across.
     */
    public static final class CloudKvGetByGroupMsgReq extends MessageMicro<CloudKvGetByGroupMsgReq> {
        public final PBLongField group_id = new PBLongField();
    }

    /**
     * Names a file by file_id, a long file_owner and bytes pdir_key, and uses four bools to choose
     * what the answer fills: HD play info, HD existence, origin play info and transcoding.
     * ShareDirFileCloudPlayMsgReq names its file with a FileItem instead, so the two requests are
     * filled differently.
     */
    public static final class CloudPlayApplyMsgReq extends MessageMicro<CloudPlayApplyMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBLongField file_owner = new PBLongField();
        public final PBBoolField get_hd_play_info = new PBBoolField();
        public final PBBoolField get_hd_video_exists = new PBBoolField();
        public final PBBoolField get_origin_play_info = new PBBoolField();
        public final PBBoolField need_to_transcode = new PBBoolField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * The two play blocks use different types: hd_video_play_info is a CosVideoPlayInfo and
     * origin_video_play_info reuses DiskFileDownloadRspItem. Each has its own retcode and retmsg,
     * so each block reports its own result. ShareDirFileCloudPlayMsgRsp wraps this same message as
     * cloud_play_apply_msg_rsp.
     */
    public static final class CloudPlayApplyMsgRsp extends MessageMicro<CloudPlayApplyMsgRsp> {
        public final PBBoolField hd_video_exists = new PBBoolField();
        public CosVideoPlayInfo hd_video_play_info = new CosVideoPlayInfo();
        public DiskFileDownloadRspItem origin_video_play_info = new DiskFileDownloadRspItem();
    }

    /**
     * Has the same file-naming fields as CloudPlayApplyMsgReq and keeps only need_to_transcode of
     * its four switches. Its answer slot, CloudPlayTranscodeInfoGetMsgRsp_body, is a single string
     * rather than a message.
     */
    public static final class CloudPlayTranscodeInfoGetMsgReq extends MessageMicro<CloudPlayTranscodeInfoGetMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBLongField file_owner = new PBLongField();
        public final PBBoolField need_to_transcode = new PBBoolField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * One of the three payloads PushMsgInfo can hold. common_type is an int with no constants
     * here; widget_info carries display strings, a list of PushKeyVal pairs and a ShareDirInfo
     * whose dir_key is a string.
     */
    public static final class CommonMsgBody extends MessageMicro<CommonMsgBody> {
        public final PBIntField common_type = new PBIntField();
        public WidgetInfo widget_info = new WidgetInfo();
    }

    /**
     * Video play descriptor with storage path, host and signing fields. It carries its own retcode
     * and retmsg, so a per-item result travels inside the outer answer; check retcode before using
     * the path and signing fields. cos_path and https_cos_path are separate strings, and
     * transcode_status is an int with no constants here.
     */
    public static final class CosVideoPlayInfo extends MessageMicro<CosVideoPlayInfo> {
        public final PBStringField bucket_name = new PBStringField();
        public final PBStringField cos_appid = new PBStringField();
        public final PBStringField cos_authorization = new PBStringField();
        public final PBStringField cos_host = new PBStringField();
        public final PBStringField cos_path = new PBStringField();
        public final PBStringField cos_secret_id = new PBStringField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField https_cos_path = new PBStringField();
        public final PBStringField key_time = new PBStringField();
        public final PBStringField object_name = new PBStringField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
        public final PBStringField sign_key = new PBStringField();
        public final PBStringField sign_time = new PBStringField();
        public final PBIntField transcode_status = new PBIntField();
    }

    /**
     * Used twice in DiskUserConfigGetMsgRsp, as coupon_info and od_coupon_info, and asked for by
     * the get_coupon and get_od_coupon flags, so one reader serves both blocks. coupon_count is an
     * int and experience_duration a long.
     */
    public static final class CouponInfoMsg extends MessageMicro<CouponInfoMsg> {
        public final PBIntField coupon_count = new PBIntField();
        public final PBLongField experience_duration = new PBLongField();
    }

    /**
     * Wraps one DataProxyTablePush row; its answer message, DataProxyReportMsgRsp, has no fields.
     */
    public static final class DataProxyReportMsgReq extends MessageMicro<DataProxyReportMsgReq> {
        public DataProxyTablePush table_push = new DataProxyTablePush();
    }

    public static final class DataProxyReportMsgRsp extends MessageMicro<DataProxyReportMsgRsp> {
    }

    /**
     * Report row of three action-type ints, one long extension and five string extensions. Because
     * names sort as text, stringext_10 is declared before stringext_6: after the shared prefix,
     * the character 1 (code 49) sorts before 6 (code 54). A field such as stringext_11 added later
     * would therefore land between stringext_10 and stringext_6 and renumber the fields after it.
     */
    public static final class DataProxyTablePush extends MessageMicro<DataProxyTablePush> {
        public final PBIntField actiontype_id = new PBIntField();
        public final PBLongField intext_1 = new PBLongField();
        public final PBStringField stringext_10 = new PBStringField();
        public final PBStringField stringext_6 = new PBStringField();
        public final PBStringField stringext_7 = new PBStringField();
        public final PBStringField stringext_8 = new PBStringField();
        public final PBStringField stringext_9 = new PBStringField();
        public final PBIntField subactiontype_id = new PBIntField();
        public final PBIntField thractiontype_id = new PBIntField();
    }

    /**
     * Calendar date as three separate ints, listed in FestivalInfo.date_list. Nothing in this
     * class checks their ranges, so an invalid combination is carried as is.
     */
    public static final class DateInfo extends MessageMicro<DateInfo> {
        public final PBIntField day = new PBIntField();
        public final PBIntField month = new PBIntField();
        public final PBIntField year = new PBIntField();
    }

    /**
     * Groups TorlaVelItem entries under a string day_feed_id with a long day_server_version.
     * has_more is a bool; GetTorlaVelDayDetailMsgReq carries a day_feed_id of the same string type
     * but a local_version that is a string, so day_server_version must be converted before it fits
     * there.
     */
    public static final class DayFeedItem extends MessageMicro<DayFeedItem> {
        public final PBStringField day_feed_id = new PBStringField();
        public final PBLongField day_server_version = new PBLongField();
        public final PBRepeatMessageField<TorlaVelItem> feed_items = new PBRepeatMessageField<>(TorlaVelItem.class);
        public final PBBoolField has_more = new PBBoolField();
    }

    /**
     * Directory entry of ListRsp.dir_list in the decompress query answer; it carries only a name,
     * with no key or size.
     */
    public static final class DecompressDirItem extends MessageMicro<DecompressDirItem> {
        public final PBStringField dir_name = new PBStringField();
    }

    /**
     * File entry of ListRsp and ExtractRsp. file_size is a long; file_path is a string path, not a
     * directory key, so it cannot stand in for a pdir_key.
     */
    public static final class DecompressFileItem extends MessageMicro<DecompressFileItem> {
        public final PBStringField file_name = new PBStringField();
        public final PBStringField file_path = new PBStringField();
        public final PBLongField file_size = new PBLongField();
    }

    /**
     * Removes directories and files from one feed entry. dir_key_list repeats BytesValue through
     * PBCodec.BYTES, while file_id_list repeats plain strings through PBCodec.STRING, so directory
     * keys and file ids go into two different list types.
     */
    public static final class DelDirFileInFeedItemMsgReq extends MessageMicro<DelDirFileInFeedItemMsgReq> {
        public final PBRepeatField<BytesValue> dir_key_list = new PBRepeatField<>(PBCodec.BYTES);
        public final PBStringField feed_id = new PBStringField();
        public final PBRepeatField<String> file_id_list = new PBRepeatField<>(PBCodec.STRING);
    }

    /**
     * Directory counterpart of FileExtInfo with clashing types for shared names: latitude and
     * longitude are ints here but doubles there, singer an int here but a string there,
     * dir_bit_flag a long here but a bool there, and album a nested Album here but a string there.
     * Code that copies ext info between a directory and a file must convert each of these fields.
     */
    public static final class DirExtInfo extends MessageMicro<DirExtInfo> {
        public Album album = new Album();
        public final PBLongField dir_bit_flag = new PBLongField();
        public final PBStringField event_id = new PBStringField();
        public final PBIntField expired_time = new PBIntField();
        public final PBIntField flag_album = new PBIntField();
        public final PBIntField height = new PBIntField();
        public final PBStringField inbox_key = new PBStringField();
        public final PBBoolField is_user_close_inbox = new PBBoolField();
        public final PBIntField latitude = new PBIntField();
        public final PBLongField long_time = new PBLongField();
        public final PBIntField longitude = new PBIntField();
        public final PBBytesField org_file_sha = new PBBytesField();
        public final PBLongField org_file_size = new PBLongField();
        public final PBIntField singer = new PBIntField();
        public final PBLongField take_time = new PBLongField();
        public final PBIntField upload_user_count = new PBIntField();
        public final PBIntField width = new PBIntField();
    }

    /**
     * Summary sent in ClientLibReportMsgReq: dir_count is an int and dir_version a string.
     */
    public static final class DirInfo extends MessageMicro<DirInfo> {
        public final PBIntField dir_count = new PBIntField();
        public final PBStringField dir_version = new PBStringField();
    }

    /**
     * Directory record used in listings, searches, feeds, inbox calls and team data. dir_key is
     * bytes but pdir_key is a string here, while most requests take pdir_key as bytes, so a
     * pdir_key copied out of a DirItem needs conversion before it fits such a request. dir_status
     * is an int with no constants here.
     */
    public static final class DirItem extends MessageMicro<DirItem> {
        public final PBLongField dir_ctime = new PBLongField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBLongField dir_mtime = new PBLongField();
        public final PBStringField dir_name = new PBStringField();
        public final PBIntField dir_status = new PBIntField();
        public DirExtInfo ext_info = new DirExtInfo();
        public final PBStringField pdir_key = new PBStringField();
        public VelneliaTeamDirInfo velnelia_team_dir_info = new VelneliaTeamDirInfo();
    }

    /**
     * Nested in ShareDirDir.recent_op_info. create_time is an int here, not a long like most times
     * in this file, so widen it before comparing it with long times.
     */
    public static final class DirRecentOpInfo extends MessageMicro<DirRecentOpInfo> {
        public final PBIntField create_time = new PBIntField();
        public final PBStringField desc = new PBStringField();
        public final PBStringField nickname = new PBStringField();
        public final PBLongField uin = new PBLongField();
    }

    /**
     * Has no fields; the call is identified only by which ReqMsgBody slot is filled.
     */
    public static final class DiskConfigGetMsgReq extends MessageMicro<DiskConfigGetMsgReq> {
    }

    /**
     * Bundles eight independent blocks: client flags, document-processing limits, festival dates,
     * key/value items, red-dot entries, share-path switches, uploader tuning and user info. Its
     * request has no fields, so all eight come back together with no way to ask for a subset.
     */
    public static final class DiskConfigGetMsgRsp extends MessageMicro<DiskConfigGetMsgRsp> {
        public ClientParamFlag client_param_flag = new ClientParamFlag();
        public DocumentProcessor document_processor = new DocumentProcessor();
        public final PBRepeatMessageField<FestivalInfo> festival_info_list = new PBRepeatMessageField<>(FestivalInfo.class);
        public KeyValueInfo key_value_info = new KeyValueInfo();
        public final PBRepeatMessageField<RedDotInfo> red_dot_info_list = new PBRepeatMessageField<>(RedDotInfo.class);
        public SharePath share_path = new SharePath();
        public UploaderParameter uploader_parameter = new UploaderParameter();
        public UserInfo user_info = new UserInfo();
    }

    /**
     * Wide request whose field set nearly matches DiskFileRenameMsgReq, but three shared names
     * have different types: ext_info is FileExtInfo here and DirExtInfo there, dir_list holds
     * BatchOpDirRename here and DiskDirTimeStamp there, and file_list holds BatchOpFileRename here
     * and DiskSimpleFileItemResult there. Copying those three between the two requests by name
     * does not compile. SafeBoxDirAttrModifyMsgReq wraps this request as safe_req.
     */
    public static final class DiskDirAttrModifyMsgReq extends MessageMicro<DiskDirAttrModifyMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBLongField dir_attr = new PBLongField();
        public final PBIntField dir_id = new PBIntField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBRepeatMessageField<BatchOpDirRename> dir_list = new PBRepeatMessageField<>(BatchOpDirRename.class);
        public final PBStringField dir_name = new PBStringField();
        public final PBStringField dst_dir_name = new PBStringField();
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBLongField file_attr = new PBLongField();
        public final PBLongField file_attr_ctime = new PBLongField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBStringField file_id = new PBStringField();
        public final PBRepeatMessageField<BatchOpFileRename> file_list = new PBRepeatMessageField<>(BatchOpFileRename.class);
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBLongField file_mtime = new PBLongField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField first_256k_crc = new PBIntField();
        public final PBBoolField get_abstract_url = new PBBoolField();
        public final PBLongField history_ctime = new PBLongField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField src_dir_name = new PBStringField();
        public final PBStringField src_filename = new PBStringField();
        public final PBBytesField src_pdir_key = new PBBytesField();
        public final PBBytesField src_ppdir_key = new PBBytesField();
        public final PBIntField upload_type = new PBIntField();
    }

    /**
     * Returns the directory's dir_key, an int dup_item and a long pdir_mtime; DiskDirCreateMsgRsp
     * has the same dup_item and pdir_mtime pair, so one reader can handle both for those fields.
     */
    public static final class DiskDirAttrModifyMsgRsp extends MessageMicro<DiskDirAttrModifyMsgRsp> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBIntField dup_item = new PBIntField();
        public final PBLongField pdir_mtime = new PBLongField();
    }

    /**
     * local_version is a string; the answer's server_version is also a string, so it can be stored
     * and sent back unchanged. SafeBoxDirChangeTimeStGetMsgReq wraps this request as safe_req.
     */
    public static final class DiskDirChangedTimeStampGetMsgReq extends MessageMicro<DiskDirChangedTimeStampGetMsgReq> {
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * need_full_sync is a bool next to the list of DiskDirTimeStamp changes. The list element
     * pairs a bytes dir_key with a long dir_mtime, so changes are reported per directory rather
     * than per file.
     */
    public static final class DiskDirChangedTimeStampGetMsgRsp extends MessageMicro<DiskDirChangedTimeStampGetMsgRsp> {
        public final PBRepeatMessageField<DiskDirTimeStamp> dir_list = new PBRepeatMessageField<>(DiskDirTimeStamp.class);
        public final PBBoolField need_full_sync = new PBBoolField();
        public final PBStringField server_version = new PBStringField();
    }

    /**
     * dir_attr is a long and dir_id an int. Unlike DiskDirAttrModifyMsgReq it carries no ext_info,
     * so extra attributes cannot be set at creation through this message.
     */
    public static final class DiskDirCreateMsgReq extends MessageMicro<DiskDirCreateMsgReq> {
        public final PBLongField dir_attr = new PBLongField();
        public final PBIntField dir_id = new PBIntField();
        public final PBStringField dir_name = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
    }

    /**
     * Returns the new dir_key with ctime, mtime, dir_attr and dir_name, plus the dup_item and
     * pdir_mtime pair that DiskDirAttrModifyMsgRsp also has. SafeBoxDirCreateMsgRsp wraps this
     * answer.
     */
    public static final class DiskDirCreateMsgRsp extends MessageMicro<DiskDirCreateMsgRsp> {
        public final PBLongField dir_attr = new PBLongField();
        public final PBLongField dir_ctime = new PBLongField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBLongField dir_mtime = new PBLongField();
        public final PBStringField dir_name = new PBStringField();
        public final PBIntField dup_item = new PBIntField();
        public final PBLongField pdir_mtime = new PBLongField();
    }

    /**
     * Compared with the move request it adds src_uin, batch_id, auto_create_user,
     * control_check_type and a separate dir_exist_option beside file_exist_option. Directory and
     * file entries use BatchOpDirRename and BatchOpFileRename, so the same entries built for a
     * move can be reused.
     */
    public static final class DiskDirFileBatchCopyMsgReq extends MessageMicro<DiskDirFileBatchCopyMsgReq> {
        public final PBBoolField auto_create_user = new PBBoolField();
        public final PBStringField batch_id = new PBStringField();
        public final PBIntField control_check_type = new PBIntField();
        public final PBIntField dir_exist_option = new PBIntField();
        public final PBRepeatMessageField<BatchOpDirRename> dir_list = new PBRepeatMessageField<>(BatchOpDirRename.class);
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBRepeatMessageField<BatchOpFileRename> file_list = new PBRepeatMessageField<>(BatchOpFileRename.class);
        public final PBBytesField src_pdir_key = new PBBytesField();
        public final PBBytesField src_ppdir_key = new PBBytesField();
        public final PBLongField src_uin = new PBLongField();
    }

    /**
     * Returns only per-item results through DiskSimpleDirItemResult and DiskSimpleFileItemResult,
     * each with its own retcode and retmsg, so one batch can mix outcomes. Unlike the move answer
     * it has no directory mtimes.
     */
    public static final class DiskDirFileBatchCopyMsgRsp extends MessageMicro<DiskDirFileBatchCopyMsgRsp> {
        public final PBRepeatMessageField<DiskSimpleDirItemResult> dir_list = new PBRepeatMessageField<>(DiskSimpleDirItemResult.class);
        public final PBRepeatMessageField<DiskSimpleFileItemResult> file_list = new PBRepeatMessageField<>(DiskSimpleFileItemResult.class);
    }

    /**
     * Names items with DiskSimpleDirItem and DiskSimpleFileItem instead of the BatchOp* types used
     * by copy and move, so entries built for those calls cannot be passed here as they are.
     * SafeBoxDirFileBatchDelMsgReq wraps this request.
     */
    public static final class DiskDirFileBatchDeleteExMsgReq extends MessageMicro<DiskDirFileBatchDeleteExMsgReq> {
        public final PBRepeatMessageField<DiskSimpleDirItem> dir_list = new PBRepeatMessageField<>(DiskSimpleDirItem.class);
        public final PBRepeatMessageField<DiskSimpleFileItem> file_list = new PBRepeatMessageField<>(DiskSimpleFileItem.class);
    }

    /**
     * Besides the per-item results it reports freed_space as a long and freed_index_cnt as an int.
     */
    public static final class DiskDirFileBatchDeleteExMsgRsp extends MessageMicro<DiskDirFileBatchDeleteExMsgRsp> {
        public final PBRepeatMessageField<DiskSimpleDirItemResult> dir_list = new PBRepeatMessageField<>(DiskSimpleDirItemResult.class);
        public final PBRepeatMessageField<DiskSimpleFileItemResult> file_list = new PBRepeatMessageField<>(DiskSimpleFileItemResult.class);
        public final PBIntField freed_index_cnt = new PBIntField();
        public final PBLongField freed_space = new PBLongField();
    }

    /**
     * Same source and destination key fields as the copy request, but without src_uin, batch_id or
     * a directory conflict option. SafeBoxDirFileBatchMoveMsgReq and SafeBoxMoveOutMsgReq both
     * wrap this request.
     */
    public static final class DiskDirFileBatchMoveMsgReq extends MessageMicro<DiskDirFileBatchMoveMsgReq> {
        public final PBRepeatMessageField<BatchOpDirRename> dir_list = new PBRepeatMessageField<>(BatchOpDirRename.class);
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBRepeatMessageField<BatchOpFileRename> file_list = new PBRepeatMessageField<>(BatchOpFileRename.class);
        public final PBBytesField src_pdir_key = new PBBytesField();
        public final PBBytesField src_ppdir_key = new PBBytesField();
    }

    /**
     * Reports both src_pdir_mtime and dst_pdir_mtime as longs next to the per-item results. The
     * two share-dir copy answers have the same four fields, so one reader can serve all three
     * answers.
     */
    public static final class DiskDirFileBatchMoveMsgRsp extends MessageMicro<DiskDirFileBatchMoveMsgRsp> {
        public final PBRepeatMessageField<DiskSimpleDirItemResult> dir_list = new PBRepeatMessageField<>(DiskSimpleDirItemResult.class);
        public final PBLongField dst_pdir_mtime = new PBLongField();
        public final PBRepeatMessageField<DiskSimpleFileItemResult> file_list = new PBRepeatMessageField<>(DiskSimpleFileItemResult.class);
        public final PBLongField src_pdir_mtime = new PBLongField();
    }

    /**
     * Lists one directory by bytes dir_key with count, load_type, a string local_version and a
     * get_abstract_url bool. SafeBoxDirFileInfoListMsgReq wraps this request.
     */
    public static final class DiskDirFileInfoListMsgReq extends MessageMicro<DiskDirFileInfoListMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBStringField dir_name = new PBStringField();
        public final PBBoolField get_abstract_url = new PBBoolField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * DirItem_items and FileItem_items are declared before cur_dir_item because uppercase letters
     * sort before lowercase: D is code 68 and c is code 99. finish_flag and overflow_flag are
     * bools here, while several other list answers use ints for finish_flag, and server_version is
     * a string like the request's local_version.
     */
    public static final class DiskDirFileInfoListMsgRsp extends MessageMicro<DiskDirFileInfoListMsgRsp> {
        public final PBRepeatMessageField<DirItem> DirItem_items = new PBRepeatMessageField<>(DirItem.class);
        public final PBRepeatMessageField<FileItem> FileItem_items = new PBRepeatMessageField<>(FileItem.class);
        public DirItem cur_dir_item = new DirItem();
        public final PBBoolField finish_flag = new PBBoolField();
        public final PBBoolField overflow_flag = new PBBoolField();
        public final PBStringField server_version = new PBStringField();
    }

    /**
     * Pairs a bytes dir_key with a long dir_mtime. It is the element of
     * DiskDirChangedTimeStampGetMsgRsp.dir_list and also of DiskFileRenameMsgReq.dir_list.
     */
    public static final class DiskDirTimeStamp extends MessageMicro<DiskDirTimeStamp> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBLongField dir_mtime = new PBLongField();
    }

    /**
     * Backup upload request. Compared with DiskFileUploadMsgReq it names a backup_dir_name string,
     * a source string and an auto_flag instead of pdir_key and ppdir_key, and it carries
     * file_attr_ctime and file_attr_mtime where the upload request has file_attr, file_mtime and
     * history_ctime.
     */
    public static final class DiskFileBackupReq extends MessageMicro<DiskFileBackupReq> {
        public final PBBoolField auto_flag = new PBBoolField();
        public final PBStringField backup_dir_name = new PBStringField();
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBLongField file_attr_ctime = new PBLongField();
        public final PBLongField file_attr_mtime = new PBLongField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField first_256k_crc = new PBIntField();
        public final PBStringField source = new PBStringField();
        public final PBIntField upload_type = new PBIntField();
    }

    /**
     * Field for field the same fourteen fields as DiskPicBackupRsp, so one reader serves both
     * backup answers. channel_count is an int while ext_channel_count is a string, so they cannot
     * be merged into one value. DiskFileUploadMsgRsp names its IP field internal_upload_ip rather
     * than inside_upload_ip, so a shared reader needs a separate path for it.
     */
    public static final class DiskFileBackupRsp extends MessageMicro<DiskFileBackupRsp> {
        public final PBStringField backup_path = new PBStringField();
        public final PBLongField block_size = new PBLongField();
        public final PBIntField channel_count = new PBIntField();
        public final PBBytesField check_key = new PBBytesField();
        public final PBStringField ext_channel_count = new PBStringField();
        public final PBBoolField file_exist = new PBBoolField();
        public final PBStringField file_id = new PBStringField();
        public final PBIntField file_version = new PBIntField();
        public final PBIntField inside_upload_ip = new PBIntField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField server_name = new PBStringField();
        public final PBIntField server_port = new PBIntField();
        public final PBStringField upload_ext_info = new PBStringField();
    }

    /**
     * Each DiskSimpleFileItem has its own get_file_md5 bool, while download_type and need_thumb
     * apply to the whole batch. SafeBoxFileBatchDownloadMsgReq wraps this request.
     */
    public static final class DiskFileBatchDownloadMsgReq extends MessageMicro<DiskFileBatchDownloadMsgReq> {
        public final PBIntField download_type = new PBIntField();
        public final PBRepeatMessageField<DiskSimpleFileItem> file_list = new PBRepeatMessageField<>(DiskSimpleFileItem.class);
        public final PBBoolField need_thumb = new PBBoolField();
    }

    /**
     * One DiskFileDownloadRspItem per file, each with its own retcode and retmsg, so the list can
     * mix successes and failures; file_id in each item lets an answer be paired with the file it
     * belongs to.
     */
    public static final class DiskFileBatchDownloadMsgRsp extends MessageMicro<DiskFileBatchDownloadMsgRsp> {
        public final PBRepeatMessageField<DiskFileDownloadRspItem> file_list = new PBRepeatMessageField<>(DiskFileDownloadRspItem.class);
    }

    /**
     * Takes the same DiskSimpleFileItem list as batch download, but the answer returns full
     * FileItem records instead of download addresses.
     */
    public static final class DiskFileBatchQueryMsgReq extends MessageMicro<DiskFileBatchQueryMsgReq> {
        public final PBRepeatMessageField<DiskSimpleFileItem> file_list = new PBRepeatMessageField<>(DiskSimpleFileItem.class);
    }

    /**
     * Returns FileItem records; FileItem has no retcode, so a file the server could not report on
     * is not marked in this answer by any field.
     */
    public static final class DiskFileBatchQueryMsgRsp extends MessageMicro<DiskFileBatchQueryMsgRsp> {
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
    }

    /**
     * Only file entries, with one pdir_key and ppdir_key for the whole batch, so all files renamed
     * in one call share one directory. Its answer slot, DiskFileBatchRenameMsgRsp_body, is a
     * single string rather than a message.
     */
    public static final class DiskFileBatchRenameMsgReq extends MessageMicro<DiskFileBatchRenameMsgReq> {
        public final PBRepeatMessageField<BatchOpFileRename> file_list = new PBRepeatMessageField<>(BatchOpFileRename.class);
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
    }

    /**
     * Names the file by file_id, file_sha and filename in a directory; its answer slot,
     * DiskFileContinueUploadMsgRsp_body, is a single string rather than a message.
     */
    public static final class DiskFileContinueUploadMsgReq extends MessageMicro<DiskFileContinueUploadMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBStringField filename = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
    }

    /**
     * Extended decompress request with a password string, an int decompress_type and a
     * cur_dir_file_path. The answer returns task_id as a long, while
     * DiskFileDecompressQueryExMsgReq.task_id is a string, so the id must be turned into a string
     * before it can be used in a query.
     */
    public static final class DiskFileDecompressExMsgReq extends MessageMicro<DiskFileDecompressExMsgReq> {
        public final PBStringField cur_dir_file_path = new PBStringField();
        public final PBIntField decompress_type = new PBIntField();
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBStringField password = new PBStringField();
        public final PBStringField src_file_id = new PBStringField();
        public final PBBytesField src_pdir_key = new PBBytesField();
    }

    /**
     * first_query_interval is an int with no unit stated here; task_id is the long that the
     * follow-up query expects as a string.
     */
    public static final class DiskFileDecompressExMsgRsp extends MessageMicro<DiskFileDecompressExMsgRsp> {
        public final PBIntField first_query_interval = new PBIntField();
        public final PBLongField task_id = new PBLongField();
    }

    /**
     * Older decompress request; it spells the source field src_fileid, while the Ex, query and
     * share-dir variants use src_file_id, so code built for one cannot fill the other by field
     * name. Its answer message, DiskFileDecompressMsgRsp, has no fields.
     */
    public static final class DiskFileDecompressMsgReq extends MessageMicro<DiskFileDecompressMsgReq> {
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBStringField src_fileid = new PBStringField();
        public final PBBytesField src_pdir_key = new PBBytesField();
    }

    public static final class DiskFileDecompressMsgRsp extends MessageMicro<DiskFileDecompressMsgRsp> {
    }

    /**
     * Names the archive by src_file_id and src_pdir_key besides the string task_id, so a query
     * carries both the task and the file.
     */
    public static final class DiskFileDecompressQueryExMsgReq extends MessageMicro<DiskFileDecompressQueryExMsgReq> {
        public final PBStringField src_file_id = new PBStringField();
        public final PBBytesField src_pdir_key = new PBBytesField();
        public final PBStringField task_id = new PBStringField();
    }

    /**
     * Holds three alternative result blocks, extract_rsp, list_rsp and preview_rsp, beside int
     * decompress_type, status and progress. In a freshly made instance all three are empty
     * messages, not null, so checking for null cannot tell which block applies.
     */
    public static final class DiskFileDecompressQueryExMsgRsp extends MessageMicro<DiskFileDecompressQueryExMsgRsp> {
        public final PBStringField cur_dir_file_path = new PBStringField();
        public final PBIntField decompress_progress = new PBIntField();
        public final PBIntField decompress_status = new PBIntField();
        public final PBIntField decompress_type = new PBIntField();
        public ExtractRsp extract_rsp = new ExtractRsp();
        public ListRsp list_rsp = new ListRsp();
        public PreviewRsp preview_rsp = new PreviewRsp();
    }

    /**
     * Older query that names the archive by src_file_id and src_pdir_key with no task id.
     */
    public static final class DiskFileDecompressQueryMsgReq extends MessageMicro<DiskFileDecompressQueryMsgReq> {
        public final PBStringField src_file_id = new PBStringField();
        public final PBBytesField src_pdir_key = new PBBytesField();
    }

    /**
     * complete_file_num is an int but total_file_num a long. Java widens the int when they are
     * compared, so a ratio such as 3 of 12 computes as 3/(double)12 = 0.25 only if the division is
     * done in floating point. ShareDirFileDepressQueryMsgRsp has the same four fields.
     */
    public static final class DiskFileDecompressQueryMsgRsp extends MessageMicro<DiskFileDecompressQueryMsgRsp> {
        public final PBIntField complete_file_num = new PBIntField();
        public final PBBytesField dst_dir_key = new PBBytesField();
        public final PBIntField status = new PBIntField();
        public final PBLongField total_file_num = new PBLongField();
    }

    /**
     * Names a file by file_id and bytes pdir_key; SafeBoxFileDocPreviewMsgReq wraps this request
     * with a safe_token.
     */
    public static final class DiskFileDocDownloadAbsMsgReq extends MessageMicro<DiskFileDocDownloadAbsMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * The whole answer is one download_url string, with no https variant or retcode beside it.
     */
    public static final class DiskFileDocDownloadAbsMsgRsp extends MessageMicro<DiskFileDocDownloadAbsMsgRsp> {
        public final PBStringField download_url = new PBStringField();
    }

    /**
     * Per-file download answer with http and https URLs, server name and port pairs, a cookie name
     * and value, block_size and concurrent. ShareDirFileDownloadRspItem has the same fields except
     * file_id and file_version, so code that pairs results with files by file_id works only with
     * this type.
     */
    public static final class DiskFileDownloadRspItem extends MessageMicro<DiskFileDownloadRspItem> {
        public final PBLongField block_size = new PBLongField();
        public final PBIntField concurrent = new PBIntField();
        public final PBStringField cookie_name = new PBStringField();
        public final PBStringField cookie_value = new PBStringField();
        public final PBStringField download_url = new PBStringField();
        public final PBStringField file_id = new PBStringField();
        public final PBIntField file_version = new PBIntField();
        public final PBStringField https_download_url = new PBStringField();
        public final PBStringField https_server_name = new PBStringField();
        public final PBIntField https_server_port = new PBIntField();
        public final PBStringField outside_download_ip = new PBStringField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
        public final PBStringField server_name = new PBStringField();
        public final PBIntField server_port = new PBIntField();
        public final PBStringField video_url = new PBStringField();
    }

    /**
     * cover_version is a long and option an int. The answer returns new_version as an int,
     * narrower than the long sent, so a version above Integer.MAX_VALUE (2147483647) cannot come
     * back through it unchanged.
     */
    public static final class DiskFileOverWriteMsgReq extends MessageMicro<DiskFileOverWriteMsgReq> {
        public final PBLongField cover_version = new PBLongField();
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBLongField file_attr = new PBLongField();
        public final PBStringField file_id = new PBStringField();
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBLongField file_mtime = new PBLongField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField option = new PBIntField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBIntField upload_type = new PBIntField();
    }

    /**
     * Upload-server fields matching the other upload answers (server_name, server_port, check_key,
     * block_size, channel counts, file_exist), plus new_version as an int.
     */
    public static final class DiskFileOverWriteMsgRsp extends MessageMicro<DiskFileOverWriteMsgRsp> {
        public final PBLongField block_size = new PBLongField();
        public final PBIntField channel_count = new PBIntField();
        public final PBBytesField check_key = new PBBytesField();
        public final PBStringField ext_channel_count = new PBStringField();
        public final PBBoolField file_exist = new PBBoolField();
        public final PBStringField file_id = new PBStringField();
        public final PBIntField inside_upload_ip = new PBIntField();
        public final PBIntField new_version = new PBIntField();
        public final PBStringField server_name = new PBStringField();
        public final PBIntField server_port = new PBIntField();
        public final PBStringField upload_ext_info = new PBStringField();
    }

    /**
     * Wide request sharing most names with DiskDirAttrModifyMsgReq but typing ext_info as
     * DirExtInfo, dir_list as DiskDirTimeStamp and file_list as DiskSimpleFileItemResult.
     * SafeBoxFileRenameMsgReq wraps this request.
     */
    public static final class DiskFileRenameMsgReq extends MessageMicro<DiskFileRenameMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBLongField dir_attr = new PBLongField();
        public final PBIntField dir_id = new PBIntField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBRepeatMessageField<DiskDirTimeStamp> dir_list = new PBRepeatMessageField<>(DiskDirTimeStamp.class);
        public final PBStringField dir_name = new PBStringField();
        public final PBStringField dst_dir_name = new PBStringField();
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public DirExtInfo ext_info = new DirExtInfo();
        public final PBLongField file_attr = new PBLongField();
        public final PBLongField file_attr_ctime = new PBLongField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBStringField file_id = new PBStringField();
        public final PBRepeatMessageField<DiskSimpleFileItemResult> file_list = new PBRepeatMessageField<>(DiskSimpleFileItemResult.class);
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBLongField file_mtime = new PBLongField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField first_256k_crc = new PBIntField();
        public final PBBoolField get_abstract_url = new PBBoolField();
        public final PBLongField history_ctime = new PBLongField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField src_dir_name = new PBStringField();
        public final PBStringField src_filename = new PBStringField();
        public final PBBytesField src_pdir_key = new PBBytesField();
        public final PBBytesField src_ppdir_key = new PBBytesField();
        public final PBIntField upload_type = new PBIntField();
    }

    /**
     * Carries download_url, a file_list of DiskFileDownloadRspItem and a picture_detail_list,
     * which is why the safe-box wrappers reuse it as safe_rsp for rename, batch download, document
     * preview and picture detail alike. Which parts a given call fills is not defined here, so
     * read only the part that matches the call.
     */
    public static final class DiskFileRenameMsgRsp extends MessageMicro<DiskFileRenameMsgRsp> {
        public final PBStringField download_url = new PBStringField();
        public final PBRepeatMessageField<DiskFileDownloadRspItem> file_list = new PBRepeatMessageField<>(DiskFileDownloadRspItem.class);
        public final PBLongField file_mtime = new PBLongField();
        public final PBIntField lib_id = new PBIntField();
        public final PBLongField pdir_mtime = new PBLongField();
        public final PBRepeatMessageField<PictureDetail> picture_detail_list = new PBRepeatMessageField<>(PictureDetail.class);
    }

    /**
     * One add_star bool applies to every file in the list, so adding stars to some files and
     * removing them from others takes two requests. LibBatchFileAddStarReq and
     * LibBatchFileRemoveStarReq instead choose the direction by which call is sent.
     */
    public static final class DiskFileStarSetMsgReq extends MessageMicro<DiskFileStarSetMsgReq> {
        public final PBBoolField add_star = new PBBoolField();
        public final PBRepeatMessageField<DiskModFileInfo> file = new PBRepeatMessageField<>(DiskModFileInfo.class);
    }

    /**
     * Returns one DiskModFileInfoRsp per file, pairing a file_id with an int ret, so results can
     * be matched to requested files by id.
     */
    public static final class DiskFileStarSetMsgRsp extends MessageMicro<DiskFileStarSetMsgRsp> {
        public final PBRepeatMessageField<DiskModFileInfoRsp> file = new PBRepeatMessageField<>(DiskModFileInfoRsp.class);
    }

    /**
     * Identifies content by file_sha, file_md5, file_size and first_256k_crc, with the destination
     * given by pdir_key and ppdir_key. SafeBoxFileUploadMsgReq wraps this same request and has no
     * safe_token of its own.
     */
    public static final class DiskFileUploadMsgReq extends MessageMicro<DiskFileUploadMsgReq> {
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBLongField file_attr = new PBLongField();
        public final PBLongField file_attr_ctime = new PBLongField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBLongField file_mtime = new PBLongField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField first_256k_crc = new PBIntField();
        public final PBLongField history_ctime = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBIntField upload_type = new PBIntField();
    }

    /**
     * Besides the usual upload-server fields it returns coupon_count, retcode, a download_url, a
     * file_list of results and a picture_detail_list. Its IP field is named internal_upload_ip,
     * whereas the backup, overwrite and share-dir upload answers call it inside_upload_ip.
     */
    public static final class DiskFileUploadMsgRsp extends MessageMicro<DiskFileUploadMsgRsp> {
        public final PBLongField block_size = new PBLongField();
        public final PBIntField channel_count = new PBIntField();
        public final PBBytesField check_key = new PBBytesField();
        public final PBIntField coupon_count = new PBIntField();
        public final PBStringField download_url = new PBStringField();
        public final PBStringField ext_channel_count = new PBStringField();
        public final PBBoolField file_exist = new PBBoolField();
        public final PBStringField file_id = new PBStringField();
        public final PBRepeatMessageField<DiskSimpleFileItemResult> file_list = new PBRepeatMessageField<>(DiskSimpleFileItemResult.class);
        public final PBIntField file_version = new PBIntField();
        public final PBIntField internal_upload_ip = new PBIntField();
        public final PBRepeatMessageField<PictureDetail> picture_detail_list = new PBRepeatMessageField<>(PictureDetail.class);
        public final PBIntField retcode = new PBIntField();
        public final PBStringField server_name = new PBStringField();
        public final PBIntField server_port = new PBIntField();
        public final PBStringField upload_ext_info = new PBStringField();
    }

    /**
     * Has no fields; the answer returns the stored value as one string.
     */
    public static final class DiskGetBackupFileInfoReq extends MessageMicro<DiskGetBackupFileInfoReq> {
    }

    /**
     * value is a string here, while DiskSetBackupFileInfoRsp.new_value is an int, so a value read
     * back after a set must be compared with care across the two types.
     */
    public static final class DiskGetBackupFileInfoRsp extends MessageMicro<DiskGetBackupFileInfoRsp> {
        public final PBStringField value = new PBStringField();
    }

    /**
     * Minimal file reference with file_id, filename and bytes pdir_key, the same three fields as
     * LibSimpleFileItem. DiskFileStarSetMsgReq and DiskPicGroupIDMoveMsgReq take lists of it.
     */
    public static final class DiskModFileInfo extends MessageMicro<DiskModFileInfo> {
        public final PBStringField file_id = new PBStringField();
        public final PBStringField filename = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * Per-file result pairing file_id with an int ret; the answers carry no message text, only
     * this code.
     */
    public static final class DiskModFileInfoRsp extends MessageMicro<DiskModFileInfoRsp> {
        public final PBStringField file_id = new PBStringField();
        public final PBIntField ret = new PBIntField();
    }

    /**
     * Has no fields; the answer returns both a dir_path string and a full DirItem for the backup
     * directory.
     */
    public static final class DiskPicBackupDirGetReq extends MessageMicro<DiskPicBackupDirGetReq> {
    }

    public static final class DiskPicBackupDirGetRsp extends MessageMicro<DiskPicBackupDirGetRsp> {
        public final PBStringField dir_path = new PBStringField();
        public DirItem item = new DirItem();
    }

    /**
     * Selects the backup directory by bytes dir_key and pdir_key; the answer returns only the
     * resulting dir_path string.
     */
    public static final class DiskPicBackupDirSetReq extends MessageMicro<DiskPicBackupDirSetReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    public static final class DiskPicBackupDirSetRsp extends MessageMicro<DiskPicBackupDirSetRsp> {
        public final PBStringField dir_path = new PBStringField();
    }

    /**
     * Same fields as DiskFileBackupReq minus the source string and plus an auto_create_user bool.
     * DiskPicBackupRsp has the same fields as DiskFileBackupRsp, so both backup flows can share
     * the answer-handling code.
     */
    public static final class DiskPicBackupReq extends MessageMicro<DiskPicBackupReq> {
        public final PBBoolField auto_create_user = new PBBoolField();
        public final PBBoolField auto_flag = new PBBoolField();
        public final PBStringField backup_dir_name = new PBStringField();
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBLongField file_attr_ctime = new PBLongField();
        public final PBLongField file_attr_mtime = new PBLongField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField first_256k_crc = new PBIntField();
        public final PBIntField upload_type = new PBIntField();
    }

    public static final class DiskPicBackupRsp extends MessageMicro<DiskPicBackupRsp> {
        public final PBStringField backup_path = new PBStringField();
        public final PBLongField block_size = new PBLongField();
        public final PBIntField channel_count = new PBIntField();
        public final PBBytesField check_key = new PBBytesField();
        public final PBStringField ext_channel_count = new PBStringField();
        public final PBBoolField file_exist = new PBBoolField();
        public final PBStringField file_id = new PBStringField();
        public final PBIntField file_version = new PBIntField();
        public final PBIntField inside_upload_ip = new PBIntField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField server_name = new PBStringField();
        public final PBIntField server_port = new PBIntField();
        public final PBStringField upload_ext_info = new PBStringField();
    }

    /**
     * Same two fields as LibDeletePicGroupReq: a long group_id and a group_name. RspMsgBody
     * declares no slot with this call's name.
     */
    public static final class DiskPicGroupDeleteReq extends MessageMicro<DiskPicGroupDeleteReq> {
        public final PBLongField group_id = new PBLongField();
        public final PBStringField group_name = new PBStringField();
    }

    /**
     * dst_group_id is a long but src_group_id an int, so a source id taken from a long group id
     * must be narrowed; an id above 2147483647 would not fit and would wrap when cast.
     * LibBatchMovePicToGroupReq has the same split.
     */
    public static final class DiskPicGroupIDMoveMsgReq extends MessageMicro<DiskPicGroupIDMoveMsgReq> {
        public final PBLongField dst_group_id = new PBLongField();
        public final PBRepeatMessageField<DiskModFileInfo> file = new PBRepeatMessageField<>(DiskModFileInfo.class);
        public final PBIntField src_group_id = new PBIntField();
    }

    public static final class DiskPicGroupIDMoveMsgRsp extends MessageMicro<DiskPicGroupIDMoveMsgRsp> {
        public final PBRepeatMessageField<DiskModFileInfoRsp> file = new PBRepeatMessageField<>(DiskModFileInfoRsp.class);
    }

    /**
     * Same identity fields as the other upload requests; its answer slot, DiskPicUploadRsp_body,
     * is a single int rather than a message.
     */
    public static final class DiskPicUploadReq extends MessageMicro<DiskPicUploadReq> {
        public final PBBoolField auto_create_user = new PBBoolField();
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField upload_type = new PBIntField();
    }

    /**
     * Has no fields, and its answer message has none either, so the call carries no parameters and
     * returns no detail.
     */
    public static final class DiskRecycleClearMsgReq extends MessageMicro<DiskRecycleClearMsgReq> {
    }

    public static final class DiskRecycleClearMsgRsp extends MessageMicro<DiskRecycleClearMsgRsp> {
    }

    /**
     * Recycle entries are keyed by strings here (recycle_dir_key, recycle_file_id), while
     * DiskRecycleListDirRspItem.dir_key is bytes, so a key read from the recycle list answer must
     * be converted before a restore can use it.
     */
    public static final class DiskRecycleDirFileBatchRestoreMsgReq extends MessageMicro<DiskRecycleDirFileBatchRestoreMsgReq> {
        public final PBRepeatMessageField<DiskRecycleDirRestoreReqItem> dir_list = new PBRepeatMessageField<>(DiskRecycleDirRestoreReqItem.class);
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBRepeatMessageField<DiskRecycleFileRestoreReqItem> file_list = new PBRepeatMessageField<>(DiskRecycleFileRestoreReqItem.class);
    }

    /**
     * One result per directory and per file, each with retcode and retmsg, keyed by the same
     * string ids the request sent.
     */
    public static final class DiskRecycleDirFileBatchRestoreMsgRsp extends MessageMicro<DiskRecycleDirFileBatchRestoreMsgRsp> {
        public final PBRepeatMessageField<DiskRecycleDirRestoreRspItem> dir_list = new PBRepeatMessageField<>(DiskRecycleDirRestoreRspItem.class);
        public final PBRepeatMessageField<DiskRecycleFileRestoreRspItem> file_list = new PBRepeatMessageField<>(DiskRecycleFileRestoreRspItem.class);
    }

    /**
     * Uses DiskRecycleDirItem, whose dir_key is bytes like the list answer's, so keys from
     * DiskRecycleListMsgRsp fit here unchanged, unlike in the restore request.
     */
    public static final class DiskRecycleDirFileClearMsgReq extends MessageMicro<DiskRecycleDirFileClearMsgReq> {
        public final PBRepeatMessageField<DiskRecycleDirItem> dir_list = new PBRepeatMessageField<>(DiskRecycleDirItem.class);
        public final PBRepeatMessageField<DiskRecycleFileItem> file_list = new PBRepeatMessageField<>(DiskRecycleFileItem.class);
    }

    public static final class DiskRecycleDirFileClearMsgRsp extends MessageMicro<DiskRecycleDirFileClearMsgRsp> {
    }

    /**
     * Bytes dir_key with a dir_name; the element of DiskRecycleDirFileClearMsgReq.dir_list.
     */
    public static final class DiskRecycleDirItem extends MessageMicro<DiskRecycleDirItem> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBStringField dir_name = new PBStringField();
    }

    /**
     * String key and name of a directory to restore.
     */
    public static final class DiskRecycleDirRestoreReqItem extends MessageMicro<DiskRecycleDirRestoreReqItem> {
        public final PBStringField recycle_dir_key = new PBStringField();
        public final PBStringField recycle_dir_name = new PBStringField();
    }

    public static final class DiskRecycleDirRestoreRspItem extends MessageMicro<DiskRecycleDirRestoreRspItem> {
        public final PBStringField recycle_dir_key = new PBStringField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
    }

    public static final class DiskRecycleFileItem extends MessageMicro<DiskRecycleFileItem> {
        public final PBStringField file_id = new PBStringField();
        public final PBStringField filename = new PBStringField();
    }

    /**
     * String id and name of a file to restore.
     */
    public static final class DiskRecycleFileRestoreReqItem extends MessageMicro<DiskRecycleFileRestoreReqItem> {
        public final PBStringField recycle_file_id = new PBStringField();
        public final PBStringField recycle_filename = new PBStringField();
    }

    public static final class DiskRecycleFileRestoreRspItem extends MessageMicro<DiskRecycleFileRestoreRspItem> {
        public final PBStringField recycle_file_id = new PBStringField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
    }

    /**
     * dir_dtime is a long and dir_ttl an int; the deleter is named by uin and nickname.
     */
    public static final class DiskRecycleListDirRspItem extends MessageMicro<DiskRecycleListDirRspItem> {
        public final PBStringField deleter_nickname = new PBStringField();
        public final PBLongField deleter_uin = new PBLongField();
        public final PBLongField dir_dtime = new PBLongField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBStringField dir_name = new PBStringField();
        public final PBIntField dir_ttl = new PBIntField();
        public final PBIntField team_ifno = new PBIntField();
    }

    /**
     * Recycled file with ext_info, a cookie name and value and both abstract_url and https_url.
     * file_ttl is an int and file_dtime a long, as in the directory entry.
     */
    public static final class DiskRecycleListFileRspItem extends MessageMicro<DiskRecycleListFileRspItem> {
        public final PBStringField abstract_url = new PBStringField();
        public final PBStringField cookie_name = new PBStringField();
        public final PBStringField cookie_value = new PBStringField();
        public final PBStringField deleter_nickname = new PBStringField();
        public final PBLongField deleter_uin = new PBLongField();
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBLongField file_dtime = new PBLongField();
        public final PBStringField file_id = new PBStringField();
        public final PBLongField file_size = new PBLongField();
        public final PBIntField file_ttl = new PBIntField();
        public final PBStringField filename = new PBStringField();
        public final PBStringField https_url = new PBStringField();
        public final PBIntField team_ifno = new PBIntField();
    }

    /**
     * Pages the recycle list with int start and count, plus sort_field, reverse_order and pattern.
     * The answer's finish_flag is a bool, so paging code must test it as a bool here rather than
     * as an int.
     */
    public static final class DiskRecycleListMsgReq extends MessageMicro<DiskRecycleListMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBBoolField get_abstract_url = new PBBoolField();
        public final PBIntField pattern = new PBIntField();
        public final PBBoolField reverse_order = new PBBoolField();
        public final PBIntField sort_field = new PBIntField();
        public final PBIntField start = new PBIntField();
    }

    /**
     * Directory and file entries arrive in two separate lists; the order across them cannot be
     * told from this message.
     */
    public static final class DiskRecycleListMsgRsp extends MessageMicro<DiskRecycleListMsgRsp> {
        public final PBRepeatMessageField<DiskRecycleListDirRspItem> dir_list = new PBRepeatMessageField<>(DiskRecycleListDirRspItem.class);
        public final PBRepeatMessageField<DiskRecycleListFileRspItem> file_list = new PBRepeatMessageField<>(DiskRecycleListFileRspItem.class);
        public final PBBoolField finish_flag = new PBBoolField();
    }

    public static final class DiskRecycleOverdueDirFileNumGetMsgReq extends MessageMicro<DiskRecycleOverdueDirFileNumGetMsgReq> {
    }

    /**
     * Four ints: overdue and total counts for directories and files. Its request has no fields, so
     * all four always come back together.
     */
    public static final class DiskRecycleOverdueDirFileNumGetMsgRsp extends MessageMicro<DiskRecycleOverdueDirFileNumGetMsgRsp> {
        public final PBIntField dir_count = new PBIntField();
        public final PBIntField file_count = new PBIntField();
        public final PBIntField total_dir_count = new PBIntField();
        public final PBIntField total_file_count = new PBIntField();
    }

    /**
     * op_type is an int with no constants here and value a string; the answer's new_value is an
     * int.
     */
    public static final class DiskSetBackupFileInfoReq extends MessageMicro<DiskSetBackupFileInfoReq> {
        public final PBIntField op_type = new PBIntField();
        public final PBStringField value = new PBStringField();
    }

    public static final class DiskSetBackupFileInfoRsp extends MessageMicro<DiskSetBackupFileInfoRsp> {
        public final PBIntField new_value = new PBIntField();
    }

    /**
     * Names a directory by bytes dir_key, dir_name and pdir_key; the element of
     * DiskDirFileBatchDeleteExMsgReq.dir_list.
     */
    public static final class DiskSimpleDirItem extends MessageMicro<DiskSimpleDirItem> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBStringField dir_name = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * Per-directory result with bytes dir_key, retcode and retmsg; matching it to a request entry
     * works by comparing dir_key bytes.
     */
    public static final class DiskSimpleDirItemResult extends MessageMicro<DiskSimpleDirItemResult> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
    }

    /**
     * get_file_md5 is set per item, so one batch can ask for md5 on some files only.
     */
    public static final class DiskSimpleFileItem extends MessageMicro<DiskSimpleFileItem> {
        public final PBStringField file_id = new PBStringField();
        public final PBStringField filename = new PBStringField();
        public final PBBoolField get_file_md5 = new PBBoolField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * Per-file result keyed by the string file_id with retcode and retmsg.
     */
    public static final class DiskSimpleFileItemResult extends MessageMicro<DiskSimpleFileItemResult> {
        public final PBStringField file_id = new PBStringField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
    }

    /**
     * Its answer slot, DiskTempFileBatchDeleteMsgRsp_body, is a single string rather than a
     * message.
     */
    public static final class DiskTempFileBatchDeleteMsgReq extends MessageMicro<DiskTempFileBatchDeleteMsgReq> {
        public final PBRepeatMessageField<DiskTempFileItem> file_list = new PBRepeatMessageField<>(DiskTempFileItem.class);
    }

    /**
     * Each temp file carries its own batch_id next to file_id, filename and both directory keys.
     */
    public static final class DiskTempFileItem extends MessageMicro<DiskTempFileItem> {
        public final PBStringField batch_id = new PBStringField();
        public final PBStringField file_id = new PBStringField();
        public final PBStringField filename = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
    }

    /**
     * Creates a document of an int doc_type and a title under pdir_key and ppdir_key for a long
     * file_owner; the answer wraps a single FileItem.
     */
    public static final class DiskTencentDocsCreateMsgReq extends MessageMicro<DiskTencentDocsCreateMsgReq> {
        public final PBIntField doc_type = new PBIntField();
        public final PBLongField file_owner = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField title = new PBStringField();
    }

    public static final class DiskTencentDocsCreateMsgRsp extends MessageMicro<DiskTencentDocsCreateMsgRsp> {
        public FileItem file_item = new FileItem();
    }

    /**
     * Opens a document named by file_id, file_owner and pdir_key.
     */
    public static final class DiskTencentDocsOpenMsgReq extends MessageMicro<DiskTencentDocsOpenMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBLongField file_owner = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    public static final class DiskTencentDocsOpenMsgRsp extends MessageMicro<DiskTencentDocsOpenMsgRsp> {
        /**
         * https_open_url is bytes, not a string as download_url is elsewhere, so it must be
         * decoded to text before it can be used as an address.
         */
        public final PBBytesField https_open_url = new PBBytesField();
    }

    /**
     * id is an int and is_get_all a bool; its answer slot, DiskUserActionFlagsGetMsgRsp_body, is a
     * single string.
     */
    public static final class DiskUserActionFlagsGetMsgReq extends MessageMicro<DiskUserActionFlagsGetMsgReq> {
        public final PBIntField id = new PBIntField();
        public final PBBoolField is_get_all = new PBBoolField();
    }

    /**
     * Seven get_* bools, one for each of the seven blocks of DiskUserConfigGetMsgRsp. The names do
     * not all match: get_upload_flow goes with qdisk_flow_info and get_vip with velnelia_vip_info.
     */
    public static final class DiskUserConfigGetMsgReq extends MessageMicro<DiskUserConfigGetMsgReq> {
        public final PBBoolField get_backup_control = new PBBoolField();
        public final PBBoolField get_coupon = new PBBoolField();
        public final PBBoolField get_high_speed_flow_info = new PBBoolField();
        public final PBBoolField get_od_coupon = new PBBoolField();
        public final PBBoolField get_popup_info = new PBBoolField();
        public final PBBoolField get_upload_flow = new PBBoolField();
        public final PBBoolField get_vip = new PBBoolField();
    }

    /**
     * Seven nested blocks, each starting as an empty instance, so a block that was not asked for
     * still reads as an empty message, not null.
     */
    public static final class DiskUserConfigGetMsgRsp extends MessageMicro<DiskUserConfigGetMsgRsp> {
        public BackupControlInfo backup_control_info = new BackupControlInfo();
        public CouponInfoMsg coupon_info = new CouponInfoMsg();
        public HighSpeedFlowInfoMsg high_speed_flow_info = new HighSpeedFlowInfoMsg();
        public CouponInfoMsg od_coupon_info = new CouponInfoMsg();
        public PopupInfo popup_info = new PopupInfo();
        public QdiskFlowInfo qdisk_flow_info = new QdiskFlowInfo();
        public VelneliaVipInfo velnelia_vip_info = new VelneliaVipInfo();
    }

    /**
     * flash_image_height and flash_image_width are ints next to seven topic bools; the answer has
     * matching blocks for clean info, tag flags, reward info and the Velnelia flags.
     */
    public static final class DiskUserInfoGetMsgReq extends MessageMicro<DiskUserInfoGetMsgReq> {
        public final PBBoolField auto_create_user = new PBBoolField();
        public final PBIntField flash_image_height = new PBIntField();
        public final PBIntField flash_image_width = new PBIntField();
        public final PBBoolField is_get_clean_info = new PBBoolField();
        public final PBBoolField is_get_tag_flag = new PBBoolField();
        public final PBBoolField is_get_user_reward_info = new PBBoolField();
        public final PBBoolField is_get_velnelia_flag = new PBBoolField();
        public final PBBoolField show_migrate_favorites = new PBBoolField();
        public final PBBoolField show_qqdisk_migrate = new PBBoolField();
    }

    /**
     * Large account answer. root_dir_key and main_dir_key are bytes, space and count totals are
     * longs, and the max_* ints are named for batch sizes, name lengths and depth. No class in
     * this file checks request lists against them, so any limit has to be applied by the code that
     * fills the lists.
     */
    public static final class DiskUserInfoGetMsgRsp extends MessageMicro<DiskUserInfoGetMsgRsp> {
        public final PBStringField agreement_url = new PBStringField();
        public final PBIntField change_st_interval = new PBIntField();
        public CleanInfoMsg clean_info = new CleanInfoMsg();
        public final PBLongField dir_total = new PBLongField();
        public final PBStringField faq_url = new PBStringField();
        public final PBLongField file_total = new PBLongField();
        public final PBStringField flash_click_url = new PBStringField();
        public final PBBoolField flash_enable_click = new PBBoolField();
        public final PBLongField flash_end_time = new PBLongField();
        public final PBStringField flash_image_url = new PBStringField();
        public final PBLongField flash_show_duration = new PBLongField();
        public final PBLongField flash_start_time = new PBLongField();
        public final PBStringField head_img_url = new PBStringField();
        public final PBStringField https_head_img_url = new PBStringField();
        public final PBStringField https_pwd_forget_url = new PBStringField();
        public final PBBoolField is_favorites_user = new PBBoolField();
        public final PBBoolField is_login_back = new PBBoolField();
        public final PBBoolField is_new_user = new PBBoolField();
        public final PBBoolField is_pwd_open = new PBBoolField();
        public final PBBoolField is_qqdisk_pwd_entry_visible = new PBBoolField();
        public final PBBoolField is_qqdisk_pwd_open = new PBBoolField();
        public final PBBoolField is_show_migrate_favorites = new PBBoolField();
        public final PBBoolField is_velnelia_mobile_user = new PBBoolField();
        public final PBBoolField is_velnelia_qqdisk_user = new PBBoolField();
        public final PBBoolField is_weixin_velnelia_collection_user = new PBBoolField();
        public final PBBytesField main_dir_key = new PBBytesField();
        public final PBIntField max_batch_dir_clear_number = new PBIntField();
        public final PBIntField max_batch_dir_delete_number = new PBIntField();
        public final PBIntField max_batch_dir_list_number = new PBIntField();
        public final PBIntField max_batch_dir_move_number = new PBIntField();
        public final PBIntField max_batch_dir_outer_linker_number = new PBIntField();
        public final PBIntField max_batch_dir_restore_number = new PBIntField();
        public final PBIntField max_batch_file_clear_number = new PBIntField();
        public final PBIntField max_batch_file_copy_number = new PBIntField();
        public final PBIntField max_batch_file_copy_to_offline_number = new PBIntField();
        public final PBIntField max_batch_file_copy_to_other_bid_number = new PBIntField();
        public final PBIntField max_batch_file_delete_number = new PBIntField();
        public final PBIntField max_batch_file_download_number = new PBIntField();
        public final PBIntField max_batch_file_move_number = new PBIntField();
        public final PBIntField max_batch_file_outer_linker_number = new PBIntField();
        public final PBIntField max_batch_file_package_download_number = new PBIntField();
        public final PBIntField max_batch_file_query_number = new PBIntField();
        public final PBIntField max_batch_file_restore_number = new PBIntField();
        public final PBIntField max_dir_layer_number = new PBIntField();
        public final PBIntField max_dir_name_length = new PBIntField();
        public final PBIntField max_filename_length = new PBIntField();
        public final PBIntField max_index_number_per_level = new PBIntField();
        public final PBLongField max_single_file_size = new PBLongField();
        public final PBStringField nick_name = new PBStringField();
        public final PBStringField offline_faq_url = new PBStringField();
        public final PBLongField plugin_switch_flag = new PBLongField();
        public final PBStringField pwd_forget_url = new PBStringField();
        public QdiskTagFlagInfo qdisk_tag_flag_info = new QdiskTagFlagInfo();
        public final PBStringField recommend_apps_url = new PBStringField();
        public final PBBytesField root_dir_key = new PBBytesField();
        public final PBLongField server_time = new PBLongField();
        public final PBLongField total_space = new PBLongField();
        public final PBLongField used_space = new PBLongField();
        public final PBLongField user_ctime = new PBLongField();
        public final PBLongField user_mtime = new PBLongField();
        public UserRewardInfo user_reward_info = new UserRewardInfo();
        public VelneliaVipInfo velnelia_vip_info = new VelneliaVipInfo();
    }

    /**
     * pdir_key is a string here but ppdir_key is bytes in the same message, so the two keys need
     * different handling when copied into a request. size and version are longs and retcode is an
     * int.
     */
    public static final class DocItem extends MessageMicro<DocItem> {
        public final PBBytesField doc_key = new PBBytesField();
        public final PBLongField etime = new PBLongField();
        public final PBStringField file_id = new PBStringField();
        public final PBStringField name = new PBStringField();
        public final PBLongField otime = new PBLongField();
        public final PBStringField owner_name = new PBStringField();
        public final PBLongField owner_uin = new PBLongField();
        public final PBStringField pdir_key = new PBStringField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField saver_name = new PBStringField();
        public final PBLongField saver_uin = new PBLongField();
        public final PBLongField size = new PBLongField();
        public final PBLongField version = new PBLongField();
    }

    /**
     * owa_max_file_size is a long and owa_supported_ext a single string, not a list, so it holds
     * all extensions in one value.
     */
    public static final class DocumentProcessor extends MessageMicro<DocumentProcessor> {
        public final PBLongField owa_max_file_size = new PBLongField();
        public final PBStringField owa_supported_ext = new PBStringField();
    }

    /**
     * Shared header stored in ReqMsgBody.ext_req_head. It carries device id and mac strings,
     * login_key as bytes with an int login_keytype, and nested blocks for language, safe-box
     * token, token info, share-dir context and team. login_key is bytes here while
     * TokenInfo.login_key_value is a string.
     */
    public static final class ExtReqHead extends MessageMicro<ExtReqHead> {
        public final PBIntField businee_type = new PBIntField();
        public final PBIntField business_appid = new PBIntField();
        public final PBStringField device_id = new PBStringField();
        public final PBStringField device_mac = new PBStringField();
        public VelneliaLanguageInfo language_info = new VelneliaLanguageInfo();
        public final PBIntField localip = new PBIntField();
        public final PBBytesField login_key = new PBBytesField();
        public final PBIntField login_keytype = new PBIntField();
        public SafeBoxExtInfo safe_box_ext_info = new SafeBoxExtInfo();
        public TokenInfo token_info = new TokenInfo();
        public VelneliaShareDirExtInfo velnelia_share_dir_ext_info = new VelneliaShareDirExtInfo();
        public VelneliaTeamInfo velnelia_team_info = new VelneliaTeamInfo();
    }

    /**
     * Takes a list of FileFaceItem; the answer returns the affected items plus group_item and
     * merged_group_item, both FaceGroupItem.
     */
    public static final class FaceBatchDeleteMsgReq extends MessageMicro<FaceBatchDeleteMsgReq> {
        public final PBRepeatMessageField<FileFaceItem> file_face_item_list = new PBRepeatMessageField<>(FileFaceItem.class);
    }

    public static final class FaceBatchDeleteMsgRsp extends MessageMicro<FaceBatchDeleteMsgRsp> {
        public final PBRepeatMessageField<FileFaceItem> file_face_item_list = new PBRepeatMessageField<>(FileFaceItem.class);
        public FaceGroupItem group_item = new FaceGroupItem();
        public FaceGroupItem merged_group_item = new FaceGroupItem();
    }

    /**
     * dst_group_id is a long; the answer has the same three fields as the batch delete answer.
     */
    public static final class FaceBatchMoveMsgReq extends MessageMicro<FaceBatchMoveMsgReq> {
        public final PBLongField dst_group_id = new PBLongField();
        public final PBRepeatMessageField<FileFaceItem> file_face_item_list = new PBRepeatMessageField<>(FileFaceItem.class);
    }

    public static final class FaceBatchMoveMsgRsp extends MessageMicro<FaceBatchMoveMsgRsp> {
        public final PBRepeatMessageField<FileFaceItem> file_face_item_list = new PBRepeatMessageField<>(FileFaceItem.class);
        public FaceGroupItem group_item = new FaceGroupItem();
        public FaceGroupItem merged_group_item = new FaceGroupItem();
    }

    /**
     * pdir_key is a string here, while LibSetCoverMsgReq.pdir_key is bytes. group_id is a long.
     */
    public static final class FaceGroupCoverSetMsgReq extends MessageMicro<FaceGroupCoverSetMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBLongField group_id = new PBLongField();
        public final PBStringField pdir_key = new PBStringField();
    }

    public static final class FaceGroupCoverSetMsgRsp extends MessageMicro<FaceGroupCoverSetMsgRsp> {
        public FaceGroupItem group_item = new FaceGroupItem();
    }

    /**
     * Group ids travel as repeated longs through PBCodec.LONG; the answer returns a GroupRetMsg
     * per group with an int retcode.
     */
    public static final class FaceGroupDeleteMsgReq extends MessageMicro<FaceGroupDeleteMsgReq> {
        public final PBRepeatField<Long> group_id_list = new PBRepeatField<>(PBCodec.LONG);
    }

    public static final class FaceGroupDeleteMsgRsp extends MessageMicro<FaceGroupDeleteMsgRsp> {
        public final PBRepeatMessageField<GroupRetMsg> ret_msg = new PBRepeatMessageField<>(GroupRetMsg.class);
    }

    /**
     * Sends whole FaceGroupItem records, so the caller fills group_id and flag inside each item.
     */
    public static final class FaceGroupFlagSetMsgReq extends MessageMicro<FaceGroupFlagSetMsgReq> {
        public final PBRepeatMessageField<FaceGroupItem> group_item_list = new PBRepeatMessageField<>(FaceGroupItem.class);
    }

    public static final class FaceGroupFlagSetMsgRsp extends MessageMicro<FaceGroupFlagSetMsgRsp> {
        public final PBRepeatMessageField<GroupRetMsg> ret_msg = new PBRepeatMessageField<>(GroupRetMsg.class);
    }

    public static final class FaceGroupGetMsgReq extends MessageMicro<FaceGroupGetMsgReq> {
    }

    /**
     * Returns FaceGroupItem records; its request has no fields, so the whole list comes back every
     * time.
     */
    public static final class FaceGroupGetMsgRsp extends MessageMicro<FaceGroupGetMsgRsp> {
        public final PBRepeatMessageField<FaceGroupItem> group_list = new PBRepeatMessageField<>(FaceGroupItem.class);
    }

    /**
     * group_id is a long and pic_count an int. cover_pic nests a FileFaceItem, which itself nests
     * both a FaceItem and a FileItem, so one group record carries a full file record for its
     * cover.
     */
    public static final class FaceGroupItem extends MessageMicro<FaceGroupItem> {
        public FileFaceItem cover_pic = new FileFaceItem();
        public final PBBoolField flag = new PBBoolField();
        public final PBLongField group_ctime = new PBLongField();
        public final PBLongField group_id = new PBLongField();
        public final PBLongField group_mtime = new PBLongField();
        public final PBStringField group_name = new PBStringField();
        public final PBIntField pic_count = new PBIntField();
    }

    /**
     * Carries both the old and new names with the long group_id; LibModPicGroupReq and
     * NoteGroupModMsgReq have the same three fields.
     */
    public static final class FaceGroupModifyMsgReq extends MessageMicro<FaceGroupModifyMsgReq> {
        public final PBStringField dst_group_name = new PBStringField();
        public final PBLongField group_id = new PBLongField();
        public final PBStringField src_group_name = new PBStringField();
    }

    public static final class FaceGroupModifyMsgRsp extends MessageMicro<FaceGroupModifyMsgRsp> {
        public FaceGroupItem group_item = new FaceGroupItem();
    }

    /**
     * scr_group_id is a repeated long of source groups moved into one long dst_group_id; the
     * answer returns the destination group and the source groups.
     */
    public static final class FaceGroupMoveMsgReq extends MessageMicro<FaceGroupMoveMsgReq> {
        public final PBLongField dst_group_id = new PBLongField();
        public final PBRepeatField<Long> scr_group_id = new PBRepeatField<>(PBCodec.LONG);
    }

    public static final class FaceGroupMoveMsgRsp extends MessageMicro<FaceGroupMoveMsgRsp> {
        public FaceGroupItem dst_group_item = new FaceGroupItem();
        public final PBRepeatMessageField<FaceGroupItem> scr_group_item = new PBRepeatMessageField<>(FaceGroupItem.class);
    }

    /**
     * feature is bytes and confidence an int; group_id is a long like FaceGroupItem.group_id.
     */
    public static final class FaceItem extends MessageMicro<FaceItem> {
        public final PBIntField confidence = new PBIntField();
        public final PBBytesField feature = new PBBytesField();
        public final PBLongField group_id = new PBLongField();
        public final PBIntField h = new PBIntField();
        public final PBIntField w = new PBIntField();
        public final PBIntField x = new PBIntField();
        public final PBIntField y = new PBIntField();
    }

    /**
     * offset is a long here, while FaceListGetMsgRsp.offset is an int, so an offset read from an
     * answer widens to long without loss, but a long offset above 2147483647 could not be returned
     * by the answer.
     */
    public static final class FaceListGetMsgReq extends MessageMicro<FaceListGetMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBLongField group_id = new PBLongField();
        public final PBLongField offset = new PBLongField();
        public final PBIntField order_type = new PBIntField();
    }

    /**
     * total is an int next to the int offset.
     */
    public static final class FaceListGetMsgRsp extends MessageMicro<FaceListGetMsgRsp> {
        public final PBRepeatMessageField<FileFaceItem> file_face_item_list = new PBRepeatMessageField<>(FileFaceItem.class);
        public final PBIntField offset = new PBIntField();
        public final PBIntField total = new PBIntField();
    }

    /**
     * A named occasion with an int type and a list of DateInfo dates.
     */
    public static final class FestivalInfo extends MessageMicro<FestivalInfo> {
        public final PBRepeatMessageField<DateInfo> date_list = new PBRepeatMessageField<>(DateInfo.class);
        public final PBStringField name = new PBStringField();
        public final PBIntField type = new PBIntField();
    }

    /**
     * Same five fields as FileSearchbyKeyWordMsgReq, so one builder can fill both; its answer
     * slot, FileCountbyKeyWordMsgRsp_body, is a single string.
     */
    public static final class FileCountbyKeyWordMsgReq extends MessageMicro<FileCountbyKeyWordMsgReq> {
        public final PBStringField key_word = new PBStringField();
        public final PBStringField local_context = new PBStringField();
        public final PBIntField location = new PBIntField();
        public final PBIntField suffix = new PBIntField();
        public final PBIntField type = new PBIntField();
    }

    /**
     * Takes full FileItem records; its answer slot, FileDetailMusicMsgRsp_body, is a single
     * string.
     */
    public static final class FileDetailMusicMsgReq extends MessageMicro<FileDetailMusicMsgReq> {
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
    }

    /**
     * Takes full FileItem records; SafeBoxPicFileDetailMsgReq wraps this request, and the plain
     * answer returns PictureDetail records.
     */
    public static final class FileDetailPictureMsgReq extends MessageMicro<FileDetailPictureMsgReq> {
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
    }

    public static final class FileDetailPictureMsgRsp extends MessageMicro<FileDetailPictureMsgRsp> {
        public final PBRepeatMessageField<PictureDetail> picture_detail_list = new PBRepeatMessageField<>(PictureDetail.class);
    }

    /**
     * File counterpart of DirExtInfo. latitude and longitude are doubles, singer and album are
     * strings and dir_bit_flag is a bool here, all differing from DirExtInfo. group_id is an int.
     * music_detail_info and the nested document info start as empty instances.
     */
    public static final class FileExtInfo extends MessageMicro<FileExtInfo> {
        public final PBStringField album = new PBStringField();
        public final PBBoolField backup_flag = new PBBoolField();
        public final PBBoolField dir_bit_flag = new PBBoolField();
        public final PBStringField event_id = new PBStringField();
        public final PBIntField expired_time = new PBIntField();
        public final PBIntField from_source = new PBIntField();
        public final PBIntField group_id = new PBIntField();
        public final PBIntField height = new PBIntField();
        public final PBStringField https_url = new PBStringField();
        public final PBStringField inbox_key = new PBStringField();
        public final PBBoolField is_tencent_docs = new PBBoolField();
        public final PBBoolField is_user_close_inbox = new PBBoolField();
        public final PBDoubleField latitude = new PBDoubleField();
        public final PBLongField long_time = new PBLongField();
        public final PBDoubleField longitude = new PBDoubleField();
        public MusicDetailInfo music_detail_info = new MusicDetailInfo();
        public final PBBytesField org_file_sha = new PBBytesField();
        public final PBLongField org_file_size = new PBLongField();
        public final PBStringField singer = new PBStringField();
        public final PBLongField take_time = new PBLongField();
        public TencentDocsInfo tencent_docs_info = new TencentDocsInfo();
        public final PBStringField thumb_url = new PBStringField();
        public final PBStringField upload_nickname = new PBStringField();
        public final PBLongField upload_uin = new PBLongField();
        public final PBIntField upload_user_count = new PBIntField();
        public final PBIntField width = new PBIntField();
    }

    /**
     * Joins one face with the file it was found in.
     */
    public static final class FileFaceItem extends MessageMicro<FileFaceItem> {
        public FaceItem face_item = new FaceItem();
        public FileItem file_item = new FileItem();
    }

    /**
     * torrent_index is an int position within a torrent's file list and filesize a long.
     * OdAddBtTaskMsgReq carries a file_list of this same type, so entries from the Od* answers can
     * be sent back unchanged.
     */
    public static final class FileInTorrent extends MessageMicro<FileInTorrent> {
        public final PBStringField filename = new PBStringField();
        public final PBLongField filesize = new PBLongField();
        public final PBIntField torrent_index = new PBIntField();
    }

    /**
     * Central file record. pdir_key is bytes here, unlike DirItem.pdir_key, which is a string.
     * lib_id is an int like LibViewItem.lib_id, and diff_version and star_time are longs.
     * file_status is an int with no constants here.
     */
    public static final class FileItem extends MessageMicro<FileItem> {
        public final PBLongField diff_version = new PBLongField();
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBLongField file_ctime = new PBLongField();
        public final PBStringField file_id = new PBStringField();
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBLongField file_mtime = new PBLongField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBIntField file_status = new PBIntField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField lib_id = new PBIntField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBLongField star_time = new PBLongField();
    }

    /**
     * Upload target per file in NotePreUploadRsp.files. It has fast_flag and https_raw_url but no
     * file_id, so nothing in it names which request file it answers; position in the list is the
     * only link visible here.
     */
    public static final class FileMsg extends MessageMicro<FileMsg> {
        public final PBLongField block_size = new PBLongField();
        public final PBIntField channel_count = new PBIntField();
        public final PBBytesField check_key = new PBBytesField();
        public final PBStringField ext_channel_count = new PBStringField();
        public final PBBoolField fast_flag = new PBBoolField();
        public final PBStringField https_raw_url = new PBStringField();
        public final PBIntField inside_upload_ip = new PBIntField();
        public final PBStringField server_name = new PBStringField();
        public final PBIntField server_port = new PBIntField();
        public final PBStringField upload_ext_info = new PBStringField();
    }

    /**
     * One search scope, with a location, suffix and type as ints and a local_context string; the
     * batch request sends several with one key_word.
     */
    public static final class FileSearchReqType extends MessageMicro<FileSearchReqType> {
        public final PBStringField local_context = new PBStringField();
        public final PBIntField location = new PBIntField();
        public final PBIntField suffix = new PBIntField();
        public final PBIntField type = new PBIntField();
    }

    /**
     * Holds six alternative payloads and an int type. In a fresh instance every payload is an
     * empty message, so null checks cannot tell which one the entry carries.
     */
    public static final class FileSearchResultItem extends MessageMicro<FileSearchResultItem> {
        public DirItem dir_item = new DirItem();
        public FileItem file_item = new FileItem();
        public NoteItem note_item = new NoteItem();
        public SearchHighLightInfo search_high_light_info = new SearchHighLightInfo();
        public SearchResultAlbum search_result_album = new SearchResultAlbum();
        public SearchResultFaceGroup search_result_face_group = new SearchResultFaceGroup();
        public final PBIntField type = new PBIntField();
    }

    /**
     * A plain list of ints through PBCodec.INT.
     */
    public static final class FileSearchResultOrderInfo extends MessageMicro<FileSearchResultOrderInfo> {
        public final PBRepeatField<Integer> search_result_order_list = new PBRepeatField<>(PBCodec.INT);
    }

    /**
     * finish_flag is an int and total_number a long. server_context is a string like
     * FileSearchbyKeyWordMsgReq.local_context, so it fits that field unchanged.
     */
    public static final class FileSearchResultList extends MessageMicro<FileSearchResultList> {
        public final PBIntField finish_flag = new PBIntField();
        public final PBRepeatMessageField<FileSearchResultItem> search_result_list = new PBRepeatMessageField<>(FileSearchResultItem.class);
        public final PBStringField server_context = new PBStringField();
        public final PBLongField total_number = new PBLongField();
        public final PBIntField type = new PBIntField();
    }

    public static final class FileSearchTipsListMsgReq extends MessageMicro<FileSearchTipsListMsgReq> {
    }

    /**
     * show_face_search is an int, not a bool, so code should test it against a value rather than
     * treat it as a flag.
     */
    public static final class FileSearchTipsListMsgRsp extends MessageMicro<FileSearchTipsListMsgRsp> {
        public final PBIntField show_face_search = new PBIntField();
        public final PBRepeatMessageField<TipsWordInfo> tips_word_info_list = new PBRepeatMessageField<>(TipsWordInfo.class);
    }

    /**
     * One key_word shared by all scopes in file_search_req_type; the answer returns one
     * FileSearchResultList per scope.
     */
    public static final class FileSearchbyKeyWordBatchMsgReq extends MessageMicro<FileSearchbyKeyWordBatchMsgReq> {
        public final PBRepeatMessageField<FileSearchReqType> file_search_req_type = new PBRepeatMessageField<>(FileSearchReqType.class);
        public final PBStringField key_word = new PBStringField();
    }

    public static final class FileSearchbyKeyWordBatchMsgRsp extends MessageMicro<FileSearchbyKeyWordBatchMsgRsp> {
        public final PBRepeatMessageField<FileSearchResultList> search_result_list_list = new PBRepeatMessageField<>(FileSearchResultList.class);
    }

    /**
     * Flat form of a single-scope search; location, suffix and type are ints.
     */
    public static final class FileSearchbyKeyWordMsgReq extends MessageMicro<FileSearchbyKeyWordMsgReq> {
        public final PBStringField key_word = new PBStringField();
        public final PBStringField local_context = new PBStringField();
        public final PBIntField location = new PBIntField();
        public final PBIntField suffix = new PBIntField();
        public final PBIntField type = new PBIntField();
    }

    /**
     * Carries its own order list, an int finish_flag and a long total_number beside the results
     * and server_context.
     */
    public static final class FileSearchbyKeyWordMsgRsp extends MessageMicro<FileSearchbyKeyWordMsgRsp> {
        public FileSearchResultOrderInfo file_serach_result_order_info = new FileSearchResultOrderInfo();
        public final PBIntField finish_flag = new PBIntField();
        public final PBRepeatMessageField<FileSearchResultItem> search_result_list = new PBRepeatMessageField<>(FileSearchResultItem.class);
        public final PBStringField server_context = new PBStringField();
        public final PBLongField total_number = new PBLongField();
    }

    /**
     * total_flow_size and used_flow_size are longs, as are the add and end times; flow_status is
     * an int.
     */
    public static final class FlowItemInfoMsg extends MessageMicro<FlowItemInfoMsg> {
        public final PBLongField add_time = new PBLongField();
        public final PBLongField end_time = new PBLongField();
        public final PBStringField extra_id = new PBStringField();
        public final PBIntField flow_status = new PBIntField();
        public final PBLongField total_flow_size = new PBLongField();
        public final PBLongField used_flow_size = new PBLongField();
    }

    /**
     * group_id_list repeats ints through PBCodec.INT, while FriendsGroupInfo.group_id is a long,
     * so comparing the two needs an explicit widening.
     */
    public static final class FriendInfo extends MessageMicro<FriendInfo> {
        public final PBLongField friend_uin = new PBLongField();
        public final PBRepeatField<Integer> group_id_list = new PBRepeatField<>(PBCodec.INT);
        public final PBStringField head_img_url = new PBStringField();
        public final PBStringField nick_name = new PBStringField();
        public final PBStringField record_name = new PBStringField();
    }

    /**
     * friend_uin long and nick_name string; the element of OidbGetFriendsInfoAndRecordNameRsp.
     */
    public static final class FriendSimpleInfo extends MessageMicro<FriendSimpleInfo> {
        public final PBLongField friend_uin = new PBLongField();
        public final PBStringField nick_name = new PBStringField();
    }

    /**
     * sort_id is a string, so ordering groups by it sorts as text, where "10" sorts before "9".
     */
    public static final class FriendsGroupInfo extends MessageMicro<FriendsGroupInfo> {
        public final PBRepeatMessageField<FriendInfo> friend_list = new PBRepeatMessageField<>(FriendInfo.class);
        public final PBLongField group_id = new PBLongField();
        public final PBStringField group_name = new PBStringField();
        public final PBStringField sort_id = new PBStringField();
    }

    /**
     * Three ints and a uni_id string; its answer slot, GdtReportMsgRsp_body, is a single string.
     */
    public static final class GdtReportMsgReq extends MessageMicro<GdtReportMsgReq> {
        public final PBIntField gdt_appid = new PBIntField();
        public final PBIntField type = new PBIntField();
        public final PBStringField uni_id = new PBStringField();
        public final PBIntField value = new PBIntField();
    }

    /**
     * Names the feed by string feed_id; the answer returns separate directory and file lists.
     */
    public static final class GetFeedFileListMsgReq extends MessageMicro<GetFeedFileListMsgReq> {
        public final PBStringField feed_id = new PBStringField();
    }

    public static final class GetFeedFileListMsgRsp extends MessageMicro<GetFeedFileListMsgRsp> {
        public final PBRepeatMessageField<DirItem> dir_list = new PBRepeatMessageField<>(DirItem.class);
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
    }

    /**
     * Has no fields; its answer slot, GetImageInfoMsgRsp_body, is a single string.
     */
    public static final class GetImageInfoMsgReq extends MessageMicro<GetImageInfoMsgReq> {
    }

    /**
     * Pages by int start and count; its answer slot, GetNotifyListMsgRsp_body, is a single string.
     */
    public static final class GetNotifyListMsgReq extends MessageMicro<GetNotifyListMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBIntField start = new PBIntField();
    }

    /**
     * Sends a list of LongLatMsg coordinates with an int poi_count and a bool; the answer returns
     * a list of PoiInfoMsg.
     */
    public static final class GetPoiInfoByLongLatMsgReq extends MessageMicro<GetPoiInfoByLongLatMsgReq> {
        public final PBBoolField chinese_poi_flag = new PBBoolField();
        public final PBRepeatMessageField<LongLatMsg> long_lat_list = new PBRepeatMessageField<>(LongLatMsg.class);
        public final PBIntField poi_count = new PBIntField();
    }

    public static final class GetPoiInfoByLongLatMsgRsp extends MessageMicro<GetPoiInfoByLongLatMsgRsp> {
        public final PBRepeatMessageField<PoiInfoMsg> poi_info_list = new PBRepeatMessageField<>(PoiInfoMsg.class);
    }

    /**
     * Carries a FileItem, raw image bytes and an int type; the answer is a single search_key
     * string of the same type as GetSearchResultMsgReq.search_key.
     */
    public static final class GetSearchKeyMsgReq extends MessageMicro<GetSearchKeyMsgReq> {
        public FileItem file_item = new FileItem();
        public final PBBytesField image = new PBBytesField();
        public final PBIntField type = new PBIntField();
    }

    public static final class GetSearchKeyMsgRsp extends MessageMicro<GetSearchKeyMsgRsp> {
        public final PBStringField search_key = new PBStringField();
    }

    /**
     * local_version is a string here while the answer's server_version is a long, so paging across
     * calls needs a conversion each round.
     */
    public static final class GetSearchResultMsgReq extends MessageMicro<GetSearchResultMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBStringField local_version = new PBStringField();
        public final PBStringField search_key = new PBStringField();
    }

    public static final class GetSearchResultMsgRsp extends MessageMicro<GetSearchResultMsgRsp> {
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public final PBIntField finish_flag = new PBIntField();
        public final PBLongField server_version = new PBLongField();
    }

    /**
     * Has no fields; its answer slot, GetTagAssortmentMsgRsp_body, is a single string.
     */
    public static final class GetTagAssortmentMsgReq extends MessageMicro<GetTagAssortmentMsgReq> {
    }

    /**
     * Asks for one assortment by int id; the answer wraps a list of Assortment.
     */
    public static final class GetTagListMsgReq extends MessageMicro<GetTagListMsgReq> {
        public final PBIntField assortment_id = new PBIntField();
    }

    public static final class GetTagListMsgRsp extends MessageMicro<GetTagListMsgRsp> {
        public final PBRepeatMessageField<Assortment> assortment_list = new PBRepeatMessageField<>(Assortment.class);
    }

    /**
     * Has no fields; its answer slot, GetTagsByAssortmentMsgRsp_body, is a single string.
     */
    public static final class GetTagsByAssortmentMsgReq extends MessageMicro<GetTagsByAssortmentMsgReq> {
    }

    /**
     * day_feed_id and local_version are strings; the answer's server_version is a long.
     */
    public static final class GetTorlaVelDayDetailMsgReq extends MessageMicro<GetTorlaVelDayDetailMsgReq> {
        public final PBStringField day_feed_id = new PBStringField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * has_more is a bool here, while the same idea is an int finish_flag in the day list answer.
     */
    public static final class GetTorlaVelDayDetailMsgRsp extends MessageMicro<GetTorlaVelDayDetailMsgRsp> {
        public final PBRepeatMessageField<TorlaVelItem> feed_items = new PBRepeatMessageField<>(TorlaVelItem.class);
        public final PBBoolField has_more = new PBBoolField();
        public final PBLongField server_version = new PBLongField();
    }

    /**
     * load_type is an int and local_version a string.
     */
    public static final class GetTorlaVelDayListMsgReq extends MessageMicro<GetTorlaVelDayListMsgReq> {
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * finish_flag and no_update are ints here and server_version a long.
     */
    public static final class GetTorlaVelDayListMsgRsp extends MessageMicro<GetTorlaVelDayListMsgRsp> {
        public final PBRepeatMessageField<DayFeedItem> feed_list = new PBRepeatMessageField<>(DayFeedItem.class);
        public final PBIntField finish_flag = new PBIntField();
        public final PBIntField no_update = new PBIntField();
        public final PBLongField server_version = new PBLongField();
    }

    /**
     * Pairs a FaceGroupItem with an int retcode.
     */
    public static final class GroupRetMsg extends MessageMicro<GroupRetMsg> {
        public FaceGroupItem face_group_item = new FaceGroupItem();
        public final PBIntField retcode = new PBIntField();
    }

    /**
     * A list of coupon FlowItemInfoMsg plus one vip FlowItemInfoMsg, with overall total and used
     * sizes as longs.
     */
    public static final class HighSpeedFlowInfoMsg extends MessageMicro<HighSpeedFlowInfoMsg> {
        public final PBRepeatMessageField<FlowItemInfoMsg> coupon_high_speed_flow_info = new PBRepeatMessageField<>(FlowItemInfoMsg.class);
        public final PBLongField total_flow_size = new PBLongField();
        public final PBLongField used_flow_size = new PBLongField();
        public FlowItemInfoMsg vip_high_speed_flow_info = new FlowItemInfoMsg();
    }

    /**
     * note_pics repeats plain strings through PBCodec.STRING while note_files holds full FileItem
     * records, so pictures are referenced by text and files by record.
     */
    public static final class HtmlTextMsg extends MessageMicro<HtmlTextMsg> {
        public final PBRepeatMessageField<FileItem> note_files = new PBRepeatMessageField<>(FileItem.class);
        public final PBStringField note_html_content = new PBStringField();
        public final PBRepeatField<String> note_pics = new PBRepeatField<>(PBCodec.STRING);
    }

    /**
     * Carries both raw_url and https_raw_url, expired_time as an int, inbox_status as an int and
     * need_pass_word as a bool.
     */
    public static final class InboxInfo extends MessageMicro<InboxInfo> {
        public DirItem dir_item = new DirItem();
        public final PBIntField expired_time = new PBIntField();
        public final PBStringField https_raw_url = new PBStringField();
        public final PBStringField inbox_key = new PBStringField();
        public final PBIntField inbox_status = new PBIntField();
        public final PBBoolField need_pass_word = new PBBoolField();
        public final PBStringField raw_url = new PBStringField();
        public UploadCountInfo upload_count_info = new UploadCountInfo();
    }

    /**
     * load_type is an int and local_version a string.
     */
    public static final class IncrGetTorlaVelListMsgReq extends MessageMicro<IncrGetTorlaVelListMsgReq> {
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * finish_flag is an int, overflow_flag a bool and server_version a long.
     */
    public static final class IncrGetTorlaVelListMsgRsp extends MessageMicro<IncrGetTorlaVelListMsgRsp> {
        public final PBRepeatMessageField<TorlaVelItem> feed_list = new PBRepeatMessageField<>(TorlaVelItem.class);
        public final PBIntField finish_flag = new PBIntField();
        public final PBBoolField overflow_flag = new PBBoolField();
        public final PBLongField server_version = new PBLongField();
    }

    /**
     * Note summary. star_flag is a long like NoteStarReq.star_flag, note_type and note_subtype are
     * ints, and thumb_url_list repeats strings.
     */
    public static final class ItemBasicInfo extends MessageMicro<ItemBasicInfo> {
        public final PBLongField clear_time = new PBLongField();
        public final PBIntField deleted = new PBIntField();
        public final PBLongField diff_version = new PBLongField();
        public final PBIntField group_id = new PBIntField();
        public final PBIntField has_attach = new PBIntField();
        public final PBLongField note_ctime = new PBLongField();
        public final PBStringField note_id = new PBStringField();
        public final PBLongField note_mtime = new PBLongField();
        public final PBLongField note_src_appid = new PBLongField();
        public final PBIntField note_subtype = new PBIntField();
        public final PBStringField note_summary = new PBStringField();
        public final PBStringField note_title = new PBStringField();
        public final PBIntField note_type = new PBIntField();
        public final PBLongField star_flag = new PBLongField();
        public final PBLongField star_time = new PBLongField();
        public final PBStringField thumb_url = new PBStringField();
        public final PBRepeatField<String> thumb_url_list = new PBRepeatField<>(PBCodec.STRING);
    }

    /**
     * Only NoteItem holds this; NoteAddReq and NoteModifyReq have no markdown slot, so markdown
     * content read from a note cannot be sent back through those requests.
     */
    public static final class ItemMarkdown extends MessageMicro<ItemMarkdown> {
        public final PBStringField markdown_content = new PBStringField();
    }

    /**
     * A list of CloudConfigItem key/value pairs.
     */
    public static final class KeyValueInfo extends MessageMicro<KeyValueInfo> {
        public final PBRepeatMessageField<CloudConfigItem> items = new PBRepeatMessageField<>(CloudConfigItem.class);
    }

    /**
     * timeout_redo is a bool; the answer returns a ProjectInfo with int id and status.
     */
    public static final class LabProjectApplyToExperienceMsgReq extends MessageMicro<LabProjectApplyToExperienceMsgReq> {
        public final PBIntField project_id = new PBIntField();
        public final PBBoolField timeout_redo = new PBBoolField();
    }

    public static final class LabProjectApplyToExperienceMsgRsp extends MessageMicro<LabProjectApplyToExperienceMsgRsp> {
        public ProjectInfo project_info = new ProjectInfo();
    }

    /**
     * get_all is a bool beside an int list of project ids and an int src_client.
     */
    public static final class LabProjectInfoGetMsgReq extends MessageMicro<LabProjectInfoGetMsgReq> {
        public final PBBoolField get_all = new PBBoolField();
        public final PBRepeatField<Integer> project_id_list = new PBRepeatField<>(PBCodec.INT);
        public final PBIntField src_client = new PBIntField();
    }

    public static final class LabProjectInfoGetMsgRsp extends MessageMicro<LabProjectInfoGetMsgRsp> {
        public final PBRepeatMessageField<ProjectInfo> project_info_list = new PBRepeatMessageField<>(ProjectInfo.class);
    }

    /**
     * local_version is a long here; its answer slot, LibAllListGetRsp_body, is a single int.
     */
    public static final class LibAllListGetReq extends MessageMicro<LibAllListGetReq> {
        public final PBIntField count = new PBIntField();
        public final PBIntField lib_id = new PBIntField();
        public final PBLongField local_version = new PBLongField();
        public final PBIntField sort_type = new PBIntField();
    }

    /**
     * Direction is chosen by which call is sent, unlike DiskFileStarSetMsgReq, which uses one
     * add_star bool; the remove request has the same shape.
     */
    public static final class LibBatchFileAddStarReq extends MessageMicro<LibBatchFileAddStarReq> {
        public final PBRepeatMessageField<LibSimpleFileItem> items = new PBRepeatMessageField<>(LibSimpleFileItem.class);
    }

    public static final class LibBatchFileRemoveStarReq extends MessageMicro<LibBatchFileRemoveStarReq> {
        public final PBRepeatMessageField<LibSimpleFileItem> items = new PBRepeatMessageField<>(LibSimpleFileItem.class);
    }

    /**
     * event_id is a string, the same type as the event_id in both FileExtInfo and DirExtInfo.
     */
    public static final class LibBatchModEventIDMsgReq extends MessageMicro<LibBatchModEventIDMsgReq> {
        public final PBStringField event_id = new PBStringField();
        public final PBRepeatMessageField<LibSimpleFileItem> file_list = new PBRepeatMessageField<>(LibSimpleFileItem.class);
    }

    /**
     * dst_group_id is a long but src_group_id an int, as in DiskPicGroupIDMoveMsgReq.
     */
    public static final class LibBatchMovePicToGroupReq extends MessageMicro<LibBatchMovePicToGroupReq> {
        public final PBLongField dst_group_id = new PBLongField();
        public final PBRepeatMessageField<LibSimpleFileItem> items = new PBRepeatMessageField<>(LibSimpleFileItem.class);
        public final PBIntField src_group_id = new PBIntField();
    }

    /**
     * Sends only a name; the answer returns group_id as an int, while LibPicGroupItem.group_id and
     * LibDeletePicGroupReq.group_id are longs, so the new id widens when used there.
     */
    public static final class LibCreatePicGroupReq extends MessageMicro<LibCreatePicGroupReq> {
        public final PBStringField group_name = new PBStringField();
    }

    public static final class LibCreatePicGroupRsp extends MessageMicro<LibCreatePicGroupRsp> {
        public final PBIntField group_id = new PBIntField();
        public final PBStringField group_name = new PBStringField();
    }

    /**
     * local_version is a string; its answer slot, LibDelListGetMsgRsp_body, is a single string.
     */
    public static final class LibDelListGetMsgReq extends MessageMicro<LibDelListGetMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBIntField lib_id = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * Same two fields as DiskPicGroupDeleteReq.
     */
    public static final class LibDeletePicGroupReq extends MessageMicro<LibDeletePicGroupReq> {
        public final PBLongField group_id = new PBLongField();
        public final PBStringField group_name = new PBStringField();
    }

    /**
     * local_version is a long; its answer slot, LibDiskAllListGetRsp_body, is a single int.
     */
    public static final class LibDiskAllListGetReq extends MessageMicro<LibDiskAllListGetReq> {
        public final PBIntField count = new PBIntField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBLongField local_version = new PBLongField();
        public final PBIntField sort_type = new PBIntField();
    }

    /**
     * user_version is a long; its answer slot, LibDiskDiffDirGetRsp_body, is a single int.
     */
    public static final class LibDiskDiffDirGetReq extends MessageMicro<LibDiskDiffDirGetReq> {
        public final PBIntField count = new PBIntField();
        public final PBLongField user_version = new PBLongField();
    }

    public static final class LibGetPicGroupReq extends MessageMicro<LibGetPicGroupReq> {
    }

    /**
     * need_update is a bool and server_version a string, while its request has no fields and so
     * sends no version.
     */
    public static final class LibGetPicGroupRsp extends MessageMicro<LibGetPicGroupRsp> {
        public final PBRepeatMessageField<LibPicGroupItem> groups = new PBRepeatMessageField<>(LibPicGroupItem.class);
        public final PBBoolField need_update = new PBBoolField();
        public final PBStringField server_version = new PBStringField();
    }

    /**
     * Two bools; the answer returns a list of TypeSpace, each an int lib_id with a long
     * used_space.
     */
    public static final class LibGetUserInfoMsgReq extends MessageMicro<LibGetUserInfoMsgReq> {
        public final PBBoolField get_space = new PBBoolField();
        public final PBBoolField get_type_space = new PBBoolField();
    }

    public static final class LibGetUserInfoMsgRsp extends MessageMicro<LibGetUserInfoMsgRsp> {
        public final PBRepeatMessageField<TypeSpace> type_space = new PBRepeatMessageField<>(TypeSpace.class);
    }

    /**
     * get_type is an int and only_get_count a bool; the answer returns a cover FileItem and int
     * picture and video counts.
     */
    public static final class LibGetVelneliaAlbumInfoMsgReq extends MessageMicro<LibGetVelneliaAlbumInfoMsgReq> {
        public final PBIntField get_type = new PBIntField();
        public final PBBoolField only_get_count = new PBBoolField();
    }

    public static final class LibGetVelneliaAlbumInfoMsgRsp extends MessageMicro<LibGetVelneliaAlbumInfoMsgRsp> {
        public FileItem cover_file = new FileItem();
        public final PBIntField pic_count = new PBIntField();
        public final PBIntField video_count = new PBIntField();
    }

    /**
     * group_id is a long and lib_id an int beside load_type, count and a string local_version.
     */
    public static final class LibInfoListGetMsgReq extends MessageMicro<LibInfoListGetMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBLongField group_id = new PBLongField();
        public final PBIntField lib_id = new PBIntField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * FileItem_items is declared first because the uppercase F (code 70) sorts before lowercase f
     * (code 102); finish_flag is an int.
     */
    public static final class LibInfoListGetMsgRsp extends MessageMicro<LibInfoListGetMsgRsp> {
        public final PBRepeatMessageField<FileItem> FileItem_items = new PBRepeatMessageField<>(FileItem.class);
        public final PBIntField finish_flag = new PBIntField();
        public final PBBoolField overflow_flag = new PBBoolField();
        public final PBStringField server_version = new PBStringField();
    }

    /**
     * offset is a long and count an int; its answer slot, LibLibSearchRsp_body, is a single int.
     */
    public static final class LibLibSearchReq extends MessageMicro<LibLibSearchReq> {
        public final PBIntField count = new PBIntField();
        public final PBStringField key_word = new PBStringField();
        public final PBLongField offset = new PBLongField();
    }

    /**
     * ext_name_flag is an int; the answer returns LibViewItem entries.
     */
    public static final class LibListNumGetReq extends MessageMicro<LibListNumGetReq> {
        public final PBIntField ext_name_flag = new PBIntField();
    }

    public static final class LibListNumGetRsp extends MessageMicro<LibListNumGetRsp> {
        public final PBRepeatMessageField<LibViewItem> LibViewItem_items = new PBRepeatMessageField<>(LibViewItem.class);
    }

    /**
     * Same three fields as FaceGroupModifyMsgReq and NoteGroupModMsgReq.
     */
    public static final class LibModPicGroupReq extends MessageMicro<LibModPicGroupReq> {
        public final PBStringField dst_group_name = new PBStringField();
        public final PBLongField group_id = new PBLongField();
        public final PBStringField src_group_name = new PBStringField();
    }

    /**
     * cache_snapshot_md5 is bytes and offset a long; its answer slot, LibPageListGetRsp_body, is a
     * single int.
     */
    public static final class LibPageListGetReq extends MessageMicro<LibPageListGetReq> {
        public final PBBytesField cache_snapshot_md5 = new PBBytesField();
        public final PBIntField count = new PBIntField();
        public final PBIntField lib_id = new PBIntField();
        public final PBLongField offset = new PBLongField();
        public final PBIntField sort_type = new PBIntField();
    }

    /**
     * dir_key repeats BytesValue through PBCodec.BYTES, while its answer slot,
     * LibPdirKeyGetRsp_body, is a single bytes field, not a list.
     */
    public static final class LibPdirKeyGetReq extends MessageMicro<LibPdirKeyGetReq> {
        public final PBRepeatField<BytesValue> dir_key = new PBRepeatField<>(PBCodec.BYTES);
    }

    /**
     * pics_md5 repeats BytesValue; its answer slot, LibPicBatchQueryRsp_body, is a single int.
     */
    public static final class LibPicBatchQueryReq extends MessageMicro<LibPicBatchQueryReq> {
        public final PBRepeatField<BytesValue> pics_md5 = new PBRepeatField<>(PBCodec.BYTES);
    }

    /**
     * group_id, top_time and the group times are longs, while the three counts are ints.
     */
    public static final class LibPicGroupItem extends MessageMicro<LibPicGroupItem> {
        public FileItem file_item = new FileItem();
        public final PBLongField group_ctime = new PBLongField();
        public final PBLongField group_id = new PBLongField();
        public final PBLongField group_mtime = new PBLongField();
        public final PBStringField group_name = new PBStringField();
        public final PBIntField pic_count = new PBIntField();
        public final PBLongField top_time = new PBLongField();
        public final PBIntField total_count = new PBIntField();
        public final PBIntField video_count = new PBIntField();
    }

    /**
     * local_version is a string.
     */
    public static final class LibPicVideoInfoListGetMsgReq extends MessageMicro<LibPicVideoInfoListGetMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * finish_flag is an int and server_version a string, the same type as the request's
     * local_version.
     */
    public static final class LibPicVideoInfoListGetMsgRsp extends MessageMicro<LibPicVideoInfoListGetMsgRsp> {
        public final PBIntField finish_flag = new PBIntField();
        public final PBRepeatMessageField<PicVideoItem> items = new PBRepeatMessageField<>(PicVideoItem.class);
        public final PBStringField server_version = new PBStringField();
    }

    /**
     * Filled through the ReqMsgBody slot named LibSetGroupCoverMsgReq_body, whose name differs
     * from this type; search by that slot name when tracing callers. pdir_key is bytes, unlike
     * FaceGroupCoverSetMsgReq.pdir_key.
     */
    public static final class LibSetCoverMsgReq extends MessageMicro<LibSetCoverMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBLongField group_id = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * set_top is a bool; the answer returns top_time as a long, the same type as
     * LibPicGroupItem.top_time.
     */
    public static final class LibSetTopGroupMsgReq extends MessageMicro<LibSetTopGroupMsgReq> {
        public final PBLongField group_id = new PBLongField();
        public final PBBoolField set_top = new PBBoolField();
    }

    public static final class LibSetTopGroupMsgRsp extends MessageMicro<LibSetTopGroupMsgRsp> {
        public final PBLongField top_time = new PBLongField();
    }

    /**
     * Same three fields as DiskModFileInfo, so a list built for one can be copied field by field
     * into the other.
     */
    public static final class LibSimpleFileItem extends MessageMicro<LibSimpleFileItem> {
        public final PBStringField file_id = new PBStringField();
        public final PBStringField filename = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * ext_name repeats strings; lib_id is an int and total_count an int.
     */
    public static final class LibViewItem extends MessageMicro<LibViewItem> {
        public final PBLongField diff_version = new PBLongField();
        public final PBRepeatField<String> ext_name = new PBRepeatField<>(PBCodec.STRING);
        public final PBIntField lib_id = new PBIntField();
        public final PBStringField lib_name = new PBStringField();
        public final PBIntField total_count = new PBIntField();
    }

    /**
     * Declared among the Lib* classes, away from its name order, with no effect on numbering.
     * Success and failure are reported both as int counts and as DecompressFileItem lists.
     */
    public static final class ExtractRsp extends MessageMicro<ExtractRsp> {
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBRepeatMessageField<DecompressFileItem> failed_file_list = new PBRepeatMessageField<>(DecompressFileItem.class);
        public final PBIntField failed_file_num = new PBIntField();
        public final PBRepeatMessageField<DecompressFileItem> succ_file_list = new PBRepeatMessageField<>(DecompressFileItem.class);
        public final PBIntField succ_file_num = new PBIntField();
        public final PBIntField total_file_num = new PBIntField();
    }

    /**
     * Contents listing with directory and file entries in separate lists.
     */
    public static final class ListRsp extends MessageMicro<ListRsp> {
        public final PBRepeatMessageField<DecompressDirItem> dir_list = new PBRepeatMessageField<>(DecompressDirItem.class);
        public final PBRepeatMessageField<DecompressFileItem> file_list = new PBRepeatMessageField<>(DecompressFileItem.class);
    }

    /**
     * Fields sort as intext1, intext2, local_function_id, stringext1, stringext2, which is why the
     * id sits between the numeric and string extensions.
     */
    public static final class LocalFunctionReportItem extends MessageMicro<LocalFunctionReportItem> {
        public final PBLongField intext1 = new PBLongField();
        public final PBLongField intext2 = new PBLongField();
        public final PBIntField local_function_id = new PBIntField();
        public final PBStringField stringext1 = new PBStringField();
        public final PBStringField stringext2 = new PBStringField();
    }

    /**
     * latitude and longitude are doubles and poi_id a string.
     */
    public static final class LongLatMsg extends MessageMicro<LongLatMsg> {
        public final PBDoubleField latitude = new PBDoubleField();
        public final PBDoubleField longitude = new PBDoubleField();
        public final PBStringField poi_id = new PBStringField();
    }

    public static final class MMInfoItem extends MessageMicro<MMInfoItem> {
    }

    /**
     * Each MMInfoItem has no fields, so only the number of items in this list can carry anything.
     */
    public static final class MMInfoReq extends MessageMicro<MMInfoReq> {
        public final PBRepeatMessageField<MMInfoItem> items = new PBRepeatMessageField<>(MMInfoItem.class);
    }

    /**
     * op is an int and mail_addrs repeats strings; its answer slot, MailWhiteListRsp_body, is a
     * single string.
     */
    public static final class MailWhiteListReq extends MessageMicro<MailWhiteListReq> {
        public final PBRepeatField<String> mail_addrs = new PBRepeatField<>(PBCodec.STRING);
        public final PBIntField op = new PBIntField();
    }

    /**
     * dst_group_id is a long like NoteGroupItem.group_id; the answer returns one RetMsg per note
     * with an int retcode.
     */
    public static final class MoveNoteToGroupMsgReq extends MessageMicro<MoveNoteToGroupMsgReq> {
        public final PBLongField dst_group_id = new PBLongField();
        public final PBRepeatField<String> note_ids = new PBRepeatField<>(PBCodec.STRING);
    }

    public static final class MoveNoteToGroupMsgRsp extends MessageMicro<MoveNoteToGroupMsgRsp> {
        public final PBRepeatMessageField<RetMsg> ret_msg = new PBRepeatMessageField<>(RetMsg.class);
    }

    /**
     * Both fields are non-final and start as empty instances, so reusing one MsgBody for a second
     * call means replacing or clearing them; nothing in this class resets them.
     */
    public static final class MsgBody extends MessageMicro<MsgBody> {
        public ReqMsgBody ReqMsg_body = new ReqMsgBody();
        public RspMsgBody RspMsg_body = new RspMsgBody();
    }

    /**
     * Four strings: singer and issue names with their logos.
     */
    public static final class MusicDetailInfo extends MessageMicro<MusicDetailInfo> {
        public final PBStringField singer_logo = new PBStringField();
        public final PBStringField singer_name = new PBStringField();
        public final PBStringField special_issue_logo = new PBStringField();
        public final PBStringField special_issue_name = new PBStringField();
    }

    /**
     * Holds four content slots, named article, htmltext, scan_doc and speechnote, next to int
     * note_type and note_subtype. The slot is named item_speechnote here but item_speech_note in
     * NoteItem, so copying between the two by field name fails for that slot.
     */
    public static final class NoteAddReq extends MessageMicro<NoteAddReq> {
        public final PBLongField group_id = new PBLongField();
        public ArticleMsg item_article = new ArticleMsg();
        public HtmlTextMsg item_htmltext = new HtmlTextMsg();
        public ScanDocumentMsg item_scan_doc = new ScanDocumentMsg();
        public SpeechNoteMsg item_speechnote = new SpeechNoteMsg();
        public final PBBytesField note_md5 = new PBBytesField();
        public final PBIntField note_subtype = new PBIntField();
        public final PBStringField note_summary = new PBStringField();
        public final PBStringField note_title = new PBStringField();
        public final PBIntField note_type = new PBIntField();
        public final PBStringField thumb_url = new PBStringField();
    }

    /**
     * Returns the new note_id with ctime and mtime as longs.
     */
    public static final class NoteAddRsp extends MessageMicro<NoteAddRsp> {
        public final PBLongField note_ctime = new PBLongField();
        public final PBStringField note_id = new PBStringField();
        public final PBLongField note_mtime = new PBLongField();
    }

    /**
     * note_ids repeats strings; the answer returns a RetMsg per id.
     */
    public static final class NoteDeleteReq extends MessageMicro<NoteDeleteReq> {
        public final PBRepeatField<String> note_ids = new PBRepeatField<>(PBCodec.STRING);
    }

    public static final class NoteDeleteRsp extends MessageMicro<NoteDeleteRsp> {
        public final PBRepeatMessageField<RetMsg> ret_msg = new PBRepeatMessageField<>(RetMsg.class);
    }

    /**
     * One string note_id; the answer wraps a full NoteItem.
     */
    public static final class NoteDetailReq extends MessageMicro<NoteDetailReq> {
        public final PBStringField note_id = new PBStringField();
    }

    public static final class NoteDetailRsp extends MessageMicro<NoteDetailRsp> {
        public NoteItem item = new NoteItem();
    }

    /**
     * src_uin is a long; its answer slot, NoteDumpRsp_body, is a single int.
     */
    public static final class NoteDumpReq extends MessageMicro<NoteDumpReq> {
        public final PBStringField note_id = new PBStringField();
        public final PBLongField src_uin = new PBLongField();
    }

    /**
     * Sends only a name; the answer returns the full NoteGroupItem.
     */
    public static final class NoteGroupAddMsgReq extends MessageMicro<NoteGroupAddMsgReq> {
        public final PBStringField group_name = new PBStringField();
    }

    public static final class NoteGroupAddMsgRsp extends MessageMicro<NoteGroupAddMsgRsp> {
        public NoteGroupItem group_item = new NoteGroupItem();
    }

    /**
     * Long group_id plus group_name; the answer has no fields.
     */
    public static final class NoteGroupDelMsgReq extends MessageMicro<NoteGroupDelMsgReq> {
        public final PBLongField group_id = new PBLongField();
        public final PBStringField group_name = new PBStringField();
    }

    public static final class NoteGroupDelMsgRsp extends MessageMicro<NoteGroupDelMsgRsp> {
    }

    /**
     * Has no fields; the answer returns all NoteGroupItem records.
     */
    public static final class NoteGroupGetMsgReq extends MessageMicro<NoteGroupGetMsgReq> {
    }

    public static final class NoteGroupGetMsgRsp extends MessageMicro<NoteGroupGetMsgRsp> {
        public final PBRepeatMessageField<NoteGroupItem> group_items = new PBRepeatMessageField<>(NoteGroupItem.class);
    }

    /**
     * enable_user_oper is a bool and note_count an int.
     */
    public static final class NoteGroupItem extends MessageMicro<NoteGroupItem> {
        public final PBBoolField enable_user_oper = new PBBoolField();
        public final PBLongField group_ctime = new PBLongField();
        public final PBLongField group_id = new PBLongField();
        public final PBLongField group_mtime = new PBLongField();
        public final PBStringField group_name = new PBStringField();
        public final PBIntField note_count = new PBIntField();
    }

    /**
     * Same shape as FaceGroupModifyMsgReq; the answer returns the updated group.
     */
    public static final class NoteGroupModMsgReq extends MessageMicro<NoteGroupModMsgReq> {
        public final PBStringField dst_group_name = new PBStringField();
        public final PBLongField group_id = new PBLongField();
        public final PBStringField src_group_name = new PBStringField();
    }

    public static final class NoteGroupModMsgRsp extends MessageMicro<NoteGroupModMsgRsp> {
        public NoteGroupItem group_item = new NoteGroupItem();
    }

    /**
     * local_version is a string here but a long in NoteListReq, so the two note list calls cannot
     * share a stored version value without conversion.
     */
    public static final class NoteInfoListGetMsgReq extends MessageMicro<NoteInfoListGetMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * finish_flag is an int and server_version a string.
     */
    public static final class NoteInfoListGetMsgRsp extends MessageMicro<NoteInfoListGetMsgRsp> {
        public final PBIntField finish_flag = new PBIntField();
        public final PBRepeatMessageField<NoteItem> items = new PBRepeatMessageField<>(NoteItem.class);
        public final PBStringField server_version = new PBStringField();
    }

    /**
     * Content slots are named item_speech_note and item_markdown here, which the add and modify
     * requests do not share exactly.
     */
    public static final class NoteItem extends MessageMicro<NoteItem> {
        public ArticleMsg item_article = new ArticleMsg();
        public HtmlTextMsg item_htmltext = new HtmlTextMsg();
        public ItemMarkdown item_markdown = new ItemMarkdown();
        public ScanDocumentMsg item_scan_doc = new ScanDocumentMsg();
        public SpeechNoteMsg item_speech_note = new SpeechNoteMsg();
        public ItemBasicInfo note_basic_info = new ItemBasicInfo();
    }

    /**
     * types and src_appids repeat ints; star_flag and local_version are longs. Its answer slot,
     * NoteListRsp_body, is a single string.
     */
    public static final class NoteListReq extends MessageMicro<NoteListReq> {
        public final PBIntField count = new PBIntField();
        public final PBIntField detail_flag = new PBIntField();
        public final PBLongField local_version = new PBLongField();
        public final PBIntField only_exist = new PBIntField();
        public final PBRepeatField<Integer> src_appids = new PBRepeatField<>(PBCodec.INT);
        public final PBLongField star_flag = new PBLongField();
        public final PBRepeatField<Integer> types = new PBRepeatField<>(PBCodec.INT);
    }

    /**
     * local_mtime is a long, the same type as the answer's note_mtime. The slot naming matches
     * NoteAddReq, including item_speechnote.
     */
    public static final class NoteModifyReq extends MessageMicro<NoteModifyReq> {
        public final PBLongField group_id = new PBLongField();
        public ArticleMsg item_article = new ArticleMsg();
        public HtmlTextMsg item_htmltext = new HtmlTextMsg();
        public ScanDocumentMsg item_scan_doc = new ScanDocumentMsg();
        public SpeechNoteMsg item_speechnote = new SpeechNoteMsg();
        public final PBLongField local_mtime = new PBLongField();
        public final PBStringField note_id = new PBStringField();
        public final PBBytesField note_md5 = new PBBytesField();
        public final PBIntField note_subtype = new PBIntField();
        public final PBStringField note_summary = new PBStringField();
        public final PBStringField note_title = new PBStringField();
        public final PBIntField note_type = new PBIntField();
        public final PBStringField thumb_url = new PBStringField();
    }

    public static final class NoteModifyRsp extends MessageMicro<NoteModifyRsp> {
        public final PBLongField note_mtime = new PBLongField();
    }

    /**
     * Sends full FileItem records; the answer returns FileMsg entries that carry no file_id.
     */
    public static final class NotePreUploadReq extends MessageMicro<NotePreUploadReq> {
        public final PBRepeatMessageField<FileItem> files = new PBRepeatMessageField<>(FileItem.class);
    }

    public static final class NotePreUploadRsp extends MessageMicro<NotePreUploadRsp> {
        public final PBRepeatMessageField<FileMsg> files = new PBRepeatMessageField<>(FileMsg.class);
    }

    /**
     * Per-note result with the full NoteItem plus retcode and retmsg.
     */
    public static final class NoteRecycleBatchOperRspItem extends MessageMicro<NoteRecycleBatchOperRspItem> {
        public NoteItem item = new NoteItem();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
    }

    /**
     * note_ids repeats strings; the answer returns one result item per processed note.
     */
    public static final class NoteRecycleClearMsgReq extends MessageMicro<NoteRecycleClearMsgReq> {
        public final PBRepeatField<String> note_ids = new PBRepeatField<>(PBCodec.STRING);
    }

    public static final class NoteRecycleClearMsgRsp extends MessageMicro<NoteRecycleClearMsgRsp> {
        public final PBRepeatMessageField<NoteRecycleBatchOperRspItem> rsp_item_list = new PBRepeatMessageField<>(NoteRecycleBatchOperRspItem.class);
    }

    /**
     * offset is a long and count and order_type ints.
     */
    public static final class NoteRecycleGetMsgReq extends MessageMicro<NoteRecycleGetMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBLongField offset = new PBLongField();
        public final PBIntField order_type = new PBIntField();
    }

    /**
     * finish_flag and total_count are ints.
     */
    public static final class NoteRecycleGetMsgRsp extends MessageMicro<NoteRecycleGetMsgRsp> {
        public final PBIntField finish_flag = new PBIntField();
        public final PBRepeatMessageField<NoteItem> note_item_list = new PBRepeatMessageField<>(NoteItem.class);
        public final PBIntField total_count = new PBIntField();
    }

    /**
     * Same shape as the recycle clear request and answer.
     */
    public static final class NoteRecycleRestoreMsgReq extends MessageMicro<NoteRecycleRestoreMsgReq> {
        public final PBRepeatField<String> note_ids = new PBRepeatField<>(PBCodec.STRING);
    }

    public static final class NoteRecycleRestoreMsgRsp extends MessageMicro<NoteRecycleRestoreMsgRsp> {
        public final PBRepeatMessageField<NoteRecycleBatchOperRspItem> rsp_item_list = new PBRepeatMessageField<>(NoteRecycleBatchOperRspItem.class);
    }

    /**
     * star_flag is a long; the answer returns star_time as a long.
     */
    public static final class NoteStarReq extends MessageMicro<NoteStarReq> {
        public final PBStringField note_id = new PBStringField();
        public final PBLongField star_flag = new PBLongField();
    }

    public static final class NoteStarRsp extends MessageMicro<NoteStarRsp> {
        public final PBLongField star_time = new PBLongField();
    }

    /**
     * group_id is an int here, unlike the long group ids of the note and face groups.
     */
    public static final class NoticeGroupInfo extends MessageMicro<NoticeGroupInfo> {
        public final PBIntField group_id = new PBIntField();
        public final PBStringField group_name = new PBStringField();
    }

    /**
     * Has both noticeId and notice_id; noticeId is declared first because the uppercase I (code
     * 73) sorts before the underscore (code 95). Likewise op_user_info comes before operationType
     * because the underscore (95) sorts before e (101). notice_version is a long.
     */
    public static final class NoticeItem extends MessageMicro<NoticeItem> {
        public final PBStringField noticeId = new PBStringField();
        public final PBLongField notice_ctime = new PBLongField();
        public final PBStringField notice_desc = new PBStringField();
        public final PBStringField notice_id = new PBStringField();
        public final PBLongField notice_mtime = new PBLongField();
        public final PBIntField notice_status = new PBIntField();
        public final PBIntField notice_subtype = new PBIntField();
        public final PBIntField notice_type = new PBIntField();
        public final PBLongField notice_version = new PBLongField();
        public NoticeGroupInfo op_group_info = new NoticeGroupInfo();
        public NoticeUserInfo op_processor_info = new NoticeUserInfo();
        public VelneliaTeamInfo op_team_info = new VelneliaTeamInfo();
        public NoticeUserInfo op_user_info = new NoticeUserInfo();
        public final PBIntField operationType = new PBIntField();
        public final PBStringField processed_desc = new PBStringField();
        public final PBIntField processed_result = new PBIntField();
        public final PBIntField to_be_processed = new PBIntField();
    }

    /**
     * auth_level is an int and uin a long.
     */
    public static final class NoticeUserInfo extends MessageMicro<NoticeUserInfo> {
        public final PBIntField auth_level = new PBIntField();
        public final PBStringField logo = new PBStringField();
        public final PBStringField nickname = new PBStringField();
        public final PBLongField uin = new PBLongField();
    }

    /**
     * Names a file by id, name and both bytes directory keys.
     */
    public static final class NotifyFileItem extends MessageMicro<NotifyFileItem> {
        public final PBStringField file_id = new PBStringField();
        public final PBStringField filename = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
    }

    /**
     * Names a stored file by id, sha, size, owner and pdir_key; the answer has the same four
     * fields as OdAddBtTorrentFileMsgRsp.
     */
    public static final class OdAddBtFileInVelneliaMsgReq extends MessageMicro<OdAddBtFileInVelneliaMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBLongField owner_uin = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * torrent_hex is bytes and has_dir a bool; OdAddBtTaskMsgReq carries the same torrent_hex and
     * file_list, so the answer can be passed on into that request.
     */
    public static final class OdAddBtFileInVelneliaMsgRsp extends MessageMicro<OdAddBtFileInVelneliaMsgRsp> {
        public final PBStringField dir_name = new PBStringField();
        public final PBRepeatMessageField<FileInTorrent> file_list = new PBRepeatMessageField<>(FileInTorrent.class);
        public final PBBoolField has_dir = new PBBoolField();
        public final PBBytesField torrent_hex = new PBBytesField();
    }

    /**
     * Carries torrent_hex, a FileInTorrent list, destination keys and an is_default_dir bool; its
     * answer message has no fields.
     */
    public static final class OdAddBtTaskMsgReq extends MessageMicro<OdAddBtTaskMsgReq> {
        public final PBStringField dir_name = new PBStringField();
        public final PBRepeatMessageField<FileInTorrent> file_list = new PBRepeatMessageField<>(FileInTorrent.class);
        public final PBBoolField is_default_dir = new PBBoolField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBBytesField torrent_hex = new PBBytesField();
    }

    public static final class OdAddBtTaskMsgRsp extends MessageMicro<OdAddBtTaskMsgRsp> {
    }

    /**
     * torrent_data is raw bytes with a name string.
     */
    public static final class OdAddBtTorrentFileMsgReq extends MessageMicro<OdAddBtTorrentFileMsgReq> {
        public final PBBytesField torrent_data = new PBBytesField();
        public final PBStringField torrent_name = new PBStringField();
    }

    public static final class OdAddBtTorrentFileMsgRsp extends MessageMicro<OdAddBtTorrentFileMsgRsp> {
        public final PBStringField dir_name = new PBStringField();
        public final PBRepeatMessageField<FileInTorrent> file_list = new PBRepeatMessageField<>(FileInTorrent.class);
        public final PBBoolField has_dir = new PBBoolField();
        public final PBBytesField torrent_hex = new PBBytesField();
    }

    /**
     * url is a string with destination keys and is_default_dir.
     */
    public static final class OdAddUrlTaskMsgReq extends MessageMicro<OdAddUrlTaskMsgReq> {
        public final PBStringField dir_name = new PBStringField();
        public final PBBoolField is_default_dir = new PBBoolField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField url = new PBStringField();
    }

    /**
     * Same four fields as the torrent answers plus an is_magnet_url bool.
     */
    public static final class OdAddUrlTaskMsgRsp extends MessageMicro<OdAddUrlTaskMsgRsp> {
        public final PBStringField dir_name = new PBStringField();
        public final PBRepeatMessageField<FileInTorrent> file_list = new PBRepeatMessageField<>(FileInTorrent.class);
        public final PBBoolField has_dir = new PBBoolField();
        public final PBBoolField is_magnet_url = new PBBoolField();
        public final PBBytesField torrent_hex = new PBBytesField();
    }

    /**
     * Has no fields; its answer slot, OdClearTaskListMsgRsp_body, is a single string.
     */
    public static final class OdClearTaskListMsgReq extends MessageMicro<OdClearTaskListMsgReq> {
    }

    /**
     * sub_task_list repeats longs through PBCodec.LONG; its answer message has no fields.
     */
    public static final class OdContinueTaskMsgReq extends MessageMicro<OdContinueTaskMsgReq> {
        public final PBRepeatField<Long> sub_task_list = new PBRepeatField<>(PBCodec.LONG);
    }

    public static final class OdContinueTaskMsgRsp extends MessageMicro<OdContinueTaskMsgRsp> {
    }

    /**
     * task_id is repeated longs despite its singular name, matching TaskInfo.task_id; its answer
     * message has no fields.
     */
    public static final class OdDelTaskItemMsgReq extends MessageMicro<OdDelTaskItemMsgReq> {
        public final PBRepeatField<Long> task_id = new PBRepeatField<>(PBCodec.LONG);
    }

    public static final class OdDelTaskItemMsgRsp extends MessageMicro<OdDelTaskItemMsgRsp> {
    }

    public static final class OdGetTaskListMsgReq extends MessageMicro<OdGetTaskListMsgReq> {
    }

    /**
     * Returns TaskInfo entries; its request has no fields.
     */
    public static final class OdGetTaskListMsgRsp extends MessageMicro<OdGetTaskListMsgRsp> {
        public final PBRepeatMessageField<TaskInfo> task_list = new PBRepeatMessageField<>(TaskInfo.class);
    }

    /**
     * friend_uin_list repeats longs and op is an int; the answer returns FriendSimpleInfo entries.
     */
    public static final class OidbGetFriendsInfoAndRecordNameReq extends MessageMicro<OidbGetFriendsInfoAndRecordNameReq> {
        public final PBRepeatField<Long> friend_uin_list = new PBRepeatField<>(PBCodec.LONG);
        public final PBIntField op = new PBIntField();
    }

    public static final class OidbGetFriendsInfoAndRecordNameRsp extends MessageMicro<OidbGetFriendsInfoAndRecordNameRsp> {
        public final PBRepeatMessageField<FriendSimpleInfo> friend_simple_info_list = new PBRepeatMessageField<>(FriendSimpleInfo.class);
    }

    /**
     * uin_list repeats longs; the answer returns OidbHeadPicInfo entries pairing a uin with a url
     * string.
     */
    public static final class OidbGetUserCustomHeadReq extends MessageMicro<OidbGetUserCustomHeadReq> {
        public final PBRepeatField<Long> uin_list = new PBRepeatField<>(PBCodec.LONG);
    }

    public static final class OidbGetUserCustomHeadRsp extends MessageMicro<OidbGetUserCustomHeadRsp> {
        public final PBRepeatMessageField<OidbHeadPicInfo> head_pic_info_list = new PBRepeatMessageField<>(OidbHeadPicInfo.class);
    }

    public static final class OidbHeadPicInfo extends MessageMicro<OidbHeadPicInfo> {
        public final PBLongField uin = new PBLongField();
        public final PBStringField url = new PBStringField();
    }

    /**
     * One long uin; its answer slot, OidbUinToOpenidMsgRsp_body, is a single long.
     */
    public static final class OidbUinToOpenidMsgReq extends MessageMicro<OidbUinToOpenidMsgReq> {
        public final PBLongField uin = new PBLongField();
    }

    /**
     * Bundles mm_info and three table requests in one call. Its answer message, OzProxyClientRsp,
     * has no fields, while RspMsgBody also holds separate int slots named for each table.
     */
    public static final class OzProxyClientReq extends MessageMicro<OzProxyClientReq> {
        public MMInfoReq mm_info = new MMInfoReq();
        public OzProxyTable39Req table39 = new OzProxyTable39Req();
        public OzProxyTable40Req table40 = new OzProxyTable40Req();
        public OzProxyTable41Req table41 = new OzProxyTable41Req();
    }

    public static final class OzProxyClientRsp extends MessageMicro<OzProxyClientRsp> {
    }

    /**
     * Fields sort as intext_1, intext_2, then net_type, with stringext_4 and stringext_5 after
     * platform_version.
     */
    public static final class OzProxyTable39Item extends MessageMicro<OzProxyTable39Item> {
        public final PBStringField app_id = new PBStringField();
        public final PBStringField channel_id = new PBStringField();
        public final PBStringField dev_id = new PBStringField();
        public final PBLongField intext_1 = new PBLongField();
        public final PBLongField intext_2 = new PBLongField();
        public final PBLongField net_type = new PBLongField();
        public final PBIntField platform = new PBIntField();
        public final PBStringField platform_version = new PBStringField();
        public final PBStringField stringext_4 = new PBStringField();
        public final PBStringField stringext_5 = new PBStringField();
        public final PBLongField uin = new PBLongField();
        public final PBStringField velnelia_version = new PBStringField();
    }

    /**
     * A list of items with an int oz_proxy_id.
     */
    public static final class OzProxyTable39Req extends MessageMicro<OzProxyTable39Req> {
        public final PBRepeatMessageField<OzProxyTable39Item> items = new PBRepeatMessageField<>(OzProxyTable39Item.class);
        public final PBIntField oz_proxy_id = new PBIntField();
    }

    /**
     * Fields sort alphabetically, so actiontype_id leads and intext_2 appears with no intext_1
     * beside it.
     */
    public static final class OzProxyTable40Item extends MessageMicro<OzProxyTable40Item> {
        public final PBIntField actiontype_id = new PBIntField();
        public final PBStringField app_id = new PBStringField();
        public final PBStringField channel_id = new PBStringField();
        public final PBStringField dev_id = new PBStringField();
        public final PBLongField intext_2 = new PBLongField();
        public final PBLongField net_type = new PBLongField();
        public final PBIntField platform = new PBIntField();
        public final PBStringField platform_version = new PBStringField();
        public final PBStringField stringext_4 = new PBStringField();
        public final PBIntField subactiontype_id = new PBIntField();
        public final PBIntField thractiontype_id = new PBIntField();
        public final PBLongField uin = new PBLongField();
        public final PBStringField velnelia_version = new PBStringField();
    }

    public static final class OzProxyTable40Req extends MessageMicro<OzProxyTable40Req> {
        public final PBRepeatMessageField<OzProxyTable40Item> items = new PBRepeatMessageField<>(OzProxyTable40Item.class);
        public final PBIntField oz_proxy_id = new PBIntField();
    }

    /**
     * Long report row: intext_13 to intext_16 sit between intext_1 and intext_2 because names
     * compare character by character and 1 (code 49) sorts before 2 (code 50); likewise
     * stringext_24 comes before stringext_7. A new extension field would land by this rule, not at
     * the end.
     */
    public static final class OzProxyTable41Item extends MessageMicro<OzProxyTable41Item> {
        public final PBIntField actiontype_id = new PBIntField();
        public final PBStringField app_id = new PBStringField();
        public final PBStringField channel_id = new PBStringField();
        public final PBStringField dev_id = new PBStringField();
        public final PBStringField file_extension = new PBStringField();
        public final PBStringField file_id = new PBStringField();
        public final PBStringField file_info = new PBStringField();
        public final PBStringField file_name = new PBStringField();
        public final PBLongField file_size = new PBLongField();
        public final PBLongField file_speed = new PBLongField();
        public final PBLongField intext_1 = new PBLongField();
        public final PBLongField intext_13 = new PBLongField();
        public final PBLongField intext_14 = new PBLongField();
        public final PBLongField intext_15 = new PBLongField();
        public final PBLongField intext_16 = new PBLongField();
        public final PBLongField intext_2 = new PBLongField();
        public final PBLongField intext_3 = new PBLongField();
        public final PBLongField intext_4 = new PBLongField();
        public final PBLongField intext_5 = new PBLongField();
        public final PBLongField intext_6 = new PBLongField();
        public final PBIntField module_id = new PBIntField();
        public final PBLongField net_type = new PBLongField();
        public final PBLongField op_time = new PBLongField();
        public final PBIntField platform = new PBIntField();
        public final PBStringField platform_version = new PBStringField();
        public final PBLongField result_flag = new PBLongField();
        public final PBIntField secondupload_flag = new PBIntField();
        public final PBStringField stringext_10 = new PBStringField();
        public final PBStringField stringext_11 = new PBStringField();
        public final PBStringField stringext_24 = new PBStringField();
        public final PBStringField stringext_7 = new PBStringField();
        public final PBStringField stringext_8 = new PBStringField();
        public final PBStringField stringext_9 = new PBStringField();
        public final PBIntField subactiontype_id = new PBIntField();
        public final PBIntField thractiontype_id = new PBIntField();
        public final PBLongField uin = new PBLongField();
        public final PBStringField velnelia_version = new PBStringField();
    }

    public static final class OzProxyTable41Req extends MessageMicro<OzProxyTable41Req> {
        public final PBRepeatMessageField<OzProxyTable41Item> items = new PBRepeatMessageField<>(OzProxyTable41Item.class);
        public final PBIntField oz_proxy_id = new PBIntField();
    }

    /**
     * count and load_type are ints and local_version a string.
     */
    public static final class PageGetTorlaVelDetailMsgReq extends MessageMicro<PageGetTorlaVelDetailMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBStringField feed_id = new PBStringField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * finish_flag and no_update are ints and server_version a long.
     */
    public static final class PageGetTorlaVelDetailMsgRsp extends MessageMicro<PageGetTorlaVelDetailMsgRsp> {
        public TorlaVelDetail feed_info = new TorlaVelDetail();
        public final PBIntField finish_flag = new PBIntField();
        public final PBIntField no_update = new PBIntField();
        public final PBLongField server_version = new PBLongField();
    }

    /**
     * Same paging fields as the detail request without a feed_id.
     */
    public static final class PageGetTorlaVelListMsgReq extends MessageMicro<PageGetTorlaVelListMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * total_num is a long next to int finish and no_update flags.
     */
    public static final class PageGetTorlaVelListMsgRsp extends MessageMicro<PageGetTorlaVelListMsgRsp> {
        public final PBRepeatMessageField<TorlaVelItem> feed_list = new PBRepeatMessageField<>(TorlaVelItem.class);
        public final PBIntField finish_flag = new PBIntField();
        public final PBIntField no_update = new PBIntField();
        public final PBLongField server_version = new PBLongField();
        public final PBLongField total_num = new PBLongField();
    }

    /**
     * Exposure, aperture, focal length and iso are strings, latitude and longitude doubles, and
     * size and taken_time longs.
     */
    public static final class PictureDetail extends MessageMicro<PictureDetail> {
        public final PBStringField aperture_value = new PBStringField();
        public final PBStringField cloud_key = new PBStringField();
        public final PBStringField dimension = new PBStringField();
        public final PBStringField exposure_time = new PBStringField();
        public final PBStringField focal_length = new PBStringField();
        public final PBStringField iso = new PBStringField();
        public final PBDoubleField latitude = new PBDoubleField();
        public final PBStringField location = new PBStringField();
        public final PBDoubleField longitude = new PBDoubleField();
        public final PBStringField model = new PBStringField();
        public final PBStringField poi_id = new PBStringField();
        public final PBLongField size = new PBLongField();
        public final PBLongField taken_time = new PBLongField();
    }

    /**
     * Three longs: file size, original size and take time.
     */
    public static final class PicVideoItem extends MessageMicro<PicVideoItem> {
        public final PBLongField file_size = new PBLongField();
        public final PBLongField org_file_size = new PBLongField();
        public final PBLongField take_time = new PBLongField();
    }

    /**
     * A list of PopupItem, each with a string id, a long pulling_interval and a url.
     */
    public static final class PopupInfo extends MessageMicro<PopupInfo> {
        public final PBRepeatMessageField<PopupItem> popup_items = new PBRepeatMessageField<>(PopupItem.class);
    }

    public static final class PopupItem extends MessageMicro<PopupItem> {
        public final PBStringField id = new PBStringField();
        public final PBLongField pulling_interval = new PBLongField();
        public final PBStringField url = new PBStringField();
    }

    /**
     * A list of AddrMsg candidates.
     */
    public static final class PoiInfoMsg extends MessageMicro<PoiInfoMsg> {
        public final PBRepeatMessageField<AddrMsg> addr_list = new PBRepeatMessageField<>(AddrMsg.class);
    }

    /**
     * One key_word string; the answer wraps a single PoiInfoMsg.
     */
    public static final class PoiSearchByWordMsgReq extends MessageMicro<PoiSearchByWordMsgReq> {
        public final PBStringField key_word = new PBStringField();
    }

    public static final class PoiSearchByWordMsgRsp extends MessageMicro<PoiSearchByWordMsgRsp> {
        public PoiInfoMsg poi_info = new PoiInfoMsg();
    }

    /**
     * One preview URL string.
     */
    public static final class PreviewRsp extends MessageMicro<PreviewRsp> {
        public final PBStringField preivew_url = new PBStringField();
    }

    /**
     * project_id and project_status are ints.
     */
    public static final class ProjectInfo extends MessageMicro<ProjectInfo> {
        public final PBIntField project_id = new PBIntField();
        public final PBIntField project_status = new PBIntField();
    }

    /**
     * device_id string; its answer slot, PushHeartBeatRsp_body, is a single int.
     */
    public static final class PushHeartBeatReq extends MessageMicro<PushHeartBeatReq> {
        public final PBStringField device_id = new PBStringField();
    }

    /**
     * key is a string and val an int.
     */
    public static final class PushKeyVal extends MessageMicro<PushKeyVal> {
        public final PBStringField key = new PBStringField();
        public final PBIntField val = new PBIntField();
    }

    /**
     * Holds three alternative payloads, each starting empty; PushRecvMsgReq.msg_type is an int
     * beside it.
     */
    public static final class PushMsgInfo extends MessageMicro<PushMsgInfo> {
        public ClipBoardMsg ClipBoardMsg_body = new ClipBoardMsg();
        public CommonMsgBody CommonMsg_body = new CommonMsgBody();
        public SpecialCmdMsg SpecialCmdMsg_body = new SpecialCmdMsg();
    }

    /**
     * msg_type is an int with src_appid and src_device_id strings.
     */
    public static final class PushRecvMsgReq extends MessageMicro<PushRecvMsgReq> {
        public PushMsgInfo MsgInfo_body = new PushMsgInfo();
        public final PBIntField msg_type = new PBIntField();
        public final PBStringField src_appid = new PBStringField();
        public final PBStringField src_device_id = new PBStringField();
    }

    /**
     * Returns a device_id string.
     */
    public static final class PushRecvMsgRsp extends MessageMicro<PushRecvMsgRsp> {
        public final PBStringField device_id = new PBStringField();
    }

    /**
     * device_id string and an int login_scene; the login and logout answer slots are single ints.
     */
    public static final class PushUserLoginReq extends MessageMicro<PushUserLoginReq> {
        public final PBStringField device_id = new PBStringField();
        public final PBIntField login_scene = new PBIntField();
    }

    public static final class PushUserLogoutReq extends MessageMicro<PushUserLogoutReq> {
        public final PBStringField device_id = new PBStringField();
    }

    /**
     * pwd_md5 is bytes; the answer's pwd_token is bytes too.
     */
    public static final class PwdAddMsgReq extends MessageMicro<PwdAddMsgReq> {
        public final PBBoolField is_get_pwd_token = new PBBoolField();
        public final PBBytesField pwd_md5 = new PBBytesField();
    }

    public static final class PwdAddMsgRsp extends MessageMicro<PwdAddMsgRsp> {
        public final PBBytesField pwd_token = new PBBytesField();
    }

    /**
     * force is a bool beside pwd_md5; its answer message has no fields.
     */
    public static final class PwdDeleteMsgReq extends MessageMicro<PwdDeleteMsgReq> {
        public final PBBoolField force = new PBBoolField();
        public final PBBytesField pwd_md5 = new PBBytesField();
    }

    public static final class PwdDeleteMsgRsp extends MessageMicro<PwdDeleteMsgRsp> {
    }

    /**
     * Old and new md5 values are both bytes.
     */
    public static final class PwdModifyMsgReq extends MessageMicro<PwdModifyMsgReq> {
        public final PBBoolField is_get_pwd_token = new PBBoolField();
        public final PBBytesField new_pwd_md5 = new PBBytesField();
        public final PBBytesField old_pwd_md5 = new PBBytesField();
    }

    public static final class PwdModifyMsgRsp extends MessageMicro<PwdModifyMsgRsp> {
        public final PBBytesField pwd_token = new PBBytesField();
    }

    public static final class PwdQueryMsgReq extends MessageMicro<PwdQueryMsgReq> {
    }

    /**
     * One pwd_open bool; its request has no fields.
     */
    public static final class PwdQueryMsgRsp extends MessageMicro<PwdQueryMsgRsp> {
        public final PBBoolField pwd_open = new PBBoolField();
    }

    /**
     * Sends pwd_md5 with a SafeStrategy; its answer slot, PwdResetMsgRsp_body, is a single string.
     */
    public static final class PwdResetMsgReq extends MessageMicro<PwdResetMsgReq> {
        public final PBBytesField pwd_md5 = new PBBytesField();
        public SafeStrategy safe_strategy = new SafeStrategy();
    }

    /**
     * cs_sig and pwd_md5 are bytes; the answer's pwd_token is bytes.
     */
    public static final class PwdVerifyMsgReq extends MessageMicro<PwdVerifyMsgReq> {
        public final PBBytesField cs_sig = new PBBytesField();
        public final PBBoolField is_get_pwd_token = new PBBoolField();
        public final PBBytesField pwd_md5 = new PBBytesField();
    }

    public static final class PwdVerifyMsgRsp extends MessageMicro<PwdVerifyMsgRsp> {
        public final PBBytesField pwd_token = new PBBytesField();
    }

    /**
     * open_pwd is a bool and pwd_md5 bytes; its answer message has no fields.
     */
    public static final class PwdWxSetMsgReq extends MessageMicro<PwdWxSetMsgReq> {
        public final PBBoolField open_pwd = new PBBoolField();
        public final PBBytesField pwd_md5 = new PBBytesField();
    }

    public static final class PwdWxSetMsgRsp extends MessageMicro<PwdWxSetMsgRsp> {
    }

    /**
     * Two longs.
     */
    public static final class QdiskFlowInfo extends MessageMicro<QdiskFlowInfo> {
        public final PBLongField flow_every_day_max_upload_size = new PBLongField();
        public final PBLongField flow_has_upload_size = new PBLongField();
    }

    public static final class QdiskTagFlagInfo extends MessageMicro<QdiskTagFlagInfo> {
        public final PBIntField tag_white_user_state = new PBIntField();
    }

    /**
     * red_dot_id is a string here while RedDotSetMsgReq.red_dot_id_list holds ints, so an id must
     * be parsed before sending; Integer.parseInt("12") gives 12, and a non-numeric id has no int
     * form.
     */
    public static final class RedDotInfo extends MessageMicro<RedDotInfo> {
        public final PBStringField red_dot_desc = new PBStringField();
        public final PBStringField red_dot_id = new PBStringField();
        public final PBStringField red_dot_name = new PBStringField();
    }

    /**
     * red_dot_id_list repeats ints through PBCodec.INT; its answer slot, RedDotSetMsgRsp_body, is
     * a single string.
     */
    public static final class RedDotSetMsgReq extends MessageMicro<RedDotSetMsgReq> {
        public final PBRepeatField<Integer> red_dot_id_list = new PBRepeatField<>(PBCodec.INT);
    }

    /**
     * adv_id is an int; its answer slot is a single string.
     */
    public static final class RennoVikFeedBackMsgReq extends MessageMicro<RennoVikFeedBackMsgReq> {
        public final PBIntField adv_id = new PBIntField();
    }

    /**
     * Has no fields; its answer slot is a single string.
     */
    public static final class RennoVikPullMsgReq extends MessageMicro<RennoVikPullMsgReq> {
    }

    /**
     * appid is an int; its answer slot is a single string.
     */
    public static final class RennoVikPullV2MsgReq extends MessageMicro<RennoVikPullV2MsgReq> {
        public final PBIntField appid = new PBIntField();
    }

    /**
     * One slot per call plus ext_req_head. ext_req_head sorts last because lowercase e (code 101)
     * follows every uppercase first letter of the slot names, so adding a slot whose name starts
     * with an uppercase letter renumbers it. Each slot starts as an empty instance and is not
     * final.
     */
    public static final class ReqMsgBody extends MessageMicro<ReqMsgBody> {
        public AutoUpdateGetNewVersionReq AutoUpdateGetNewVersionReq_body = new AutoUpdateGetNewVersionReq();
        public BatchDelTorlaVelItemMsgReq BatchDelTorlaVelItemMsgReq_body = new BatchDelTorlaVelItemMsgReq();
        public CheckFeedListHasUpdateMsgReq CheckFeedListHasUpdateMsgReq_body = new CheckFeedListHasUpdateMsgReq();
        public ClientFileTransQueryMsgReq ClientFileTransQueryMsgReq_body = new ClientFileTransQueryMsgReq();
        public ClientLibReportMsgReq ClientLibReportMsgReq_body = new ClientLibReportMsgReq();
        public ClipBoardDownloadReq ClipBoardDownloadReq_body = new ClipBoardDownloadReq();
        public ClipBoardUploadReq ClipBoardUploadReq_body = new ClipBoardUploadReq();
        public CloudConfigGetMsgReq CloudConfigGetMsgReq_body = new CloudConfigGetMsgReq();
        public CloudConfigSetMsgReq CloudConfigSetMsgReq_body = new CloudConfigSetMsgReq();
        public CloudKvGetByGroupMsgReq CloudKvGetByGroupMsgReq_body = new CloudKvGetByGroupMsgReq();
        public CloudPlayApplyMsgReq CloudPlayApplyMsgReq_body = new CloudPlayApplyMsgReq();
        public CloudPlayTranscodeInfoGetMsgReq CloudPlayTranscodeInfoGetMsgReq_body = new CloudPlayTranscodeInfoGetMsgReq();
        public DataProxyReportMsgReq DataProxyReportMsgReq_body = new DataProxyReportMsgReq();
        public DelDirFileInFeedItemMsgReq DelDirFileInFeedItemMsgReq_body = new DelDirFileInFeedItemMsgReq();
        public DiskConfigGetMsgReq DiskConfigGetMsgReq_body = new DiskConfigGetMsgReq();
        public DiskDirAttrModifyMsgReq DiskDirAttrModifyMsgReq_body = new DiskDirAttrModifyMsgReq();
        public DiskDirChangedTimeStampGetMsgReq DiskDirChangedTimeStampGetMsgReq_body = new DiskDirChangedTimeStampGetMsgReq();
        public DiskDirCreateMsgReq DiskDirCreateMsgReq_body = new DiskDirCreateMsgReq();
        public DiskDirFileBatchCopyMsgReq DiskDirFileBatchCopyMsgReq_body = new DiskDirFileBatchCopyMsgReq();
        public DiskDirFileBatchDeleteExMsgReq DiskDirFileBatchDeleteExMsgReq_body = new DiskDirFileBatchDeleteExMsgReq();
        public DiskDirFileBatchMoveMsgReq DiskDirFileBatchMoveMsgReq_body = new DiskDirFileBatchMoveMsgReq();
        public DiskDirFileInfoListMsgReq DiskDirFileInfoListMsgReq_body = new DiskDirFileInfoListMsgReq();
        public DiskFileBackupReq DiskFileBackupReq_body = new DiskFileBackupReq();
        public DiskFileBatchDownloadMsgReq DiskFileBatchDownloadMsgReq_body = new DiskFileBatchDownloadMsgReq();
        public DiskFileBatchQueryMsgReq DiskFileBatchQueryMsgReq_body = new DiskFileBatchQueryMsgReq();
        public DiskFileBatchRenameMsgReq DiskFileBatchRenameMsgReq_body = new DiskFileBatchRenameMsgReq();
        public DiskFileContinueUploadMsgReq DiskFileContinueUploadMsgReq_body = new DiskFileContinueUploadMsgReq();
        public DiskFileDecompressExMsgReq DiskFileDecompressExMsgReq_body = new DiskFileDecompressExMsgReq();
        public DiskFileDecompressMsgReq DiskFileDecompressMsgReq_body = new DiskFileDecompressMsgReq();
        public DiskFileDecompressQueryExMsgReq DiskFileDecompressQueryExMsgReq_body = new DiskFileDecompressQueryExMsgReq();
        public DiskFileDecompressQueryMsgReq DiskFileDecompressQueryMsgReq_body = new DiskFileDecompressQueryMsgReq();
        public DiskFileDocDownloadAbsMsgReq DiskFileDocDownloadAbsMsgReq_body = new DiskFileDocDownloadAbsMsgReq();
        public DiskFileOverWriteMsgReq DiskFileOverWriteMsgReq_body = new DiskFileOverWriteMsgReq();
        public DiskFileRenameMsgReq DiskFileRenameMsgReq_body = new DiskFileRenameMsgReq();
        public DiskFileStarSetMsgReq DiskFileStarSetMsgReq_body = new DiskFileStarSetMsgReq();
        public DiskFileUploadMsgReq DiskFileUploadMsgReq_body = new DiskFileUploadMsgReq();
        public DiskGetBackupFileInfoReq DiskGetBackupFileInfoReq_body = new DiskGetBackupFileInfoReq();
        public DiskPicBackupDirGetReq DiskPicBackupDirGetReq_body = new DiskPicBackupDirGetReq();
        public DiskPicBackupDirSetReq DiskPicBackupDirSetReq_body = new DiskPicBackupDirSetReq();
        public DiskPicBackupReq DiskPicBackupReq_body = new DiskPicBackupReq();
        public DiskPicGroupDeleteReq DiskPicGroupDeleteReq_body = new DiskPicGroupDeleteReq();
        public DiskPicGroupIDMoveMsgReq DiskPicGroupIDMoveMsgReq_body = new DiskPicGroupIDMoveMsgReq();
        public DiskPicUploadReq DiskPicUploadReq_body = new DiskPicUploadReq();
        public DiskRecycleClearMsgReq DiskRecycleClearMsgReq_body = new DiskRecycleClearMsgReq();
        public DiskRecycleDirFileBatchRestoreMsgReq DiskRecycleDirFileBatchRestoreMsgReq_body = new DiskRecycleDirFileBatchRestoreMsgReq();
        public DiskRecycleDirFileClearMsgReq DiskRecycleDirFileClearMsgReq_body = new DiskRecycleDirFileClearMsgReq();
        public DiskRecycleListMsgReq DiskRecycleListMsgReq_body = new DiskRecycleListMsgReq();
        public DiskRecycleOverdueDirFileNumGetMsgReq DiskRecycleOverdueDirFileNumGetMsgReq_body = new DiskRecycleOverdueDirFileNumGetMsgReq();
        public DiskSetBackupFileInfoReq DiskSetBackupFileInfoReq_body = new DiskSetBackupFileInfoReq();
        public DiskTempFileBatchDeleteMsgReq DiskTempFileBatchDeleteMsgReq_body = new DiskTempFileBatchDeleteMsgReq();
        public DiskTencentDocsCreateMsgReq DiskTencentDocsCreateMsgReq_body = new DiskTencentDocsCreateMsgReq();
        public DiskTencentDocsOpenMsgReq DiskTencentDocsOpenMsgReq_body = new DiskTencentDocsOpenMsgReq();
        public DiskUserActionFlagsGetMsgReq DiskUserActionFlagsGetMsgReq_body = new DiskUserActionFlagsGetMsgReq();
        public DiskUserConfigGetMsgReq DiskUserConfigGetMsgReq_body = new DiskUserConfigGetMsgReq();
        public DiskUserInfoGetMsgReq DiskUserInfoGetMsgReq_body = new DiskUserInfoGetMsgReq();
        public FaceBatchDeleteMsgReq FaceBatchDeleteMsgReq_body = new FaceBatchDeleteMsgReq();
        public FaceBatchMoveMsgReq FaceBatchMoveMsgReq_body = new FaceBatchMoveMsgReq();
        public FaceGroupCoverSetMsgReq FaceGroupCoverSetMsgReq_body = new FaceGroupCoverSetMsgReq();
        public FaceGroupDeleteMsgReq FaceGroupDeleteMsgReq_body = new FaceGroupDeleteMsgReq();
        public FaceGroupFlagSetMsgReq FaceGroupFlagSetMsgReq_body = new FaceGroupFlagSetMsgReq();
        public FaceGroupGetMsgReq FaceGroupGetMsgReq_body = new FaceGroupGetMsgReq();
        public FaceGroupModifyMsgReq FaceGroupModifyMsgReq_body = new FaceGroupModifyMsgReq();
        public FaceGroupMoveMsgReq FaceGroupMoveMsgReq_body = new FaceGroupMoveMsgReq();
        public FaceListGetMsgReq FaceListGetMsgReq_body = new FaceListGetMsgReq();
        public FileCountbyKeyWordMsgReq FileCountbyKeyWordMsgReq_body = new FileCountbyKeyWordMsgReq();
        public FileDetailMusicMsgReq FileDetailMusicMsgReq_body = new FileDetailMusicMsgReq();
        public FileDetailPictureMsgReq FileDetailPictureMsgReq_body = new FileDetailPictureMsgReq();
        public FileSearchTipsListMsgReq FileSearchTipsListMsgReq_body = new FileSearchTipsListMsgReq();
        public FileSearchbyKeyWordBatchMsgReq FileSearchbyKeyWordBatchMsgReq_body = new FileSearchbyKeyWordBatchMsgReq();
        public FileSearchbyKeyWordMsgReq FileSearchbyKeyWordMsgReq_body = new FileSearchbyKeyWordMsgReq();
        public GdtReportMsgReq GdtReportMsgReq_body = new GdtReportMsgReq();
        public GetFeedFileListMsgReq GetFeedFileListMsgReq_body = new GetFeedFileListMsgReq();
        public GetImageInfoMsgReq GetImageInfoMsgReq_body = new GetImageInfoMsgReq();
        public GetNotifyListMsgReq GetNotifyListMsgReq_body = new GetNotifyListMsgReq();
        public GetPoiInfoByLongLatMsgReq GetPoiInfoByLongLatMsgReq_body = new GetPoiInfoByLongLatMsgReq();
        public GetSearchKeyMsgReq GetSearchKeyMsgReq_body = new GetSearchKeyMsgReq();
        public GetSearchResultMsgReq GetSearchResultMsgReq_body = new GetSearchResultMsgReq();
        public GetTagAssortmentMsgReq GetTagAssortmentMsgReq_body = new GetTagAssortmentMsgReq();
        public GetTagListMsgReq GetTagListMsgReq_body = new GetTagListMsgReq();
        public GetTagsByAssortmentMsgReq GetTagsByAssortmentMsgReq_body = new GetTagsByAssortmentMsgReq();
        public GetTorlaVelDayDetailMsgReq GetTorlaVelDayDetailMsgReq_body = new GetTorlaVelDayDetailMsgReq();
        public GetTorlaVelDayListMsgReq GetTorlaVelDayListMsgReq_body = new GetTorlaVelDayListMsgReq();
        public IncrGetTorlaVelListMsgReq IncrGetTorlaVelListMsgReq_body = new IncrGetTorlaVelListMsgReq();
        public LabProjectApplyToExperienceMsgReq LabProjectApplyToExperienceMsgReq_body = new LabProjectApplyToExperienceMsgReq();
        public LabProjectInfoGetMsgReq LabProjectInfoGetMsgReq_body = new LabProjectInfoGetMsgReq();
        public LibAllListGetReq LibAllListGetReq_body = new LibAllListGetReq();
        public LibBatchFileAddStarReq LibBatchFileAddStarReq_body = new LibBatchFileAddStarReq();
        public LibBatchFileRemoveStarReq LibBatchFileRemoveStarReq_body = new LibBatchFileRemoveStarReq();
        public LibBatchModEventIDMsgReq LibBatchModEventIDMsgReq_body = new LibBatchModEventIDMsgReq();
        public LibBatchMovePicToGroupReq LibBatchMovePicToGroupReq_body = new LibBatchMovePicToGroupReq();
        public LibCreatePicGroupReq LibCreatePicGroupReq_body = new LibCreatePicGroupReq();
        public LibDelListGetMsgReq LibDelListGetMsgReq_body = new LibDelListGetMsgReq();
        public LibDeletePicGroupReq LibDeletePicGroupReq_body = new LibDeletePicGroupReq();
        public LibDiskAllListGetReq LibDiskAllListGetReq_body = new LibDiskAllListGetReq();
        public LibDiskDiffDirGetReq LibDiskDiffDirGetReq_body = new LibDiskDiffDirGetReq();
        public LibGetPicGroupReq LibGetPicGroupReq_body = new LibGetPicGroupReq();
        public LibGetUserInfoMsgReq LibGetUserInfoMsgReq_body = new LibGetUserInfoMsgReq();
        public LibGetVelneliaAlbumInfoMsgReq LibGetVelneliaAlbumInfoMsgReq_body = new LibGetVelneliaAlbumInfoMsgReq();
        public LibInfoListGetMsgReq LibInfoListGetMsgReq_body = new LibInfoListGetMsgReq();
        public LibLibSearchReq LibLibSearchReq_body = new LibLibSearchReq();
        public LibListNumGetReq LibListNumGetReq_body = new LibListNumGetReq();
        public LibModPicGroupReq LibModPicGroupReq_body = new LibModPicGroupReq();
        public LibPageListGetReq LibPageListGetReq_body = new LibPageListGetReq();
        public LibPdirKeyGetReq LibPdirKeyGetReq_body = new LibPdirKeyGetReq();
        public LibPicBatchQueryReq LibPicBatchQueryReq_body = new LibPicBatchQueryReq();
        public LibPicVideoInfoListGetMsgReq LibPicVideoInfoListGetMsgReq_body = new LibPicVideoInfoListGetMsgReq();
        /**
         * The slot name and its type name differ; it sorts by the slot's own name between the
         * LibPicVideo and LibSetTop slots.
         */
        public LibSetCoverMsgReq LibSetGroupCoverMsgReq_body = new LibSetCoverMsgReq();
        public LibSetTopGroupMsgReq LibSetTopGroupMsgReq_body = new LibSetTopGroupMsgReq();
        public MailWhiteListReq MailWhiteListReq_body = new MailWhiteListReq();
        public MoveNoteToGroupMsgReq MoveNoteToGroupMsgReq_body = new MoveNoteToGroupMsgReq();
        public NoteAddReq NoteAddReq_body = new NoteAddReq();
        public NoteDeleteReq NoteDeleteReq_body = new NoteDeleteReq();
        public NoteDetailReq NoteDetailReq_body = new NoteDetailReq();
        public NoteDumpReq NoteDumpReq_body = new NoteDumpReq();
        public NoteGroupAddMsgReq NoteGroupAddMsgReq_body = new NoteGroupAddMsgReq();
        public NoteGroupDelMsgReq NoteGroupDelMsgReq_body = new NoteGroupDelMsgReq();
        public NoteGroupGetMsgReq NoteGroupGetMsgReq_body = new NoteGroupGetMsgReq();
        public NoteGroupModMsgReq NoteGroupModMsgReq_body = new NoteGroupModMsgReq();
        public NoteInfoListGetMsgReq NoteInfoListGetMsgReq_body = new NoteInfoListGetMsgReq();
        public NoteListReq NoteListReq_body = new NoteListReq();
        public NoteModifyReq NoteModifyReq_body = new NoteModifyReq();
        public NotePreUploadReq NotePreUploadReq_body = new NotePreUploadReq();
        public NoteRecycleClearMsgReq NoteRecycleClearMsgReq_body = new NoteRecycleClearMsgReq();
        public NoteRecycleGetMsgReq NoteRecycleGetMsgReq_body = new NoteRecycleGetMsgReq();
        public NoteRecycleRestoreMsgReq NoteRecycleRestoreMsgReq_body = new NoteRecycleRestoreMsgReq();
        public NoteStarReq NoteStarReq_body = new NoteStarReq();
        public OdAddBtFileInVelneliaMsgReq OdAddBtFileInVelneliaMsgReq_body = new OdAddBtFileInVelneliaMsgReq();
        public OdAddBtTaskMsgReq OdAddBtTaskMsgReq_body = new OdAddBtTaskMsgReq();
        public OdAddBtTorrentFileMsgReq OdAddBtTorrentFileMsgReq_body = new OdAddBtTorrentFileMsgReq();
        public OdAddUrlTaskMsgReq OdAddUrlTaskMsgReq_body = new OdAddUrlTaskMsgReq();
        public OdClearTaskListMsgReq OdClearTaskListMsgReq_body = new OdClearTaskListMsgReq();
        public OdContinueTaskMsgReq OdContinueTaskMsgReq_body = new OdContinueTaskMsgReq();
        public OdDelTaskItemMsgReq OdDelTaskItemMsgReq_body = new OdDelTaskItemMsgReq();
        public OdGetTaskListMsgReq OdGetTaskListMsgReq_body = new OdGetTaskListMsgReq();
        public OidbGetFriendsInfoAndRecordNameReq OidbGetFriendsInfoAndRecordNameReq_body = new OidbGetFriendsInfoAndRecordNameReq();
        public OidbGetUserCustomHeadReq OidbGetUserCustomHeadReq_body = new OidbGetUserCustomHeadReq();
        public OidbUinToOpenidMsgReq OidbUinToOpenidMsgReq_body = new OidbUinToOpenidMsgReq();
        public OzProxyClientReq OzProxyClientReq_body = new OzProxyClientReq();
        public PageGetTorlaVelDetailMsgReq PageGetTorlaVelDetailMsgReq_body = new PageGetTorlaVelDetailMsgReq();
        public PageGetTorlaVelListMsgReq PageGetTorlaVelListMsgReq_body = new PageGetTorlaVelListMsgReq();
        public PoiSearchByWordMsgReq PoiSearchByWordMsgReq_body = new PoiSearchByWordMsgReq();
        public PushHeartBeatReq PushHeartBeatReq_body = new PushHeartBeatReq();
        public PushRecvMsgReq PushRecvMsgReq_body = new PushRecvMsgReq();
        public PushUserLoginReq PushUserLoginReq_body = new PushUserLoginReq();
        public PushUserLogoutReq PushUserLogoutReq_body = new PushUserLogoutReq();
        public PwdAddMsgReq PwdAddMsgReq_body = new PwdAddMsgReq();
        public PwdDeleteMsgReq PwdDeleteMsgReq_body = new PwdDeleteMsgReq();
        public PwdModifyMsgReq PwdModifyMsgReq_body = new PwdModifyMsgReq();
        public PwdQueryMsgReq PwdQueryMsgReq_body = new PwdQueryMsgReq();
        public PwdResetMsgReq PwdResetMsgReq_body = new PwdResetMsgReq();
        public PwdVerifyMsgReq PwdVerifyMsgReq_body = new PwdVerifyMsgReq();
        public PwdWxSetMsgReq PwdWxSetMsgReq_body = new PwdWxSetMsgReq();
        public RedDotSetMsgReq RedDotSetMsgReq_body = new RedDotSetMsgReq();
        public RennoVikFeedBackMsgReq RennoVikFeedBackMsgReq_body = new RennoVikFeedBackMsgReq();
        public RennoVikPullMsgReq RennoVikPullMsgReq_body = new RennoVikPullMsgReq();
        public RennoVikPullV2MsgReq RennoVikPullV2MsgReq_body = new RennoVikPullV2MsgReq();
        public SafeBoxCheckStatusMsgReq SafeBoxCheckStatusMsgReq_body = new SafeBoxCheckStatusMsgReq();
        public SafeBoxDirAttrModifyMsgReq SafeBoxDirAttrModifyMsgReq_body = new SafeBoxDirAttrModifyMsgReq();
        public SafeBoxDirChangeTimeStGetMsgReq SafeBoxDirChangeTimeStGetMsgReq_body = new SafeBoxDirChangeTimeStGetMsgReq();
        public SafeBoxDirCreateMsgReq SafeBoxDirCreateMsgReq_body = new SafeBoxDirCreateMsgReq();
        public SafeBoxDirFileBatchDelMsgReq SafeBoxDirFileBatchDelMsgReq_body = new SafeBoxDirFileBatchDelMsgReq();
        public SafeBoxDirFileBatchMoveMsgReq SafeBoxDirFileBatchMoveMsgReq_body = new SafeBoxDirFileBatchMoveMsgReq();
        public SafeBoxDirFileInfoListMsgReq SafeBoxDirFileInfoListMsgReq_body = new SafeBoxDirFileInfoListMsgReq();
        public SafeBoxFileBatchDownloadMsgReq SafeBoxFileBatchDownloadMsgReq_body = new SafeBoxFileBatchDownloadMsgReq();
        public SafeBoxFileDocPreviewMsgReq SafeBoxFileDocPreviewMsgReq_body = new SafeBoxFileDocPreviewMsgReq();
        public SafeBoxFileRenameMsgReq SafeBoxFileRenameMsgReq_body = new SafeBoxFileRenameMsgReq();
        public SafeBoxFileUploadMsgReq SafeBoxFileUploadMsgReq_body = new SafeBoxFileUploadMsgReq();
        public SafeBoxGetSafeQuestionMsgReq SafeBoxGetSafeQuestionMsgReq_body = new SafeBoxGetSafeQuestionMsgReq();
        public SafeBoxGetSafeStrategyMsgReq SafeBoxGetSafeStrategyMsgReq_body = new SafeBoxGetSafeStrategyMsgReq();
        public SafeBoxLockMsgReq SafeBoxLockMsgReq_body = new SafeBoxLockMsgReq();
        public SafeBoxMoveInMsgReq SafeBoxMoveInMsgReq_body = new SafeBoxMoveInMsgReq();
        public SafeBoxMoveOutMsgReq SafeBoxMoveOutMsgReq_body = new SafeBoxMoveOutMsgReq();
        public SafeBoxPasswordModMsgReq SafeBoxPasswordModMsgReq_body = new SafeBoxPasswordModMsgReq();
        public SafeBoxPasswordSetMsgReq SafeBoxPasswordSetMsgReq_body = new SafeBoxPasswordSetMsgReq();
        public SafeBoxPasswordVerifyMsgReq SafeBoxPasswordVerifyMsgReq_body = new SafeBoxPasswordVerifyMsgReq();
        public SafeBoxPicFileDetailMsgReq SafeBoxPicFileDetailMsgReq_body = new SafeBoxPicFileDetailMsgReq();
        public SafeBoxPublicKeyGetMsgReq SafeBoxPublicKeyGetMsgReq_body = new SafeBoxPublicKeyGetMsgReq();
        public SafeBoxRefreshTokenMsgReq SafeBoxRefreshTokenMsgReq_body = new SafeBoxRefreshTokenMsgReq();
        public SafeBoxSetSafeStrategyMsgReq SafeBoxSetSafeStrategyMsgReq_body = new SafeBoxSetSafeStrategyMsgReq();
        public SearchMsgReq SearchMsgReq_body = new SearchMsgReq();
        public SecurityCheckHasAppealMsgReq SecurityCheckHasAppealMsgReq_body = new SecurityCheckHasAppealMsgReq();
        public ShareDirDirCreateMsgReq ShareDirDirCreateMsgReq_body = new ShareDirDirCreateMsgReq();
        public ShareDirDirDeleteMsgReq ShareDirDirDeleteMsgReq_body = new ShareDirDirDeleteMsgReq();
        public ShareDirDirFileBatchDeleteMsgReq ShareDirDirFileBatchDeleteMsgReq_body = new ShareDirDirFileBatchDeleteMsgReq();
        public ShareDirDirFileBatchMoveMsgReq ShareDirDirFileBatchMoveMsgReq_body = new ShareDirDirFileBatchMoveMsgReq();
        public ShareDirDirFileCopyFromVelneliaMsgReq ShareDirDirFileCopyFromVelneliaMsgReq_body = new ShareDirDirFileCopyFromVelneliaMsgReq();
        public ShareDirDirFileCopyToVelneliaMsgReq ShareDirDirFileCopyToVelneliaMsgReq_body = new ShareDirDirFileCopyToVelneliaMsgReq();
        public ShareDirDirJoinMsgReq ShareDirDirJoinMsgReq_body = new ShareDirDirJoinMsgReq();
        public ShareDirDirLeaveMsgReq ShareDirDirLeaveMsgReq_body = new ShareDirDirLeaveMsgReq();
        public ShareDirDirListMsgReq ShareDirDirListMsgReq_body = new ShareDirDirListMsgReq();
        public ShareDirDirModifyMsgReq ShareDirDirModifyMsgReq_body = new ShareDirDirModifyMsgReq();
        public ShareDirDirMsgReq ShareDirDirMsgReq_body = new ShareDirDirMsgReq();
        public ShareDirFeedAddCommentMsgReq ShareDirFeedAddCommentMsgReq_body = new ShareDirFeedAddCommentMsgReq();
        public ShareDirFeedCopyToVelneliaMsgReq ShareDirFeedCopyToVelneliaMsgReq_body = new ShareDirFeedCopyToVelneliaMsgReq();
        public ShareDirFeedDeleteCommentMsgReq ShareDirFeedDeleteCommentMsgReq_body = new ShareDirFeedDeleteCommentMsgReq();
        public ShareDirFeedDeleteMsgReq ShareDirFeedDeleteMsgReq_body = new ShareDirFeedDeleteMsgReq();
        public ShareDirFeedDetailMsgReq ShareDirFeedDetailMsgReq_body = new ShareDirFeedDetailMsgReq();
        public ShareDirFeedListMsgReq ShareDirFeedListMsgReq_body = new ShareDirFeedListMsgReq();
        public ShareDirFileAbsMsgReq ShareDirFileAbsMsgReq_body = new ShareDirFileAbsMsgReq();
        public ShareDirFileAddCommentMsgReq ShareDirFileAddCommentMsgReq_body = new ShareDirFileAddCommentMsgReq();
        public ShareDirFileBatchDownloadMsgReq ShareDirFileBatchDownloadMsgReq_body = new ShareDirFileBatchDownloadMsgReq();
        public ShareDirFileBatchQueryMsgReq ShareDirFileBatchQueryMsgReq_body = new ShareDirFileBatchQueryMsgReq();
        public ShareDirFileCloudPlayMsgReq ShareDirFileCloudPlayMsgReq_body = new ShareDirFileCloudPlayMsgReq();
        public ShareDirFileDeleteCommentMsgReq ShareDirFileDeleteCommentMsgReq_body = new ShareDirFileDeleteCommentMsgReq();
        public ShareDirFileDepressMsgReq ShareDirFileDepressMsgReq_body = new ShareDirFileDepressMsgReq();
        public ShareDirFileDepressQueryMsgReq ShareDirFileDepressQueryMsgReq_body = new ShareDirFileDepressQueryMsgReq();
        public ShareDirFileDetailMsgReq ShareDirFileDetailMsgReq_body = new ShareDirFileDetailMsgReq();
        public ShareDirFileLikeMsgReq ShareDirFileLikeMsgReq_body = new ShareDirFileLikeMsgReq();
        public ShareDirFileListMsgReq ShareDirFileListMsgReq_body = new ShareDirFileListMsgReq();
        public ShareDirFileModifyMsgReq ShareDirFileModifyMsgReq_body = new ShareDirFileModifyMsgReq();
        public ShareDirFileMsgReq ShareDirFileMsgReq_body = new ShareDirFileMsgReq();
        public ShareDirFileUploadMsgReq ShareDirFileUploadMsgReq_body = new ShareDirFileUploadMsgReq();
        public ShareDirFriendListMsgReq ShareDirFriendListMsgReq_body = new ShareDirFriendListMsgReq();
        public ShareDirUserInfoGetMsgReq ShareDirUserInfoGetMsgReq_body = new ShareDirUserInfoGetMsgReq();
        public ShareDirUserInfoSetMsgReq ShareDirUserInfoSetMsgReq_body = new ShareDirUserInfoSetMsgReq();
        public SubtitleGetMsgReq SubtitleGetMsgReq_body = new SubtitleGetMsgReq();
        public SubtitleSearchMsgReq SubtitleSearchMsgReq_body = new SubtitleSearchMsgReq();
        public UserOperateNotifyMsgReq UserOperateNotifyMsgReq_body = new UserOperateNotifyMsgReq();
        public VelneliaActCloseVelraToMsgReq VelneliaActCloseVelraToMsgReq_body = new VelneliaActCloseVelraToMsgReq();
        public VelneliaActFeedBackReq VelneliaActFeedBackReq_body = new VelneliaActFeedBackReq();
        public VelneliaActGetActivityReq VelneliaActGetActivityReq_body = new VelneliaActGetActivityReq();
        public VelneliaActGetNotionMsgReq VelneliaActGetNotionMsgReq_body = new VelneliaActGetNotionMsgReq();
        public VelneliaActGetRedDotMsgReq VelneliaActGetRedDotMsgReq_body = new VelneliaActGetRedDotMsgReq();
        public VelneliaActLocalFunctionReportMsgReq VelneliaActLocalFunctionReportMsgReq_body = new VelneliaActLocalFunctionReportMsgReq();
        public VelneliaActSetRedDotMsgReq VelneliaActSetRedDotMsgReq_body = new VelneliaActSetRedDotMsgReq();
        public VelneliaCheckSignInMsgReq VelneliaCheckSignInMsgReq_body = new VelneliaCheckSignInMsgReq();
        public VelneliaDelNoticeItemMsgReq VelneliaDelNoticeItemMsgReq_body = new VelneliaDelNoticeItemMsgReq();
        public VelneliaDocNewExMsgReq VelneliaDocNewExMsgReq_body = new VelneliaDocNewExMsgReq();
        public VelneliaGetUnreadNoticeCountMsgReq VelneliaGetUnreadNoticeCountMsgReq_body = new VelneliaGetUnreadNoticeCountMsgReq();
        public VelneliaInboxAccessPolicyDeleteMsgReq VelneliaInboxAccessPolicyDeleteMsgReq_body = new VelneliaInboxAccessPolicyDeleteMsgReq();
        public VelneliaInboxAccessPolicySetMsgReq VelneliaInboxAccessPolicySetMsgReq_body = new VelneliaInboxAccessPolicySetMsgReq();
        public VelneliaInboxAddMsgReq VelneliaInboxAddMsgReq_body = new VelneliaInboxAddMsgReq();
        public VelneliaInboxInfoGetMsgReq VelneliaInboxInfoGetMsgReq_body = new VelneliaInboxInfoGetMsgReq();
        public VelneliaIncrGetNoticeListMsgReq VelneliaIncrGetNoticeListMsgReq_body = new VelneliaIncrGetNoticeListMsgReq();
        public VelneliaProcessNoticeItemMsgReq VelneliaProcessNoticeItemMsgReq_body = new VelneliaProcessNoticeItemMsgReq();
        public VelneliaShareDeleteMsgReq VelneliaShareDeleteMsgReq_body = new VelneliaShareDeleteMsgReq();
        public VelneliaShareDownloadListGetMsgReq VelneliaShareDownloadListGetMsgReq_body = new VelneliaShareDownloadListGetMsgReq();
        public VelneliaShareDownloadReq VelneliaShareDownloadReq_body = new VelneliaShareDownloadReq();
        public VelneliaShareGetRecordMsgReq VelneliaShareGetRecordMsgReq_body = new VelneliaShareGetRecordMsgReq();
        public VelneliaShareListMsgReq VelneliaShareListMsgReq_body = new VelneliaShareListMsgReq();
        public VelneliaSharePartDownloadMsgReq VelneliaSharePartDownloadMsgReq_body = new VelneliaSharePartDownloadMsgReq();
        public VelneliaSharePartSaveDataMsgReq VelneliaSharePartSaveDataMsgReq_body = new VelneliaSharePartSaveDataMsgReq();
        public VelneliaShareRenewalMsgReq VelneliaShareRenewalMsgReq_body = new VelneliaShareRenewalMsgReq();
        public VelneliaShareReq VelneliaShareReq_body = new VelneliaShareReq();
        public VelneliaShareSaveDataReq VelneliaShareSaveDataReq_body = new VelneliaShareSaveDataReq();
        public VelneliaShareSaveProgressQueryMsgReq VelneliaShareSaveProgressQueryMsgReq_body = new VelneliaShareSaveProgressQueryMsgReq();
        public VelneliaShareTraceInfoMsgReq VelneliaShareTraceInfoMsgReq_body = new VelneliaShareTraceInfoMsgReq();
        public VelneliaShareTransStoreReq VelneliaShareTransStoreReq_body = new VelneliaShareTransStoreReq();
        public VelneliaShareViewReq VelneliaShareViewReq_body = new VelneliaShareViewReq();
        public VelneliaTeamDirPathGetMsgReq VelneliaTeamDirPathGetMsgReq_body = new VelneliaTeamDirPathGetMsgReq();
        public VelneliaTeamModifyTeamMsgReq VelneliaTeamModifyTeamMsgReq_body = new VelneliaTeamModifyTeamMsgReq();
        public VelneliaTeamUserTeamListWithFixedBussTypeMsgReq VelneliaTeamUserTeamListWithFixedBussTypeMsgReq_body = new VelneliaTeamUserTeamListWithFixedBussTypeMsgReq();
        public VelneliaTrialCouponUseMsgReq VelneliaTrialCouponUseMsgReq_body = new VelneliaTrialCouponUseMsgReq();
        public VisualizedBurialPointConfigGetMsgReq VisualizedBurialPointConfigGetMsgReq_body = new VisualizedBurialPointConfigGetMsgReq();
        public VisualizedBurialPointConfigRegisterMsgReq VisualizedBurialPointConfigRegisterMsgReq_body = new VisualizedBurialPointConfigRegisterMsgReq();
        public WxLoginTicketGetMsgReq WxLoginTicketGetMsgReq_body = new WxLoginTicketGetMsgReq();
        public XiaoMiPushRegisterMsgReq XiaoMiPushRegisterMsgReq_body = new XiaoMiPushRegisterMsgReq();
        /**
         * Shared header for every call; being last by name, its position does not move when a slot
         * is added, though its number does shift.
         */
        public ExtReqHead ext_req_head = new ExtReqHead();
    }

    /**
     * Per-note result pairing a string note_id with an int retcode.
     */
    public static final class RetMsg extends MessageMicro<RetMsg> {
        public final PBStringField note_id = new PBStringField();
        public final PBIntField retcode = new PBIntField();
    }

    /**
     * Slot names follow ReqMsgBody with Rsp in place of Req, but several slots are a single scalar
     * rather than a message, such as a long for the auto-update answer, bytes for
     * LibPdirKeyGetRsp_body and strings for many others. Readers must call the scalar accessor
     * there instead of reading fields. There is no header here.
     */
    public static final class RspMsgBody extends MessageMicro<RspMsgBody> {
        /**
         * A long, so the auto-update answer is one number.
         */
        public final PBLongField AutoUpdateGetNewVersionRsp_body = new PBLongField();
        public CheckFeedListHasUpdateMsgRsp CheckFeedListHasUpdateMsgRsp_body = new CheckFeedListHasUpdateMsgRsp();
        public final PBStringField ClientFileTransQueryMsgRsp_body = new PBStringField();
        public ClientLibReportMsgRsp ClientLibReportMsgRsp_body = new ClientLibReportMsgRsp();
        public ClipBoardDownloadRsp ClipBoardDownloadRsp_body = new ClipBoardDownloadRsp();
        public ClipBoardUploadRsp ClipBoardUploadRsp_body = new ClipBoardUploadRsp();
        public CloudConfigGetMsgRsp CloudConfigGetMsgRsp_body = new CloudConfigGetMsgRsp();
        public CloudConfigSetMsgRsp CloudConfigSetMsgRsp_body = new CloudConfigSetMsgRsp();
        public CloudKvGetByGroupMsgRsp CloudKvGetByGroupMsgRsp_body = new CloudKvGetByGroupMsgRsp();
        public CloudPlayApplyMsgRsp CloudPlayApplyMsgRsp_body = new CloudPlayApplyMsgRsp();
        public final PBStringField CloudPlayTranscodeInfoGetMsgRsp_body = new PBStringField();
        public DataProxyReportMsgRsp DataProxyReportMsgRsp_body = new DataProxyReportMsgRsp();
        public DiskConfigGetMsgRsp DiskConfigGetMsgRsp_body = new DiskConfigGetMsgRsp();
        public DiskDirAttrModifyMsgRsp DiskDirAttrModifyMsgRsp_body = new DiskDirAttrModifyMsgRsp();
        public DiskDirChangedTimeStampGetMsgRsp DiskDirChangedTimeStampGetMsgRsp_body = new DiskDirChangedTimeStampGetMsgRsp();
        public DiskDirCreateMsgRsp DiskDirCreateMsgRsp_body = new DiskDirCreateMsgRsp();
        public DiskDirFileBatchCopyMsgRsp DiskDirFileBatchCopyMsgRsp_body = new DiskDirFileBatchCopyMsgRsp();
        public DiskDirFileBatchDeleteExMsgRsp DiskDirFileBatchDeleteExMsgRsp_body = new DiskDirFileBatchDeleteExMsgRsp();
        public DiskDirFileBatchMoveMsgRsp DiskDirFileBatchMoveMsgRsp_body = new DiskDirFileBatchMoveMsgRsp();
        public DiskDirFileInfoListMsgRsp DiskDirFileInfoListMsgRsp_body = new DiskDirFileInfoListMsgRsp();
        public DiskFileBackupRsp DiskFileBackupRsp_body = new DiskFileBackupRsp();
        public DiskFileBatchDownloadMsgRsp DiskFileBatchDownloadMsgRsp_body = new DiskFileBatchDownloadMsgRsp();
        public DiskFileBatchQueryMsgRsp DiskFileBatchQueryMsgRsp_body = new DiskFileBatchQueryMsgRsp();
        public final PBStringField DiskFileBatchRenameMsgRsp_body = new PBStringField();
        public final PBStringField DiskFileContinueUploadMsgRsp_body = new PBStringField();
        public DiskFileDecompressExMsgRsp DiskFileDecompressExMsgRsp_body = new DiskFileDecompressExMsgRsp();
        public DiskFileDecompressMsgRsp DiskFileDecompressMsgRsp_body = new DiskFileDecompressMsgRsp();
        public DiskFileDecompressQueryExMsgRsp DiskFileDecompressQueryExMsgRsp_body = new DiskFileDecompressQueryExMsgRsp();
        public DiskFileDecompressQueryMsgRsp DiskFileDecompressQueryMsgRsp_body = new DiskFileDecompressQueryMsgRsp();
        public DiskFileDocDownloadAbsMsgRsp DiskFileDocDownloadAbsMsgRsp_body = new DiskFileDocDownloadAbsMsgRsp();
        public DiskFileOverWriteMsgRsp DiskFileOverWriteMsgRsp_body = new DiskFileOverWriteMsgRsp();
        public DiskFileRenameMsgRsp DiskFileRenameMsgRsp_body = new DiskFileRenameMsgRsp();
        public DiskFileStarSetMsgRsp DiskFileStarSetMsgRsp_body = new DiskFileStarSetMsgRsp();
        public DiskFileUploadMsgRsp DiskFileUploadMsgRsp_body = new DiskFileUploadMsgRsp();
        public DiskGetBackupFileInfoRsp DiskGetBackupFileInfoRsp_body = new DiskGetBackupFileInfoRsp();
        public DiskPicBackupDirGetRsp DiskPicBackupDirGetRsp_body = new DiskPicBackupDirGetRsp();
        public DiskPicBackupDirSetRsp DiskPicBackupDirSetRsp_body = new DiskPicBackupDirSetRsp();
        public DiskPicBackupRsp DiskPicBackupRsp_body = new DiskPicBackupRsp();
        public DiskPicGroupIDMoveMsgRsp DiskPicGroupIDMoveMsgRsp_body = new DiskPicGroupIDMoveMsgRsp();
        /**
         * An int rather than a message.
         */
        public final PBIntField DiskPicUploadRsp_body = new PBIntField();
        public DiskRecycleClearMsgRsp DiskRecycleClearMsgRsp_body = new DiskRecycleClearMsgRsp();
        public DiskRecycleDirFileBatchRestoreMsgRsp DiskRecycleDirFileBatchRestoreMsgRsp_body = new DiskRecycleDirFileBatchRestoreMsgRsp();
        public DiskRecycleDirFileClearMsgRsp DiskRecycleDirFileClearMsgRsp_body = new DiskRecycleDirFileClearMsgRsp();
        public DiskRecycleListMsgRsp DiskRecycleListMsgRsp_body = new DiskRecycleListMsgRsp();
        public DiskRecycleOverdueDirFileNumGetMsgRsp DiskRecycleOverdueDirFileNumGetMsgRsp_body = new DiskRecycleOverdueDirFileNumGetMsgRsp();
        public DiskSetBackupFileInfoRsp DiskSetBackupFileInfoRsp_body = new DiskSetBackupFileInfoRsp();
        public final PBStringField DiskTempFileBatchDeleteMsgRsp_body = new PBStringField();
        public DiskTencentDocsCreateMsgRsp DiskTencentDocsCreateMsgRsp_body = new DiskTencentDocsCreateMsgRsp();
        public DiskTencentDocsOpenMsgRsp DiskTencentDocsOpenMsgRsp_body = new DiskTencentDocsOpenMsgRsp();
        public final PBStringField DiskUserActionFlagsGetMsgRsp_body = new PBStringField();
        public DiskUserConfigGetMsgRsp DiskUserConfigGetMsgRsp_body = new DiskUserConfigGetMsgRsp();
        public DiskUserInfoGetMsgRsp DiskUserInfoGetMsgRsp_body = new DiskUserInfoGetMsgRsp();
        public FaceBatchDeleteMsgRsp FaceBatchDeleteMsgRsp_body = new FaceBatchDeleteMsgRsp();
        public FaceBatchMoveMsgRsp FaceBatchMoveMsgRsp_body = new FaceBatchMoveMsgRsp();
        public FaceGroupCoverSetMsgRsp FaceGroupCoverSetMsgRsp_body = new FaceGroupCoverSetMsgRsp();
        public FaceGroupDeleteMsgRsp FaceGroupDeleteMsgRsp_body = new FaceGroupDeleteMsgRsp();
        public FaceGroupFlagSetMsgRsp FaceGroupFlagSetMsgRsp_body = new FaceGroupFlagSetMsgRsp();
        public FaceGroupGetMsgRsp FaceGroupGetMsgRsp_body = new FaceGroupGetMsgRsp();
        public FaceGroupModifyMsgRsp FaceGroupModifyMsgRsp_body = new FaceGroupModifyMsgRsp();
        public FaceGroupMoveMsgRsp FaceGroupMoveMsgRsp_body = new FaceGroupMoveMsgRsp();
        public FaceListGetMsgRsp FaceListGetMsgRsp_body = new FaceListGetMsgRsp();
        public final PBStringField FileCountbyKeyWordMsgRsp_body = new PBStringField();
        public final PBStringField FileDetailMusicMsgRsp_body = new PBStringField();
        public FileDetailPictureMsgRsp FileDetailPictureMsgRsp_body = new FileDetailPictureMsgRsp();
        public FileSearchTipsListMsgRsp FileSearchTipsListMsgRsp_body = new FileSearchTipsListMsgRsp();
        public FileSearchbyKeyWordBatchMsgRsp FileSearchbyKeyWordBatchMsgRsp_body = new FileSearchbyKeyWordBatchMsgRsp();
        public FileSearchbyKeyWordMsgRsp FileSearchbyKeyWordMsgRsp_body = new FileSearchbyKeyWordMsgRsp();
        public final PBStringField GdtReportMsgRsp_body = new PBStringField();
        public GetFeedFileListMsgRsp GetFeedFileListMsgRsp_body = new GetFeedFileListMsgRsp();
        public final PBStringField GetImageInfoMsgRsp_body = new PBStringField();
        public final PBStringField GetNotifyListMsgRsp_body = new PBStringField();
        public GetPoiInfoByLongLatMsgRsp GetPoiInfoByLongLatMsgRsp_body = new GetPoiInfoByLongLatMsgRsp();
        public GetSearchKeyMsgRsp GetSearchKeyMsgRsp_body = new GetSearchKeyMsgRsp();
        public GetSearchResultMsgRsp GetSearchResultMsgRsp_body = new GetSearchResultMsgRsp();
        public final PBStringField GetTagAssortmentMsgRsp_body = new PBStringField();
        public GetTagListMsgRsp GetTagListMsgRsp_body = new GetTagListMsgRsp();
        public final PBStringField GetTagsByAssortmentMsgRsp_body = new PBStringField();
        public GetTorlaVelDayDetailMsgRsp GetTorlaVelDayDetailMsgRsp_body = new GetTorlaVelDayDetailMsgRsp();
        public GetTorlaVelDayListMsgRsp GetTorlaVelDayListMsgRsp_body = new GetTorlaVelDayListMsgRsp();
        public IncrGetTorlaVelListMsgRsp IncrGetTorlaVelListMsgRsp_body = new IncrGetTorlaVelListMsgRsp();
        public LabProjectApplyToExperienceMsgRsp LabProjectApplyToExperienceMsgRsp_body = new LabProjectApplyToExperienceMsgRsp();
        public LabProjectInfoGetMsgRsp LabProjectInfoGetMsgRsp_body = new LabProjectInfoGetMsgRsp();
        public final PBIntField LibAllListGetRsp_body = new PBIntField();
        public LibCreatePicGroupRsp LibCreatePicGroupRsp_body = new LibCreatePicGroupRsp();
        public final PBStringField LibDelListGetMsgRsp_body = new PBStringField();
        public final PBIntField LibDiskAllListGetRsp_body = new PBIntField();
        public final PBIntField LibDiskDiffDirGetRsp_body = new PBIntField();
        public LibGetPicGroupRsp LibGetPicGroupRsp_body = new LibGetPicGroupRsp();
        public LibGetUserInfoMsgRsp LibGetUserInfoMsgRsp_body = new LibGetUserInfoMsgRsp();
        public LibGetVelneliaAlbumInfoMsgRsp LibGetVelneliaAlbumInfoMsgRsp_body = new LibGetVelneliaAlbumInfoMsgRsp();
        public LibInfoListGetMsgRsp LibInfoListGetMsgRsp_body = new LibInfoListGetMsgRsp();
        public final PBIntField LibLibSearchRsp_body = new PBIntField();
        public LibListNumGetRsp LibListNumGetRsp_body = new LibListNumGetRsp();
        public final PBIntField LibPageListGetRsp_body = new PBIntField();
        /**
         * Bytes rather than a list, though its request sends a list of keys.
         */
        public final PBBytesField LibPdirKeyGetRsp_body = new PBBytesField();
        public final PBIntField LibPicBatchQueryRsp_body = new PBIntField();
        public LibPicVideoInfoListGetMsgRsp LibPicVideoInfoListGetMsgRsp_body = new LibPicVideoInfoListGetMsgRsp();
        public LibSetTopGroupMsgRsp LibSetTopGroupMsgRsp_body = new LibSetTopGroupMsgRsp();
        public final PBStringField MailWhiteListRsp_body = new PBStringField();
        public MoveNoteToGroupMsgRsp MoveNoteToGroupMsgRsp_body = new MoveNoteToGroupMsgRsp();
        public NoteAddRsp NoteAddRsp_body = new NoteAddRsp();
        public NoteDeleteRsp NoteDeleteRsp_body = new NoteDeleteRsp();
        public NoteDetailRsp NoteDetailRsp_body = new NoteDetailRsp();
        public final PBIntField NoteDumpRsp_body = new PBIntField();
        public NoteGroupAddMsgRsp NoteGroupAddMsgRsp_body = new NoteGroupAddMsgRsp();
        public NoteGroupDelMsgRsp NoteGroupDelMsgRsp_body = new NoteGroupDelMsgRsp();
        public NoteGroupGetMsgRsp NoteGroupGetMsgRsp_body = new NoteGroupGetMsgRsp();
        public NoteGroupModMsgRsp NoteGroupModMsgRsp_body = new NoteGroupModMsgRsp();
        public NoteInfoListGetMsgRsp NoteInfoListGetMsgRsp_body = new NoteInfoListGetMsgRsp();
        public final PBStringField NoteListRsp_body = new PBStringField();
        public NoteModifyRsp NoteModifyRsp_body = new NoteModifyRsp();
        public NotePreUploadRsp NotePreUploadRsp_body = new NotePreUploadRsp();
        public NoteRecycleClearMsgRsp NoteRecycleClearMsgRsp_body = new NoteRecycleClearMsgRsp();
        public NoteRecycleGetMsgRsp NoteRecycleGetMsgRsp_body = new NoteRecycleGetMsgRsp();
        public NoteRecycleRestoreMsgRsp NoteRecycleRestoreMsgRsp_body = new NoteRecycleRestoreMsgRsp();
        public NoteStarRsp NoteStarRsp_body = new NoteStarRsp();
        public OdAddBtFileInVelneliaMsgRsp OdAddBtFileInVelneliaMsgRsp_body = new OdAddBtFileInVelneliaMsgRsp();
        public OdAddBtTaskMsgRsp OdAddBtTaskMsgRsp_body = new OdAddBtTaskMsgRsp();
        public OdAddBtTorrentFileMsgRsp OdAddBtTorrentFileMsgRsp_body = new OdAddBtTorrentFileMsgRsp();
        public OdAddUrlTaskMsgRsp OdAddUrlTaskMsgRsp_body = new OdAddUrlTaskMsgRsp();
        public final PBStringField OdClearTaskListMsgRsp_body = new PBStringField();
        public OdContinueTaskMsgRsp OdContinueTaskMsgRsp_body = new OdContinueTaskMsgRsp();
        public OdDelTaskItemMsgRsp OdDelTaskItemMsgRsp_body = new OdDelTaskItemMsgRsp();
        public OdGetTaskListMsgRsp OdGetTaskListMsgRsp_body = new OdGetTaskListMsgRsp();
        public OidbGetFriendsInfoAndRecordNameRsp OidbGetFriendsInfoAndRecordNameRsp_body = new OidbGetFriendsInfoAndRecordNameRsp();
        public OidbGetUserCustomHeadRsp OidbGetUserCustomHeadRsp_body = new OidbGetUserCustomHeadRsp();
        public final PBLongField OidbUinToOpenidMsgRsp_body = new PBLongField();
        public OzProxyClientRsp OzProxyClientRsp_body = new OzProxyClientRsp();
        public final PBIntField OzProxyTable39Rsp_body = new PBIntField();
        public final PBIntField OzProxyTable40Rsp_body = new PBIntField();
        public final PBIntField OzProxyTable41Rsp_body = new PBIntField();
        public PageGetTorlaVelDetailMsgRsp PageGetTorlaVelDetailMsgRsp_body = new PageGetTorlaVelDetailMsgRsp();
        public PageGetTorlaVelListMsgRsp PageGetTorlaVelListMsgRsp_body = new PageGetTorlaVelListMsgRsp();
        public PoiSearchByWordMsgRsp PoiSearchByWordMsgRsp_body = new PoiSearchByWordMsgRsp();
        public final PBIntField PushHeartBeatRsp_body = new PBIntField();
        public PushRecvMsgRsp PushRecvMsgRsp_body = new PushRecvMsgRsp();
        public final PBIntField PushUserLoginRsp_body = new PBIntField();
        public final PBIntField PushUserLogoutRsp_body = new PBIntField();
        public PwdAddMsgRsp PwdAddMsgRsp_body = new PwdAddMsgRsp();
        public PwdDeleteMsgRsp PwdDeleteMsgRsp_body = new PwdDeleteMsgRsp();
        public PwdModifyMsgRsp PwdModifyMsgRsp_body = new PwdModifyMsgRsp();
        public PwdQueryMsgRsp PwdQueryMsgRsp_body = new PwdQueryMsgRsp();
        public final PBStringField PwdResetMsgRsp_body = new PBStringField();
        public PwdVerifyMsgRsp PwdVerifyMsgRsp_body = new PwdVerifyMsgRsp();
        public PwdWxSetMsgRsp PwdWxSetMsgRsp_body = new PwdWxSetMsgRsp();
        public final PBStringField RedDotSetMsgRsp_body = new PBStringField();
        public final PBStringField RennoVikFeedBackMsgRsp_body = new PBStringField();
        public final PBStringField RennoVikPullMsgRsp_body = new PBStringField();
        public final PBStringField RennoVikPullV2MsgRsp_body = new PBStringField();
        public SafeBoxCheckStatusMsgRsp SafeBoxCheckStatusMsgRsp_body = new SafeBoxCheckStatusMsgRsp();
        public SafeBoxDirAttrModifyMsgRsp SafeBoxDirAttrModifyMsgRsp_body = new SafeBoxDirAttrModifyMsgRsp();
        public SafeBoxDirChangeTimeStGetMsgRsp SafeBoxDirChangeTimeStGetMsgRsp_body = new SafeBoxDirChangeTimeStGetMsgRsp();
        public SafeBoxDirCreateMsgRsp SafeBoxDirCreateMsgRsp_body = new SafeBoxDirCreateMsgRsp();
        public SafeBoxDirFileBatchDelMsgRsp SafeBoxDirFileBatchDelMsgRsp_body = new SafeBoxDirFileBatchDelMsgRsp();
        public SafeBoxDirFileBatchMoveMsgRsp SafeBoxDirFileBatchMoveMsgRsp_body = new SafeBoxDirFileBatchMoveMsgRsp();
        public SafeBoxDirFileInfoListMsgRsp SafeBoxDirFileInfoListMsgRsp_body = new SafeBoxDirFileInfoListMsgRsp();
        public SafeBoxFileBatchDownloadMsgRsp SafeBoxFileBatchDownloadMsgRsp_body = new SafeBoxFileBatchDownloadMsgRsp();
        public SafeBoxFileDocPreviewMsgRsp SafeBoxFileDocPreviewMsgRsp_body = new SafeBoxFileDocPreviewMsgRsp();
        public SafeBoxFileRenameMsgRsp SafeBoxFileRenameMsgRsp_body = new SafeBoxFileRenameMsgRsp();
        public SafeBoxFileUploadMsgRsp SafeBoxFileUploadMsgRsp_body = new SafeBoxFileUploadMsgRsp();
        public SafeBoxGetSafeQuestionMsgRsp SafeBoxGetSafeQuestionMsgRsp_body = new SafeBoxGetSafeQuestionMsgRsp();
        public SafeBoxGetSafeStrategyMsgRsp SafeBoxGetSafeStrategyMsgRsp_body = new SafeBoxGetSafeStrategyMsgRsp();
        public final PBStringField SafeBoxLockMsgRsp_body = new PBStringField();
        public SafeBoxMoveInMsgRsp SafeBoxMoveInMsgRsp_body = new SafeBoxMoveInMsgRsp();
        public SafeBoxMoveOutMsgRsp SafeBoxMoveOutMsgRsp_body = new SafeBoxMoveOutMsgRsp();
        public final PBStringField SafeBoxPasswordModMsgRsp_body = new PBStringField();
        public SafeBoxPasswordSetMsgRsp SafeBoxPasswordSetMsgRsp_body = new SafeBoxPasswordSetMsgRsp();
        public SafeBoxPasswordVerifyMsgRsp SafeBoxPasswordVerifyMsgRsp_body = new SafeBoxPasswordVerifyMsgRsp();
        public SafeBoxPicFileDetailMsgRsp SafeBoxPicFileDetailMsgRsp_body = new SafeBoxPicFileDetailMsgRsp();
        public SafeBoxPublicKeyGetMsgRsp SafeBoxPublicKeyGetMsgRsp_body = new SafeBoxPublicKeyGetMsgRsp();
        public SafeBoxRefreshTokenMsgRsp SafeBoxRefreshTokenMsgRsp_body = new SafeBoxRefreshTokenMsgRsp();
        public final PBStringField SafeBoxSetSafeStrategyMsgRsp_body = new PBStringField();
        public SearchMsgRsp SearchMsgRsp_body = new SearchMsgRsp();
        public SecurityCheckHasAppealMsgRsp SecurityCheckHasAppealMsgRsp_body = new SecurityCheckHasAppealMsgRsp();
        public ShareDirDirCreateMsgRsp ShareDirDirCreateMsgRsp_body = new ShareDirDirCreateMsgRsp();
        public final PBStringField ShareDirDirDeleteMsgRsp_body = new PBStringField();
        public final PBStringField ShareDirDirFileBatchDeleteMsgRsp_body = new PBStringField();
        public final PBStringField ShareDirDirFileBatchMoveMsgRsp_body = new PBStringField();
        public ShareDirDirFileCopyFromVelneliaMsgRsp ShareDirDirFileCopyFromVelneliaMsgRsp_body = new ShareDirDirFileCopyFromVelneliaMsgRsp();
        public ShareDirDirFileCopyToVelneliaMsgRsp ShareDirDirFileCopyToVelneliaMsgRsp_body = new ShareDirDirFileCopyToVelneliaMsgRsp();
        public ShareDirDirJoinMsgRsp ShareDirDirJoinMsgRsp_body = new ShareDirDirJoinMsgRsp();
        public final PBStringField ShareDirDirLeaveMsgRsp_body = new PBStringField();
        public ShareDirDirListMsgRsp ShareDirDirListMsgRsp_body = new ShareDirDirListMsgRsp();
        public final PBStringField ShareDirDirModifyMsgRsp_body = new PBStringField();
        public ShareDirDirMsgRsp ShareDirDirMsgRsp_body = new ShareDirDirMsgRsp();
        public ShareDirFeedAddCommentMsgRsp ShareDirFeedAddCommentMsgRsp_body = new ShareDirFeedAddCommentMsgRsp();
        public ShareDirFeedDeleteCommentMsgRsp ShareDirFeedDeleteCommentMsgRsp_body = new ShareDirFeedDeleteCommentMsgRsp();
        public ShareDirFeedDeleteMsgRsp ShareDirFeedDeleteMsgRsp_body = new ShareDirFeedDeleteMsgRsp();
        public ShareDirFeedDetailMsgRsp ShareDirFeedDetailMsgRsp_body = new ShareDirFeedDetailMsgRsp();
        public ShareDirFeedListMsgRsp ShareDirFeedListMsgRsp_body = new ShareDirFeedListMsgRsp();
        public ShareDirFileAbsMsgRsp ShareDirFileAbsMsgRsp_body = new ShareDirFileAbsMsgRsp();
        public final PBStringField ShareDirFileAddCommentMsgRsp_body = new PBStringField();
        public ShareDirFileBatchDownloadMsgRsp ShareDirFileBatchDownloadMsgRsp_body = new ShareDirFileBatchDownloadMsgRsp();
        public ShareDirFileBatchQueryMsgRsp ShareDirFileBatchQueryMsgRsp_body = new ShareDirFileBatchQueryMsgRsp();
        public ShareDirFileCloudPlayMsgRsp ShareDirFileCloudPlayMsgRsp_body = new ShareDirFileCloudPlayMsgRsp();
        public final PBStringField ShareDirFileDeleteCommentMsgRsp_body = new PBStringField();
        public ShareDirFileDepressMsgRsp ShareDirFileDepressMsgRsp_body = new ShareDirFileDepressMsgRsp();
        public ShareDirFileDepressQueryMsgRsp ShareDirFileDepressQueryMsgRsp_body = new ShareDirFileDepressQueryMsgRsp();
        public ShareDirFileDetailMsgRsp ShareDirFileDetailMsgRsp_body = new ShareDirFileDetailMsgRsp();
        public final PBStringField ShareDirFileLikeMsgRsp_body = new PBStringField();
        public ShareDirFileListMsgRsp ShareDirFileListMsgRsp_body = new ShareDirFileListMsgRsp();
        public ShareDirFileModifyMsgRsp ShareDirFileModifyMsgRsp_body = new ShareDirFileModifyMsgRsp();
        public final PBStringField ShareDirFileMsgRsp_body = new PBStringField();
        public ShareDirFileUploadMsgRsp ShareDirFileUploadMsgRsp_body = new ShareDirFileUploadMsgRsp();
        public ShareDirFriendListMsgRsp ShareDirFriendListMsgRsp_body = new ShareDirFriendListMsgRsp();
        public ShareDirUserInfoGetMsgRsp ShareDirUserInfoGetMsgRsp_body = new ShareDirUserInfoGetMsgRsp();
        public ShareDirUserInfoSetMsgRsp ShareDirUserInfoSetMsgRsp_body = new ShareDirUserInfoSetMsgRsp();
        public SubtitleGetMsgRsp SubtitleGetMsgRsp_body = new SubtitleGetMsgRsp();
        public SubtitleSearchMsgRsp SubtitleSearchMsgRsp_body = new SubtitleSearchMsgRsp();
        public final PBStringField VelneliaActCloseVelraToMsgRsp_body = new PBStringField();
        public VelneliaActFeedBackRsp VelneliaActFeedBackRsp_body = new VelneliaActFeedBackRsp();
        public VelneliaActGetActivityRsp VelneliaActGetActivityRsp_body = new VelneliaActGetActivityRsp();
        public VelneliaActGetNotionMsgRsp VelneliaActGetNotionMsgRsp_body = new VelneliaActGetNotionMsgRsp();
        public final PBStringField VelneliaActGetRedDotMsgRsp_body = new PBStringField();
        public VelneliaActLocalFunctionReportMsgRsp VelneliaActLocalFunctionReportMsgRsp_body = new VelneliaActLocalFunctionReportMsgRsp();
        public VelneliaActSetRedDotMsgRsp VelneliaActSetRedDotMsgRsp_body = new VelneliaActSetRedDotMsgRsp();
        public VelneliaCheckSignInMsgRsp VelneliaCheckSignInMsgRsp_body = new VelneliaCheckSignInMsgRsp();
        public VelneliaDelNoticeItemMsgRsp VelneliaDelNoticeItemMsgRsp_body = new VelneliaDelNoticeItemMsgRsp();
        public VelneliaDocNewExMsgRsp VelneliaDocNewExMsgRsp_body = new VelneliaDocNewExMsgRsp();
        public VelneliaGetUnreadNoticeCountMsgRsp VelneliaGetUnreadNoticeCountMsgRsp_body = new VelneliaGetUnreadNoticeCountMsgRsp();
        public final PBStringField VelneliaInboxAccessPolicyDeleteMsgRsp_body = new PBStringField();
        public final PBStringField VelneliaInboxAccessPolicySetMsgRsp_body = new PBStringField();
        public VelneliaInboxAddMsgRsp VelneliaInboxAddMsgRsp_body = new VelneliaInboxAddMsgRsp();
        public VelneliaInboxInfoGetMsgRsp VelneliaInboxInfoGetMsgRsp_body = new VelneliaInboxInfoGetMsgRsp();
        public VelneliaIncrGetNoticeListMsgRsp VelneliaIncrGetNoticeListMsgRsp_body = new VelneliaIncrGetNoticeListMsgRsp();
        public VelneliaProcessNoticeItemMsgRsp VelneliaProcessNoticeItemMsgRsp_body = new VelneliaProcessNoticeItemMsgRsp();
        public final PBStringField VelneliaShareDeleteMsgRsp_body = new PBStringField();
        public VelneliaShareDownloadListGetMsgRsp VelneliaShareDownloadListGetMsgRsp_body = new VelneliaShareDownloadListGetMsgRsp();
        public VelneliaShareDownloadRsp VelneliaShareDownloadRsp_body = new VelneliaShareDownloadRsp();
        public VelneliaShareGetRecordMsgRsp VelneliaShareGetRecordMsgRsp_body = new VelneliaShareGetRecordMsgRsp();
        public VelneliaShareListMsgRsp VelneliaShareListMsgRsp_body = new VelneliaShareListMsgRsp();
        public VelneliaSharePartDownloadMsgRsp VelneliaSharePartDownloadMsgRsp_body = new VelneliaSharePartDownloadMsgRsp();
        public VelneliaSharePartSaveDataMsgRsp VelneliaSharePartSaveDataMsgRsp_body = new VelneliaSharePartSaveDataMsgRsp();
        public VelneliaShareRenewalMsgRsp VelneliaShareRenewalMsgRsp_body = new VelneliaShareRenewalMsgRsp();
        public VelneliaShareRsp VelneliaShareRsp_body = new VelneliaShareRsp();
        public VelneliaShareSaveDataRsp VelneliaShareSaveDataRsp_body = new VelneliaShareSaveDataRsp();
        public VelneliaShareSaveProgressQueryMsgRsp VelneliaShareSaveProgressQueryMsgRsp_body = new VelneliaShareSaveProgressQueryMsgRsp();
        public VelneliaShareTraceInfoMsgRsp VelneliaShareTraceInfoMsgRsp_body = new VelneliaShareTraceInfoMsgRsp();
        public final PBIntField VelneliaShareTransStoreRsp_body = new PBIntField();
        public VelneliaShareViewRsp VelneliaShareViewRsp_body = new VelneliaShareViewRsp();
        public final PBStringField VelneliaTeamDirPathGetMsgRsp_body = new PBStringField();
        public VelneliaTeamModifyTeamMsgRsp VelneliaTeamModifyTeamMsgRsp_body = new VelneliaTeamModifyTeamMsgRsp();
        public VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp_body = new VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp();
        public VelneliaTrialCouponUseMsgRsp VelneliaTrialCouponUseMsgRsp_body = new VelneliaTrialCouponUseMsgRsp();
        public VisualizedBurialPointConfigGetMsgRsp VisualizedBurialPointConfigGetMsgRsp_body = new VisualizedBurialPointConfigGetMsgRsp();
        public VisualizedBurialPointConfigRegisterMsgRsp VisualizedBurialPointConfigRegisterMsgRsp_body = new VisualizedBurialPointConfigRegisterMsgRsp();
        public WxLoginTicketGetMsgRsp WxLoginTicketGetMsgRsp_body = new WxLoginTicketGetMsgRsp();
        public XiaoMiPushRegisterMsgRsp XiaoMiPushRegisterMsgRsp_body = new XiaoMiPushRegisterMsgRsp();
    }

    public static final class SafeBoxCheckStatusMsgReq extends MessageMicro<SafeBoxCheckStatusMsgReq> {
    }

    /**
     * pwd_fail_limit and pwd_retry_cnt are ints; the two dir keys are bytes, as in
     * SafeBoxPasswordSetMsgRsp.
     */
    public static final class SafeBoxCheckStatusMsgRsp extends MessageMicro<SafeBoxCheckStatusMsgRsp> {
        public final PBBoolField need_notice = new PBBoolField();
        public final PBIntField pwd_fail_limit = new PBIntField();
        public final PBIntField pwd_retry_cnt = new PBIntField();
        public final PBBytesField safe_box_dirkey = new PBBytesField();
        public final PBBytesField safe_box_pdirkey = new PBBytesField();
    }

    /**
     * Safe-box wrappers follow one pattern: the plain disk request in safe_req plus a bytes
     * safe_token, and the answer holds safe_rsp plus a safe_token.
     */
    public static final class SafeBoxDirAttrModifyMsgReq extends MessageMicro<SafeBoxDirAttrModifyMsgReq> {
        public DiskDirAttrModifyMsgReq safe_req = new DiskDirAttrModifyMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxDirAttrModifyMsgRsp extends MessageMicro<SafeBoxDirAttrModifyMsgRsp> {
        public DiskDirAttrModifyMsgRsp safe_rsp = new DiskDirAttrModifyMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Wraps the changed-timestamp request with a token.
     */
    public static final class SafeBoxDirChangeTimeStGetMsgReq extends MessageMicro<SafeBoxDirChangeTimeStGetMsgReq> {
        public DiskDirChangedTimeStampGetMsgReq safe_req = new DiskDirChangedTimeStampGetMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxDirChangeTimeStGetMsgRsp extends MessageMicro<SafeBoxDirChangeTimeStGetMsgRsp> {
        public DiskDirChangedTimeStampGetMsgRsp safe_rsp = new DiskDirChangedTimeStampGetMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Wraps the directory create request with a token.
     */
    public static final class SafeBoxDirCreateMsgReq extends MessageMicro<SafeBoxDirCreateMsgReq> {
        public DiskDirCreateMsgReq safe_req = new DiskDirCreateMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxDirCreateMsgRsp extends MessageMicro<SafeBoxDirCreateMsgRsp> {
        public DiskDirCreateMsgRsp safe_rsp = new DiskDirCreateMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Wraps the extended batch delete request with a token.
     */
    public static final class SafeBoxDirFileBatchDelMsgReq extends MessageMicro<SafeBoxDirFileBatchDelMsgReq> {
        public DiskDirFileBatchDeleteExMsgReq safe_req = new DiskDirFileBatchDeleteExMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxDirFileBatchDelMsgRsp extends MessageMicro<SafeBoxDirFileBatchDelMsgRsp> {
        public DiskDirFileBatchDeleteExMsgRsp safe_rsp = new DiskDirFileBatchDeleteExMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Wraps the batch move request with a token; SafeBoxMoveOutMsgReq wraps the same request.
     */
    public static final class SafeBoxDirFileBatchMoveMsgReq extends MessageMicro<SafeBoxDirFileBatchMoveMsgReq> {
        public DiskDirFileBatchMoveMsgReq safe_req = new DiskDirFileBatchMoveMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxDirFileBatchMoveMsgRsp extends MessageMicro<SafeBoxDirFileBatchMoveMsgRsp> {
        public DiskDirFileBatchMoveMsgRsp safe_rsp = new DiskDirFileBatchMoveMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Wraps the directory listing request with a token.
     */
    public static final class SafeBoxDirFileInfoListMsgReq extends MessageMicro<SafeBoxDirFileInfoListMsgReq> {
        public DiskDirFileInfoListMsgReq safe_req = new DiskDirFileInfoListMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxDirFileInfoListMsgRsp extends MessageMicro<SafeBoxDirFileInfoListMsgRsp> {
        public DiskDirFileInfoListMsgRsp safe_rsp = new DiskDirFileInfoListMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Holds one bytes safe_token inside ExtReqHead, the same type as the wrappers' safe_token
     * fields.
     */
    public static final class SafeBoxExtInfo extends MessageMicro<SafeBoxExtInfo> {
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Has no safe_token of its own, unlike most safe-box wrappers.
     */
    public static final class SafeBoxFileBatchDownloadMsgReq extends MessageMicro<SafeBoxFileBatchDownloadMsgReq> {
        public DiskFileBatchDownloadMsgReq safe_req = new DiskFileBatchDownloadMsgReq();
    }

    /**
     * safe_rsp is a DiskFileRenameMsgRsp, whose file_list holds the download items.
     */
    public static final class SafeBoxFileBatchDownloadMsgRsp extends MessageMicro<SafeBoxFileBatchDownloadMsgRsp> {
        public DiskFileRenameMsgRsp safe_rsp = new DiskFileRenameMsgRsp();
    }

    /**
     * Wraps the document download request with a token; its answer reuses DiskFileRenameMsgRsp,
     * whose download_url field holds a URL.
     */
    public static final class SafeBoxFileDocPreviewMsgReq extends MessageMicro<SafeBoxFileDocPreviewMsgReq> {
        public DiskFileDocDownloadAbsMsgReq safe_req = new DiskFileDocDownloadAbsMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxFileDocPreviewMsgRsp extends MessageMicro<SafeBoxFileDocPreviewMsgRsp> {
        public DiskFileRenameMsgRsp safe_rsp = new DiskFileRenameMsgRsp();
    }

    /**
     * Wraps the rename request with a token.
     */
    public static final class SafeBoxFileRenameMsgReq extends MessageMicro<SafeBoxFileRenameMsgReq> {
        public DiskFileRenameMsgReq safe_req = new DiskFileRenameMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxFileRenameMsgRsp extends MessageMicro<SafeBoxFileRenameMsgRsp> {
        public DiskFileRenameMsgRsp safe_rsp = new DiskFileRenameMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Has no safe_token of its own.
     */
    public static final class SafeBoxFileUploadMsgReq extends MessageMicro<SafeBoxFileUploadMsgReq> {
        public DiskFileUploadMsgReq safe_req = new DiskFileUploadMsgReq();
    }

    public static final class SafeBoxFileUploadMsgRsp extends MessageMicro<SafeBoxFileUploadMsgRsp> {
        public DiskFileUploadMsgRsp safe_rsp = new DiskFileUploadMsgRsp();
    }

    /**
     * get_all_question is a bool and step_id an int; the answer has two bools.
     */
    public static final class SafeBoxGetSafeQuestionMsgReq extends MessageMicro<SafeBoxGetSafeQuestionMsgReq> {
        public final PBBoolField get_all_question = new PBBoolField();
        public final PBIntField step_id = new PBIntField();
    }

    public static final class SafeBoxGetSafeQuestionMsgRsp extends MessageMicro<SafeBoxGetSafeQuestionMsgRsp> {
        public final PBBoolField is_set = new PBBoolField();
        public final PBBoolField is_set_phone = new PBBoolField();
    }

    public static final class SafeBoxGetSafeStrategyMsgReq extends MessageMicro<SafeBoxGetSafeStrategyMsgReq> {
    }

    /**
     * Returns one SafeStrategy; its request has no fields.
     */
    public static final class SafeBoxGetSafeStrategyMsgRsp extends MessageMicro<SafeBoxGetSafeStrategyMsgRsp> {
        public SafeStrategy safe_strategy = new SafeStrategy();
    }

    /**
     * One bytes safe_token; its answer slot, SafeBoxLockMsgRsp_body, is a single string.
     */
    public static final class SafeBoxLockMsgReq extends MessageMicro<SafeBoxLockMsgReq> {
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Not a wrapper: it carries its own directory and file lists with a file_exist_option, and no
     * token or destination keys.
     */
    public static final class SafeBoxMoveInMsgReq extends MessageMicro<SafeBoxMoveInMsgReq> {
        public final PBRepeatMessageField<BatchOpDirRename> dir_list = new PBRepeatMessageField<>(BatchOpDirRename.class);
        public final PBIntField file_exist_option = new PBIntField();
        public final PBRepeatMessageField<BatchOpFileRename> file_list = new PBRepeatMessageField<>(BatchOpFileRename.class);
    }

    public static final class SafeBoxMoveInMsgRsp extends MessageMicro<SafeBoxMoveInMsgRsp> {
        public final PBRepeatMessageField<DiskSimpleDirItemResult> dir_list = new PBRepeatMessageField<>(DiskSimpleDirItemResult.class);
        public final PBRepeatMessageField<DiskSimpleFileItemResult> file_list = new PBRepeatMessageField<>(DiskSimpleFileItemResult.class);
    }

    /**
     * Wraps the batch move request with a token, as SafeBoxDirFileBatchMoveMsgReq does.
     */
    public static final class SafeBoxMoveOutMsgReq extends MessageMicro<SafeBoxMoveOutMsgReq> {
        public DiskDirFileBatchMoveMsgReq safe_req = new DiskDirFileBatchMoveMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxMoveOutMsgRsp extends MessageMicro<SafeBoxMoveOutMsgRsp> {
        public DiskDirFileBatchMoveMsgRsp safe_rsp = new DiskDirFileBatchMoveMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Old and new safe keys are bytes; its answer slot is a single string.
     */
    public static final class SafeBoxPasswordModMsgReq extends MessageMicro<SafeBoxPasswordModMsgReq> {
        public final PBBytesField new_safe_key = new PBBytesField();
        public final PBBytesField old_safe_key = new PBBytesField();
    }

    /**
     * reset_password is a bool and safe_key bytes with a SafeStrategy; the answer returns both
     * safe-box keys and a token.
     */
    public static final class SafeBoxPasswordSetMsgReq extends MessageMicro<SafeBoxPasswordSetMsgReq> {
        public final PBBoolField reset_password = new PBBoolField();
        public final PBBytesField safe_key = new PBBytesField();
        public SafeStrategy safe_strategy = new SafeStrategy();
    }

    public static final class SafeBoxPasswordSetMsgRsp extends MessageMicro<SafeBoxPasswordSetMsgRsp> {
        public final PBBytesField safe_box_dirkey = new PBBytesField();
        public final PBBytesField safe_box_pdirkey = new PBBytesField();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * One bytes safe_key.
     */
    public static final class SafeBoxPasswordVerifyMsgReq extends MessageMicro<SafeBoxPasswordVerifyMsgReq> {
        public final PBBytesField safe_key = new PBBytesField();
    }

    /**
     * is_correct is a bool, fail_retry_count an int and safe_token bytes.
     */
    public static final class SafeBoxPasswordVerifyMsgRsp extends MessageMicro<SafeBoxPasswordVerifyMsgRsp> {
        public final PBIntField fail_retry_count = new PBIntField();
        public final PBBoolField is_correct = new PBBoolField();
        public final PBBytesField safe_token = new PBBytesField();
    }

    /**
     * Wraps the picture detail request with a token; its answer reuses DiskFileRenameMsgRsp, whose
     * picture_detail_list holds the details.
     */
    public static final class SafeBoxPicFileDetailMsgReq extends MessageMicro<SafeBoxPicFileDetailMsgReq> {
        public FileDetailPictureMsgReq safe_req = new FileDetailPictureMsgReq();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxPicFileDetailMsgRsp extends MessageMicro<SafeBoxPicFileDetailMsgRsp> {
        public DiskFileRenameMsgRsp safe_rsp = new DiskFileRenameMsgRsp();
        public final PBBytesField safe_token = new PBBytesField();
    }

    public static final class SafeBoxPublicKeyGetMsgReq extends MessageMicro<SafeBoxPublicKeyGetMsgReq> {
    }

    /**
     * public_key is bytes; its request has no fields.
     */
    public static final class SafeBoxPublicKeyGetMsgRsp extends MessageMicro<SafeBoxPublicKeyGetMsgRsp> {
        public final PBBytesField public_key = new PBBytesField();
    }

    /**
     * Sends the current token as bytes; the answer returns refresh_safe_token as bytes.
     */
    public static final class SafeBoxRefreshTokenMsgReq extends MessageMicro<SafeBoxRefreshTokenMsgReq> {
        public final PBBytesField local_safe_token = new PBBytesField();
    }

    public static final class SafeBoxRefreshTokenMsgRsp extends MessageMicro<SafeBoxRefreshTokenMsgRsp> {
        public final PBBytesField refresh_safe_token = new PBBytesField();
    }

    /**
     * key_type is an int, safe_key bytes, plus a SafeStrategy; its answer slot is a single string.
     */
    public static final class SafeBoxSetSafeStrategyMsgReq extends MessageMicro<SafeBoxSetSafeStrategyMsgReq> {
        public final PBIntField key_type = new PBIntField();
        public final PBBytesField safe_key = new PBBytesField();
        public SafeStrategy safe_strategy = new SafeStrategy();
    }

    public static final class SafeDirItem extends MessageMicro<SafeDirItem> {
    }

    public static final class SafeFileItem extends MessageMicro<SafeFileItem> {
    }

    public static final class SafeKey extends MessageMicro<SafeKey> {
        public final PBBytesField password = new PBBytesField();
        public final PBLongField time = new PBLongField();
        public final PBLongField uin = new PBLongField();
    }

    /**
     * answer is a string, ques_id and step_id ints.
     */
    public static final class SafeQuestionAnswerItem extends MessageMicro<SafeQuestionAnswerItem> {
        public final PBStringField answer = new PBStringField();
        public final PBIntField ques_id = new PBIntField();
        public final PBIntField step_id = new PBIntField();
    }

    /**
     * Shared by PwdResetMsgReq, SafeBoxPasswordSetMsgReq, SafeBoxSetSafeStrategyMsgReq and
     * SafeBoxGetSafeStrategyMsgRsp. verify_type is an int with mail and phone VerifyItem blocks.
     */
    public static final class SafeStrategy extends MessageMicro<SafeStrategy> {
        public final PBRepeatMessageField<SafeQuestionAnswerItem> items = new PBRepeatMessageField<>(SafeQuestionAnswerItem.class);
        public VerifyItem mail_item = new VerifyItem();
        public VerifyItem phone_item = new VerifyItem();
        public final PBIntField verify_type = new PBIntField();
    }

    /**
     * raw_url and scanned_url strings with one info block.
     */
    public static final class ScanDocumentItem extends MessageMicro<ScanDocumentItem> {
        public ScanDocumentItemInfo info = new ScanDocumentItemInfo();
        public final PBStringField raw_url = new PBStringField();
        public final PBStringField scanned_url = new PBStringField();
    }

    /**
     * Eight float coordinates and a filter_id string; lower_* sorts before top_* by name, so
     * declaration order follows the alphabet, not the corner layout.
     */
    public static final class ScanDocumentItemInfo extends MessageMicro<ScanDocumentItemInfo> {
        public final PBStringField filter_id = new PBStringField();
        public final PBFloatField lower_letf_x = new PBFloatField();
        public final PBFloatField lower_letf_y = new PBFloatField();
        public final PBFloatField lower_right_x = new PBFloatField();
        public final PBFloatField lower_right_y = new PBFloatField();
        public final PBFloatField top_letf_x = new PBFloatField();
        public final PBFloatField top_letf_y = new PBFloatField();
        public final PBFloatField top_right_x = new PBFloatField();
        public final PBFloatField top_right_y = new PBFloatField();
    }

    /**
     * Same info and URLs plus raw_local_path and scanned_local_path; note requests carry
     * ScanDocumentMsg, not this type.
     */
    public static final class ScanDocumentItemLocal extends MessageMicro<ScanDocumentItemLocal> {
        public ScanDocumentItemInfo info = new ScanDocumentItemInfo();
        public final PBStringField raw_local_path = new PBStringField();
        public final PBStringField raw_url = new PBStringField();
        public final PBStringField scanned_local_path = new PBStringField();
        public final PBStringField scanned_url = new PBStringField();
    }

    public static final class ScanDocumentMsg extends MessageMicro<ScanDocumentMsg> {
        public final PBRepeatMessageField<ScanDocumentItem> scan_doc_items = new PBRepeatMessageField<>(ScanDocumentItem.class);
    }

    public static final class ScanDocumentMsgLocal extends MessageMicro<ScanDocumentMsgLocal> {
        public final PBRepeatMessageField<ScanDocumentItemLocal> scan_doc_items = new PBRepeatMessageField<>(ScanDocumentItemLocal.class);
    }

    /**
     * key_word_high_light repeats strings and summary is a string.
     */
    public static final class SearchHighLightInfo extends MessageMicro<SearchHighLightInfo> {
        public final PBRepeatField<String> key_word_high_light = new PBRepeatField<>(PBCodec.STRING);
        public final PBStringField summary = new PBStringField();
    }

    /**
     * page_id and num_per_page are ints, as are search_type and sort_field.
     */
    public static final class SearchMsgReq extends MessageMicro<SearchMsgReq> {
        public final PBIntField num_per_page = new PBIntField();
        public final PBIntField page_id = new PBIntField();
        public final PBStringField query_word = new PBStringField();
        public final PBIntField search_type = new PBIntField();
        public final PBIntField sort_field = new PBIntField();
    }

    /**
     * Four FileItem lists, named by city, name, nearby and tag, beside one DirItem list.
     */
    public static final class SearchMsgRsp extends MessageMicro<SearchMsgRsp> {
        public final PBRepeatMessageField<DirItem> dir_items = new PBRepeatMessageField<>(DirItem.class);
        public final PBRepeatMessageField<FileItem> file_items_by_city = new PBRepeatMessageField<>(FileItem.class);
        public final PBRepeatMessageField<FileItem> file_items_by_name = new PBRepeatMessageField<>(FileItem.class);
        public final PBRepeatMessageField<FileItem> file_items_by_nearby = new PBRepeatMessageField<>(FileItem.class);
        public final PBRepeatMessageField<FileItem> file_items_by_tag = new PBRepeatMessageField<>(FileItem.class);
    }

    /**
     * Same four fields as SearchResultFaceGroup.
     */
    public static final class SearchResultAlbum extends MessageMicro<SearchResultAlbum> {
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public final PBLongField group_id = new PBLongField();
        public final PBStringField group_name = new PBStringField();
        public final PBLongField mtime = new PBLongField();
    }

    public static final class SearchResultFaceGroup extends MessageMicro<SearchResultFaceGroup> {
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public final PBLongField group_id = new PBLongField();
        public final PBStringField group_name = new PBStringField();
        public final PBLongField mtime = new PBLongField();
    }

    public static final class SecurityCheckHasAppealMsgReq extends MessageMicro<SecurityCheckHasAppealMsgReq> {
    }

    /**
     * One has_appeal_info bool; its request has no fields.
     */
    public static final class SecurityCheckHasAppealMsgRsp extends MessageMicro<SecurityCheckHasAppealMsgRsp> {
        public final PBBoolField has_appeal_info = new PBBoolField();
    }

    /**
     * batch_total is a long but current_index an int.
     */
    public static final class ShareDirBatch extends MessageMicro<ShareDirBatch> {
        public final PBStringField batch_desc = new PBStringField();
        public final PBStringField batch_id = new PBStringField();
        public final PBLongField batch_total = new PBLongField();
        public final PBIntField current_index = new PBIntField();
    }

    /**
     * create_time is an int; reply and user are nested messages.
     */
    public static final class ShareDirComment extends MessageMicro<ShareDirComment> {
        public final PBStringField comment = new PBStringField();
        public final PBStringField comment_id = new PBStringField();
        public final PBIntField create_time = new PBIntField();
        public ShareDirReply reply = new ShareDirReply();
        public ShareDirUser user = new ShareDirUser();
    }

    /**
     * Shared-directory record with a cover FileItem, users, counts as ints and a DirItem.
     */
    public static final class ShareDirDir extends MessageMicro<ShareDirDir> {
        public FileItem cover_file = new FileItem();
        public ShareDirUser create_user = new ShareDirUser();
        public final PBStringField dir_desc = new PBStringField();
        public DirItem dir_item = new DirItem();
        public final PBIntField dir_type = new PBIntField();
        public final PBStringField feed_desc = new PBStringField();
        public ShareDirUser feed_user = new ShareDirUser();
        public final PBIntField file_count = new PBIntField();
        public final PBBoolField has_red_dot = new PBBoolField();
        public DirRecentOpInfo recent_op_info = new DirRecentOpInfo();
        public final PBIntField top_flag = new PBIntField();
        public final PBIntField user_count = new PBIntField();
        public final PBRepeatMessageField<ShareDirUser> user_list = new PBRepeatMessageField<>(ShareDirUser.class);
    }

    /**
     * Most share-dir requests carry a ShareDirOwner; here pdir_key is bytes and dir_type an int.
     */
    public static final class ShareDirDirCreateMsgReq extends MessageMicro<ShareDirDirCreateMsgReq> {
        public final PBStringField dir_desc = new PBStringField();
        public final PBStringField dir_name = new PBStringField();
        public final PBIntField dir_type = new PBIntField();
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * Returns the new ShareDirDir.
     */
    public static final class ShareDirDirCreateMsgRsp extends MessageMicro<ShareDirDirCreateMsgRsp> {
        public ShareDirDir dir = new ShareDirDir();
    }

    /**
     * Names the directory by bytes keys with an owner; its answer slot is a single string.
     */
    public static final class ShareDirDirDeleteMsgReq extends MessageMicro<ShareDirDirDeleteMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * Takes full DirItem and FileItem lists, unlike the disk batch delete, which takes DiskSimple*
     * entries.
     */
    public static final class ShareDirDirFileBatchDeleteMsgReq extends MessageMicro<ShareDirDirFileBatchDeleteMsgReq> {
        public final PBRepeatMessageField<DirItem> dir_list = new PBRepeatMessageField<>(DirItem.class);
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
    }

    /**
     * Same fields as DiskDirFileBatchMoveMsgReq plus an owner; its answer slot is a single string.
     */
    public static final class ShareDirDirFileBatchMoveMsgReq extends MessageMicro<ShareDirDirFileBatchMoveMsgReq> {
        public final PBRepeatMessageField<BatchOpDirRename> dir_list = new PBRepeatMessageField<>(BatchOpDirRename.class);
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBRepeatMessageField<BatchOpFileRename> file_list = new PBRepeatMessageField<>(BatchOpFileRename.class);
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBytesField src_pdir_key = new PBBytesField();
        public final PBBytesField src_ppdir_key = new PBBytesField();
    }

    /**
     * dst_owner_uin is a long; batch_info carries a ShareDirBatch.
     */
    public static final class ShareDirDirFileCopyFromVelneliaMsgReq extends MessageMicro<ShareDirDirFileCopyFromVelneliaMsgReq> {
        public ShareDirBatch batch_info = new ShareDirBatch();
        public final PBRepeatMessageField<BatchOpDirRename> dir_list = new PBRepeatMessageField<>(BatchOpDirRename.class);
        public final PBLongField dst_owner_uin = new PBLongField();
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBRepeatMessageField<BatchOpFileRename> file_list = new PBRepeatMessageField<>(BatchOpFileRename.class);
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirDirFileCopyFromVelneliaMsgRsp extends MessageMicro<ShareDirDirFileCopyFromVelneliaMsgRsp> {
        public final PBRepeatMessageField<DiskSimpleDirItemResult> dir_list = new PBRepeatMessageField<>(DiskSimpleDirItemResult.class);
        public final PBLongField dst_pdir_mtime = new PBLongField();
        public final PBRepeatMessageField<DiskSimpleFileItemResult> file_list = new PBRepeatMessageField<>(DiskSimpleFileItemResult.class);
        public final PBLongField src_pdir_mtime = new PBLongField();
    }

    /**
     * src_owner_uin is a long; the answer has the same four fields as the disk move answer.
     */
    public static final class ShareDirDirFileCopyToVelneliaMsgReq extends MessageMicro<ShareDirDirFileCopyToVelneliaMsgReq> {
        public final PBRepeatMessageField<BatchOpDirRename> dir_list = new PBRepeatMessageField<>(BatchOpDirRename.class);
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBRepeatMessageField<BatchOpFileRename> file_list = new PBRepeatMessageField<>(BatchOpFileRename.class);
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBLongField src_owner_uin = new PBLongField();
        public final PBBytesField src_pdir_key = new PBBytesField();
        public final PBBytesField src_ppdir_key = new PBBytesField();
    }

    public static final class ShareDirDirFileCopyToVelneliaMsgRsp extends MessageMicro<ShareDirDirFileCopyToVelneliaMsgRsp> {
        public final PBRepeatMessageField<DiskSimpleDirItemResult> dir_list = new PBRepeatMessageField<>(DiskSimpleDirItemResult.class);
        public final PBLongField dst_pdir_mtime = new PBLongField();
        public final PBRepeatMessageField<DiskSimpleFileItemResult> file_list = new PBRepeatMessageField<>(DiskSimpleFileItemResult.class);
        public final PBLongField src_pdir_mtime = new PBLongField();
    }

    /**
     * only_query is a bool beside a FriendInfo list and an invite_nickname; its answer message has
     * no fields.
     */
    public static final class ShareDirDirJoinMsgReq extends MessageMicro<ShareDirDirJoinMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBRepeatMessageField<FriendInfo> friend_info_list = new PBRepeatMessageField<>(FriendInfo.class);
        public final PBStringField invite_nickname = new PBStringField();
        public final PBBoolField only_query = new PBBoolField();
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirDirJoinMsgRsp extends MessageMicro<ShareDirDirJoinMsgRsp> {
    }

    /**
     * uin is a long; unlike its siblings this request has no owner.
     */
    public static final class ShareDirDirLeaveMsgReq extends MessageMicro<ShareDirDirLeaveMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBLongField uin = new PBLongField();
    }

    /**
     * local_version is a string while the answer's server_version is a long.
     */
    public static final class ShareDirDirListMsgReq extends MessageMicro<ShareDirDirListMsgReq> {
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    public static final class ShareDirDirListMsgRsp extends MessageMicro<ShareDirDirListMsgRsp> {
        public final PBRepeatMessageField<ShareDirDir> dir_list = new PBRepeatMessageField<>(ShareDirDir.class);
        public final PBLongField server_version = new PBLongField();
    }

    /**
     * top_flag is an int.
     */
    public static final class ShareDirDirModifyMsgReq extends MessageMicro<ShareDirDirModifyMsgReq> {
        public final PBStringField dir_desc = new PBStringField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBStringField dir_name = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBIntField top_flag = new PBIntField();
    }

    /**
     * One bytes dir_key; the answer returns a ShareDirDir.
     */
    public static final class ShareDirDirMsgReq extends MessageMicro<ShareDirDirMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
    }

    public static final class ShareDirDirMsgRsp extends MessageMicro<ShareDirDirMsgRsp> {
        public ShareDirDir dir = new ShareDirDir();
    }

    /**
     * Feed entry with comments, directory and file lists and counts as ints; server_version and
     * comment_server_version are strings.
     */
    public static final class ShareDirFeed extends MessageMicro<ShareDirFeed> {
        public final PBBoolField comment_finish_flag = new PBBoolField();
        public final PBRepeatMessageField<ShareDirComment> comment_list = new PBRepeatMessageField<>(ShareDirComment.class);
        public final PBStringField comment_server_version = new PBStringField();
        public final PBLongField create_time = new PBLongField();
        public ShareDirDir dir = new ShareDirDir();
        public final PBRepeatMessageField<DirItem> dir_list = new PBRepeatMessageField<>(DirItem.class);
        public final PBStringField feed_desc = new PBStringField();
        public final PBStringField feed_id = new PBStringField();
        public final PBIntField feed_status = new PBIntField();
        public final PBIntField feed_type = new PBIntField();
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public final PBBoolField file_list_finish_flag = new PBBoolField();
        public final PBIntField max_show_num = new PBIntField();
        public ShareDirUser owner = new ShareDirUser();
        public final PBStringField server_version = new PBStringField();
        public final PBIntField total_dir_count = new PBIntField();
        public final PBIntField total_file_count = new PBIntField();
    }

    /**
     * comment and feed_id strings with an owner and a reply block; the answer returns a comment_id
     * string.
     */
    public static final class ShareDirFeedAddCommentMsgReq extends MessageMicro<ShareDirFeedAddCommentMsgReq> {
        public final PBStringField comment = new PBStringField();
        public final PBStringField feed_id = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
        public ShareDirReply reply = new ShareDirReply();
    }

    public static final class ShareDirFeedAddCommentMsgRsp extends MessageMicro<ShareDirFeedAddCommentMsgRsp> {
        public final PBStringField comment_id = new PBStringField();
    }

    /**
     * Copies a feed by feed_id into a destination given by bytes keys; its answer message has no
     * fields.
     */
    public static final class ShareDirFeedCopyToVelneliaMsgReq extends MessageMicro<ShareDirFeedCopyToVelneliaMsgReq> {
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBStringField feed_id = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirFeedCopyToVelneliaMsgRsp extends MessageMicro<ShareDirFeedCopyToVelneliaMsgRsp> {
    }

    /**
     * Names the comment by string id within a feed.
     */
    public static final class ShareDirFeedDeleteCommentMsgReq extends MessageMicro<ShareDirFeedDeleteCommentMsgReq> {
        public final PBStringField comment_id = new PBStringField();
        public final PBStringField feed_id = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirFeedDeleteCommentMsgRsp extends MessageMicro<ShareDirFeedDeleteCommentMsgRsp> {
    }

    /**
     * Names the feed by string id; its answer message has no fields.
     */
    public static final class ShareDirFeedDeleteMsgReq extends MessageMicro<ShareDirFeedDeleteMsgReq> {
        public final PBStringField feed_id = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirFeedDeleteMsgRsp extends MessageMicro<ShareDirFeedDeleteMsgRsp> {
    }

    /**
     * feed_id and local_version are strings; the answer's finish_flag is a bool.
     */
    public static final class ShareDirFeedDetailMsgReq extends MessageMicro<ShareDirFeedDetailMsgReq> {
        public final PBStringField feed_id = new PBStringField();
        public final PBStringField local_version = new PBStringField();
    }

    public static final class ShareDirFeedDetailMsgRsp extends MessageMicro<ShareDirFeedDetailMsgRsp> {
        public final PBRepeatMessageField<DirItem> dir_list = new PBRepeatMessageField<>(DirItem.class);
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public final PBBoolField finish_flag = new PBBoolField();
        public final PBStringField server_version = new PBStringField();
    }

    /**
     * support_pages is a bool and feed_owner_uin a long.
     */
    public static final class ShareDirFeedListMsgReq extends MessageMicro<ShareDirFeedListMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBLongField feed_owner_uin = new PBLongField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBoolField support_pages = new PBBoolField();
    }

    /**
     * finish_flag is a bool and server_version a string.
     */
    public static final class ShareDirFeedListMsgRsp extends MessageMicro<ShareDirFeedListMsgRsp> {
        public final PBRepeatMessageField<ShareDirFeed> feed_list = new PBRepeatMessageField<>(ShareDirFeed.class);
        public final PBBoolField finish_flag = new PBBoolField();
        public final PBStringField server_version = new PBStringField();
    }

    /**
     * The answer returns one download_url string.
     */
    public static final class ShareDirFileAbsMsgReq extends MessageMicro<ShareDirFileAbsMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    public static final class ShareDirFileAbsMsgRsp extends MessageMicro<ShareDirFileAbsMsgRsp> {
        public final PBStringField download_url = new PBStringField();
    }

    /**
     * Uses an owner_uin long instead of a ShareDirOwner; its answer slot is a single string.
     */
    public static final class ShareDirFileAddCommentMsgReq extends MessageMicro<ShareDirFileAddCommentMsgReq> {
        public final PBStringField comment = new PBStringField();
        public final PBLongField owner_uin = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
        public ShareDirReply reply = new ShareDirReply();
    }

    /**
     * download_type is an int and file_owner a long; the answer returns
     * ShareDirFileDownloadRspItem entries, which carry no file_id.
     */
    public static final class ShareDirFileBatchDownloadMsgReq extends MessageMicro<ShareDirFileBatchDownloadMsgReq> {
        public final PBIntField download_type = new PBIntField();
        public final PBRepeatMessageField<ShareDirSimpleFileItem> file_list = new PBRepeatMessageField<>(ShareDirSimpleFileItem.class);
        public final PBLongField file_owner = new PBLongField();
        public final PBBoolField need_thumb = new PBBoolField();
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirFileBatchDownloadMsgRsp extends MessageMicro<ShareDirFileBatchDownloadMsgRsp> {
        public final PBRepeatMessageField<ShareDirFileDownloadRspItem> file_list = new PBRepeatMessageField<>(ShareDirFileDownloadRspItem.class);
    }

    /**
     * Takes ShareDirSimpleFileItem entries; the answer returns FileItem records.
     */
    public static final class ShareDirFileBatchQueryMsgReq extends MessageMicro<ShareDirFileBatchQueryMsgReq> {
        public final PBRepeatMessageField<ShareDirSimpleFileItem> file_list = new PBRepeatMessageField<>(ShareDirSimpleFileItem.class);
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirFileBatchQueryMsgRsp extends MessageMicro<ShareDirFileBatchQueryMsgRsp> {
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
    }

    /**
     * Names the file by a full FileItem; the answer wraps a CloudPlayApplyMsgRsp.
     */
    public static final class ShareDirFileCloudPlayMsgReq extends MessageMicro<ShareDirFileCloudPlayMsgReq> {
        public FileItem file_item = new FileItem();
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirFileCloudPlayMsgRsp extends MessageMicro<ShareDirFileCloudPlayMsgRsp> {
        public CloudPlayApplyMsgRsp cloud_play_apply_msg_rsp = new CloudPlayApplyMsgRsp();
    }

    /**
     * album_owner_uin is a long; no owner block.
     */
    public static final class ShareDirFileDeleteCommentMsgReq extends MessageMicro<ShareDirFileDeleteCommentMsgReq> {
        public final PBLongField album_owner_uin = new PBLongField();
        public final PBStringField comment_id = new PBStringField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBStringField file_id = new PBStringField();
    }

    /**
     * Same fields as DiskFileDecompressMsgReq plus an owner, but spells the source as src_file_id
     * rather than src_fileid. Its answer message has no fields.
     */
    public static final class ShareDirFileDepressMsgReq extends MessageMicro<ShareDirFileDepressMsgReq> {
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBStringField src_file_id = new PBStringField();
        public final PBBytesField src_pdir_key = new PBBytesField();
    }

    public static final class ShareDirFileDepressMsgRsp extends MessageMicro<ShareDirFileDepressMsgRsp> {
    }

    /**
     * Names the archive by src_file_id and src_pdir_key with an owner.
     */
    public static final class ShareDirFileDepressQueryMsgReq extends MessageMicro<ShareDirFileDepressQueryMsgReq> {
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBStringField src_file_id = new PBStringField();
        public final PBBytesField src_pdir_key = new PBBytesField();
    }

    /**
     * Same four fields as DiskFileDecompressQueryMsgRsp.
     */
    public static final class ShareDirFileDepressQueryMsgRsp extends MessageMicro<ShareDirFileDepressQueryMsgRsp> {
        public final PBIntField complete_file_num = new PBIntField();
        public final PBBytesField dst_dir_key = new PBBytesField();
        public final PBIntField status = new PBIntField();
        public final PBLongField total_file_num = new PBLongField();
    }

    /**
     * Takes ShareDirSimpleFileItem entries; the answer returns PictureDetail records.
     */
    public static final class ShareDirFileDetailMsgReq extends MessageMicro<ShareDirFileDetailMsgReq> {
        public final PBRepeatMessageField<ShareDirSimpleFileItem> file_list = new PBRepeatMessageField<>(ShareDirSimpleFileItem.class);
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirFileDetailMsgRsp extends MessageMicro<ShareDirFileDetailMsgRsp> {
        public final PBRepeatMessageField<PictureDetail> picture_detail_list = new PBRepeatMessageField<>(PictureDetail.class);
    }

    /**
     * Same fields as DiskFileDownloadRspItem except file_id and file_version.
     */
    public static final class ShareDirFileDownloadRspItem extends MessageMicro<ShareDirFileDownloadRspItem> {
        public final PBLongField block_size = new PBLongField();
        public final PBIntField concurrent = new PBIntField();
        public final PBStringField cookie_name = new PBStringField();
        public final PBStringField cookie_value = new PBStringField();
        public final PBStringField download_url = new PBStringField();
        public final PBStringField https_download_url = new PBStringField();
        public final PBStringField https_server_name = new PBStringField();
        public final PBIntField https_server_port = new PBIntField();
        public final PBStringField outside_download_ip = new PBStringField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
        public final PBStringField server_name = new PBStringField();
        public final PBIntField server_port = new PBIntField();
        public final PBStringField video_url = new PBStringField();
    }

    /**
     * like is a bool and owner_uin a long; its answer slot is a single string.
     */
    public static final class ShareDirFileLikeMsgReq extends MessageMicro<ShareDirFileLikeMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBBoolField like = new PBBoolField();
        public final PBLongField owner_uin = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * dir_key is bytes and local_version a string.
     */
    public static final class ShareDirFileListMsgReq extends MessageMicro<ShareDirFileListMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
    }

    /**
     * finish_flag is an int here and server_version a long.
     */
    public static final class ShareDirFileListMsgRsp extends MessageMicro<ShareDirFileListMsgRsp> {
        public final PBRepeatMessageField<DirItem> dir_list = new PBRepeatMessageField<>(DirItem.class);
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public final PBIntField finish_flag = new PBIntField();
        public final PBLongField server_version = new PBLongField();
    }

    /**
     * modify_type is an int; both old and new file names are carried.
     */
    public static final class ShareDirFileModifyMsgReq extends MessageMicro<ShareDirFileModifyMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBStringField dst_filename = new PBStringField();
        public final PBStringField file_id = new PBStringField();
        public final PBIntField modify_type = new PBIntField();
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBStringField src_filename = new PBStringField();
    }

    /**
     * lib_id is an int and modify_time a long.
     */
    public static final class ShareDirFileModifyMsgRsp extends MessageMicro<ShareDirFileModifyMsgRsp> {
        public final PBIntField lib_id = new PBIntField();
        public final PBLongField modify_time = new PBLongField();
    }

    /**
     * file_id is bytes here while FileItem.file_id is a string, so an id from a FileItem must be
     * encoded before it fits. Its answer slot is a single string.
     */
    public static final class ShareDirFileMsgReq extends MessageMicro<ShareDirFileMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBBytesField file_id = new PBBytesField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
        public ShareDirOwner owner = new ShareDirOwner();
    }

    /**
     * Adds app_data bytes, batch_info and an owner to the usual upload identity fields.
     */
    public static final class ShareDirFileUploadMsgReq extends MessageMicro<ShareDirFileUploadMsgReq> {
        public final PBBytesField app_data = new PBBytesField();
        public final PBBoolField auto_create_user = new PBBoolField();
        public ShareDirBatch batch_info = new ShareDirBatch();
        public FileExtInfo ext_info = new FileExtInfo();
        public final PBLongField file_attr = new PBLongField();
        public final PBLongField file_attr_ctime = new PBLongField();
        public final PBLongField file_attr_mtime = new PBLongField();
        public final PBIntField file_exist_option = new PBIntField();
        public final PBBytesField file_md5 = new PBBytesField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBLongField file_size = new PBLongField();
        public final PBStringField filename = new PBStringField();
        public final PBIntField first_256k_crc = new PBIntField();
        public final PBLongField history_ctime = new PBLongField();
        public ShareDirOwner owner = new ShareDirOwner();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBIntField upload_type = new PBIntField();
    }

    /**
     * Upload-server fields with inside_upload_ip and an int retcode.
     */
    public static final class ShareDirFileUploadMsgRsp extends MessageMicro<ShareDirFileUploadMsgRsp> {
        public final PBLongField block_size = new PBLongField();
        public final PBIntField channel_count = new PBIntField();
        public final PBBytesField check_key = new PBBytesField();
        public final PBStringField ext_channel_count = new PBStringField();
        public final PBBoolField file_exist = new PBBoolField();
        public final PBStringField file_id = new PBStringField();
        public final PBIntField file_version = new PBIntField();
        public final PBIntField inside_upload_ip = new PBIntField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField server_name = new PBStringField();
        public final PBIntField server_port = new PBIntField();
        public final PBStringField upload_ext_info = new PBStringField();
    }

    public static final class ShareDirFriendListMsgReq extends MessageMicro<ShareDirFriendListMsgReq> {
    }

    /**
     * Returns FriendsGroupInfo entries; its request has no fields.
     */
    public static final class ShareDirFriendListMsgRsp extends MessageMicro<ShareDirFriendListMsgRsp> {
        public final PBRepeatMessageField<FriendsGroupInfo> friends_group_info_list = new PBRepeatMessageField<>(FriendsGroupInfo.class);
    }

    /**
     * dir_key is a string here, unlike ShareDirItem.dir_key, which is bytes.
     */
    public static final class ShareDirInfo extends MessageMicro<ShareDirInfo> {
        public final PBStringField dir_key = new PBStringField();
    }

    /**
     * dir_key and pdir_key are bytes and owner_uin a long; it is the element of
     * VelneliaShareReq.dir_list.
     */
    public static final class ShareDirItem extends MessageMicro<ShareDirItem> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBLongField owner_uin = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * share_root_dir_key is bytes and share_root_dir_uin a long.
     */
    public static final class ShareDirOwner extends MessageMicro<ShareDirOwner> {
        public final PBBytesField share_root_dir_key = new PBBytesField();
        public final PBLongField share_root_dir_uin = new PBLongField();
    }

    /**
     * Points at a comment id and the user being replied to.
     */
    public static final class ShareDirReply extends MessageMicro<ShareDirReply> {
        public final PBStringField comment_id = new PBStringField();
        public ShareDirUser reply_user = new ShareDirUser();
    }

    /**
     * group_delete_flag is a bool beside batch_id and both directory keys.
     */
    public static final class ShareDirSimpleFileItem extends MessageMicro<ShareDirSimpleFileItem> {
        public final PBStringField batch_id = new PBStringField();
        public final PBStringField file_id = new PBStringField();
        public final PBStringField filename = new PBStringField();
        public final PBBoolField get_file_md5 = new PBBoolField();
        public final PBBoolField group_delete_flag = new PBBoolField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
    }

    /**
     * join_time is a long and upload_file_count an int.
     */
    public static final class ShareDirUser extends MessageMicro<ShareDirUser> {
        public final PBStringField group_name = new PBStringField();
        public final PBStringField invite_nickname = new PBStringField();
        public final PBLongField join_time = new PBLongField();
        public final PBStringField logo = new PBStringField();
        public final PBStringField nickname = new PBStringField();
        public final PBLongField uin = new PBLongField();
        public final PBIntField upload_file_count = new PBIntField();
    }

    /**
     * Takes only an owner; the answer returns one ShareDirUser.
     */
    public static final class ShareDirUserInfoGetMsgReq extends MessageMicro<ShareDirUserInfoGetMsgReq> {
        public ShareDirOwner owner = new ShareDirOwner();
    }

    public static final class ShareDirUserInfoGetMsgRsp extends MessageMicro<ShareDirUserInfoGetMsgRsp> {
        public ShareDirUser share_dir_user = new ShareDirUser();
    }

    /**
     * Sends a full ShareDirUser with the owner; its answer message has no fields.
     */
    public static final class ShareDirUserInfoSetMsgReq extends MessageMicro<ShareDirUserInfoSetMsgReq> {
        public ShareDirOwner owner = new ShareDirOwner();
        public ShareDirUser share_dir_user = new ShareDirUser();
    }

    public static final class ShareDirUserInfoSetMsgRsp extends MessageMicro<ShareDirUserInfoSetMsgRsp> {
    }

    /**
     * file_id is a string and pdir_key bytes; it is the element of VelneliaShareReq.file_list.
     */
    public static final class ShareFileItem extends MessageMicro<ShareFileItem> {
        public final PBStringField file_id = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    /**
     * Five independent bools.
     */
    public static final class SharePath extends MessageMicro<SharePath> {
        public final PBBoolField other_flag = new PBBoolField();
        public final PBBoolField qq_flag = new PBBoolField();
        public final PBBoolField qzone_flag = new PBBoolField();
        public final PBBoolField weixin_flag = new PBBoolField();
        public final PBBoolField weixin_friend_flag = new PBBoolField();
    }

    /**
     * cmd is an int and args repeats strings.
     */
    public static final class SpecialCmdMsg extends MessageMicro<SpecialCmdMsg> {
        public final PBRepeatField<String> args = new PBRepeatField<>(PBCodec.STRING);
        public final PBIntField cmd = new PBIntField();
    }

    /**
     * timestamp_offset is a long.
     */
    public static final class SpeechFrame extends MessageMicro<SpeechFrame> {
        public final PBStringField speech_text = new PBStringField();
        public final PBLongField timestamp_offset = new PBLongField();
    }

    /**
     * timestamp_focus_point repeats longs through PBCodec.LONG; ctime, duration and size are
     * longs.
     */
    public static final class SpeechNoteMsg extends MessageMicro<SpeechNoteMsg> {
        public final PBRepeatField<String> attachment_url = new PBRepeatField<>(PBCodec.STRING);
        public final PBLongField ctime = new PBLongField();
        public final PBLongField duration = new PBLongField();
        public final PBRepeatMessageField<SpeechFrame> frame_list = new PBRepeatMessageField<>(SpeechFrame.class);
        public final PBLongField size = new PBLongField();
        public final PBRepeatField<Long> timestamp_focus_point = new PBRepeatField<>(PBCodec.LONG);
    }

    /**
     * subtitle_id and update_time are longs; download_times and src_id are ints.
     */
    public static final class SubtitleDetailInfo extends MessageMicro<SubtitleDetailInfo> {
        public final PBIntField download_times = new PBIntField();
        public final PBStringField download_url = new PBStringField();
        public final PBIntField retcode = new PBIntField();
        public final PBIntField src_id = new PBIntField();
        public final PBStringField src_name = new PBStringField();
        public final PBStringField subtitile_filename = new PBStringField();
        public final PBLongField subtitle_id = new PBLongField();
        public final PBStringField title = new PBStringField();
        public final PBLongField update_time = new PBLongField();
    }

    /**
     * Takes SubtitleIndexInfo entries, the same type the search answer returns, so search results
     * can be passed on unchanged.
     */
    public static final class SubtitleGetMsgReq extends MessageMicro<SubtitleGetMsgReq> {
        public final PBRepeatMessageField<SubtitleIndexInfo> subtitle_index_info_list = new PBRepeatMessageField<>(SubtitleIndexInfo.class);
    }

    public static final class SubtitleGetMsgRsp extends MessageMicro<SubtitleGetMsgRsp> {
        public final PBRepeatMessageField<SubtitleDetailInfo> subtitle_detail_info_list = new PBRepeatMessageField<>(SubtitleDetailInfo.class);
    }

    /**
     * Index entry with an int retcode.
     */
    public static final class SubtitleIndexInfo extends MessageMicro<SubtitleIndexInfo> {
        public final PBIntField retcode = new PBIntField();
        public final PBIntField src_id = new PBIntField();
        public final PBStringField src_name = new PBStringField();
        public final PBLongField subtitle_id = new PBLongField();
        public final PBStringField title = new PBStringField();
        public final PBLongField update_time = new PBLongField();
    }

    /**
     * Names the video by id, sha, filename and pdir_key.
     */
    public static final class SubtitleSearchMsgReq extends MessageMicro<SubtitleSearchMsgReq> {
        public final PBStringField file_id = new PBStringField();
        public final PBBytesField file_sha = new PBBytesField();
        public final PBStringField filename = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
    }

    public static final class SubtitleSearchMsgRsp extends MessageMicro<SubtitleSearchMsgRsp> {
        public final PBRepeatMessageField<SubtitleIndexInfo> subtitle_index_info_list = new PBRepeatMessageField<>(SubtitleIndexInfo.class);
    }

    /**
     * pic_count is an int; cover_file is a full FileItem.
     */
    public static final class TagInfo extends MessageMicro<TagInfo> {
        public FileItem cover_file = new FileItem();
        public final PBIntField pic_count = new PBIntField();
        public final PBStringField tag_id = new PBStringField();
        public final PBStringField tag_name = new PBStringField();
    }

    /**
     * task_id is a long like OdDelTaskItemMsgReq.task_id, while pdir_key is a string here.
     */
    public static final class TaskInfo extends MessageMicro<TaskInfo> {
        public final PBLongField create_time = new PBLongField();
        public final PBLongField current_size = new PBLongField();
        public final PBStringField dir_path = new PBStringField();
        public final PBStringField file_id = new PBStringField();
        public final PBStringField pdir_key = new PBStringField();
        public final PBIntField retcode = new PBIntField();
        public final PBStringField retmsg = new PBStringField();
        public final PBLongField task_id = new PBLongField();
        public final PBStringField task_name = new PBStringField();
        public final PBLongField task_size = new PBLongField();
        public final PBIntField task_status = new PBIntField();
        public final PBStringField task_status_desc = new PBStringField();
    }

    /**
     * total_space and used_space are longs; two watermark bools.
     */
    public static final class TeamData extends MessageMicro<TeamData> {
        public final PBLongField ctime = new PBLongField();
        public final PBBoolField share_watermark_flag = new PBBoolField();
        public final PBStringField team_name = new PBStringField();
        public TeamPayItem team_pay_item = new TeamPayItem();
        public final PBLongField total_space = new PBLongField();
        public final PBLongField used_space = new PBLongField();
        public final PBBoolField view_watermark_flag = new PBBoolField();
    }

    public static final class TeamPayItem extends MessageMicro<TeamPayItem> {
        public final PBBoolField is_expired = new PBBoolField();
    }

    /**
     * doc_type is an int, like the doc_type of the document-create request, and is_creator a bool.
     */
    public static final class TencentDocsInfo extends MessageMicro<TencentDocsInfo> {
        public final PBStringField doc_id = new PBStringField();
        public final PBIntField doc_type = new PBIntField();
        public final PBBoolField is_creator = new PBBoolField();
        public final PBStringField title = new PBStringField();
    }

    /**
     * version is a long.
     */
    public static final class TipsWordInfo extends MessageMicro<TipsWordInfo> {
        public final PBStringField tips_word = new PBStringField();
        public final PBLongField version = new PBLongField();
    }

    /**
     * login_key_value is a string here while ExtReqHead.login_key is bytes.
     */
    public static final class TokenInfo extends MessageMicro<TokenInfo> {
        public final PBIntField login_key_type = new PBIntField();
        public final PBStringField login_key_value = new PBStringField();
        public final PBStringField open_appid = new PBStringField();
        public final PBIntField token_type = new PBIntField();
    }

    /**
     * Four lists: directories, files, notes and share list items.
     */
    public static final class TorlaVelDetail extends MessageMicro<TorlaVelDetail> {
        public final PBRepeatMessageField<DirItem> dir_list = new PBRepeatMessageField<>(DirItem.class);
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public final PBRepeatMessageField<NoteItem> note_list = new PBRepeatMessageField<>(NoteItem.class);
        public final PBRepeatMessageField<VelneliaShareListItem> share_list = new PBRepeatMessageField<>(VelneliaShareListItem.class);
    }

    /**
     * feed_detail nests a TorlaVelDetail; counts mix ints and longs.
     */
    public static final class TorlaVelItem extends MessageMicro<TorlaVelItem> {
        public final PBLongField dir_total_num = new PBLongField();
        public final PBLongField feed_ctime = new PBLongField();
        public final PBStringField feed_desc = new PBStringField();
        public TorlaVelDetail feed_detail = new TorlaVelDetail();
        public final PBStringField feed_id = new PBStringField();
        public final PBLongField feed_mtime = new PBLongField();
        public final PBIntField feed_status = new PBIntField();
        public final PBIntField feed_type = new PBIntField();
        public final PBIntField file_pic_num = new PBIntField();
        public final PBLongField file_total_num = new PBLongField();
        public final PBIntField file_vedio_num = new PBIntField();
        public final PBBoolField has_more = new PBBoolField();
        public final PBIntField max_show_num = new PBIntField();
        public final PBLongField note_total_num = new PBLongField();
        public final PBStringField source = new PBStringField();
        public final PBLongField version = new PBLongField();
    }

    /**
     * ip is an int and op_time a long.
     */
    public static final class TraceUserInfo extends MessageMicro<TraceUserInfo> {
        public final PBIntField count = new PBIntField();
        public final PBIntField from_source = new PBIntField();
        public final PBStringField head_logo_url = new PBStringField();
        public final PBIntField ip = new PBIntField();
        public final PBStringField nickname = new PBStringField();
        public final PBLongField op_time = new PBLongField();
        public final PBLongField uin = new PBLongField();
    }

    /**
     * type_file_version is a string.
     */
    public static final class TypeFileInfo extends MessageMicro<TypeFileInfo> {
        public final PBIntField lib_id = new PBIntField();
        public final PBIntField total_count = new PBIntField();
        public final PBStringField type_file_version = new PBStringField();
    }

    /**
     * lib_id is an int and used_space a long.
     */
    public static final class TypeSpace extends MessageMicro<TypeSpace> {
        public final PBIntField lib_id = new PBIntField();
        public final PBLongField used_space = new PBLongField();
    }

    public static final class UploadCountInfo extends MessageMicro<UploadCountInfo> {
        public final PBIntField upload_user_count = new PBIntField();
    }

    /**
     * Timeouts and counts are ints with no units stated; clear_retries_size is a long.
     */
    public static final class UploaderParameter extends MessageMicro<UploaderParameter> {
        public final PBIntField cal_nvt_interval = new PBIntField();
        public final PBLongField clear_retries_size = new PBLongField();
        public final PBIntField conn_timeout_on_mobile = new PBIntField();
        public final PBIntField conn_timeout_on_wifi = new PBIntField();
        public final PBIntField max_nvt = new PBIntField();
        public final PBIntField max_retry_count = new PBIntField();
        public final PBIntField max_stb = new PBIntField();
        public final PBIntField max_svr_retry_count = new PBIntField();
        public final PBIntField read_timeout_on_mobile = new PBIntField();
        public final PBIntField read_timeout_on_wifi = new PBIntField();
        public final PBIntField rollback_base_time = new PBIntField();
    }

    /**
     * help_url is a string and is_stained a bool.
     */
    public static final class UserInfo extends MessageMicro<UserInfo> {
        public final PBStringField help_url = new PBStringField();
        public final PBBoolField is_stained = new PBBoolField();
    }

    /**
     * op_type is an int beside a NotifyFileItem list.
     */
    public static final class UserOperateNotifyMsgReq extends MessageMicro<UserOperateNotifyMsgReq> {
        public final PBRepeatMessageField<NotifyFileItem> file_list = new PBRepeatMessageField<>(NotifyFileItem.class);
        public final PBIntField op_type = new PBIntField();
    }

    public static final class UserRewardInfo extends MessageMicro<UserRewardInfo> {
        public final PBBoolField has_reward = new PBBoolField();
    }

    /**
     * can_change_watermark is an int, team_uin a long and both keys bytes.
     */
    public static final class UserTeamData extends MessageMicro<UserTeamData> {
        public final PBIntField can_change_watermark = new PBIntField();
        public final PBBytesField dir_key = new PBBytesField();
        public final PBRepeatMessageField<DirItem> dir_list = new PBRepeatMessageField<>(DirItem.class);
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBStringField record_name = new PBStringField();
        public TeamData team_data = new TeamData();
        public final PBLongField team_uin = new PBLongField();
        public VelneliaTeamDirInfo velnelia_team_dir_info = new VelneliaTeamDirInfo();
    }

    /**
     * act_id is a long; its answer slot is a single string.
     */
    public static final class VelneliaActCloseVelraToMsgReq extends MessageMicro<VelneliaActCloseVelraToMsgReq> {
        public final PBLongField act_id = new PBLongField();
    }

    /**
     * Three strings; its answer message has no fields.
     */
    public static final class VelneliaActFeedBackReq extends MessageMicro<VelneliaActFeedBackReq> {
        public final PBStringField feedback = new PBStringField();
        public final PBStringField info = new PBStringField();
        public final PBStringField title = new PBStringField();
    }

    public static final class VelneliaActFeedBackRsp extends MessageMicro<VelneliaActFeedBackRsp> {
    }

    /**
     * Three long ids and four get_* bools.
     */
    public static final class VelneliaActGetActivityReq extends MessageMicro<VelneliaActGetActivityReq> {
        public final PBLongField act_id = new PBLongField();
        public final PBLongField bar_id = new PBLongField();
        public final PBLongField bell_id = new PBLongField();
        public final PBBoolField get_activity = new PBBoolField();
        public final PBBoolField get_bell = new PBBoolField();
        public final PBBoolField get_top1 = new PBBoolField();
        public final PBBoolField get_yellow_bar = new PBBoolField();
    }

    /**
     * Three item lists and a default_act_url string.
     */
    public static final class VelneliaActGetActivityRsp extends MessageMicro<VelneliaActGetActivityRsp> {
        public final PBRepeatMessageField<ActivityItem> act_items = new PBRepeatMessageField<>(ActivityItem.class);
        public final PBRepeatMessageField<VelraToItem> bar_items = new PBRepeatMessageField<>(VelraToItem.class);
        public final PBRepeatMessageField<BellItem> bell_items = new PBRepeatMessageField<>(BellItem.class);
        public final PBStringField default_act_url = new PBStringField();
    }

    /**
     * act_id is a long.
     */
    public static final class NotionBar extends MessageMicro<NotionBar> {
        public final PBLongField act_id = new PBLongField();
        public final PBStringField button_text = new PBStringField();
        public final PBStringField text = new PBStringField();
        public final PBStringField url = new PBStringField();
    }

    /**
     * Two nested blocks, both starting empty.
     */
    public static final class NotionInfo extends MessageMicro<NotionInfo> {
        public NotionPopup popup = new NotionPopup();
        public NotionBar yellow_bar = new NotionBar();
    }

    /**
     * need_popup is a bool.
     */
    public static final class NotionPopup extends MessageMicro<NotionPopup> {
        public final PBLongField act_id = new PBLongField();
        public final PBBoolField need_popup = new PBBoolField();
        public final PBStringField popup_url = new PBStringField();
    }

    /**
     * Has no fields; the answer wraps one NotionInfo.
     */
    public static final class VelneliaActGetNotionMsgReq extends MessageMicro<VelneliaActGetNotionMsgReq> {
    }

    public static final class VelneliaActGetNotionMsgRsp extends MessageMicro<VelneliaActGetNotionMsgRsp> {
        public NotionInfo notion = new NotionInfo();
    }

    public static final class VelneliaActGetRedDotMsgReq extends MessageMicro<VelneliaActGetRedDotMsgReq> {
    }

    /**
     * A list of LocalFunctionReportItem; its answer message has no fields.
     */
    public static final class VelneliaActLocalFunctionReportMsgReq extends MessageMicro<VelneliaActLocalFunctionReportMsgReq> {
        public final PBRepeatMessageField<LocalFunctionReportItem> local_function_report_items = new PBRepeatMessageField<>(LocalFunctionReportItem.class);
    }

    public static final class VelneliaActLocalFunctionReportMsgRsp extends MessageMicro<VelneliaActLocalFunctionReportMsgRsp> {
    }

    public static final class VelneliaActSetRedDotMsgReq extends MessageMicro<VelneliaActSetRedDotMsgReq> {
    }

    public static final class VelneliaActSetRedDotMsgRsp extends MessageMicro<VelneliaActSetRedDotMsgRsp> {
    }

    public static final class VelneliaCheckSignInMsgReq extends MessageMicro<VelneliaCheckSignInMsgReq> {
    }

    /**
     * One has_signed_in bool; its request has no fields.
     */
    public static final class VelneliaCheckSignInMsgRsp extends MessageMicro<VelneliaCheckSignInMsgRsp> {
        public final PBBoolField has_signed_in = new PBBoolField();
    }

    /**
     * notice_id_list repeats strings.
     */
    public static final class VelneliaDelNoticeItemMsgReq extends MessageMicro<VelneliaDelNoticeItemMsgReq> {
        public final PBRepeatField<String> notice_id_list = new PBRepeatField<>(PBCodec.STRING);
    }

    public static final class VelneliaDelNoticeItemMsgRsp extends MessageMicro<VelneliaDelNoticeItemMsgRsp> {
    }

    /**
     * pdir_key is bytes here but the answer's DocItem.pdir_key is a string.
     */
    public static final class VelneliaDocNewExMsgReq extends MessageMicro<VelneliaDocNewExMsgReq> {
        public final PBStringField filename = new PBStringField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBBytesField ppdir_key = new PBBytesField();
        public final PBIntField type = new PBIntField();
    }

    public static final class VelneliaDocNewExMsgRsp extends MessageMicro<VelneliaDocNewExMsgRsp> {
        public DocItem doc_item = new DocItem();
    }

    public static final class VelneliaGetUnreadNoticeCountMsgReq extends MessageMicro<VelneliaGetUnreadNoticeCountMsgReq> {
    }

    /**
     * unprocessed_notice_count is a long but unread_notice_count an int.
     */
    public static final class VelneliaGetUnreadNoticeCountMsgRsp extends MessageMicro<VelneliaGetUnreadNoticeCountMsgRsp> {
        public final PBLongField unprocessed_notice_count = new PBLongField();
        public final PBIntField unread_notice_count = new PBIntField();
    }

    /**
     * Two bools choose which policy parts to remove.
     */
    public static final class VelneliaInboxAccessPolicyDeleteMsgReq extends MessageMicro<VelneliaInboxAccessPolicyDeleteMsgReq> {
        public final PBStringField inbox_key = new PBStringField();
        public final PBBoolField is_delete_expired_time = new PBBoolField();
        public final PBBoolField is_delete_pass_word = new PBBoolField();
    }

    /**
     * expired_time is an int and pass_word a string.
     */
    public static final class VelneliaInboxAccessPolicySetMsgReq extends MessageMicro<VelneliaInboxAccessPolicySetMsgReq> {
        public final PBIntField expired_time = new PBIntField();
        public final PBStringField inbox_key = new PBStringField();
        public final PBBoolField is_close_inbox = new PBBoolField();
        public final PBStringField pass_word = new PBStringField();
    }

    /**
     * Takes a whole DirItem with an expiry and password.
     */
    public static final class VelneliaInboxAddMsgReq extends MessageMicro<VelneliaInboxAddMsgReq> {
        public DirItem dir_item = new DirItem();
        public final PBIntField expired_time = new PBIntField();
        public final PBStringField pass_word = new PBStringField();
    }

    /**
     * Returns inbox_key with raw and https URLs.
     */
    public static final class VelneliaInboxAddMsgRsp extends MessageMicro<VelneliaInboxAddMsgRsp> {
        public final PBStringField https_raw_url = new PBStringField();
        public final PBStringField inbox_key = new PBStringField();
        public final PBStringField raw_url = new PBStringField();
    }

    /**
     * Takes a whole DirItem; the answer wraps one InboxInfo.
     */
    public static final class VelneliaInboxInfoGetMsgReq extends MessageMicro<VelneliaInboxInfoGetMsgReq> {
        public DirItem dir_item = new DirItem();
    }

    public static final class VelneliaInboxInfoGetMsgRsp extends MessageMicro<VelneliaInboxInfoGetMsgRsp> {
        public InboxInfo inbox_info = new InboxInfo();
    }

    /**
     * count and load_type are ints and local_version a string.
     */
    public static final class VelneliaIncrGetNoticeListMsgReq extends MessageMicro<VelneliaIncrGetNoticeListMsgReq> {
        public final PBIntField count = new PBIntField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_version = new PBStringField();
    }

    /**
     * finish_flag and overflow_flag are bools here and server_version a string.
     */
    public static final class VelneliaIncrGetNoticeListMsgRsp extends MessageMicro<VelneliaIncrGetNoticeListMsgRsp> {
        public final PBBoolField finish_flag = new PBBoolField();
        public final PBRepeatMessageField<NoticeItem> notice_list = new PBRepeatMessageField<>(NoticeItem.class);
        public final PBBoolField overflow_flag = new PBBoolField();
        public final PBStringField server_version = new PBStringField();
    }

    public static final class VelneliaLanguageInfo extends MessageMicro<VelneliaLanguageInfo> {
        public final PBIntField language_type = new PBIntField();
    }

    /**
     * read_flag is an int.
     */
    public static final class VelneliaProcessNoticeItemMsgReq extends MessageMicro<VelneliaProcessNoticeItemMsgReq> {
        public final PBStringField notice_id = new PBStringField();
        public final PBIntField read_flag = new PBIntField();
    }

    public static final class VelneliaProcessNoticeItemMsgRsp extends MessageMicro<VelneliaProcessNoticeItemMsgRsp> {
        public NoticeItem rsp_notice_item = new NoticeItem();
    }

    /**
     * auth_level, expired_time and limit_visit_count are ints; pass_word is a string.
     */
    public static final class VelneliaShareAuthInfo extends MessageMicro<VelneliaShareAuthInfo> {
        public final PBIntField auth_level = new PBIntField();
        public final PBIntField expired_time = new PBIntField();
        public final PBIntField limit_visit_count = new PBIntField();
        public final PBStringField pass_word = new PBStringField();
    }

    /**
     * share_key_list repeats strings of the same type as VelneliaShareRsp.share_key.
     */
    public static final class VelneliaShareDeleteMsgReq extends MessageMicro<VelneliaShareDeleteMsgReq> {
        public final PBRepeatField<String> share_key_list = new PBRepeatField<>(PBCodec.STRING);
    }

    /**
     * share_dir_owner_uin is a long.
     */
    public static final class VelneliaShareDirExtInfo extends MessageMicro<VelneliaShareDirExtInfo> {
        public final PBStringField share_dir_group_key = new PBStringField();
        public final PBLongField share_dir_owner_uin = new PBLongField();
    }

    public static final class VelneliaShareDirInfo extends MessageMicro<VelneliaShareDirInfo> {
    }

    /**
     * list_owner is a long; the answer's file_items repeats ints.
     */
    public static final class VelneliaShareDownloadListGetMsgReq extends MessageMicro<VelneliaShareDownloadListGetMsgReq> {
        public final PBStringField list_id = new PBStringField();
        public final PBLongField list_owner = new PBLongField();
    }

    public static final class VelneliaShareDownloadListGetMsgRsp extends MessageMicro<VelneliaShareDownloadListGetMsgRsp> {
        public final PBRepeatField<Integer> file_items = new PBRepeatField<>(PBCodec.INT);
    }

    /**
     * Four strings including share_key.
     */
    public static final class VelneliaShareDownloadReq extends MessageMicro<VelneliaShareDownloadReq> {
        public final PBStringField browser = new PBStringField();
        public final PBStringField os_info = new PBStringField();
        public final PBStringField pack_name = new PBStringField();
        public final PBStringField share_key = new PBStringField();
    }

    /**
     * Download answer without file_id or retcode.
     */
    public static final class VelneliaShareDownloadRsp extends MessageMicro<VelneliaShareDownloadRsp> {
        public final PBLongField block_size = new PBLongField();
        public final PBIntField concurrent = new PBIntField();
        public final PBStringField cookie_name = new PBStringField();
        public final PBStringField cookie_value = new PBStringField();
        public final PBStringField download_url = new PBStringField();
        public final PBStringField https_download_url = new PBStringField();
    }

    /**
     * file_size and long_time are longs; pdir_key is bytes.
     */
    public static final class VelneliaShareFileInfo extends MessageMicro<VelneliaShareFileInfo> {
        public final PBStringField file_id = new PBStringField();
        public final PBStringField file_name = new PBStringField();
        public final PBLongField file_size = new PBLongField();
        public final PBLongField long_time = new PBLongField();
        public final PBBytesField pdir_key = new PBBytesField();
        public final PBStringField video_thumb = new PBStringField();
    }

    /**
     * One share_key string; the answer returns one FileItem.
     */
    public static final class VelneliaShareGetRecordMsgReq extends MessageMicro<VelneliaShareGetRecordMsgReq> {
        public final PBStringField share_key = new PBStringField();
    }

    public static final class VelneliaShareGetRecordMsgRsp extends MessageMicro<VelneliaShareGetRecordMsgRsp> {
        public FileItem file = new FileItem();
    }

    /**
     * Share list entry with int counts and times; share_pwd, short_url and raw_url are the same
     * strings VelneliaShareRsp carries.
     */
    public static final class VelneliaShareListItem extends MessageMicro<VelneliaShareListItem> {
        public final PBIntField create_time = new PBIntField();
        public final PBIntField del_flag = new PBIntField();
        public final PBIntField dir_count = new PBIntField();
        public final PBIntField down_cnt = new PBIntField();
        public final PBIntField file_count = new PBIntField();
        public final PBBoolField hot_share_flag = new PBBoolField();
        public final PBStringField raw_url = new PBStringField();
        public final PBIntField remain_time = new PBIntField();
        public final PBIntField result = new PBIntField();
        public final PBIntField share_flag = new PBIntField();
        public final PBStringField share_icon = new PBStringField();
        public final PBStringField share_key = new PBStringField();
        public final PBStringField share_name = new PBStringField();
        public final PBStringField share_pwd = new PBStringField();
        public final PBStringField short_url = new PBStringField();
        public final PBIntField store_cnt = new PBIntField();
        public final PBStringField thumb_url = new PBStringField();
        public final PBIntField top_auth_level = new PBIntField();
        public final PBIntField type = new PBIntField();
        public final PBIntField upload_cnt = new PBIntField();
        public VelneliaShareAuthInfo velnelia_share_auth_info = new VelneliaShareAuthInfo();
        public final PBIntField view_cnt = new PBIntField();
    }

    /**
     * offset and size are longs and local_ver a string.
     */
    public static final class VelneliaShareListMsgReq extends MessageMicro<VelneliaShareListMsgReq> {
        public final PBBoolField get_count_only = new PBBoolField();
        public final PBIntField load_type = new PBIntField();
        public final PBStringField local_ver = new PBStringField();
        public final PBLongField offset = new PBLongField();
        public final PBIntField order = new PBIntField();
        public final PBLongField size = new PBLongField();
    }

    /**
     * total is a long; the other two counts are ints.
     */
    public static final class VelneliaShareListMsgRsp extends MessageMicro<VelneliaShareListMsgRsp> {
        public final PBIntField expired_time_link_count = new PBIntField();
        public final PBRepeatMessageField<VelneliaShareListItem> item = new PBRepeatMessageField<>(VelneliaShareListItem.class);
        public final PBIntField private_num = new PBIntField();
        public final PBLongField total = new PBLongField();
    }

    /**
     * Two strings.
     */
    public static final class VelneliaShareNoteInfo extends MessageMicro<VelneliaShareNoteInfo> {
        public final PBStringField note_id = new PBStringField();
        public final PBStringField note_title = new PBStringField();
    }

    /**
     * download_type is an int and file_owner a long.
     */
    public static final class VelneliaSharePartDownloadMsgReq extends MessageMicro<VelneliaSharePartDownloadMsgReq> {
        public final PBIntField download_type = new PBIntField();
        public final PBRepeatMessageField<VelneliaShareFileInfo> file_list = new PBRepeatMessageField<>(VelneliaShareFileInfo.class);
        public final PBLongField file_owner = new PBLongField();
        public final PBStringField share_key = new PBStringField();
    }

    /**
     * Carries both cloud_play_url and https_cloud_play_url next to the download URLs.
     */
    public static final class VelneliaSharePartDownloadMsgRsp extends MessageMicro<VelneliaSharePartDownloadMsgRsp> {
        public final PBLongField block_size = new PBLongField();
        public final PBStringField cloud_play_url = new PBStringField();
        public final PBIntField concurrent = new PBIntField();
        public final PBStringField cookie_name = new PBStringField();
        public final PBStringField cookie_value = new PBStringField();
        public final PBStringField download_url = new PBStringField();
        public final PBStringField https_cloud_play_url = new PBStringField();
        public final PBStringField https_download_url = new PBStringField();
    }

    /**
     * is_save_all is a bool and pwd a string; the answer's save_session_key fits
     * VelneliaShareSaveProgressQueryMsgReq unchanged.
     */
    public static final class VelneliaSharePartSaveDataMsgReq extends MessageMicro<VelneliaSharePartSaveDataMsgReq> {
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBBoolField is_save_all = new PBBoolField();
        public final PBStringField pwd = new PBStringField();
        public final PBStringField share_key = new PBStringField();
    }

    public static final class VelneliaSharePartSaveDataMsgRsp extends MessageMicro<VelneliaSharePartSaveDataMsgRsp> {
        public final PBStringField save_session_key = new PBStringField();
    }

    /**
     * share_to_qzone is a bool.
     */
    public static final class VelneliaShareRenewalMsgReq extends MessageMicro<VelneliaShareRenewalMsgReq> {
        public final PBStringField pass_word = new PBStringField();
        public final PBStringField share_key = new PBStringField();
        public final PBStringField share_reason = new PBStringField();
        public final PBBoolField share_to_qzone = new PBBoolField();
        public VelneliaShareAuthInfo velnelia_share_auth_info = new VelneliaShareAuthInfo();
    }

    /**
     * Returns lists of DirItem and FileItem plus urls and remain_time as an int.
     */
    public static final class VelneliaShareRenewalMsgRsp extends MessageMicro<VelneliaShareRenewalMsgRsp> {
        public final PBRepeatMessageField<DirItem> dir_list = new PBRepeatMessageField<>(DirItem.class);
        public final PBRepeatMessageField<FileItem> file_list = new PBRepeatMessageField<>(FileItem.class);
        public final PBStringField filename = new PBStringField();
        public final PBStringField long_url = new PBStringField();
        public final PBStringField raw_url = new PBStringField();
        public final PBIntField remain_time = new PBIntField();
        public final PBStringField share_key = new PBStringField();
        public final PBStringField share_name = new PBStringField();
        public final PBStringField short_url = new PBStringField();
        public final PBStringField thumb_url = new PBStringField();
        public final PBStringField title = new PBStringField();
        public final PBIntField type = new PBIntField();
        public VelneliaShareAuthInfo velnelia_share_auth_info = new VelneliaShareAuthInfo();
    }

    /**
     * note_list repeats strings, while directories and files use ShareDirItem and ShareFileItem.
     */
    public static final class VelneliaShareReq extends MessageMicro<VelneliaShareReq> {
        public final PBRepeatMessageField<ShareDirItem> dir_list = new PBRepeatMessageField<>(ShareDirItem.class);
        public final PBRepeatMessageField<ShareFileItem> file_list = new PBRepeatMessageField<>(ShareFileItem.class);
        public final PBRepeatField<String> note_list = new PBRepeatField<>(PBCodec.STRING);
        public final PBStringField pass_word = new PBStringField();
        public final PBIntField qr_flag = new PBIntField();
        public final PBIntField share_business = new PBIntField();
        public final PBStringField share_name = new PBStringField();
        public final PBStringField share_reason = new PBStringField();
        public final PBIntField share_type = new PBIntField();
        public VelneliaShareAuthInfo velnelia_share_auth_info = new VelneliaShareAuthInfo();
    }

    /**
     * ShareLinkResponse copies raw_url, share_key, share_pwd and short_url out of this message and
     * prefers short_url when it is non-empty; share_cnt, share_name and the auth block are not
     * read there.
     */
    public static final class VelneliaShareRsp extends MessageMicro<VelneliaShareRsp> {
        public final PBStringField raw_url = new PBStringField();
        public final PBIntField share_cnt = new PBIntField();
        public final PBStringField share_key = new PBStringField();
        public final PBStringField share_name = new PBStringField();
        public final PBStringField share_pwd = new PBStringField();
        public final PBStringField short_url = new PBStringField();
        public VelneliaShareAuthInfo velnelia_share_auth_info = new VelneliaShareAuthInfo();
    }

    /**
     * over_write is a bool and new_name a string.
     */
    public static final class VelneliaShareSaveDataReq extends MessageMicro<VelneliaShareSaveDataReq> {
        public final PBBytesField dst_pdir_key = new PBBytesField();
        public final PBBytesField dst_ppdir_key = new PBBytesField();
        public final PBStringField new_name = new PBStringField();
        public final PBBoolField over_write = new PBBoolField();
        public final PBStringField share_key = new PBStringField();
    }

    /**
     * Has no fields, so SaveShareFileResponse, which wraps it, can only convey that an answer
     * arrived.
     */
    public static final class VelneliaShareSaveDataRsp extends MessageMicro<VelneliaShareSaveDataRsp> {
    }

    /**
     * One save_session_key string.
     */
    public static final class VelneliaShareSaveProgressQueryMsgReq extends MessageMicro<VelneliaShareSaveProgressQueryMsgReq> {
        public final PBStringField save_session_key = new PBStringField();
    }

    /**
     * status is an int and error_msg a string.
     */
    public static final class VelneliaShareSaveProgressQueryMsgRsp extends MessageMicro<VelneliaShareSaveProgressQueryMsgRsp> {
        public final PBStringField error_msg = new PBStringField();
        public final PBIntField status = new PBIntField();
    }

    /**
     * get_share_item is a bool and offset a long.
     */
    public static final class VelneliaShareTraceInfoMsgReq extends MessageMicro<VelneliaShareTraceInfoMsgReq> {
        public final PBBoolField get_share_item = new PBBoolField();
        public final PBIntField list_type = new PBIntField();
        public final PBLongField offset = new PBLongField();
        public final PBStringField share_key = new PBStringField();
    }

    /**
     * Three TraceUserInfo lists and a finish bool.
     */
    public static final class VelneliaShareTraceInfoMsgRsp extends MessageMicro<VelneliaShareTraceInfoMsgRsp> {
        public final PBRepeatMessageField<TraceUserInfo> download_list = new PBRepeatMessageField<>(TraceUserInfo.class);
        public final PBBoolField finish = new PBBoolField();
        public final PBRepeatMessageField<TraceUserInfo> upload_list = new PBRepeatMessageField<>(TraceUserInfo.class);
        public final PBRepeatMessageField<TraceUserInfo> view_list = new PBRepeatMessageField<>(TraceUserInfo.class);
    }

    /**
     * Three strings; its answer slot is a single int.
     */
    public static final class VelneliaShareTransStoreReq extends MessageMicro<VelneliaShareTransStoreReq> {
        public final PBStringField browser = new PBStringField();
        public final PBStringField os_info = new PBStringField();
        public final PBStringField share_key = new PBStringField();
    }

    /**
     * share_pwd is a string.
     */
    public static final class VelneliaShareViewReq extends MessageMicro<VelneliaShareViewReq> {
        public final PBStringField browser = new PBStringField();
        public final PBStringField os_info = new PBStringField();
        public final PBStringField share_key = new PBStringField();
        public final PBStringField share_pwd = new PBStringField();
    }

    /**
     * need_pwd is an int, not a bool.
     */
    public static final class VelneliaShareViewRsp extends MessageMicro<VelneliaShareViewRsp> {
        public final PBRepeatMessageField<VelneliaShareFileInfo> file_list = new PBRepeatMessageField<>(VelneliaShareFileInfo.class);
        public final PBIntField need_pwd = new PBIntField();
        public final PBStringField share_nick_name = new PBStringField();
    }

    /**
     * auth_level is an int.
     */
    public static final class VelneliaTeamDirInfo extends MessageMicro<VelneliaTeamDirInfo> {
        public final PBIntField auth_level = new PBIntField();
    }

    /**
     * dir_key is bytes; its answer slot is a single string.
     */
    public static final class VelneliaTeamDirPathGetMsgReq extends MessageMicro<VelneliaTeamDirPathGetMsgReq> {
        public final PBBytesField dir_key = new PBBytesField();
        public final PBBoolField get_dir_detail = new PBBoolField();
    }

    /**
     * team_uin is a long.
     */
    public static final class VelneliaTeamInfo extends MessageMicro<VelneliaTeamInfo> {
        public final PBStringField team_name = new PBStringField();
        public final PBLongField team_uin = new PBLongField();
    }

    /**
     * Two watermark bools and three strings.
     */
    public static final class VelneliaTeamModifyTeamMsgReq extends MessageMicro<VelneliaTeamModifyTeamMsgReq> {
        public final PBStringField mail_addr = new PBStringField();
        public final PBStringField phone_number = new PBStringField();
        public final PBBoolField share_watermark_flag = new PBBoolField();
        public final PBStringField team_name = new PBStringField();
        public final PBBoolField view_watermark_flag = new PBBoolField();
    }

    public static final class VelneliaTeamModifyTeamMsgRsp extends MessageMicro<VelneliaTeamModifyTeamMsgRsp> {
    }

    /**
     * One need_dir bool; the answer returns UserTeamData entries.
     */
    public static final class VelneliaTeamUserTeamListWithFixedBussTypeMsgReq extends MessageMicro<VelneliaTeamUserTeamListWithFixedBussTypeMsgReq> {
        public final PBBoolField need_dir = new PBBoolField();
    }

    public static final class VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp extends MessageMicro<VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp> {
        public final PBRepeatMessageField<UserTeamData> user_team_data_list = new PBRepeatMessageField<>(UserTeamData.class);
    }

    /**
     * use_num is an int.
     */
    public static final class VelneliaTrialCouponUseMsgReq extends MessageMicro<VelneliaTrialCouponUseMsgReq> {
        public final PBStringField business_id = new PBStringField();
        public FileItem file_item = new FileItem();
        public final PBIntField use_num = new PBIntField();
    }

    public static final class VelneliaTrialCouponUseMsgRsp extends MessageMicro<VelneliaTrialCouponUseMsgRsp> {
    }

    /**
     * Begin and end times are longs; vip flags are bools.
     */
    public static final class VelneliaVipInfo extends MessageMicro<VelneliaVipInfo> {
        public final PBBoolField old_super_vip = new PBBoolField();
        public final PBBoolField old_velnelia_vip = new PBBoolField();
        public final PBBoolField super_vip = new PBBoolField();
        public final PBLongField super_vip_begin_time = new PBLongField();
        public final PBLongField super_vip_end_time = new PBLongField();
        public final PBLongField velnelia_begin_time = new PBLongField();
        public final PBLongField velnelia_end_time = new PBLongField();
        public final PBBoolField velnelia_vip = new PBBoolField();
        public final PBStringField velnelia_vip_img_url = new PBStringField();
        public VelneliaVipLevelInfo velnelia_vip_level_info = new VelneliaVipLevelInfo();
    }

    /**
     * level is an int.
     */
    public static final class VelneliaVipLevelInfo extends MessageMicro<VelneliaVipLevelInfo> {
        public final PBIntField level = new PBIntField();
    }

    /**
     * bar_id is a long and normal_color an int.
     */
    public static final class VelraToItem extends MessageMicro<VelraToItem> {
        public final PBStringField bar_go_url = new PBStringField();
        public final PBStringField bar_icon_url = new PBStringField();
        public final PBLongField bar_id = new PBLongField();
        public final PBStringField bar_resource_url = new PBStringField();
        public final PBStringField bar_text = new PBStringField();
        public final PBStringField bar_title = new PBStringField();
        public final PBBoolField enable_close = new PBBoolField();
        public final PBLongField end_time = new PBLongField();
        public final PBIntField normal_color = new PBIntField();
        public VelraToRightText right_text = new VelraToRightText();
        public final PBLongField start_time = new PBLongField();
    }

    /**
     * hover_color and normal_color are ints.
     */
    public static final class VelraToRightText extends MessageMicro<VelraToRightText> {
        public final PBIntField hover_color = new PBIntField();
        public final PBIntField normal_color = new PBIntField();
        public final PBStringField text_content = new PBStringField();
    }

    /**
     * Two strings.
     */
    public static final class VerifyItem extends MessageMicro<VerifyItem> {
        public final PBStringField verify_code = new PBStringField();
        public final PBStringField vetify_id = new PBStringField();
    }

    /**
     * Two strings.
     */
    public static final class ViewConfItem extends MessageMicro<ViewConfItem> {
        public final PBStringField view_id = new PBStringField();
        public final PBStringField view_value = new PBStringField();
    }

    /**
     * local_version is a string; the answer's server_version is a string.
     */
    public static final class VisualizedBurialPointConfigGetMsgReq extends MessageMicro<VisualizedBurialPointConfigGetMsgReq> {
        public final PBStringField local_version = new PBStringField();
    }

    public static final class VisualizedBurialPointConfigGetMsgRsp extends MessageMicro<VisualizedBurialPointConfigGetMsgRsp> {
        public final PBStringField server_version = new PBStringField();
        public final PBRepeatMessageField<ViewConfItem> view_conf_item_list = new PBRepeatMessageField<>(ViewConfItem.class);
    }

    /**
     * A list of ViewConfItem; its answer message has no fields.
     */
    public static final class VisualizedBurialPointConfigRegisterMsgReq extends MessageMicro<VisualizedBurialPointConfigRegisterMsgReq> {
        public final PBRepeatMessageField<ViewConfItem> view_conf_item_list = new PBRepeatMessageField<>(ViewConfItem.class);
    }

    public static final class VisualizedBurialPointConfigRegisterMsgRsp extends MessageMicro<VisualizedBurialPointConfigRegisterMsgRsp> {
    }

    /**
     * android_schema, caption and link_text are strings.
     */
    public static final class WidgetInfo extends MessageMicro<WidgetInfo> {
        public final PBStringField android_schema = new PBStringField();
        public final PBStringField caption = new PBStringField();
        public final PBStringField link_text = new PBStringField();
        public final PBRepeatMessageField<PushKeyVal> push_key_val_list = new PBRepeatMessageField<>(PushKeyVal.class);
        public ShareDirInfo share_dir_info = new ShareDirInfo();
    }

    /**
     * openid is a string and uin a long.
     */
    public static final class WxLoginTicketGetMsgReq extends MessageMicro<WxLoginTicketGetMsgReq> {
        public final PBStringField openid = new PBStringField();
        public final PBLongField uin = new PBLongField();
    }

    /**
     * key_type is an int and ticket bytes.
     */
    public static final class WxLoginTicketGetMsgRsp extends MessageMicro<WxLoginTicketGetMsgRsp> {
        public final PBIntField key_type = new PBIntField();
        public final PBBytesField ticket = new PBBytesField();
    }

    /**
     * device_info and a register id string with an int op_type; its answer message has no fields.
     */
    public static final class XiaoMiPushRegisterMsgReq extends MessageMicro<XiaoMiPushRegisterMsgReq> {
        public final PBStringField device_info = new PBStringField();
        public final PBIntField op_type = new PBIntField();
        public final PBStringField xiaomi_register_id = new PBStringField();
    }

    public static final class XiaoMiPushRegisterMsgRsp extends MessageMicro<XiaoMiPushRegisterMsgRsp> {
    }
}
