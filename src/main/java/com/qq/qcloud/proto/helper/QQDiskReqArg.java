package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.LogUtils;
import com.velnelia.annotation.BindCmd;

import cmd.CmdContext;
import bytes.BytesValue;
import util2.StringPair;

import java.util.ArrayList;
import java.util.List;

public class QQDiskReqArg {


    //基类
    public static abstract class Req_Arg_Base {

        /**
         * Zero means no extended request. Any other value goes together with extReqHead, which may
         * stay null.
         */
        public int extReqType = 0; //为0的时表示不需要处理扩展请求
        public VelneliaClient.ExtReqHead extReqHead = null;   // optional

        /**
         * Protected so that subclasses can mark themselves as urgent. The base leaves the flag
         * false, and it is only read through getIsUrgentCmd.
         */
        protected boolean isUrgentCmd = false;

        public CmdContext.CallbackInfo tpContext;   //透传信息
        //cmd
        private final int cmd;
        public Req_Arg_Base(int cmd) {
            this.cmd = cmd;
        }

        public int getCmd() {
            return this.cmd;
        }

        public boolean getIsUrgentCmd() {
            return isUrgentCmd;
        }

        @Override
        public String toString() {
            return "Arg: cmdCode=" + cmd;
        }

        /**
         * Returns false to reject a request whose fields are invalid. Most subclasses here accept
         * everything.
         */
        public abstract boolean checkArg();

    }


    //组织协议基类

    public static abstract class Team_Req_Arg_Base extends Req_Arg_Base{

        public Team_Req_Arg_Base(int cmd){
            super(cmd);
        }
    }

    private static final String TAG = "QQDiskReqArg";

    /***************************** 参数check *****************************/

    private static boolean checkList(List<?> list) {
        // Null and empty lists both fail the check and log the same message, so the log does not
        // say which of the two happened.
        if (list == null || list.size() == 0) {
            LogUtils.logError(TAG, "list is null or size is 0.");
            return false;
        }
        return true;
    }

    private static boolean checkString(String string) {
        // Only null and the empty string are rejected. A string made only of whitespace passes.
        if (string == null || string.equals("")) {
            LogUtils.logError(TAG, "Required info should not be null ");
            return false;
        }
        return true;
    }

    private static final int MAX_NAME_LEN = 512;
    public static boolean checkGroupName(String groupName) {
        // The limit is on the encoded byte length in the platform default charset, not on the
        // character count. Multi-byte characters therefore reach the 512 limit sooner. An empty
        // name passes, because only null and oversize names are rejected.
        if (groupName == null || groupName.getBytes().length > MAX_NAME_LEN) {
            LogUtils.logError(TAG, "group_name is invalide.");
            return false;
        }
        return true;
    }

    public static boolean checkDirKey(BytesValue dirKey) {
        // A directory key has to be exactly 16 bytes. Shorter and longer keys are rejected alike,
        // and toByteArray is only reached after the null check.
        if (dirKey == null || dirKey.toByteArray().length != 16) {
            LogUtils.logError(TAG, "dir_key is invalide.");
            return false;
        }
        return true;
    }

    private static boolean checkMd5(BytesValue md5) {
        // An MD5 digest is 16 bytes long, so any other length is treated as malformed.
        if (md5 == null || md5.toByteArray().length != 16) {
            LogUtils.logError(TAG, "md5 is invalide.");
            return false;
        }
        return true;
    }

    private static boolean checkSha(BytesValue sha) {
        // A SHA-1 digest is 20 bytes long, so any other length is treated as malformed.
        if (sha == null || sha.toByteArray().length != 20) {
            LogUtils.logError(TAG, "sha is invalide.");
            return false;
        }
        return true;
    }

    private static boolean checkIntValue(int value, int min, int max) {
        // An inverted range yields false before any scanning, so the result never depends on the
        // order in which bounds are compared inside the loop.
        if (min > max) {
            return false; // wrong params
        }

        boolean hit = false;
        // Scans every integer from min up to max and keeps going after a match, so the cost grows
        // with the width of the range, not with the position of the value. For example, value 3 in
        // [0, 5] runs six iterations and returns true, and a value outside the range also returns
        // false only after the full scan.
        while (min <= max) {
            if (value == min) {
                hit = true;
                // no break
            }
            min++;
        }

        return hit;
    }

    /**
     * Shorthand for the inclusive range [0, max]. Negative values always fail, and a negative max
     * fails as an inverted range.
     */
    private static boolean checkIntValue(int value, int max) {
        return checkIntValue(value, 0, max);
    }

    /**
     * The constant in BindCmd matches the code passed to super. Both have to change together, or
     * the binding and the command code will disagree.
     */
    @BindCmd(256000)
    public static class GetNotifyListMsgReq_Arg extends Req_Arg_Base {
        public int start = 0;
        /**
         * Defaults to one item starting at index 0.
         */
        public int count = 1;

        public GetNotifyListMsgReq_Arg() {
            super(256000);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(10041)
    public static class OidbUinToOpenidMsgReq_Arg extends Req_Arg_Base {
        public long uin;

        public OidbUinToOpenidMsgReq_Arg() {
            super(10041);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(2232)
    public static class DiskUserActionFlagsGetMsgReq_Arg extends Req_Arg_Base {
        public boolean is_get_all;
        public int id;

        public DiskUserActionFlagsGetMsgReq_Arg() {
            super(2232);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(17082)
    public static class VelneliaActCloseVelraToMsgReq_Arg extends Req_Arg_Base {
        public int act_id;

        public VelneliaActCloseVelraToMsgReq_Arg() {
            super(17082);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(17081)
    public static class VelneliaActGetNotionMsgReq_Arg extends Req_Arg_Base {
        public VelneliaActGetNotionMsgReq_Arg() {
            super(17081);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(12127)
    public static class VelneliaShareGetRecordMsgReq_Arg extends Req_Arg_Base {
        public String share_key;

        public VelneliaShareGetRecordMsgReq_Arg() {
            super(12127);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(12026)
    public static class VelneliaShareSaveProgressQueryMsgReq_Arg extends Req_Arg_Base {
        public String save_session_key;

        public VelneliaShareSaveProgressQueryMsgReq_Arg() {
            super(12026);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(12025)
    public static class VelneliaSharePartSaveDataMsgReq_Arg extends Req_Arg_Base {
        public String share_key;
        public boolean is_save_all;
        public String pwd;
        public String dst_pdir_key;
        public String dst_ppdir_key;

        public VelneliaSharePartSaveDataMsgReq_Arg() {
            super(12025);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(12125)
    public static class VelneliaShareDownloadListGetMsgReq_Arg extends Req_Arg_Base {
        public String list_id;
        public long list_owner;

        public VelneliaShareDownloadListGetMsgReq_Arg() {
            super(12125);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(207001)
    public static class CloudConfigGetMsgReq_Arg extends Req_Arg_Base {
        /**
         * Starts out as an empty list rather than null, so callers can add items directly.
         */
        public List<VelneliaClient.CloudConfigItem> item = new ArrayList<>();

        public CloudConfigGetMsgReq_Arg() {
            super(207001);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(207002)
    public static class CloudConfigSetMsgReq_Arg extends Req_Arg_Base {
        public List<VelneliaClient.CloudConfigItem> item = new ArrayList<>();

        public CloudConfigSetMsgReq_Arg() {
            super(207002);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(207004)
    public static class CloudKvGetByGroupMsgReq_Arg extends Req_Arg_Base {
        public int group_id;

        public CloudKvGetByGroupMsgReq_Arg() {
            super(207004);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(2811)
    public static class DiskGetBackupFileInfoMsgReq_Arg extends Req_Arg_Base {

        public DiskGetBackupFileInfoMsgReq_Arg() {
            super(2811);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(2812)
    public static class DiskSetBackupFileInfoMsgReq_Arg extends Req_Arg_Base {
        /**
         * The only two values op_type is meant to take. The field itself defaults to 0, which is
         * OP_TYPE_SET.
         */
        public static final int OP_TYPE_SET = 0;
        public static final int OP_TYPE_APPEND = 1;
        public int op_type; // 请参考 OP_TYPE_SET 和 OP_TYPE_APPEND
        public String value;

        public DiskSetBackupFileInfoMsgReq_Arg() {
            super(2812);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(245237)
    public static class ShareDirFileCloudPlayMsgReq_Arg extends Req_Arg_Base {

        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public VelneliaClient.FileItem file_item = new VelneliaClient.FileItem();

        public ShareDirFileCloudPlayMsgReq_Arg() {
            super(245237);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(28400)
    public static class SafeBoxGetSafeQuestionMsgReq_Arg extends Req_Arg_Base {
        public boolean get_all_question;
        public int step_id;
        public boolean check_is_set;

        public SafeBoxGetSafeQuestionMsgReq_Arg() {
            super(28400);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(249701)
    public static class VelneliaTeamModifyTeamReq_Arg extends Req_Arg_Base {
        public String team_name;
        public String phone_number;
        public String mail_addr;
        public boolean view_watermark_flag;
        public boolean share_watermark_flag;

        public VelneliaTeamModifyTeamReq_Arg() {
            super(249701);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(249602)
    public static class RennoVikPullV2MsgReq_Arg extends Req_Arg_Base {
        public int appid;

        public RennoVikPullV2MsgReq_Arg() {
            super(249602);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

/******************************************** 协议 *************************************************/

    @BindCmd(11009)
    public static class PwdWxSetMsgReq_Arg extends Req_Arg_Base {

        public boolean open_pwd;

        public String pwd_md5;


        public PwdWxSetMsgReq_Arg() {
            super(11009);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(254321)
    public static class VelneliaInboxAccessPolicyDeleteMsgReq_Arg extends Req_Arg_Base {
        public String inbox_key;
        public boolean is_close_inbox;
        public boolean is_delete_pass_word;
        public boolean is_delete_expired_time;

        public VelneliaInboxAccessPolicyDeleteMsgReq_Arg() {
            super(254321);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(254320)
    public static class VelneliaInboxAccessPolicySetMsgReq_Arg extends Req_Arg_Base {
        public String inbox_key;
        public int expired_time;
        public String pass_word;
        public boolean is_close_inbox;

        public VelneliaInboxAccessPolicySetMsgReq_Arg() {
            super(254320);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(254303)
    public static class VelneliaInboxInfoGetMsgReq_Arg extends Req_Arg_Base {
        public StringPair dir_item;

        public VelneliaInboxInfoGetMsgReq_Arg() {
            super(254303);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(209096)
    public static class SecurityCheckHasAppealMsgReq_Arg extends Req_Arg_Base {

        public SecurityCheckHasAppealMsgReq_Arg() {
            super(209096);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(254301)
    public static class VelneliaInboxAddMsgReq_Arg extends Req_Arg_Base {
        public StringPair dir_item;
        public String pass_word;
        public int expired_time;

        public VelneliaInboxAddMsgReq_Arg() {
            super(254301);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(248010)
    public static class LabProjectInfoGetMsgReq_Arg extends Req_Arg_Base {
        public List<Integer> project_id_list;
        public int src_client;
        public boolean get_all;

        public LabProjectInfoGetMsgReq_Arg() {
            super(248010);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(248011)
    public static class LabProjectApplyToExperienceMsgReq_Arg extends Req_Arg_Base {
        public int project_id;
        public boolean timeout_redo;

        public LabProjectApplyToExperienceMsgReq_Arg() {
            super(248011);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    @BindCmd(254005)
    public static class VelneliaGetUnreadNoticeCountMsgReq_Arg extends Team_Req_Arg_Base {

        public VelneliaGetUnreadNoticeCountMsgReq_Arg() {
            super(254005);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }


    @BindCmd(254202)
    public static class VisualPointConfigGetMsgReq_Arg extends Req_Arg_Base {
        public String local_version;

        public VisualPointConfigGetMsgReq_Arg() {
            super(254202);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(254201)
    public static class VisualPointConfigRegisterMsgReq_Arg extends Req_Arg_Base {
        public List<VelneliaClient.ViewConfItem> view_conf_item_list;

        public VisualPointConfigRegisterMsgReq_Arg() {
            super(254201);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(254003)
    public static class VelneliaProcessNoticeItemMsgReq_Arg extends Team_Req_Arg_Base {
        public String notice_id;
        public int read_flag;

        public VelneliaProcessNoticeItemMsgReq_Arg() {
            super(254003);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(254002)
    public static class VelneliaBatchDelNoticeItemMsgReq_Arg extends Team_Req_Arg_Base {
        public List<String> notice_id_list;

        public VelneliaBatchDelNoticeItemMsgReq_Arg() {
            super(254002);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }


    @BindCmd(254001)
    public static class VelneliaIncrGetNoticeListMsgReq_Arg extends Team_Req_Arg_Base {
        public int load_type;
        public String local_version;
        public int count;

        public VelneliaIncrGetNoticeListMsgReq_Arg() {
            super(254001);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }


    @BindCmd(26102)
    public static class LibGetUserInfoMsgReq_Arg extends Req_Arg_Base {
        public boolean get_space;
        public boolean get_type_space;

        public LibGetUserInfoMsgReq_Arg(){
            super(26102);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(250100)
    public static class TeamsUserTeamListReqArg extends Team_Req_Arg_Base{

        public boolean need_dir;

        public TeamsUserTeamListReqArg(){
            super(250100);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(252299)
    public static class TeamsDirPathGetMsgReqArg extends Team_Req_Arg_Base{

        public boolean get_dir_detail;
        public String dir_key;

        public TeamsDirPathGetMsgReqArg(){
            super(252299);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(2228)
    public static class DiskFileDecompressQueryExMsgReq_Arg extends Req_Arg_Base{

        public String src_file_id;
        public String src_pdir_key;
        public String task_id;

        public DiskFileDecompressQueryExMsgReq_Arg(){
            super(2228);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(2632)
    public static class DiskFileDecompressExMsgReq_Arg extends Req_Arg_Base{

        public String src_pdir_key;
        public String src_file_id;
        public String dst_pdir_key;
        public String dst_ppdir_key;
        public int decompress_type;
        public String password;
        public String cur_dir_file_path;


        public DiskFileDecompressExMsgReq_Arg(){
            super(2632);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(2631)
    public static class DiskDirFileBatchCopyMsgReq_Arg extends Team_Req_Arg_Base{

        public String src_pdir_key;
        public String dst_pdir_key;
        public long src_uin = 0;
        public List<VelneliaClient.BatchOpDirRename> dir_list;
        public List<VelneliaClient.BatchOpFileRename> file_list;
        public boolean auto_create_user = false;
        public int dir_exist_option = 0;
        public int file_exist_option = 0;
        public String src_ppdir_key;
        public String dst_ppdir_key;
        /**
         * Defaults to 1, while the exist options default to 0. A caller that keeps these defaults
         * sends those values unchanged.
         */
        public int control_check_type = 1;
        public String batch_id;


        public DiskDirFileBatchCopyMsgReq_Arg() {
            super(2631);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    @BindCmd(2806)
    public static class DiskPicBackupDirSetReq_Arg extends Req_Arg_Base {

        public String pdir_key;
        public String dir_key;

        public DiskPicBackupDirSetReq_Arg() {
            super(2806);
        }

        @Override
        public boolean checkArg() {
            return true;
        }


    }

    @BindCmd(2807)
    public static class DiskPicBackupDirGetReq_Arg extends Req_Arg_Base {

        public DiskPicBackupDirGetReq_Arg() {
            super(2807);
        }

        @Override
        public boolean checkArg() {
            return true;
        }


    }


    @BindCmd(17080)
    public static class VelneliaActLocalFunctionReport_Arg extends Req_Arg_Base {

        public List<VelneliaClient.LocalFunctionReportItem> local_function_report_items;

        public VelneliaActLocalFunctionReport_Arg() {
            super(17080);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }


    @BindCmd(244310)
    public static class ClientLibReportMsgReq_Arg extends Req_Arg_Base{

        public VelneliaClient.DirInfo dir_info;
        public List<TypeFileInfo> type_file_infos;

        public ClientLibReportMsgReq_Arg(){
            super(244310);
        }

        @Override
        public boolean checkArg() {
            // Passes when at least one of the two report fields is set, so a request carrying
            // neither is refused. Empty lists still pass.
            return dir_info!=null || type_file_infos!=null;
        }
    }

    public static class TypeFileInfo{
        public int lib_id;
        public int total_count;
        public String type_file_version;
    }

    @BindCmd(217209)
    public static class VelneliaDocNewExMsgReq_Arg extends Req_Arg_Base{

        public String filename;
        public String pdir_key;   // 文件所在目录的dir_key
        public String ppdir_key;  // 父目录的dir_key
        public int type;

        public VelneliaDocNewExMsgReq_Arg() {
            super(217209);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Unlike most classes here, this one carries no BindCmd annotation, and its command code is
     * given only through the constructor.
     */
    public static class RennoVikPullMsgReq_Arg extends Req_Arg_Base {

        public RennoVikPullMsgReq_Arg() {
            super(249600);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class RennoVikFeedBackMsgReq_Arg extends Req_Arg_Base {

        public int advId;

        public RennoVikFeedBackMsgReq_Arg() {
            super(249601);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class FaceListGetReq_Arg extends Req_Arg_Base {

        public long groupID;
        public int offset;
        public int count;
        public int orderType;

        public FaceListGetReq_Arg() {
            super(248603);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class FaceBatchDeleteReq_Arg extends Req_Arg_Base {

        public List<VelneliaClient.FileFaceItem> fileFaceItemList;

        public FaceBatchDeleteReq_Arg() {
            super(248605);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class FaceBatchMoveReq_Arg extends Req_Arg_Base {

        public List<VelneliaClient.FileFaceItem> fileFaceItemList;
        public int dstGroupID;

        public FaceBatchMoveReq_Arg() {
            super(248604);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class FaceGroupDeleteReq_Arg extends Req_Arg_Base {

        public List<Long> groupIDList;

        public FaceGroupDeleteReq_Arg() {
            super(248602);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class FaceGroupGetReq_Arg extends Req_Arg_Base {

        public FaceGroupGetReq_Arg() {
            super(248600);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class FaceGroupModifyReq_Arg extends Req_Arg_Base {

        public long groupID;
        public String groupName;
        public String dstGroupName;

        public FaceGroupModifyReq_Arg() {
            super(248601);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class RecycleBinNoteClear extends Req_Arg_Base {

        /**
         * Holds the deletion reason code. It defaults to 0.
         */
        public int option = 0; // 删除原因
        public List<String> noteIdList;

        public RecycleBinNoteClear() {
            super(14018);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class RecycleBinNoteRestore extends Req_Arg_Base {

        public List<String> noteIdList;

        public RecycleBinNoteRestore() {
            super(14017);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class RecycleBinNoteGet extends Req_Arg_Base {

        public int offset;
        public int limit;
        public int sortType;

        public RecycleBinNoteGet() {
            super(14016);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class RedDotSetMsgReq_Arg extends Req_Arg_Base {

        /**
         * The list is initialised here, so setRedDotId and direct adds never hit a null list.
         */
        public List<Integer> red_dot_id_list = new ArrayList<>();

        public RedDotSetMsgReq_Arg() {
            super(248202);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * Replaces the whole list with a single id, so an earlier id or a prior bulk add is
         * discarded. Calling it repeatedly leaves only the last id.
         */
        public void setRedDotId(int redDotId) {
            red_dot_id_list.clear();
            red_dot_id_list.add(redDotId);
        }

    }

    /**
     * Extends Req_Arg_Add_Base, which is declared further down in this file. Nested static classes
     * may refer to each other regardless of their order.
     */
    public static class CloudPlayTranscodeInfoGetMsgReq_Arg extends Req_Arg_Add_Base {

        public String file_id;
        public long file_owner;
        public BytesValue pdir_key;
        /**
         * Defaults to false, so no transcode is requested unless a caller sets it explicitly.
         */
        public boolean need_to_transcode = false;

        public CloudPlayTranscodeInfoGetMsgReq_Arg() {
            super(246801);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Adds a db id to the base request. It defaults to 0 until setDbId is called, and nothing here
     * ties that id to the command code.
     */
    public static abstract class Req_Arg_Add_Base extends Req_Arg_Base{

        private long dbId;

        public Req_Arg_Add_Base(int cmd) {
            super(cmd);
        }

        public long getDbId() {
            return dbId;
        }

        public void setDbId(long dbId) {
            this.dbId = dbId;
        }
    }
}
