package com.qq.qcloud.proto.helper;

import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.ByteStringUtil;

import cmd.CallbackInfo;
import protobuf.BytesValue;

import java.util.ArrayList;
import java.util.List;

public class QQDiskReqArg {

    /**
     * Base for requests that add a record; dbId carries the local database row id alongside the
     * request so the reply can be matched back to that row.
     */
    public abstract static class Req_Arg_Add_Base extends Req_Arg_Base{
        public Req_Arg_Add_Base(int cmd) {
            super(cmd);
        }

        public long getDbId() {
            return dbId;
        }

        public void setDbId(long dbId) {
            this.dbId = dbId;
        }

        private long dbId;
    }

    /**
     * Common shape of every request argument: a fixed command code chosen by each subclass
     * constructor, plus optional extension header, callback context and urgency flag. Subclasses
     * decide in checkArg whether the request may be sent.
     */
    public abstract static class Req_Arg_Base{
        public Req_Arg_Base(int cmd) {
            this.cmd = cmd;
        }

        public int getCmd()
        {
            return this.cmd;
        }

        public boolean getIsUrgentCmd()
        {
            return this.isUrgentCmd;
        }

        public int extReqType = 0;
        public CallbackInfo tpContext; // 透传给回包的

        public VelneliaClient.ExtReqHead extReqHead = null;

        /**
         * Protected so only subclasses can mark themselves urgent; no shown subclass changes it,
         * so all of these requests report false.
         */
        protected boolean isUrgentCmd = false;

        /**
         * Final and set only by the constructor, so a request can never be re-targeted to another
         * command after creation.
         */
        private final int cmd;

        public String toString()
        {
            return "Arg: cmdCode=" + cmd;
        }

        /**
         * Expected to return false when required fields are missing or out of range. Some
         * implementations also fill in defaults, so it should be called once, right before the
         * request is built.
         */
        abstract public boolean checkArg();

    }

    //region 用户信息参数
    public static class PwdQueryMsgReq_Arg extends Req_Arg_Base {

        public PwdQueryMsgReq_Arg() {
            super(11001);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }


    public static class PwdAddMsgReq_Arg extends Req_Arg_Base {

        public PwdAddMsgReq_Arg() {
            super(11002);
        }

        @Override
        public boolean checkArg() {
            // Adding a password requires the hash; the token flag is optional and defaults to
            // false.
            return pwd_md5 != null;
        }

        public BytesValue getPwd_md5() {
            return pwd_md5;
        }

        public void setPwd_md5(BytesValue pwd_md5) {
            this.pwd_md5 = pwd_md5;
        }

        public boolean isIs_get_pwd_token() {
            return is_get_pwd_token;
        }

        public void setIs_get_pwd_token(boolean is_get_pwd_token) {
            this.is_get_pwd_token = is_get_pwd_token;
        }

        private BytesValue pwd_md5 ;
        private boolean is_get_pwd_token = false;
    }


    public static class PwdDeleteMsgReq_Arg extends Req_Arg_Base {

        public PwdDeleteMsgReq_Arg() {
            super(11003);
        }

        @Override
        public boolean checkArg() {
            // Accepts any state, including a null pwd_md5; the force flag decides the behaviour
            // without a hash.
            return true;
        }

        public BytesValue getPwd_md5() {
            return pwd_md5;
        }

        public void setPwd_md5(BytesValue pwd_md5) {
            this.pwd_md5 = pwd_md5;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        private BytesValue pwd_md5 ;
        private boolean force;

    }

    public static class PwdModifyMsgReq_Arg extends Req_Arg_Base {

        public PwdModifyMsgReq_Arg() {
            super(11004);
        }

        @Override
        public boolean checkArg() {
            // Both the old and the new password hashes must be present for a modify request.
            return old_pwd_md5 != null && new_pwd_md5 != null;
        }

        public BytesValue getOld_pwd_md5() {
            return old_pwd_md5;
        }

        public void setOld_pwd_md5(BytesValue old_pwd_md5) {
            this.old_pwd_md5 = old_pwd_md5;
        }

        public BytesValue getNew_pwd_md5() {
            return new_pwd_md5;
        }

        public void setNew_pwd_md5(BytesValue new_pwd_md5) {
            this.new_pwd_md5 = new_pwd_md5;
        }

        public boolean isIs_get_pwd_token() {
            return is_get_pwd_token;
        }

        public void setIs_get_pwd_token(boolean is_get_pwd_token) {
            this.is_get_pwd_token = is_get_pwd_token;
        }

        private BytesValue old_pwd_md5 ;
        private BytesValue new_pwd_md5 ;
        private boolean is_get_pwd_token = false;

    }

    public static class PwdVerifyMsgReq_Arg extends Req_Arg_Base {

        public PwdVerifyMsgReq_Arg() {
            super(11005);
        }

        @Override
        public boolean checkArg() {

            // Accepts any state; neither cs_sig nor pwd_md5 is required to be set.
            return true;
        }

        public BytesValue getCs_sig() {
            return cs_sig;
        }

        public void setCs_sig(BytesValue cs_sig) {
            this.cs_sig = cs_sig;
        }

        public BytesValue getPwd_md5() {
            return pwd_md5;
        }

        public void setPwd_md5(BytesValue pwd_md5) {
            this.pwd_md5 = pwd_md5;
        }

        public boolean getPwd_token() {
            return is_get_pwd_token;
        }

        public void setPwd_token(boolean is_get_pwd_token) {
            this.is_get_pwd_token = is_get_pwd_token;
        }

        private BytesValue cs_sig ;
        private BytesValue pwd_md5 ;
        private boolean is_get_pwd_token;

    }
    //endregion

    //region 文件管理参数
    public static class DiskFileBackupReq_Arg extends Req_Arg_Base {

        public DiskFileBackupReq_Arg() {
            super(2810);
            // ext_info is created up front so the setMusicExtInfo, setPhotoExtInfo and
            // setVideoExtInfo helpers can write into it without a null check; replacing it through
            // the public field would drop any values already set.
            this.ext_info = new VelneliaClient.FileExtInfo();
        }

        @Override
        public boolean checkArg() {
            // upload_type is bounded by 1 and option_file_exists by 6 through checkIntValue;
            // values outside those bounds make checkArg fail. Filename, size and hashes are not
            // validated here.
            return checkIntValue(upload_type, 1) && checkIntValue(option_file_exists, 6);
        }

        public String getBackup_dir_name() {
            return backup_dir_name;
        }

        public void setBackup_dir_name(String backup_dir_name) {
            this.backup_dir_name = backup_dir_name;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        public BytesValue getFile_md5() {
            return file_md5;
        }
        /**
         * 设置文件md5
         * @param strFileMd5
         */
        public void setFile_md5(String strFileMd5) {
            // The string is converted to a BytesValue as soon as it is set, so the getter returns
            // the converted form, not the original string.
            this.file_md5= ByteStringUtil.toBytesValue(strFileMd5);
        }

        public BytesValue getFile_sha() {
            return file_sha;
        }
        /**
         * 设置文件sha
         * @param strFileSha
         */
        public void setFile_sha(String strFileSha) {
            this.file_sha = ByteStringUtil.toBytesValue(strFileSha);
        }

        public int getFirst_256k_crc() {
            return first_256k_crc;
        }

        public void setFirst_256k_crc(int first_256k_crc) {
            this.first_256k_crc = first_256k_crc;
        }

        public String getSource() {
            return this.source;
        }

        /**
         * For the WeChat and QQ backup types the stored source is ignored and a fixed "wx" or "qq"
         * is returned; every other backup type falls back to the value set with setSource.
         */
        public String getSource(int backUpType) { // 微信、QQ 备份使用固定的来源
            if(UDCmdChannelImpl.UDBackUpType.BACKUP_WEIXIN.getKey() == backUpType){
                return "wx";
            }else if (UDCmdChannelImpl.UDBackUpType.BACKUP_QQ.getKey() == backUpType){
                return "qq";
            }
            return this.source;
        }

        public void setSource(String source) {

            this.source = source;
        }

        public int getOption_file_exists() {
            return option_file_exists;
        }

        public void setOption_file_exists(int option_file_exists) {
            this.option_file_exists = option_file_exists;
        }

        public int getUpload_type() {
            return upload_type;
        }

        public void setUpload_type(int upload_type) {
            this.upload_type = upload_type;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public BytesValue getOrgFile_sha() {
            return org_file_sha;
        }
        /**
         * 设置原文件sha
         * @param org_file_sha
         */
        public void setOrgFile_sha(BytesValue org_file_sha) {
            this.org_file_sha = org_file_sha;
        }

        public long getOrgFile_size() {
            return org_file_size;
        }

        public void setOrgFile_size(long org_file_size) {
            this.org_file_size = org_file_size;
        }

        public boolean getAuto_flag() {

            return this.auto_flag;
        }
        /**
         * 设置自动备份标志
         * @param blAutoFlag
         */
        public void setAuto_flag(boolean blAutoFlag) {
            this.auto_flag = blAutoFlag;
        }

        public long getFile_create_time() {

            return this.file_ctime;
        }
        /**
         * 设置文件创建时间
         * @param lCreateTime
         */
        public void setFile_create_time(long lCreateTime) {
            this.file_ctime = lCreateTime;
        }

        public long getFile_modify_time() {

            return this.file_mtime;
        }
        /**
         * 设置文件修改时间
         * @param lModifyTime
         */
        public void setFile_modify_time(long lModifyTime) {
            this.file_mtime = lModifyTime;
        }

        public VelneliaClient.FileExtInfo getExt_info() {
            return this.ext_info;
        }

        /**
         * A null singer or album leaves the existing value in ext_info unchanged, so this cannot
         * be used to clear a field.
         */
        public void setMusicExtInfo(String singer, String album) {
            if(null != singer){
                this.ext_info.singer.set(singer);
            }
            if(null != album){
                this.ext_info.album.set(album);
            }
        }

        /**
         * The argument order is take_time, longitude, latitude, which differs from setVideoExtInfo
         * (latitude before longitude), so callers switching between the two must reorder the
         * coordinates. A null argument leaves that field unset rather than clearing it.
         */
        public void setPhotoExtInfo(Long take_time , Double longitude , Double latitude ,Integer group_id) {
            if(null != take_time){
                this.ext_info.take_time.set(take_time);
            }
            if(null != latitude){
                this.ext_info.latitude.set(latitude);
            }
            if(null != longitude){
                this.ext_info.longitude.set(longitude);
            }
            if(null != group_id){
                this.ext_info.group_id.set(group_id);
            }

        }


        /**
         * long_time is a primitive and is always written, even when it is 0; the remaining
         * arguments are boxed so a null skips setting that field.
         */
        public void setVideoExtInfo(long long_time, Long take_time , Double latitude , Double longitude ) {
            this.ext_info.long_time.set(long_time);

            if(null != take_time){
                this.ext_info.take_time.set(take_time);
            }
            if(null != latitude){
                this.ext_info.latitude.set(latitude);
            }
            if(null != longitude){
                this.ext_info.longitude.set(longitude);
            }
        }

        private int upload_type = 0;    // 上传类型

        private int option_file_exists = 0;     // 同名策略

        private String backup_dir_name;
        private String filename;
        private long file_size;
        private BytesValue file_md5;
        private BytesValue file_sha;
        private int first_256k_crc;
        private String source;
        private int width;
        private int height;
        private BytesValue org_file_sha;
        private long org_file_size;
        private boolean auto_flag = false;
        private long file_ctime = 0;
        private long file_mtime = 0;
        public VelneliaClient.FileExtInfo ext_info;
    }
    //endregion

    //region 记事本参数
    public static class NoteAddReq_Arg extends Req_Arg_Add_Base {
        private String noteTitle;
        private String noteSummary;
        private int noteType;
        private BytesValue noteMd5;
        private int starFlag = 0;
        private int noteSubType;
        private int noteGroupId;
        private VelneliaClient.ArticleMsg itemArticle;
        private VelneliaClient.HtmlTextMsg itemHtmlText;
        private VelneliaClient.ScanDocumentMsg itemScanDocument;
        private VelneliaClient.SpeechNoteMsg speechNoteMsg;
        private String thumbnailUrl;

        public NoteAddReq_Arg() {
            super(14001);
        }

        @Override
        public boolean checkArg() {
            // Every field is optional for adding a note, so an empty note passes.
            return true;
        }

        public String getNoteTitle() {
            return noteTitle;
        }

        public void setNoteTitle(String noteTitle) {
            this.noteTitle = noteTitle;
        }

        public String getNoteSummary() {
            return noteSummary;
        }

        public void setNoteSummary(String noteSummary) {
            this.noteSummary = noteSummary;
        }

        public int getNoteType() {
            return noteType;
        }

        public void setNoteType(int noteType) {
            this.noteType = noteType;
        }

        public BytesValue getNoteMd5() {
            return noteMd5;
        }

        public void setNoteMd5(String strNoteMd5) {
            this.noteMd5 = ByteStringUtil.toBytesValue(strNoteMd5);
        }

        public int getStarFlag() {
            return starFlag;
        }

        public void setStarFlag(int starFlag) {
            this.starFlag = starFlag;
        }

        public int getNoteSubType() {
            return noteSubType;
        }

        public void setNoteSubType(int noteSubType) {
            this.noteSubType = noteSubType;
        }

        public int getNoteGroupId() {
            return noteGroupId;
        }

        public void setNoteGroupId(int noteGroupId) {
            this.noteGroupId = noteGroupId;
        }

        public VelneliaClient.ArticleMsg getItemArticle() {
            return itemArticle;
        }

        public void setItemArticle(VelneliaClient.ArticleMsg itemArticle) {
            this.itemArticle = itemArticle;
        }

        public VelneliaClient.HtmlTextMsg getItemHtmlText() {
            return itemHtmlText;
        }

        public void setItemHtmlText(VelneliaClient.HtmlTextMsg itemHtmlText) {
            this.itemHtmlText = itemHtmlText;
        }

        public VelneliaClient.ScanDocumentMsg getItemScanDocument() {
            return itemScanDocument;
        }

        public void setItemScanDocument(VelneliaClient.ScanDocumentMsg itemScanDocument) {
            this.itemScanDocument = itemScanDocument;
        }

        public VelneliaClient.SpeechNoteMsg getSpeechNoteMsg() {
            return speechNoteMsg;
        }

        public void setSpeechNoteMsg(VelneliaClient.SpeechNoteMsg speechNoteMsg) {
            this.speechNoteMsg = speechNoteMsg;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }
    //endregion

    //region 记事本参数
    public static class NoteDeleteReq_Arg extends Req_Arg_Base {
        public NoteDeleteReq_Arg() {
            super(14002);
        }

        @Override
        public boolean checkArg() {
            // Fails for a null or empty id list, so a delete always names at least one note.
            return checkList(note_ids);
        }

        public List<String> getNote_ids() {
            return note_ids;
        }

        public void setNote_ids(List<String> note_ids) {
            this.note_ids = note_ids;
        }

        private List<String> note_ids;
    }
    //endregion

    public static class NoteModifyReq_Arg extends Req_Arg_Base {
        private String noteId;
        private long id;
        private String noteTitle;
        private String noteSummary;
        private int noteType;
        private BytesValue noteMd5;
        private int starFlag;
        private int noteSubType;
        private int noteGroupId;
        private long modifyTime;
        private VelneliaClient.ArticleMsg itemArticle;
        private VelneliaClient.HtmlTextMsg itemHtmlText;
        private VelneliaClient.ScanDocumentMsg itemScanDocument;
        private VelneliaClient.SpeechNoteMsg speechNoteMsg;
        private String thumbnailUrl;
        public NoteModifyReq_Arg() {
            super(14003);
        }

        @Override
        public boolean checkArg() {
            // The server-side noteId string is what identifies the note; the numeric id is not
            // checked.
            return checkString(noteId);
        }

        public String getNoteId() {
            return noteId;
        }

        public void setNoteId(String noteId) {
            this.noteId = noteId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNoteTitle() {
            return noteTitle;
        }

        public void setNoteTitle(String noteTitle) {
            this.noteTitle = noteTitle;
        }

        public String getNoteSummary() {
            return noteSummary;
        }

        public void setNoteSummary(String noteSummary) {
            this.noteSummary = noteSummary;
        }

        public int getNoteType() {
            return noteType;
        }

        public void setNoteType(int noteType) {
            this.noteType = noteType;
        }

        public BytesValue getNoteMd5() {
            return noteMd5;
        }

        public void setNoteMd5(String strNoteMd5) {
            this.noteMd5 = ByteStringUtil.toBytesValue(strNoteMd5);
        }

        public int getStarFlag() {
            return starFlag;
        }

        public void setStarFlag(int starFlag) {
            this.starFlag = starFlag;
        }

        public int getNoteSubType() {
            return noteSubType;
        }

        public void setNoteSubType(int noteSubType) {
            this.noteSubType = noteSubType;
        }

        public int getNoteGroupId() {
            return noteGroupId;
        }

        public void setNoteGroupId(int noteGroupId) {
            this.noteGroupId = noteGroupId;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public VelneliaClient.ArticleMsg getItemArticle() {
            return itemArticle;
        }

        public void setItemArticle(VelneliaClient.ArticleMsg itemArticle) {
            this.itemArticle = itemArticle;
        }

        public VelneliaClient.HtmlTextMsg getItemHtmlText() {
            return itemHtmlText;
        }

        public void setItemHtmlText(VelneliaClient.HtmlTextMsg itemHtmlText) {
            this.itemHtmlText = itemHtmlText;
        }

        public VelneliaClient.ScanDocumentMsg getItemScanDocument() {
            return itemScanDocument;
        }

        public void setItemScanDocument(VelneliaClient.ScanDocumentMsg itemScanDocument) {
            this.itemScanDocument = itemScanDocument;
        }

        public VelneliaClient.SpeechNoteMsg getSpeechNoteMsg() {
            return speechNoteMsg;
        }

        public void setSpeechNoteMsg(VelneliaClient.SpeechNoteMsg speechNoteMsg) {
            this.speechNoteMsg = speechNoteMsg;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }

    public static class NoteDetailReq_Arg extends Req_Arg_Base {
        private String note_id;
        public NoteDetailReq_Arg() {
            super(14005);
        }

        @Override
        public boolean checkArg() {
            // The note id must be a non-empty string, judged by checkString.
            return checkString(note_id);
        }

        public String getNote_id() {
            return note_id;
        }

        public void setNote_id(String noteId) {
            this.note_id = noteId;
        }
    }

    public static class NoteListReq_Arg extends Req_Arg_Base {

        private List<Integer> src_appids;
        private List<Integer> types;
        private long local_version;

        private int detail_flag = 0;
        private int star_flag = 0;
        private int only_exist = 0;

        /**
         * The page size defaults to 20; it can be set to 0, since checkArg only rejects negative
         * counts.
         */
        private int count = 20;

        public NoteListReq_Arg() {
            super(14004);
        }

        @Override
        public boolean checkArg() {
            // A null or empty src_appids list is replaced by a single 0 entry before the request
            // is built, so checkArg changes state and a caller reading getSrc_appids afterwards
            // sees the filled-in list.
            if (!QQDiskReqArg.checkList(src_appids)) {
                src_appids = new ArrayList<>();
                src_appids.add(0);
            }
            // Same defaulting for types: null or empty becomes a one-element list holding 0, so an
            // absent filter always reaches the server as an explicit value.
            if (!QQDiskReqArg.checkList(types)) {
                types = new ArrayList<>();
                types.add(0);
            }
            // Only star_flag and only_exist are range-checked, through checkIntValue with an upper
            // bound of 1; detail_flag is passed through unchecked. A negative local_version or
            // count fails the request, while a count of 0 passes.
            return QQDiskReqArg.checkIntValue(star_flag, 1)
                    && QQDiskReqArg.checkIntValue(only_exist, 1)
                    && local_version >= 0
                    && count >= 0;
        }

        public List<Integer> getSrc_appids() {
            return src_appids;
        }

        public void setSrc_appids(List<Integer> src_appids) {
            this.src_appids = src_appids;
        }

        public List<Integer> getTypes() {
            return types;
        }

        public void setTypes(List<Integer> types) {
            this.types = types;
        }

        public long getLocal_version() {
            return local_version;
        }

        public void setLocal_version(long local_version) {
            this.local_version = local_version;
        }

        public int getDetail_flag() {
            return detail_flag;
        }

        public void setDetail_flag(int detail_flag) {
            this.detail_flag = detail_flag;
        }

        public int getStar_flag() {
            return star_flag;
        }

        public void setStar_flag(int star_flag) {
            this.star_flag = star_flag;
        }

        public int getOnly_exist() {
            return only_exist;
        }

        public void setOnly_exist(int only_exist) {
            this.only_exist = only_exist;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

    /** 记事本请求 */
    public static class NoteInfoListGet_Req_Arg extends Req_Arg_Base{
        public NoteInfoListGet_Req_Arg() {
            super(14030);
        }

        public int getCount() {
            return count;
        }

        public String getLocal_version() {
            return local_version;
        }

        public void setLocal_version(String local_version) {
            this.local_version = local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public boolean checkArg() {

            // Unlike NoteListReq_Arg, a count of 0 is rejected here, so callers must ask for at
            // least one item; the default is 10.
            return this.count > 0;
        }

        private int count = 10;
        private String local_version;
    }

}
