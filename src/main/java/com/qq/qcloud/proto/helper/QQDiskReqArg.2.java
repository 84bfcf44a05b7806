package com.qq.qcloud.proto.helper;

import android.text.TextUtils;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;
import com.velnelia.annotation.BindCmd;

import cmd.CmdContext;
import pb.BytesValue;
import subtitle.model.SubtitleIndex;

import java.util.ArrayList;
import java.util.List;

import share3.ShareOwner;
import share3.ShareReply;
import share3.ShareUser;

public class QQDiskReqArg {

    /**
     * Request for command 2414. checkArg always accepts it, so file_id and pdir_key may still be
     * null when it is sent.
     */
    public static class DiskFileDocDownloadAbsMsgReq_Arg extends Req_Arg_Base {
        public DiskFileDocDownloadAbsMsgReq_Arg() {
            super(2414);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        private String pdir_key;
        private String file_id;

        public String getPdir_key() {
            return pdir_key;
        }

        public String getFile_id() {
            return file_id;
        }

        public void setPdir_key(String pdir_key) {
            this.pdir_key = pdir_key;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

    }

    /**
     * Request for a file rename. Its checkArg always passes, so SafeBoxFileRenameMsgReq_Arg, which
     * wraps it, checks nothing either.
     */
    public static class DiskFileRenameMsgReq_Arg extends Req_Arg_Base {
        public DiskFileRenameMsgReq_Arg() {
            super(2605);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String batch_id;
        public String filename;
        public String src_filename;
        public String file_id;
        public String check_file_sha;
        public BytesValue ppdir_key;
        public BytesValue pdir_key;
        public long file_mtime;
    }

    /**
     * Request carrying the local version string. checkArg always returns true, so a null
     * localVersion is not rejected here.
     */
    public static class DiskDirChangedTimeStampGetMsgReq_Arg extends Req_Arg_Base {
        public DiskDirChangedTimeStampGetMsgReq_Arg() {
            super(2223);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String localVersion;

        public String getLocalVersion() {
            return localVersion;
        }

        public void setLocalVersion(String localVersion) {
            this.localVersion = localVersion;
        }
    }

    public static class DiskDirFileInfoListReq_Arg extends Req_Arg_Base {

        /**
         * dirKey and count are final and fixed at construction, so a request for another directory
         * or count needs a new instance.
         */
        public DiskDirFileInfoListReq_Arg(String dirKey, int count) {
            super(2222);
            this.dirKey = dirKey;
            this.count = count;
        }

        @Override
        public boolean checkArg() {
            // A list request needs a non-empty directory key and a count of zero or more; count 0
            // passes this check.
            return !TextUtils.isEmpty(dirKey) && count >= 0;
        }

        public final String dirKey;
        public final int count;
        public int load_type;

        public String dir_name;
        public String localVersion;

        /**
         * Defaults to true, so a list request asks for abstract URLs unless the caller turns it
         * off.
         */
        public boolean get_abstract_url = true;

        public String getDir_name() {
            return dir_name;
        }

        public int getLoad_type() {
            return load_type;
        }

        public String getLocalVersion() {
            return localVersion;
        }

        public void setDir_name(String dir_name) {
            this.dir_name = dir_name;
        }

        public void setLoad_type(int load_type) {
            this.load_type = load_type;
        }

        public void setLocalVersion(String localVersion) {
            this.localVersion = localVersion;
        }
    }

    /**
     * Base of every request argument. It carries the command code fixed at construction and a
     * checkArg hook that is meant to be called before sending. checkArg returning false marks the
     * argument as invalid.
     */
    public static abstract class Req_Arg_Base {
        /**
         * Zero with a null extReqHead is the default, meaning no extended request head is
         * attached.
         */
        public int extReqType = 0;
        public VelneliaClient.ExtReqHead extReqHead = null;

        public CmdContext.CallbackInfo tpContext;

        /**
         * The command code cannot change after construction; each subclass passes its own constant
         * here.
         */
        public Req_Arg_Base(int cmd) {
            this.cmd = cmd;
        }

        private final int cmd;

        public int getCmd() {
            return cmd;
        }

        public abstract boolean checkArg();

        /**
         * Only subclasses can raise this flag; no class shown here sets it, so every argument
         * shown is non-urgent.
         */
        protected boolean isUrgentCmd = false;

        public boolean getIsUrgentCmd() {
            return isUrgentCmd;
        }

        /**
         * Only the command code is printed; no field values are included.
         */
        @Override
        public String toString() {
            return "Arg: cmdCode=" + cmd;
        }
    }

    /**
     * Adds a database row id to a request, so a reply can be matched back to a locally stored
     * record through getDbId and setDbId.
     */
    abstract public static class Req_Arg_Add_Base extends Req_Arg_Base {

        public Req_Arg_Add_Base(int cmd) {
            super(cmd);
        }

        /**
         * Stays 0 until setDbId is called.
         */
        private long dbId;

        public long getDbId() {
            return dbId;
        }

        public void setDbId(long id) {
            this.dbId = id;
        }

    }

    public static class CloudPlayApplyMsgReq_Arg extends Req_Arg_Add_Base {
        public CloudPlayApplyMsgReq_Arg() {
            super(246800);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public BytesValue pdir_key;
        public String file_id;
        public long file_owner;
        /**
         * By default the request skips the origin, HD-exists and HD play info and asks for
         * transcoding.
         */
        public boolean get_origin_play_info = false;
        public boolean get_hd_video_exists = false;
        public boolean get_hd_play_info = false;
        public boolean need_to_transcode = true;
    }

    public static class GdtReportMsgReq_Arg extends Req_Arg_Add_Base {
        public GdtReportMsgReq_Arg() {
            super(244301);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * Defaults to 0 when the caller sets no type.
         */
        public int type = 0;
        public int value;
        public String uni_id;
        public int gdt_appid;
    }

    public static class FileSearchTipsListMsgReq_Arg extends Req_Arg_Base {
        public FileSearchTipsListMsgReq_Arg() {
            super(247250);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class FileSearchbyKeyWordMsgReq_Arg extends Req_Arg_Base {
        public FileSearchbyKeyWordMsgReq_Arg() {
            super(247251);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * Defaults to an empty string rather than null, so an unset keyword is still sent as a
         * value.
         */
        public String key_word = "";
        public int type;
        public int suffix;
        public int location;
        /**
         * Also an empty string by default, so an unset context is never null.
         */
        public String local_context = "";
    }

    public static class SafeBoxRefreshTokenMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxRefreshTokenMsgReq_Arg() {
            super(28407);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public BytesValue local_safe_token;
    }

    public static class SafeBoxPicFileDetailMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxPicFileDetailMsgReq_Arg() {
            super(28440);
        }

        @Override
        public boolean checkArg() {
            // The wrapper is valid exactly when its wrapped request is; safe_req must be set
            // before checkArg runs, or this throws NullPointerException.
            return safe_req.checkArg();
        }

        public BytesValue safe_token;
        public FileDetailPictureMsgReq_Arg safe_req;
    }

    public static class SafeBoxDirFileBatchDelMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxDirFileBatchDelMsgReq_Arg() {
            super(28425);
        }

        @Override
        public boolean checkArg() {
            return safe_req.checkArg();
        }

        public BytesValue safe_token;
        public DiskItemBatchDeleteMsgReq_Arg safe_req;
    }

    public static class SafeBoxFileDocPreviewMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxFileDocPreviewMsgReq_Arg() {
            super(28422);
        }

        @Override
        public boolean checkArg() {
            return safe_req.checkArg();
        }

        public BytesValue safe_token;
        public DiskFileDocDownloadAbsMsgReq_Arg safe_req;
    }

    public static class SafeBoxFileBatchDownloadMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxFileBatchDownloadMsgReq_Arg() {
            super(28420);
        }

        @Override
        public boolean checkArg() {
            // As with the other safe box wrappers, validity comes from the wrapped request, and a
            // null safe_req throws NullPointerException.
            return safe_req.checkArg();
        }

        public DiskFileBatchDownloadMsgReq_Arg safe_req;
    }

    public static class SafeBoxFileUploadMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxFileUploadMsgReq_Arg() {
            super(28415);
        }

        @Override
        public boolean checkArg() {
            return safe_req.checkArg();
        }

        public DiskFileUploadMsgReq_Arg safe_req;
    }

    public static class SafeBoxLockMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxLockMsgReq_Arg() {
            super(28409);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public BytesValue safe_token;
    }

    public static class SafeBoxCheckStatusMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxCheckStatusMsgReq_Arg() {
            super(28406);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    /**
     * checkArg does not inspect safe_req, so a null or empty move request passes.
     */
    public static class SafeBoxMoveOutMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxMoveOutMsgReq_Arg() {
            super(28451);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public BytesValue safe_token;
        public DiskDirFileBatchMoveMsgReq_Arg safe_req;
    }

    public static class SafeBoxMoveInMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxMoveInMsgReq_Arg() {
            super(28450);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public List<VelneliaClient.BatchOpFileRename> file_list;
        public List<VelneliaClient.BatchOpDirRename> dir_list;
        public int file_exist_option = 0;

        // The item keeps its name: source and target name are the same.
        public void addFileItem(ListItems.CommonItem item) {
            VelneliaClient.BatchOpFileRename fileItem = new VelneliaClient.BatchOpFileRename();
            // The parent and grandparent directory keys are sent as bytes while the file id stays
            // a string, which matches the BytesValue and string field types of BatchOpFileRename.
            fileItem.ppdir_key.set(StringUtil.toBytes(item.getPpdirKey()));
            fileItem.pdir_key.set(StringUtil.toBytes(item.getPdirKey()));
            fileItem.file_id.set(item.getKey());
            fileItem.filename.set(item.getName());
            fileItem.src_filename.set(item.getName());
            // file_list starts null and no constructor here sets it, so the caller must assign a
            // list before the first addFileItem call, or this add throws NullPointerException.
            file_list.add(fileItem);
        }

        public void addDirItem(ListItems.CommonItem item) {
            VelneliaClient.BatchOpDirRename dirItem = new VelneliaClient.BatchOpDirRename();
            dirItem.ppdir_key.set(StringUtil.toBytes(item.getPpdirKey()));
            dirItem.pdir_key.set(StringUtil.toBytes(item.getPdirKey()));
            // Unlike a file, a directory is named by its key as bytes, so getKey() goes through
            // StringUtil.toBytes here where addFileItem passes it as a string.
            dirItem.dir_key.set(StringUtil.toBytes(item.getKey()));
            dirItem.dir_name.set(item.getName());
            dirItem.src_dir_name.set(item.getName());
            // dir_list starts null like file_list, so the caller must assign it before addDirItem
            // is called.
            dir_list.add(dirItem);
        }
    }

    public static class SafeBoxDirFileBatchMoveMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxDirFileBatchMoveMsgReq_Arg() {
            super(28433);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public BytesValue safe_token;
        public DiskDirFileBatchMoveMsgReq_Arg safe_req;

    }

    public static class SafeBoxFileRenameMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxFileRenameMsgReq_Arg() {
            super(28430);
        }

        @Override
        public boolean checkArg() {
            return safe_req.checkArg();
        }

        public BytesValue safe_token;
        public DiskFileRenameMsgReq_Arg safe_req;
    }

    public static class SafeBoxDirAttrModifyMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxDirAttrModifyMsgReq_Arg() {
            super(28432);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public BytesValue safe_token;
        public DiskDirAttrModifyMsgReq_Arg safe_req;
    }

    public static class SafeBoxDirCreateMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxDirCreateMsgReq_Arg() {
            super(28431);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public BytesValue safe_token;
        public DiskDirCreateMsgReq_Arg safe_req;
    }

    public static class SafeBoxDirChangeTimeStGetMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxDirChangeTimeStGetMsgReq_Arg() {
            super(28413);
        }

        @Override
        public boolean checkArg() {
            return safe_req.checkArg();
        }

        public BytesValue safe_token;
        public DiskDirChangedTimeStampGetMsgReq_Arg safe_req;
    }

    public static class SafeBoxDirFileInfoListMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxDirFileInfoListMsgReq_Arg() {
            super(28410);
        }

        @Override
        public boolean checkArg() {
            // Only the count of the wrapped list request is checked; its dirKey emptiness test is
            // skipped, and a null safe_req throws NullPointerException instead of returning false.
            return (safe_req.count >= 0);
        }

        public BytesValue safe_token;
        public DiskDirFileInfoListReq_Arg safe_req;
    }

    public static class SafeBoxPasswordVerifyMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxPasswordVerifyMsgReq_Arg() {
            super(28405);
        }

        @Override
        public boolean checkArg() {
            // A safe key counts only when it is set and non-empty; a null or empty key fails the
            // check.
            return (safe_key != null && !safe_key.isEmpty());
        }

        public BytesValue safe_key;
    }

    public static class SafeBoxPasswordModMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxPasswordModMsgReq_Arg() {
            super(28404);
        }

        @Override
        public boolean checkArg() {
            // Both the old and the new key must be present and non-empty; one valid key on its own
            // is not enough.
            return (old_safe_key != null && !old_safe_key.isEmpty()) && (new_safe_key != null && !new_safe_key.isEmpty());
        }

        public BytesValue old_safe_key;
        public BytesValue new_safe_key;
    }

    public static class SafeBoxSetSafeStrategyMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxSetSafeStrategyMsgReq_Arg() {
            super(28462);
        }

        @Override
        public boolean checkArg() {
            return (safe_key != null && !safe_key.isEmpty());
        }

        public BytesValue safe_key;
        /**
         * Created at construction, so addSafeQuestionAnswerItem can append items without a null
         * check.
         */
        public VelneliaClient.SafeStrategy safeStrategy = new VelneliaClient.SafeStrategy();
        public int keyType;

        /**
         * Each call appends one item, so items stay in call order and a repeated step or question
         * id is kept as a separate item.
         */
        public void addSafeQuestionAnswerItem(int stepId, int quesId, String answer) {
            VelneliaClient.SafeQuestionAnswerItem item = new VelneliaClient.SafeQuestionAnswerItem();
            item.step_id.set(stepId);
            item.ques_id.set(quesId);
            item.answer.set(answer);
            safeStrategy.items.add(item);
        }
    }

    public static class SafeBoxPasswordSetMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxPasswordSetMsgReq_Arg() {
            super(28403);
        }

        @Override
        public boolean checkArg() {
            return (safe_key != null && !safe_key.isEmpty());
        }

        public boolean reset_password;
        public BytesValue safe_key;
        /**
         * Created at construction so that question and answer items can be appended right away.
         */
        public VelneliaClient.SafeStrategy safeStrategy = new VelneliaClient.SafeStrategy();

        /**
         * Appends in call order, the same way as the strategy request; duplicate items are not
         * merged.
         */
        public void addSafeQuestionAnswerItem(int stepId, int quesId, String answer) {
            VelneliaClient.SafeQuestionAnswerItem item = new VelneliaClient.SafeQuestionAnswerItem();
            item.step_id.set(stepId);
            item.ques_id.set(quesId);
            item.answer.set(answer);
            safeStrategy.items.add(item);
        }
    }

    public static class SafeBoxPublicKeyGetMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxPublicKeyGetMsgReq_Arg() {
            super(28408);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * The annotation value and the constructor code must name the same command, 245257.
     */
    @BindCmd(245257)
    public static class ShareDirUserInfoGetMsgReq_Arg extends Req_Arg_Base {
        public ShareDirUserInfoGetMsgReq_Arg() {
            super(245257);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public ShareOwner owner;
    }

    public static class ShareDirUserInfoSetMsgReq_Arg extends Req_Arg_Base {
        public ShareDirUserInfoSetMsgReq_Arg() {
            super(245256);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public ShareUser user;
        public ShareOwner owner;
    }

    public static class ShareDirFeedDetailReq_Arg extends Req_Arg_Base {
        public ShareDirFeedDetailReq_Arg() {
            super(245247);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String feedId;
        public String localVersion;

    }

    /**
     * This class and ShareDirFeedDeleteMsgReq_Arg both send command 245246; one uses the field
     * feedId and the other feedid.
     */
    public static class ShareDirFeedDeleteReq_Arg extends Req_Arg_Base {
        public ShareDirFeedDeleteReq_Arg() {
            super(245246);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public ShareOwner owner;

        public String feedId;

    }

    public static class ShareDirFeedAddCommentMsgReq_Arg extends Req_Arg_Base {
        public ShareDirFeedAddCommentMsgReq_Arg() {
            super(245242);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String feedid;
        public String comment;
        public ShareOwner owner;
        public ShareReply reply;
    }

    public static class ShareDirFeedDeleteCommentMsgReq_Arg extends Req_Arg_Base {
        public ShareDirFeedDeleteCommentMsgReq_Arg() {
            super(245243);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String feedid;
        public ShareOwner owner;
        public String comment_id;

    }

    public static class ShareDirFeedDeleteMsgReq_Arg extends Req_Arg_Base {
        public ShareDirFeedDeleteMsgReq_Arg() {
            super(245246);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public ShareOwner owner;
        public String feedid;
    }

    public static class ShareDirFeedCopy2VelneliaMsgReq_Arg extends Req_Arg_Base {
        public ShareDirFeedCopy2VelneliaMsgReq_Arg() {
            super(245248);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String feedid;
        public ShareOwner owner;
        public BytesValue dstPdirKey;
        public BytesValue dstPpdirKey;
    }

    public static class ShareDirFriendListMsgReq_Arg extends Req_Arg_Base {
        public ShareDirFriendListMsgReq_Arg() {
            super(245255);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class VelneliaTrialCouponUseMsgReq_Arg extends Req_Arg_Base {
        public VelneliaTrialCouponUseMsgReq_Arg() {
            super(245520);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String business_id;
        public VelneliaClient.FileItem file_item;
        public int use_num;
    }

    public static class SubtitleGetMsgReqArg extends Req_Arg_Base {
        public SubtitleGetMsgReqArg() {
            super(246110);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public SubtitleIndex item;
    }

    public static class SubtitleSearchReqArg extends Req_Arg_Base {
        public SubtitleSearchReqArg() {
            super(246100);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String fileid;
        public String filename;
        public String pdir_key;
        public String sha;
    }

    public static class OdAddUrlTaskReqArg extends Req_Arg_Base {
        public OdAddUrlTaskReqArg() {
            super(28211);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public String url;
        public String dir_name;
        public String pdir_key;
        public String ppdir_key;
        public List<VelneliaClient.FileInTorrent> file_list;
        /**
         * Defaults to true for URL tasks, while the field of the same name in OdAddBtTaskReqArg
         * defaults to false.
         */
        public boolean is_default_dir = true;
    }

    public static class OdAddBtTaskReqArg extends Req_Arg_Base {
        public OdAddBtTaskReqArg() {
            super(28210);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public byte[] torrent_hex;
        public String dir_name;
        public String pdir_key;
        public String ppdir_key;
        public List<VelneliaClient.FileInTorrent> file_list;
        public boolean is_default_dir;
    }

    public static class OdAddBtFileInVelneliaReqArg extends Req_Arg_Base {
        public OdAddBtFileInVelneliaReqArg() {
            super(28208);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public long uin;
        public String sha;
        public String file_name;
        public long file_size;
        public String file_id;
        public String pdir_key;
    }

    public static class OdAddBtTorrentFileReqArg extends Req_Arg_Base {
        public OdAddBtTorrentFileReqArg() {
            super(28209);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public byte[] torrent_data;
        public String torrent_name;
    }

    public static class OdClearTaskListArg extends Req_Arg_Base {
        public OdClearTaskListArg() {
            super(28222);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class OdGetTaskListArg extends Req_Arg_Base {
        public OdGetTaskListArg() {
            super(28220);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class OdCountinueTaskItemReqArg extends Req_Arg_Base {
        public OdCountinueTaskItemReqArg() {
            super(28230);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * Starts as an empty list, so callers can add task ids directly.
         */
        public List<Long> taskids = new ArrayList<Long>();
    }

    public static class OdDelTaskItemReqArg extends Req_Arg_Base {
        public OdDelTaskItemReqArg() {
            super(28221);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * Starts as an empty list, so ids can be appended without allocating one first.
         */
        public List<Long> taskids = new ArrayList<Long>();
    }

    public static class DiskFileOverWriteMsgReq_Arg extends Req_Arg_Base {
        public DiskFileOverWriteMsgReq_Arg() {
            super(2303);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public int cover_version;
        public BytesValue ppdir_key;
        public BytesValue pdir_key;
        public String file_id;
        public long file_size;
        public String filename;
        public BytesValue file_sha;
        public BytesValue file_md5;
        public long file_mtime;
        public int upload_type;
        /**
         * Created at construction so that its fields can be set directly on a new request.
         */
        public VelneliaClient.FileExtInfo ext_info = new VelneliaClient.FileExtInfo();
        public int option;
        public long fill_attr;
    }

    public static class FileDetailPictureMsgReq_Arg extends Req_Arg_Base {
        public FileDetailPictureMsgReq_Arg() {
            super(245810);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public List<VelneliaClient.FileItem> fileList;
    }

    public static class FileDetailMusicMsgReq_Arg extends Req_Arg_Base {
        public FileDetailMusicMsgReq_Arg() {
            super(245800);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public List<VelneliaClient.FileItem> fileList;
    }

    public static class ShareDirFileDetailQueryMsgReq_Arg extends Req_Arg_Base {
        public ShareDirFileDetailQueryMsgReq_Arg() {
            super(245236);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * Created at construction so its fields can be filled in; fileList, by contrast, starts
         * null and must be assigned.
         */
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public List<VelneliaClient.ShareDirSimpleFileItem> fileList;
    }
}
