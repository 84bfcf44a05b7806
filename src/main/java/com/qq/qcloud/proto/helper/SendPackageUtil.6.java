package com.qq.qcloud.proto.helper;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.StringUtil;

import pb.BytesValue;

/**
 * Builds the request body for each protocol command. Every builder casts the generic argument to
 * its concrete subclass, so passing the wrong subclass throws ClassCastException before any
 * message is built. Each result wraps one request in a fresh ReqMsgBody inside a fresh MsgBody.
 */
public class SendPackageUtil {

	/**
	 * Builds a note group delete request carrying both the group id and the group name.
	 */
	private static VelneliaClient.MsgBody createNoteGroupDelReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteGroupDelReq_Arg realArg = (QQDiskReqArg.NoteGroupDelReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteGroupDelMsgReq NoteGroupDelMsgReq = new VelneliaClient.NoteGroupDelMsgReq();

		// 填充协议请求参数
		NoteGroupDelMsgReq.group_id.d(realArg.getGroupId());
		// The name is sent alongside the id, so callers must supply both.
		NoteGroupDelMsgReq.group_name.d(realArg.getGroupName());
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteGroupDelMsgReq_body.set(NoteGroupDelMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * The request has no fields, but the cast still rejects an argument of the wrong type.
	 */
	private static VelneliaClient.MsgBody createNoteGroupGetReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteGroupGetReq_Arg realArg = (QQDiskReqArg.NoteGroupGetReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteGroupGetMsgReq NoteGroupGetMsgReq = new VelneliaClient.NoteGroupGetMsgReq();

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteGroupGetMsgReq_body.set(NoteGroupGetMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a note group rename request. The source and destination names travel together with
	 * the group id.
	 */
	private static VelneliaClient.MsgBody createNoteGroupModReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteGroupModReq_Arg realArg = (QQDiskReqArg.NoteGroupModReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteGroupModMsgReq NoteGroupModMsgReq = new VelneliaClient.NoteGroupModMsgReq();

		// 填充协议请求参数
		NoteGroupModMsgReq.group_id.d(realArg.getGroupId());
		NoteGroupModMsgReq.src_group_name.d(realArg.getSrcGroupName());
		NoteGroupModMsgReq.dst_group_name.d(realArg.getDstGroupName());
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteGroupModMsgReq_body.set(NoteGroupModMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a request for the note info list, starting from the caller's local version and
	 * limited by count.
	 */
	private static VelneliaClient.MsgBody createNoteInfoListGetReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteInfoListGet_Req_Arg realArg = (QQDiskReqArg.NoteInfoListGet_Req_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteInfoListGetMsgReq NoteInfoListGetMsgReq = new VelneliaClient.NoteInfoListGetMsgReq();

		// 填充协议请求参数
		NoteInfoListGetMsgReq.local_version.d(realArg.getLocal_version());
		NoteInfoListGetMsgReq.count.d(realArg.getCount());

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteInfoListGetMsgReq_body.set(NoteInfoListGetMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a note list request. The appid and type lists are not null-checked, so both must be
	 * non-null; an empty list adds no entries.
	 */
	private static VelneliaClient.MsgBody createNoteListReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteListReq_Arg realArg = (QQDiskReqArg.NoteListReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteListReq NoteListReq = new VelneliaClient.NoteListReq();

		// 填充协议请求参数

		for (Integer item : realArg.getSrc_appids()) {
			// Entries are added in the list's iteration order. Duplicates are passed through
			// unchanged.
			NoteListReq.src_appids.a(item);
		}

		for (Integer item : realArg.getTypes()) {
			NoteListReq.types.a(item);
		}

		// These scalar fields are always set, even when they hold their default values.
		NoteListReq.star_flag.d(realArg.getStar_flag());
		NoteListReq.only_exist.d(realArg.getOnly_exist());
		NoteListReq.local_version.d(realArg.getLocal_version());
		NoteListReq.count.d(realArg.getCount());
		NoteListReq.detail_flag.d(realArg.getDetail_flag());

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteListReq_body.set(NoteListReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a note modify request. Id, type, subtype, group and local mtime are always set. Every
	 * other field is set only when the argument holds a non-null value, so absent parts stay unset
	 * in the request.
	 */
	private static VelneliaClient.MsgBody createNoteModifyReqBody(QQDiskReqArg.Req_Arg_Base arg) throws ProtoException {
		QQDiskReqArg.NoteModifyReq_Arg realArg = (QQDiskReqArg.NoteModifyReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.NoteModifyReq NoteModifyReq = new VelneliaClient.NoteModifyReq();

		// 填充协议请求参数
		NoteModifyReq.note_id.d(realArg.getNoteId());
		NoteModifyReq.note_type.d(realArg.getNoteType());
		NoteModifyReq.note_subtype.d(realArg.getNoteSubType());
		NoteModifyReq.group_id.d(realArg.getNoteGroupId());
		NoteModifyReq.local_mtime.d(realArg.getModifyTime());
		// A null title is left out of the request. An empty string is still sent.
		if (realArg.getNoteTitle() != null)
			NoteModifyReq.note_title.d(realArg.getNoteTitle());

		if (realArg.getNoteSummary() != null)
			NoteModifyReq.note_summary.d(realArg.getNoteSummary());

		// The article, HTML text, speech note and scan document are nested messages that are
		// attached whole. A null value leaves that field unset.
		if (realArg.getItemArticle() != null)
			NoteModifyReq.item_article.set(realArg.getItemArticle());

		if (realArg.getItemHtmlText() != null)
			NoteModifyReq.item_htmltext.set(realArg.getItemHtmlText());

		if (realArg.getSpeechNoteMsg() != null)
			NoteModifyReq.item_speechnote.set(realArg.getSpeechNoteMsg());

		if (realArg.getNoteMd5() != null)
			NoteModifyReq.note_md5.d(realArg.getNoteMd5());

		if (realArg.getThumbnailUrl() != null)
			NoteModifyReq.thumb_url.d(realArg.getThumbnailUrl());

		if (realArg.getItemScanDocument() != null)
			NoteModifyReq.item_scan_doc.set(realArg.getItemScanDocument());

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteModifyReq_body.set(NoteModifyReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a request that permanently clears the listed notes from the recycle bin.
	 */
	private static VelneliaClient.MsgBody createNoteRecycleBinClearReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.RecycleBinNoteClear realArg = (QQDiskReqArg.RecycleBinNoteClear) arg;

		// 构建协议请求包
		VelneliaClient.NoteRecycleClearMsgReq NoteRecycleClearMsgReq = new VelneliaClient.NoteRecycleClearMsgReq();

		// 填充协议请求参数

		NoteRecycleClearMsgReq.note_ids.g(realArg.noteIdList);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteRecycleClearMsgReq_body.set(NoteRecycleClearMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a paged recycle bin query from offset, limit and sort type.
	 */
	private static VelneliaClient.MsgBody createNoteRecycleBinGetReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.RecycleBinNoteGet realArg = (QQDiskReqArg.RecycleBinNoteGet) arg;

		// 构建协议请求包
		VelneliaClient.NoteRecycleGetMsgReq NoteRecycleGetMsgReq = new VelneliaClient.NoteRecycleGetMsgReq();

		// 填充协议请求参数
		NoteRecycleGetMsgReq.offset.d(realArg.offset);
		// The argument's limit is sent as the request's count field.
		NoteRecycleGetMsgReq.count.d(realArg.limit);
		NoteRecycleGetMsgReq.order_type.d(realArg.sortType);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteRecycleGetMsgReq_body.set(NoteRecycleGetMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a request that restores the listed notes from the recycle bin.
	 */
	private static VelneliaClient.MsgBody createNoteRecycleBinRestoreReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.RecycleBinNoteRestore realArg = (QQDiskReqArg.RecycleBinNoteRestore) arg;

		// 构建协议请求包
		VelneliaClient.NoteRecycleRestoreMsgReq NoteRecycleRestoreMsgReq = new VelneliaClient.NoteRecycleRestoreMsgReq();

		// 填充协议请求参数
		NoteRecycleRestoreMsgReq.note_ids.g(realArg.noteIdList);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.NoteRecycleRestoreMsgReq_body.set(NoteRecycleRestoreMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a request that adds one file from a BT task into the owner's storage. The parent
	 * directory key is a string converted to a ByteString, and the SHA is converted separately.
	 */
	private static VelneliaClient.MsgBody createOdAddBtInVelneLiaReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdAddBtFileInVelneliaReqArg realReq = (QQDiskReqArg.OdAddBtFileInVelneliaReqArg) req_arg;

		VelneliaClient.OdAddBtFileInVelneliaMsgReq OdAddBtFileInVelneliaMsgReq = new VelneliaClient.OdAddBtFileInVelneliaMsgReq();
		OdAddBtFileInVelneliaMsgReq.file_id.d(realReq.file_id);
		OdAddBtFileInVelneliaMsgReq.filename.d(realReq.file_name);
		OdAddBtFileInVelneliaMsgReq.pdir_key.d(StringUtil.toByteString(realReq.pdir_key));
		OdAddBtFileInVelneliaMsgReq.file_size.d(realReq.file_size);
		OdAddBtFileInVelneliaMsgReq.file_sha.d(ByteStringUtil.toByteString(realReq.sha));
		OdAddBtFileInVelneliaMsgReq.owner_uin.d(realReq.uin);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdAddBtFileInVelneliaMsgReq_body.set(OdAddBtFileInVelneliaMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a BT task from torrent hex. The target directory is given either as a default-dir
	 * name or as an explicit parent/grandparent key pair, never both.
	 */
	private static VelneliaClient.MsgBody createOdAddBtTaskReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdAddBtTaskReqArg realReq = (QQDiskReqArg.OdAddBtTaskReqArg) req_arg;

		VelneliaClient.OdAddBtTaskMsgReq OdAddBtTaskMsgReq = new VelneliaClient.OdAddBtTaskMsgReq();
		OdAddBtTaskMsgReq.torrent_hex.d(BytesValue.of(realReq.torrent_hex));
		OdAddBtTaskMsgReq.is_default_dir.d(realReq.is_default_dir);
		// With the default directory, only dir_name is sent and both keys stay unset. Otherwise
		// only the two keys are sent.
		if (realReq.is_default_dir) {
			OdAddBtTaskMsgReq.dir_name.d(realReq.dir_name);
		} else {
			OdAddBtTaskMsgReq.pdir_key.d(StringUtil.toByteString(realReq.pdir_key));
			OdAddBtTaskMsgReq.ppdir_key.d(StringUtil.toByteString(realReq.ppdir_key));
		}
		// The file list is always attached, whichever directory mode is chosen.
		OdAddBtTaskMsgReq.file_list.h(realReq.file_list);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdAddBtTaskMsgReq_body.set(OdAddBtTaskMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a request that uploads raw torrent data under the given name.
	 */
	private static VelneliaClient.MsgBody createOdAddBtTorrentFileReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdAddBtTorrentFileReqArg realReq = (QQDiskReqArg.OdAddBtTorrentFileReqArg) req_arg;

		VelneliaClient.OdAddBtTorrentFileMsgReq OdAddBtTorrentFileMsgReq = new VelneliaClient.OdAddBtTorrentFileMsgReq();
		OdAddBtTorrentFileMsgReq.torrent_data.d(BytesValue.of(realReq.torrent_data));
		OdAddBtTorrentFileMsgReq.torrent_name.d(realReq.torrent_name);
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdAddBtTorrentFileMsgReq_body.set(OdAddBtTorrentFileMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a URL download task. It uses the same directory rule as BT tasks.
	 */
	private static VelneliaClient.MsgBody createOdAddBtUrlTaskReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdAddUrlTaskReqArg realReq = (QQDiskReqArg.OdAddUrlTaskReqArg) req_arg;

		VelneliaClient.OdAddUrlTaskMsgReq odAddUrlTaskMsgReq = new VelneliaClient.OdAddUrlTaskMsgReq();
		odAddUrlTaskMsgReq.url.d(realReq.url);
		odAddUrlTaskMsgReq.is_default_dir.d(realReq.is_default_dir);
		if (realReq.is_default_dir) {
			// Unlike the BT task, an empty or null dir_name is omitted here, even in default-dir
			// mode.
			if (!TextUtils.isEmpty(realReq.dir_name)) {
				odAddUrlTaskMsgReq.dir_name.d(realReq.dir_name);
			}
		} else {
			odAddUrlTaskMsgReq.pdir_key.d(StringUtil.toByteString(realReq.pdir_key));
			odAddUrlTaskMsgReq.ppdir_key.d(StringUtil.toByteString(realReq.ppdir_key));
		}
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdAddUrlTaskMsgReq_body.set(odAddUrlTaskMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * The clear request has no fields; the cast only validates the argument type.
	 */
	private static VelneliaClient.MsgBody createOdClearBtTaskListReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdClearTaskListArg realReq = (QQDiskReqArg.OdClearTaskListArg) req_arg;

		VelneliaClient.OdClearTaskListMsgReq odClearTaskListMsgReq = new VelneliaClient.OdClearTaskListMsgReq();
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdClearTaskListMsgReq_body.set(odClearTaskListMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a request to delete the task items whose ids are in taskids.
	 */
	private static VelneliaClient.MsgBody createOdDelBtTaskReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdDelTaskItemReqArg realReq = (QQDiskReqArg.OdDelTaskItemReqArg) req_arg;

		VelneliaClient.OdDelTaskItemMsgReq odDelTaskItemMsgReq = new VelneliaClient.OdDelTaskItemMsgReq();
		odDelTaskItemMsgReq.task_id.g(realReq.taskids);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdDelTaskItemMsgReq_body.set(odDelTaskItemMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * The task list request has no fields; the cast only validates the argument type.
	 */
	private static VelneliaClient.MsgBody createOdGetBtTaskListReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdGetTaskListArg realReq = (QQDiskReqArg.OdGetTaskListArg) req_arg;

		VelneliaClient.OdGetTaskListMsgReq odGetTaskListMsgReq = new VelneliaClient.OdGetTaskListMsgReq();
		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdGetTaskListMsgReq_body.set(odGetTaskListMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * The retry request sends the task ids as its sub task list.
	 */
	private static VelneliaClient.MsgBody createOdRetryBtTaskReqMsg(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.OdCountinueTaskItemReqArg realReq = (QQDiskReqArg.OdCountinueTaskItemReqArg) req_arg;

		VelneliaClient.OdContinueTaskMsgReq odContinueTaskMsgReq = new VelneliaClient.OdContinueTaskMsgReq();
		odContinueTaskMsgReq.sub_task_list.g(realReq.taskids);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OdContinueTaskMsgReq_body.set(odContinueTaskMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a friends info request for the given op. A null uin list sends no friend uins.
	 */
	private static VelneliaClient.MsgBody createOidbGetFriendsInfoAndRecordNameReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.OidbGetFriendsInfoAndRecordNameReq_Arg realArg = (QQDiskReqArg.OidbGetFriendsInfoAndRecordNameReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.OidbGetFriendsInfoAndRecordNameReq OidbGetFriendsInfoAndRecordNameReq = new VelneliaClient.OidbGetFriendsInfoAndRecordNameReq();

		// 填充协议请求参数
		OidbGetFriendsInfoAndRecordNameReq.op.d(realArg.getOp());
		if (realArg.getFriendUinList() != null) {
			for (Long item : realArg.getFriendUinList()) {
				OidbGetFriendsInfoAndRecordNameReq.friend_uin_list.a(item);
			}
		}

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OidbGetFriendsInfoAndRecordNameReq_body.set(OidbGetFriendsInfoAndRecordNameReq);
		// The extended head is added only when the login is not a Wx login. It is built from the
		// ReqMsgBody after the request body has been set on it, so keep this call after the set.
		if (!VelneliaApplication.getInstance().isWxLogin()) {
			ReqMsgBody.ext_req_head.set(getExtReqHead(3, ReqMsgBody));
		}
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a custom head request. A null uin list sends an empty list.
	 */
	private static VelneliaClient.MsgBody createOidbGetUserCustomHeadReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.OidbGetUserCustomHeadReq_Arg realArg = (QQDiskReqArg.OidbGetUserCustomHeadReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.OidbGetUserCustomHeadReq OidbGetUserCustomHeadReq = new VelneliaClient.OidbGetUserCustomHeadReq();

		// 填充协议请求参数
		if (realArg.getUin_list() != null) {
			for (Long item : realArg.getUin_list()) {
				OidbGetUserCustomHeadReq.uin_list.a(item);
			}
		}

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OidbGetUserCustomHeadReq_body.set(OidbGetUserCustomHeadReq);
		// This uses the same login-dependent extended head as the friends info request, and the
		// same ordering applies.
		if (!VelneliaApplication.getInstance().isWxLogin()) {
			ReqMsgBody.ext_req_head.set(getExtReqHead(3, ReqMsgBody));
		}
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a proxy request holding three table requests and one MM info request. All four are
	 * always attached, even when their item lists are null and they are therefore empty.
	 */
	private static VelneliaClient.MsgBody createOzProxyClientReqBody(QQDiskReqArg.Req_Arg_Base arg)
			throws ProtoException {
		QQDiskReqArg.OzProxyClientReq_Arg realArg = (QQDiskReqArg.OzProxyClientReq_Arg) arg;

		// 构建协议请求包
		VelneliaClient.OzProxyClientReq OzProxyClientReq = new VelneliaClient.OzProxyClientReq();
		// Each table carries its own proxy id, taken from the matching _39, _40 or _41 field of
		// the argument.
		VelneliaClient.OzProxyTable39Req par1 = new VelneliaClient.OzProxyTable39Req();
		par1.oz_proxy_id.d(realArg.oz_proxy_id_39);
		if (realArg.getItems_39() != null) {
			for (VelneliaClient.OzProxyTable39Item item : realArg.getItems_39()) {
				par1.items.a(item);
			}
		}
		VelneliaClient.OzProxyTable40Req par2 = new VelneliaClient.OzProxyTable40Req();
		par2.oz_proxy_id.d(realArg.oz_proxy_id_40);
		if (realArg.getItems_40() != null) {
			for (VelneliaClient.OzProxyTable40Item item : realArg.getItems_40()) {
				par2.items.a(item);
			}
		}
		VelneliaClient.OzProxyTable41Req par3 = new VelneliaClient.OzProxyTable41Req();
		par3.oz_proxy_id.d(realArg.oz_proxy_id_41);
		if (realArg.getItems_41() != null) {
			for (VelneliaClient.OzProxyTable41Item item : realArg.getItems_41()) {
				par3.items.a(item);
			}
		}
		// The MM info part has no proxy id, only items.
		VelneliaClient.MMInfoReq par4 = new VelneliaClient.MMInfoReq();
		if (realArg.getItems_Mm() != null) {
			for (VelneliaClient.MMInfoItem item : realArg.getItems_Mm()) {
				par4.items.a(item);
			}
		}
		// The tables are attached only after they have been filled.
		OzProxyClientReq.table39.set(par1);
		OzProxyClientReq.table40.set(par2);
		OzProxyClientReq.table41.set(par3);
		OzProxyClientReq.mm_info.set(par4);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.OzProxyClientReq_body.set(OzProxyClientReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a page of a recent feed's detail from the feed id, count, local version and load
	 * type.
	 */
	private static VelneliaClient.MsgBody createPageGetTorlaVelDetailMsgBody(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.PageGetTorlaVelDetailMsgReq_Arg realReq = (QQDiskReqArg.PageGetTorlaVelDetailMsgReq_Arg) req_arg;

		VelneliaClient.PageGetTorlaVelDetailMsgReq PageGetTorlaVelDetailMsgReq = new VelneliaClient.PageGetTorlaVelDetailMsgReq();
		PageGetTorlaVelDetailMsgReq.feed_id.d(realReq.feed_id);
		PageGetTorlaVelDetailMsgReq.count.d(realReq.count);
		PageGetTorlaVelDetailMsgReq.local_version.d(realReq.local_version);
		PageGetTorlaVelDetailMsgReq.load_type.d(realReq.load_type);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.PageGetTorlaVelDetailMsgReq_body.set(PageGetTorlaVelDetailMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

	/**
	 * Builds a page of the recent feed list. It uses the same paging fields as the detail request,
	 * but without a feed id.
	 */
	private static VelneliaClient.MsgBody createPageGetTorlaVelListMsgBody(QQDiskReqArg.Req_Arg_Base req_arg) {
		QQDiskReqArg.PageGetTorlaVelListMsgReq_Arg realReq = (QQDiskReqArg.PageGetTorlaVelListMsgReq_Arg) req_arg;

		VelneliaClient.PageGetTorlaVelListMsgReq pageGetTorlaVelListMsgReq = new VelneliaClient.PageGetTorlaVelListMsgReq();
		pageGetTorlaVelListMsgReq.count.d(realReq.count);
		pageGetTorlaVelListMsgReq.local_version.d(realReq.local_version);
		pageGetTorlaVelListMsgReq.load_type.d(realReq.load_type);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody ReqMsgBody = new VelneliaClient.ReqMsgBody();
		ReqMsgBody.PageGetTorlaVelListMsgReq_body.set(pageGetTorlaVelListMsgReq);
		msgBody.ReqMsg_body = ReqMsgBody;
		return msgBody;
	}

}
