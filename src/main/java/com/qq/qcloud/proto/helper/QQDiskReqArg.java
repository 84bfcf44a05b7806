/*
 * Defines the argument objects for outgoing protocol requests: each nested class extends
 * Req_Arg_Base, fixes its numeric command code in its constructor, and exposes the fields a caller
 * fills in. checkArg reports whether those fields are acceptable. Many implementations accept
 * anything, while others combine the shared private helpers (checkList, checkString,
 * checkGroupName, checkDirKey, checkIntValue), which log through LogUtils when they reject.
 * Several classes offer add or set helpers that build VelneliaClient item messages and append them
 * to lists owned by the request, so those lists must exist before the helpers run. The safe-box
 * wrappers hold a second request in safe_req and some delegate checkArg to it, while
 * NoteListReq_Arg.checkArg fills in default lists as a side effect, so the working order is
 * populate first, then check.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.LogUtils;
import com.velnelia.annotation.BindCmd;
import cmd.CmdContext;
import pb.BytesValue;
import util2.StringPair;
import java.util.ArrayList;
import java.util.List;
import android.text.TextUtils;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.StringUtil;
import subtitle.model.SubtitleIndex;
import share3.ShareOwner;
import share3.ShareReply;
import share3.ShareUser;
import app.friend.FriendEntry;
import com.qq.qcloud.utils.AssertUtil;
import com.tencent.weiyun.lite.download.DownloadType;
import share3.ShareBatch;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.utils.ByteStringUtil;
import java.util.LinkedList;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;

/**
 * Acts only as a namespace with no instance state: every request type is a static nested class,
 * and the static check helpers below are shared by their checkArg methods.
 */
public class QQDiskReqArg {


    //基类
    public static abstract class Req_Arg_Base {

        public int extReqType = 0; //为0的时表示不需要处理扩展请求
        public VelneliaClient.ExtReqHead extReqHead = null;   // optional

        /**
         * Protected so a subclass can raise it in its constructor; among the classes here only
         * DiskFileUploadMsgReq_Arg sets it to true, so every other request reports false from
         * getIsUrgentCmd.
         */
        protected boolean isUrgentCmd = false;

        /**
         * No constructor here assigns it, so it stays null until a caller sets it on the request
         * object.
         */
        public CmdContext.CallbackInfo tpContext;   //透传信息
        //cmd
        private final int cmd;
        /**
         * Each subclass passes its fixed command code here; because the field is final, the code
         * cannot change after construction and getCmd always returns the value given at this
         * point.
         */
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
            // Prints only the command code and none of the subclass fields, so a log line built
            // from it shows which request was made but not its arguments.
            return "Arg: cmdCode=" + cmd;
        }

        /**
         * Contract for every subclass: return true when the fields are fit to send.
         * Implementations range from an unconditional true to multi-field range checks, and
         * NoteListReq_Arg even rewrites its own lists while checking, so calling it twice is not
         * always free of effects.
         */
        public abstract boolean checkArg();

    }


    //组织协议基类

    public static abstract class Team_Req_Arg_Base extends Req_Arg_Base{

        /**
         * Adds no field or behaviour beyond passing the code up; the subtype itself is the only
         * thing that separates these requests from other Req_Arg_Base subclasses.
         */
        public Team_Req_Arg_Base(int cmd){
            super(cmd);
        }
    }

    /**
     * Log tag shared by the static helpers; DiskItemBatchDeleteMsgReq_Arg writes the same literal
     * inline instead of using this constant.
     */
    private static final String TAG = "QQDiskReqArg";

    /***************************** 参数check *****************************/

    private static boolean checkList(List<?> list) {
        // Null and zero-size lists are rejected alike and logged before returning false; a list
        // whose only elements are null still passes, because the elements are never inspected.
        if (list == null || list.size() == 0) {
            LogUtils.logError(TAG, "list is null or size is 0.");
            return false;
        }
        return true;
    }

    private static boolean checkString(String string) {
        // Only null and the exact empty string fail; a string of spaces passes, since equals("")
        // is the sole content test.
        if (string == null || string.equals("")) {
            LogUtils.logError(TAG, "Required info should not be null ");
            return false;
        }
        return true;
    }

    /**
     * A byte limit, not a character limit: checkGroupName compares getBytes() length, which uses
     * the platform default charset (UTF-8 on Android), so 512 ASCII characters pass while 171
     * three-byte characters (513 bytes) fail.
     */
    private static final int MAX_NAME_LEN = 512;
    public static boolean checkGroupName(String groupName) {
        // The empty string passes here (0 bytes), so a caller that needs a non-empty name must
        // check that separately; only null and over-long names are rejected.
        if (groupName == null || groupName.getBytes().length > MAX_NAME_LEN) {
            LogUtils.logError(TAG, "group_name is invalide.");
            return false;
        }
        return true;
    }

    public static boolean checkDirKey(BytesValue dirKey) {
        // Requires the key to be exactly 16 bytes as returned by toByteArray(); both 15 and 17
        // bytes fail and log, as does a null key.
        if (dirKey == null || dirKey.toByteArray().length != 16) {
            LogUtils.logError(TAG, "dir_key is invalide.");
            return false;
        }
        return true;
    }

    private static boolean checkMd5(BytesValue md5) {
        // Same shape as checkDirKey: null or any length other than 16 bytes is rejected and
        // logged.
        if (md5 == null || md5.toByteArray().length != 16) {
            LogUtils.logError(TAG, "md5 is invalide.");
            return false;
        }
        return true;
    }

    private static boolean checkSha(BytesValue sha) {
        // Like checkMd5 but with a required length of 20 bytes; 16 bytes, for example, fails.
        if (sha == null || sha.toByteArray().length != 20) {
            LogUtils.logError(TAG, "sha is invalide.");
            return false;
        }
        return true;
    }

    private static boolean checkIntValue(int value, int min, int max) {
        // Inclusive range test that is true exactly when min <= value <= max. It walks every
        // integer from min to max instead of comparing bounds, so its cost grows with max - min:
        // (3, 0, 6) visits 0 through 6 and sets hit at 3, while (7, 0, 6) visits all seven values
        // and returns false.
        if (min > max) {
            return false; // wrong params
        }

        boolean hit = false;
        while (min <= max) {
            if (value == min) {
                hit = true;
                // no break
            }
            min++;
        }

        return hit;
    }

    private static boolean checkIntValue(int value, int max) {
        // Shorthand for the range 0..max, so any negative value fails: checkIntValue(1, 1) is
        // true, checkIntValue(2, 1) and checkIntValue(-1, 1) are false.
        return checkIntValue(value, 0, max);
    }

    /**
     * The annotation and the constructor both carry 256000 and match. start and count default to 0
     * and 1, and checkArg accepts any values, so nothing bounds them before sending.
     */
    @BindCmd(256000)
    public static class GetNotifyListMsgReq_Arg extends Req_Arg_Base {
        public int start = 0;
        public int count = 1;

        public GetNotifyListMsgReq_Arg() {
            super(256000);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    /**
     * Annotation and constructor both use 10041; uin is a primitive long, so if the caller never
     * sets it the request carries 0, which checkArg does not reject.
     */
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

    /**
     * Code 2232; is_get_all and id start as false and 0, and checkArg passes whatever the caller
     * leaves in them.
     */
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

    /**
     * Code 17082 with a single act_id that defaults to 0 and is not validated.
     */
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

    /**
     * Carries no fields beyond the base class; the command code 17081 is its whole content.
     */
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

    /**
     * Code 12127; share_key may stay null because checkArg returns true, unlike the
     * VelneliaShareViewReq_Arg family, which rejects an empty key.
     */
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

    /**
     * Code 12026; save_session_key is not checked, so a null key passes checkArg.
     */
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

    /**
     * Code 12025 with five caller-set fields; none is validated, so for example is_save_all true
     * with a null pwd still passes.
     */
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

    /**
     * Code 12125; list_id and list_owner are passed through as the caller sets them, with no check
     * on either.
     */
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

    /**
     * Code 207001; item starts as an empty ArrayList, so callers can add entries directly without
     * creating the list, and checkArg does not require any entry.
     */
    @BindCmd(207001)
    public static class CloudConfigGetMsgReq_Arg extends Req_Arg_Base {
        public List<VelneliaClient.CloudConfigItem> item = new ArrayList<>();

        public CloudConfigGetMsgReq_Arg() {
            super(207001);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

    }

    /**
     * Code 207002, the same layout as CloudConfigGetMsgReq_Arg: a ready empty item list and an
     * unconditional checkArg.
     */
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

    /**
     * Code 207004; group_id defaults to 0 and is sent unchecked.
     */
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

    /**
     * Code 2811 with no fields of its own.
     */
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

    /**
     * Code 2812. checkArg does not restrict op_type to the two constants, so a value such as 5
     * passes too.
     */
    @BindCmd(2812)
    public static class DiskSetBackupFileInfoMsgReq_Arg extends Req_Arg_Base {
        /**
         * The two values op_type is meant to hold; op_type starts at 0, which equals OP_TYPE_SET,
         * so an unset op_type behaves as a set rather than an append.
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

    /**
     * Code 245237; owner and file_item are created eagerly, so callers set their inner fields
     * without first assigning objects.
     */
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

    /**
     * Code 28400; three independent flags and a step id, none validated.
     */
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

    /**
     * Code 249701; the name, contact strings and the two watermark flags are all optional as far
     * as checkArg is concerned.
     */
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

    /**
     * Code 249602; appid defaults to 0. RennoVikPullMsgReq_Arg further down uses code 249600 and
     * carries no appid.
     */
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

        /**
         * Code 11009 (annotation and constructor agree). pwd_md5 is a String here, whereas
         * PwdAddMsgReq_Arg holds its digest as a BytesValue, and checkArg requires neither
         * open_pwd nor pwd_md5.
         */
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

    /**
     * Code 254321; the three is_ flags choose what to remove, and all of them may be false at once
     * since checkArg returns true.
     */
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

    /**
     * Code 254320; expired_time is an int and pass_word may be null, with no checks applied.
     */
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

    /**
     * Code 254303; dir_item is null until the caller assigns a StringPair.
     */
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

    /**
     * Code 209096 with no fields.
     */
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

    /**
     * Code 254301; the same dir_item, pass_word and expired_time fields as the policy requests,
     * none validated.
     */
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

    /**
     * Code 248010; project_id_list starts null, so callers must assign a list before adding ids.
     */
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

    /**
     * Code 248011; project_id and timeout_redo are sent unchecked.
     */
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

    /**
     * Code 254005, one of the Team_Req_Arg_Base subclasses, with no fields.
     */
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


    /**
     * Code 254202; local_version is a String and may be null.
     */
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

    /**
     * Code 254201; view_conf_item_list is null until assigned.
     */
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

    /**
     * Code 254003, a team request; read_flag is an unchecked int.
     */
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

    /**
     * Code 254002, a team request; notice_id_list starts null.
     */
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


    /**
     * Code 254001, a team request; load_type, local_version and count are not range-checked, so a
     * negative count passes.
     */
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


    /**
     * Code 26102; the two booleans default to false.
     */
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

    /**
     * Code 250100, a team request with one need_dir flag.
     */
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

    /**
     * Code 252299, a team request; dir_key is a String here, not a BytesValue.
     */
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

    /**
     * Code 2228; the three string fields are not checked.
     */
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

    /**
     * Code 2632; password and cur_dir_file_path may be null, since checkArg returns true.
     */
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

    /**
     * Code 2631, a team request. The lists start null and every field except control_check_type
     * defaults to zero or false.
     */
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
         * Starts at 1, the only non-zero default in this class; the two exist options start at 0.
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

    /**
     * Code 2806; pdir_key and dir_key are Strings, not BytesValue.
     */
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

    /**
     * Code 2807 with no fields.
     */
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


    /**
     * Code 17080; local_function_report_items starts null.
     */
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


    /**
     * Code 244310, one of the few classes here whose checkArg inspects its fields.
     */
    @BindCmd(244310)
    public static class ClientLibReportMsgReq_Arg extends Req_Arg_Base{

        public VelneliaClient.DirInfo dir_info;
        public List<TypeFileInfo> type_file_infos;

        public ClientLibReportMsgReq_Arg(){
            super(244310);
        }

        @Override
        public boolean checkArg() {
            // Passes when at least one of the two fields is set; an empty type_file_infos list
            // counts as set, so new ArrayList with a null dir_info passes.
            return dir_info!=null || type_file_infos!=null;
        }
    }

    /**
     * Plain value holder with no command code and no base class, used as the element type of
     * ClientLibReportMsgReq_Arg.type_file_infos.
     */
    public static class TypeFileInfo{
        public int lib_id;
        public int total_count;
        public String type_file_version;
    }

    /**
     * Code 217209; filename and type are not checked.
     */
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
     * No annotation here; the code 249600 appears only in the constructor, unlike the annotated
     * RennoVikPullV2MsgReq_Arg.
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

    /**
     * Code 249601, also without an annotation; advId defaults to 0.
     */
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

    /**
     * Code 248603; offset and count are unchecked, so negative values pass.
     */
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

    /**
     * Code 248605; fileFaceItemList starts null.
     */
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

    /**
     * Code 248604; dstGroupID is an int while the group ids in FaceListGetReq_Arg and
     * FaceGroupModifyReq_Arg are longs.
     */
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

    /**
     * Code 248602; groupIDList starts null.
     */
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

    /**
     * Code 248600 with no fields.
     */
    public static class FaceGroupGetReq_Arg extends Req_Arg_Base {

        public FaceGroupGetReq_Arg() {
            super(248600);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 248601; groupName and dstGroupName are not length-checked, unlike the note and lib
     * group requests that use checkGroupName.
     */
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

    /**
     * Code 14018; noteIdList starts null and option starts at 0.
     */
    public static class RecycleBinNoteClear extends Req_Arg_Base {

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

    /**
     * Code 14017; noteIdList starts null.
     */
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

    /**
     * Code 14016; offset, limit and sortType default to 0 and are not checked.
     */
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

    /**
     * Code 248202; red_dot_id_list is created non-null so setRedDotId can clear and add at once.
     */
    public static class RedDotSetMsgReq_Arg extends Req_Arg_Base {

        public List<Integer> red_dot_id_list = new ArrayList<>();

        public RedDotSetMsgReq_Arg() {
            super(248202);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * Replaces the whole list with one id: setRedDotId(5) followed by setRedDotId(3) leaves
         * [3]. To send several ids, add them to red_dot_id_list directly instead.
         */
        public void setRedDotId(int redDotId) {
            red_dot_id_list.clear();
            red_dot_id_list.add(redDotId);
        }

    }

    /**
     * Code 246801. It extends Req_Arg_Add_Base, declared just below, which Java allows for nested
     * classes; need_to_transcode defaults to false here but to true in CloudPlayApplyMsgReq_Arg.
     */
    public static class CloudPlayTranscodeInfoGetMsgReq_Arg extends Req_Arg_Add_Base {

        public String file_id;
        public long file_owner;
        public BytesValue pdir_key;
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
     * Adds a dbId to the base request. The class stores it and never reads it itself, so its
     * meaning comes entirely from the callers that set and read it.
     */
    public static abstract class Req_Arg_Add_Base extends Req_Arg_Base{

        /**
         * Defaults to 0 until setDbId is called.
         */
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

    /**
     * Code 2414; checkArg returns true, so SafeBoxFileDocPreviewMsgReq_Arg, which delegates to it,
     * also accepts any wrapped value.
     */
    public static class DiskFileDocDownloadAbsMsgReq_Arg extends Req_Arg_Base {
        public DiskFileDocDownloadAbsMsgReq_Arg() {
            super(2414);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * Private and reachable only through the getters and setters below, unlike the public
         * fields of most neighbouring classes.
         */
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
     * Code 2605; the keys are BytesValue while filename and file_id are plain strings, and nothing
     * is checked, so SafeBoxFileRenameMsgReq_Arg's delegated check always passes.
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
     * Code 2223; localVersion is public and also has a getter and setter, so both access paths
     * touch the same field.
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

    /**
     * Code 2222; dirKey and count are final and fixed by the constructor, while the remaining
     * fields are set afterwards.
     */
    public static class DiskDirFileInfoListReq_Arg extends Req_Arg_Base {

        public DiskDirFileInfoListReq_Arg(String dirKey, int count) {
            super(2222);
            this.dirKey = dirKey;
            this.count = count;
        }

        @Override
        public boolean checkArg() {
            // Rejects an empty or null key and a negative count: ("", 10) fails, ("k", 0) passes,
            // ("k", -1) fails.
            return !TextUtils.isEmpty(dirKey) && count >= 0;
        }

        public final String dirKey;
        public final int count;
        public int load_type;

        public String dir_name;
        public String localVersion;

        /**
         * The only field here with a true default; callers clear it to stop asking for abstract
         * URLs.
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
     * Code 246800, another Req_Arg_Add_Base request.
     */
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
        public boolean get_origin_play_info = false;
        public boolean get_hd_video_exists = false;
        public boolean get_hd_play_info = false;
        /**
         * Defaults to true here, the opposite of CloudPlayTranscodeInfoGetMsgReq_Arg's default.
         */
        public boolean need_to_transcode = true;
    }

    /**
     * Code 244301; type starts at 0 and value, uni_id and gdt_appid are unchecked.
     */
    public static class GdtReportMsgReq_Arg extends Req_Arg_Add_Base {
        public GdtReportMsgReq_Arg() {
            super(244301);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public int type = 0;
        public int value;
        public String uni_id;
        public int gdt_appid;
    }

    /**
     * Code 247250 with no fields.
     */
    public static class FileSearchTipsListMsgReq_Arg extends Req_Arg_Base {
        public FileSearchTipsListMsgReq_Arg() {
            super(247250);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 247251.
     */
    public static class FileSearchbyKeyWordMsgReq_Arg extends Req_Arg_Base {
        public FileSearchbyKeyWordMsgReq_Arg() {
            super(247251);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        /**
         * key_word and local_context start as "" rather than null, so an untouched request carries
         * empty strings.
         */
        public String key_word = "";
        public int type;
        public int suffix;
        public int location;
        public String local_context = "";
    }

    /**
     * Code 28407; local_safe_token may be null since checkArg returns true.
     */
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

    /**
     * Code 28440; wraps a picture detail request in safe_req next to a safe_token.
     */
    public static class SafeBoxPicFileDetailMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxPicFileDetailMsgReq_Arg() {
            super(28440);
        }

        @Override
        public boolean checkArg() {
            // safe_req must be assigned before this runs, otherwise a NullPointerException is
            // thrown; the wrapped check returns true, so a set safe_req always passes.
            return safe_req.checkArg();
        }

        public BytesValue safe_token;
        public FileDetailPictureMsgReq_Arg safe_req;
    }

    /**
     * Code 28425; wraps a batch delete request.
     */
    public static class SafeBoxDirFileBatchDelMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxDirFileBatchDelMsgReq_Arg() {
            super(28425);
        }

        @Override
        public boolean checkArg() {
            // Passes only if the wrapped delete request holds at least one directory or file item;
            // safe_req must be non-null.
            return safe_req.checkArg();
        }

        public BytesValue safe_token;
        public DiskItemBatchDeleteMsgReq_Arg safe_req;
    }

    /**
     * Code 28422; wraps a document download request whose own check always passes.
     */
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

    /**
     * Code 28420; unlike most safe-box wrappers it has no safe_token field.
     */
    public static class SafeBoxFileBatchDownloadMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxFileBatchDownloadMsgReq_Arg() {
            super(28420);
        }

        @Override
        public boolean checkArg() {
            // Delegates to the wrapped download request, which needs at least one file and a
            // non-zero uin.
            return safe_req.checkArg();
        }

        public DiskFileBatchDownloadMsgReq_Arg safe_req;
    }

    /**
     * Code 28415; also without a safe_token, and its check runs the full upload validation of
     * DiskFileUploadMsgReq_Arg.
     */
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

    /**
     * Code 28409; only a safe_token, unchecked.
     */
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

    /**
     * Code 28406 with no fields.
     */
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
     * Code 28451; checkArg returns true without looking at safe_req, so a null wrapped move
     * request is not caught here.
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

    /**
     * Code 28450; file_list and dir_list start null, so callers must assign both lists before
     * using addFileItem or addDirItem, which would otherwise throw NullPointerException.
     */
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
            // Keys come from the item as strings and pass through StringUtil.toBytes; the file id,
            // by contrast, is stored as the item key string unchanged.
            VelneliaClient.BatchOpFileRename fileItem = new VelneliaClient.BatchOpFileRename();
            fileItem.ppdir_key.set(StringUtil.toBytes(item.getPpdirKey()));
            fileItem.pdir_key.set(StringUtil.toBytes(item.getPdirKey()));
            fileItem.file_id.set(item.getKey());
            fileItem.filename.set(item.getName());
            fileItem.src_filename.set(item.getName());
            file_list.add(fileItem);
        }

        /**
         * Directory counterpart of addFileItem: the item key becomes dir_key through
         * StringUtil.toBytes, and both dir_name and src_dir_name receive the item name, so the
         * directory keeps its name.
         */
        public void addDirItem(ListItems.CommonItem item) {
            VelneliaClient.BatchOpDirRename dirItem = new VelneliaClient.BatchOpDirRename();
            dirItem.ppdir_key.set(StringUtil.toBytes(item.getPpdirKey()));
            dirItem.pdir_key.set(StringUtil.toBytes(item.getPdirKey()));
            dirItem.dir_key.set(StringUtil.toBytes(item.getKey()));
            dirItem.dir_name.set(item.getName());
            dirItem.src_dir_name.set(item.getName());
            dir_list.add(dirItem);
        }
    }

    /**
     * Code 28433; like SafeBoxMoveOutMsgReq_Arg it wraps a batch move request without delegating
     * checkArg.
     */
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

    /**
     * Code 28430; the delegated DiskFileRenameMsgReq_Arg check returns true, so this passes
     * whenever safe_req is non-null.
     */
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

    /**
     * Code 28432; returns true without checking safe_req.
     */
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

    /**
     * Code 28431; returns true without checking safe_req.
     */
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

    /**
     * Code 28413; delegates to a timestamp request whose check returns true, so only a null
     * safe_req makes it fail, by throwing.
     */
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

    /**
     * Code 28410; wraps a directory listing request.
     */
    public static class SafeBoxDirFileInfoListMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxDirFileInfoListMsgReq_Arg() {
            super(28410);
        }

        @Override
        public boolean checkArg() {
            // Checks only the wrapped count; the wrapped dirKey may be empty here even though
            // DiskDirFileInfoListReq_Arg.checkArg would reject it on its own.
            return (safe_req.count >= 0);
        }

        public BytesValue safe_token;
        public DiskDirFileInfoListReq_Arg safe_req;
    }

    /**
     * Code 28405; safe_key is the sole field and must be present.
     */
    public static class SafeBoxPasswordVerifyMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxPasswordVerifyMsgReq_Arg() {
            super(28405);
        }

        @Override
        public boolean checkArg() {
            // Fails for a null key and for one whose isEmpty reports true; content and length are
            // not examined.
            return (safe_key != null && !safe_key.isEmpty());
        }

        public BytesValue safe_key;
    }

    /**
     * Code 28404; both the old and the new key must be present and non-empty, otherwise checkArg
     * fails.
     */
    public static class SafeBoxPasswordModMsgReq_Arg extends Req_Arg_Base {
        public SafeBoxPasswordModMsgReq_Arg() {
            super(28404);
        }

        @Override
        public boolean checkArg() {
            return (old_safe_key != null && !old_safe_key.isEmpty()) && (new_safe_key != null && !new_safe_key.isEmpty());
        }

        public BytesValue old_safe_key;
        public BytesValue new_safe_key;
    }

    /**
     * Code 28462; keyType is not checked, only safe_key.
     */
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
         * Created eagerly so addSafeQuestionAnswerItem can append without a null check.
         */
        public VelneliaClient.SafeStrategy safeStrategy = new VelneliaClient.SafeStrategy();
        public int keyType;

        /**
         * Appends one answer per call with no de-duplication: two calls with the same stepId and
         * quesId leave two entries in safeStrategy.items.
         */
        public void addSafeQuestionAnswerItem(int stepId, int quesId, String answer) {
            VelneliaClient.SafeQuestionAnswerItem item = new VelneliaClient.SafeQuestionAnswerItem();
            item.step_id.set(stepId);
            item.ques_id.set(quesId);
            item.answer.set(answer);
            safeStrategy.items.add(item);
        }
    }

    /**
     * Code 28403; same key check as the verify request, plus a reset_password flag that checkArg
     * ignores.
     */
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
        public VelneliaClient.SafeStrategy safeStrategy = new VelneliaClient.SafeStrategy();

        /**
         * Same appending helper as in SafeBoxSetSafeStrategyMsgReq_Arg, writing to this request's
         * own safeStrategy.
         */
        public void addSafeQuestionAnswerItem(int stepId, int quesId, String answer) {
            VelneliaClient.SafeQuestionAnswerItem item = new VelneliaClient.SafeQuestionAnswerItem();
            item.step_id.set(stepId);
            item.ques_id.set(quesId);
            item.answer.set(answer);
            safeStrategy.items.add(item);
        }
    }

    /**
     * Code 28408 with no fields.
     */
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
     * Code 245257, with annotation and constructor in agreement; owner starts null.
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

    /**
     * Code 245256; user and owner start null and are not checked.
     */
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

    /**
     * Code 245247; feedId and localVersion are plain strings.
     */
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
     * Code 245246, the same code as ShareDirFeedDeleteMsgReq_Arg below; the two differ only in the
     * case of the feed id field name.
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

    /**
     * Code 245242; reply may stay null, since checkArg returns true.
     */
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

    /**
     * Code 245243; comment_id is sent as set.
     */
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

    /**
     * Also code 245246, holding owner and feedid like ShareDirFeedDeleteReq_Arg.
     */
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

    /**
     * Code 245248; the destination keys are BytesValue and may be null.
     */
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

    /**
     * Code 245255 with no fields.
     */
    public static class ShareDirFriendListMsgReq_Arg extends Req_Arg_Base {
        public ShareDirFriendListMsgReq_Arg() {
            super(245255);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245520; use_num is an unchecked int.
     */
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

    /**
     * Code 246110; item starts null.
     */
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

    /**
     * Code 246100; sha is a String here rather than a BytesValue.
     */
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

    /**
     * Code 28211; is_default_dir defaults to true.
     */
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
        public boolean is_default_dir = true;
    }

    /**
     * Code 28210; torrent_hex is raw bytes and is_default_dir defaults to false, the opposite of
     * the URL task request.
     */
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

    /**
     * Code 28208; all fields unchecked.
     */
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

    /**
     * Code 28209; torrent_data may be null since checkArg returns true.
     */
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

    /**
     * Code 28222 with no fields.
     */
    public static class OdClearTaskListArg extends Req_Arg_Base {
        public OdClearTaskListArg() {
            super(28222);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 28220 with no fields.
     */
    public static class OdGetTaskListArg extends Req_Arg_Base {
        public OdGetTaskListArg() {
            super(28220);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 28230; taskids is created empty, so callers can add ids at once.
     */
    public static class OdCountinueTaskItemReqArg extends Req_Arg_Base {
        public OdCountinueTaskItemReqArg() {
            super(28230);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public List<Long> taskids = new ArrayList<Long>();
    }

    /**
     * Code 28221, the same task id list shape as the continue request.
     */
    public static class OdDelTaskItemReqArg extends Req_Arg_Base {
        public OdDelTaskItemReqArg() {
            super(28221);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public List<Long> taskids = new ArrayList<Long>();
    }

    /**
     * Code 2303; ext_info is created eagerly and nothing is validated.
     */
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
        public VelneliaClient.FileExtInfo ext_info = new VelneliaClient.FileExtInfo();
        public int option;
        public long fill_attr;
    }

    /**
     * Code 245810; fileList starts null.
     */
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

    /**
     * Code 245800; same layout as the picture detail request.
     */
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

    /**
     * Code 245236; owner is pre-built, fileList is not.
     */
    public static class ShareDirFileDetailQueryMsgReq_Arg extends Req_Arg_Base {
        public ShareDirFileDetailQueryMsgReq_Arg() {
            super(245236);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public List<VelneliaClient.ShareDirSimpleFileItem> fileList;
    }

    /**
     * Code 245235, the same owner and fileList layout as the detail query.
     */
    public static class ShareDirFileBatchQueryMsgReq_Arg extends Req_Arg_Base {
        public List<VelneliaClient.ShareDirSimpleFileItem> fileList;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileBatchQueryMsgReq_Arg() {
            super(245235);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245234; src_pdir_key is a BytesValue and src_file_id a String.
     */
    public static class ShareDirFileDepressQueryMsgReq_Arg extends Req_Arg_Base {
        public BytesValue src_pdir_key;
        public String src_file_id;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileDepressQueryMsgReq_Arg() {
            super(245234);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245233; destination keys may be null.
     */
    public static class ShareDirFileDepressMsgReq_Arg extends Req_Arg_Base {
        public BytesValue src_pdir_key;
        public String src_file_id;
        public BytesValue dst_pdir_key;
        public BytesValue dst_ppdir_key;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileDepressMsgReq_Arg() {
            super(245233);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245232; pdir_key and file_id are unchecked.
     */
    public static class ShareDirFileAbsMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public String file_id;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileAbsMsgReq_Arg() {
            super(245232);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 2225 with annotation and constructor in agreement; each flag requests one part of the
     * configuration and all default to false.
     */
    @BindCmd(2225)
    public static class DiskUserConfigGetMsgReq_Arg extends Req_Arg_Base {
        public boolean get_coupon;
        public boolean get_od_coupon;
        public boolean get_upload_flow;
        public boolean get_backup_control;
        public boolean get_vip;
        public boolean get_popup_info;
        public boolean getHighSpeedFlow;

        public DiskUserConfigGetMsgReq_Arg() {
            super(2225);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245240; feeduin starts at 0 and supportPages at false.
     */
    public static class GroupFeedListMsgReqArg extends Req_Arg_Base {
        public long feeduin = 0L;
        public String pdirkey;
        public ShareOwner owner;
        public int loadType;
        public String localVersion;
        public boolean supportPages;

        public GroupFeedListMsgReqArg() {
            super(245240);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245231; dirList and fileList start null while owner is pre-built.
     */
    public static class ShareDirDirFileCopyToVelneliaMsgReqArg extends Req_Arg_Base {
        public long srcOwnerUin;
        public BytesValue srcGrandpaDirKey;
        public BytesValue srcParentDirKey;
        public BytesValue dstGrandpaDirKey;
        public BytesValue dstParentDirKey;
        public int fileExistOption;
        public List<VelneliaClient.BatchOpDirRename> dirList;
        public List<VelneliaClient.BatchOpFileRename> fileList;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirDirFileCopyToVelneliaMsgReqArg() {
            super(245231);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245230; batch_info and dstOwnerUin are extra over the copy-to request.
     */
    public static class ShareDirDirFileCopyFromVelneliaMsgReq_Arg extends Req_Arg_Base {
        public BytesValue srcGrandpaDirKey;
        public BytesValue srcParentDirKey;
        public BytesValue dstGrandpaDirKey;
        public BytesValue dstParentDirKey;
        public int fileExistOption;
        public List<VelneliaClient.BatchOpDirRename> dirList;
        public List<VelneliaClient.BatchOpFileRename> fileList;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public ShareBatch batch_info;
        public long dstOwnerUin;

        public ShareDirDirFileCopyFromVelneliaMsgReq_Arg() {
            super(245230);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245228; modifyType is unchecked, so any int passes.
     */
    public static class ShareDirFileModifyMsgReq_Arg extends Req_Arg_Base {
        public int modifyType;
        public BytesValue pdir_key;
        public String file_id;
        public String src_filename;
        public String dst_filename;
        public BytesValue mDirKey;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public BytesValue ppdir_key;

        public ShareDirFileModifyMsgReq_Arg() {
            super(245228);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245227; file_list starts empty so addFile can append at once.
     */
    public static class ShareDirFileBatchDownloadMsgReq_Arg extends Req_Arg_Base {
        public List<VelneliaClient.ShareDirSimpleFileItem> file_list = new ArrayList();
        public long file_owner;
        public int download_type;
        public boolean need_thumb;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileBatchDownloadMsgReq_Arg() {
            super(245227);
        }

        /**
         * Appends the given item as is, null included; there is no duplicate check.
         */
        public void addFile(VelneliaClient.ShareDirSimpleFileItem shareFile) {
            this.file_list.add(shareFile);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245226; like toggles a like with owner_uin naming the owner.
     */
    public static class ShareDirFileLikeMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public String file_id;
        public boolean like;
        public long owner_uin;

        public ShareDirFileLikeMsgReq_Arg() {
            super(245226);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245225; every field is unchecked.
     */
    public static class ShareDirFileDeleteCommentMsgReq_Arg extends Req_Arg_Base {
        public long album_owner_uin;
        public BytesValue dir_key;
        public String file_id;
        public String comment_id;

        public ShareDirFileDeleteCommentMsgReq_Arg() {
            super(245225);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245224; reply is pre-built so setShareReply can fill it.
     */
    public static class ShareDirFileAddCommentMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public VelneliaClient.ShareDirReply reply = new VelneliaClient.ShareDirReply();
        public String comment;
        public long owner_uin;

        public ShareDirFileAddCommentMsgReq_Arg() {
            super(245224);
        }

        public boolean checkArg() {
            return true;
        }

        /**
         * The value passed as file_id is written into reply.comment_id, and a new ShareDirUser
         * carrying peer_uin becomes reply.reply_user, replacing any earlier one.
         */
        public void setShareReply(String file_id, long peer_uin) {
            this.reply.comment_id.set(file_id);

            VelneliaClient.ShareDirUser share_dir_user = new VelneliaClient.ShareDirUser();
            share_dir_user.uin.set(peer_uin);
            reply.reply_user.set(share_dir_user);
        }
    }

    /**
     * Code 245223; file_id is a BytesValue here, unlike the string ids elsewhere.
     */
    public static class ShareDirFileMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public BytesValue file_id;
        public int load_type;
        public String local_version;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileMsgReq_Arg() {
            super(245223);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245222.
     */
    public static class ShareDirFileListMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public String local_version;
        public int load_type;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirFileListMsgReq_Arg() {
            super(245222);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245221; both lists start empty so addDir and addFile can append at once.
     */
    public static class ShareDirDirFileBatchDeleteMsgReq_Arg extends Req_Arg_Base {
        public List<VelneliaClient.FileItem> file_list = new ArrayList();
        public List<VelneliaClient.DirItem> dir_list = new ArrayList();
        public BytesValue pdir_key;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public BytesValue ppdir_key;

        public ShareDirDirFileBatchDeleteMsgReq_Arg() {
            super(245221);
        }

        /**
         * Converts the string key with StringUtil.toBytes before storing it as dir_key.
         */
        public void addDir(String dir_key) {
            VelneliaClient.DirItem item = new VelneliaClient.DirItem();
            item.dir_key.set(StringUtil.toBytes(dir_key));
            dir_list.add(item);
        }

        /**
         * Stores the file id string as is and sets no other field of the item.
         */
        public void addFile(String file_id) {
            VelneliaClient.FileItem item = new VelneliaClient.FileItem();
            item.file_id.set(file_id);
            file_list.add(item);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245220; owner, batch_info and ext_info are created eagerly and nothing is validated.
     */
    public static class ShareDirFileUploadMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public String filename;
        public long file_size;
        public long file_attr;
        public long file_attr_ctime;
        public long file_attr_mtime;
        public int file_exist_option;
        public BytesValue file_sha;
        public BytesValue file_md5;
        public BytesValue app_data;
        public int first_256k_crc;
        public int width;
        public int height;
        public int history_ctime;
        public int upload_type;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public VelneliaClient.ShareDirBatch batch_info = new VelneliaClient.ShareDirBatch();
        public VelneliaClient.FileExtInfo ext_info = new VelneliaClient.FileExtInfo();
        public BytesValue ppdir_key;
        public boolean auto_create_user;

        public ShareDirFileUploadMsgReq_Arg() {
            super(245220);
        }

        public boolean checkArg() {
            return true;
        }

        /**
         * Null arguments are skipped, so setMusicExtInfo(null, "x") sets only the album and leaves
         * singer as it was.
         */
        public void setMusicExtInfo(String singer, String album) {
            if (singer != null) {
                this.ext_info.singer.set(singer);
            }
            if (album != null)
                this.ext_info.album.set(album);
        }

        /**
         * Writes only the non-null arguments; the parameter order is longitude before latitude.
         */
        public void setPhotoExtInfo(Long time, Double longitude, Double latitude, Integer albumId) {
            if (time != null) {
                this.ext_info.take_time.set(time);
            }
            if (latitude != null) {
                this.ext_info.latitude.set(latitude);
            }
            if (longitude != null) {
                this.ext_info.longitude.set(longitude);
            }
            if (albumId != null)
                this.ext_info.group_id.set(albumId);
        }

        /**
         * duration is always written; the other three only when non-null. This method takes
         * latitude before longitude, the reverse of setPhotoExtInfo.
         */
        public void setVideoExtInfo(long duration, Long time, Double latitude, Double longitude) {
            this.ext_info.long_time.set(duration);
            if (time != null) {
                this.ext_info.take_time.set(time);
            }
            if (latitude != null) {
                this.ext_info.latitude.set(latitude);
            }
            if (longitude != null)
                this.ext_info.longitude.set(longitude);
        }

        /**
         * Writes into ext_info, not into a top-level field.
         */
        public void setOrgFile_sha(BytesValue file_sha) {
            this.ext_info.org_file_sha.set(file_sha);
        }

        public void setOrgFile_size(long file_size) {
            this.ext_info.org_file_size.set(file_size);
        }
    }

    /**
     * Code 245229; both lists start empty and are filled by the two add helpers.
     */
    public static class ShareDirDirFileBatchMoveMsgReq_Arg extends Req_Arg_Base {
        public BytesValue src_ppdir_key;
        public BytesValue src_pdir_key;
        public BytesValue dst_ppdir_key;
        public BytesValue dst_pdir_key;
        public int file_exist_option;
        public List<VelneliaClient.BatchOpDirRename> dir_list = new ArrayList();
        public List<VelneliaClient.BatchOpFileRename> file_list = new ArrayList();
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirDirFileBatchMoveMsgReq_Arg() {
            super(245229);
        }

        public boolean checkArg() {
            return true;
        }

        /**
         * Copies dirKey into a BytesValue and records the new and source names with the batch id,
         * then appends the item.
         */
        public void addDirOpItem(byte[] dirKey, String dirName, String srcDirName, String batchId) {
            VelneliaClient.BatchOpDirRename dir = new VelneliaClient.BatchOpDirRename();
            dir.dir_key.set(BytesValue.copyFrom(dirKey));
            dir.dir_name.set(dirName);
            dir.src_dir_name.set(srcDirName);
            dir.batch_id.set(batchId);

            this.dir_list.add(dir);
        }

        /**
         * Fills every BatchOpFileRename field from the arguments and appends it; no argument is
         * validated.
         */
        public void addFileOpItem(String fileId, String fileName, String srcFileName, int deleteType, long peerUin, long fileMtime, long fileSize, String batchId) {
            VelneliaClient.BatchOpFileRename file = new VelneliaClient.BatchOpFileRename();
            file.file_id.set(fileId);
            file.filename.set(fileName);
            file.src_filename.set(srcFileName);
            file.delete_type.set(deleteType);
            file.peer_uin.set(peerUin);
            file.batch_id.set(batchId);
            file.file_mtime.set(fileMtime);
            file.file_size.set(fileSize);

            this.file_list.add(file);
        }
    }

    /**
     * Code 245206; dir_key only.
     */
    public static class ShareDirDirMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;

        public ShareDirDirMsgReq_Arg() {
            super(245206);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245205; version and loadType are unchecked.
     */
    public static class ShareDirDirListMsgReq_Arg extends Req_Arg_Base {
        public String version;
        public int loadType;

        public ShareDirDirListMsgReq_Arg() {
            super(245205);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245204; uin names who leaves.
     */
    public static class ShareDirDirLeaveMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public long uin;

        public ShareDirDirLeaveMsgReq_Arg() {
            super(245204);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245203; uins holds FriendEntry objects, and only_query is a plain flag.
     */
    public static class ShareDirDirJoinMsgReq_Arg extends Req_Arg_Base {
        public BytesValue dir_key;
        public ShareOwner owner;
        public List<FriendEntry> uins;
        public String invite_nickname;
        public boolean only_query;

        public ShareDirDirJoinMsgReq_Arg() {
            super(245203);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245202; owner is pre-built.
     */
    public static class ShareDirDirDeleteMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public BytesValue dir_key;

        public ShareDirDirDeleteMsgReq_Arg() {
            super(245202);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245201; top_flag is an unchecked int.
     */
    public static class ShareDirDirModifyMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public BytesValue dir_key;
        public String dir_name;
        public String dir_desc;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();
        public int top_flag;

        public ShareDirDirModifyMsgReq_Arg() {
            super(245201);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 245200; dir_type is an unchecked int.
     */
    public static class ShareDirDirCreateMsgReq_Arg extends Req_Arg_Base {
        public BytesValue pdir_key;
        public String dir_name;
        public String dir_desc;
        public int dir_type;
        public VelneliaClient.ShareDirOwner owner = new VelneliaClient.ShareDirOwner();

        public ShareDirDirCreateMsgReq_Arg() {
            super(245200);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27050; file_list starts empty.
     */
    public static class UserOperateNotifyMsgReq_Arg extends Req_Arg_Base {
        public int op_type;
        public List<VelneliaClient.NotifyFileItem> file_list = new ArrayList();

        public UserOperateNotifyMsgReq_Arg() {
            super(27050);
        }

        /**
         * Both keys are strings converted through AssertUtil.parseBytes and then
         * BytesValue.copyFrom before storage, while file_id and filename are stored as given.
         */
        public void addNotifyItem(String ppdir_key, String pdir_key, String file_id, String filename) {
            VelneliaClient.NotifyFileItem item = new VelneliaClient.NotifyFileItem();
            item.ppdir_key.set(BytesValue.copyFrom(AssertUtil.parseBytes(ppdir_key)));
            item.pdir_key.set(BytesValue.copyFrom(AssertUtil.parseBytes(pdir_key)));
            item.file_id.set(file_id);
            item.filename.set(filename);

            this.file_list.add(item);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27072; both id lists start null.
     */
    public static class DelDirFileInFeedItemMsgReq_Arg extends Req_Arg_Base {
        public List<BytesValue> dir_key_list;
        public List<String> file_id_list;
        public String feed_id;

        public DelDirFileInFeedItemMsgReq_Arg() {
            super(27072);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27070; mFeedIds starts null.
     */
    public static class BatchDelTorlaVelItemMsgReq_Arg extends Req_Arg_Base {
        public List<String> mFeedIds;

        public BatchDelTorlaVelItemMsgReq_Arg() {
            super(27070);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27015.
     */
    public static class GetFeedFileListMsgReq_Arg extends Req_Arg_Base {
        public String feed_id;

        public GetFeedFileListMsgReq_Arg() {
            super(27015);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27010; is_day_feed defaults to false.
     */
    public static class CheckFeedListHasUpdateMsgReq_Arg extends Req_Arg_Base {
        public boolean is_day_feed;
        public String local_version;

        public CheckFeedListHasUpdateMsgReq_Arg() {
            super(27010);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27002; count is unchecked.
     */
    public static class PageGetTorlaVelDetailMsgReq_Arg extends Req_Arg_Base {
        public String feed_id;
        public int load_type;
        public String local_version;
        public int count;

        public PageGetTorlaVelDetailMsgReq_Arg() {
            super(27002);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27001.
     */
    public static class PageGetTorlaVelListMsgReq_Arg extends Req_Arg_Base {
        public int load_type;
        public String local_version;
        public int count;

        public PageGetTorlaVelListMsgReq_Arg() {
            super(27001);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27005.
     */
    public static class GetTorlaVelDayDetailMsgReq_Arg extends Req_Arg_Base {
        public String local_version;
        public String day_feed_id;

        public GetTorlaVelDayDetailMsgReq_Arg() {
            super(27005);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27009; the count field here is named load_count.
     */
    public static class IncrGetTorlaVelListMsgReq_Arg extends Req_Arg_Base {
        public int load_type;
        public String local_version;
        public int load_count;

        public IncrGetTorlaVelListMsgReq_Arg() {
            super(27009);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 27004.
     */
    public static class GetTorlaVelDayListMsgReq_Arg extends Req_Arg_Base {
        public int load_type;
        public String local_version;

        public GetTorlaVelDayListMsgReq_Arg() {
            super(27004);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 9310; registration id, op_type and device info are all unchecked.
     */
    public static class XiaoMiRegisterMsgReq_Arg extends Req_Arg_Base {
        public String xiaomi_register_id;
        public int op_type;
        public String deviceInfo;

        public XiaoMiRegisterMsgReq_Arg() {
            super(9310);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 247321.
     */
    public static class GetSearchResultReq_Arg
            extends QQDiskReqArg.Req_Arg_Base {
        public String searchKey;
        public int count;
        public String localVersion;

        public GetSearchResultReq_Arg() {
            super(247321);
        }

        public boolean checkArg() {
            // Null and "" fail alike through TextUtils.isEmpty; count and localVersion are not
            // checked.
            return !TextUtils.isEmpty(this.searchKey);
        }
    }

    /**
     * Code 247320; type decides which of image or item is required.
     */
    public static class GetSearchKeyReq_Arg
            extends QQDiskReqArg.Req_Arg_Base {
        public byte[] image;
        public int type;
        public VelneliaClient.FileItem item;

        public GetSearchKeyReq_Arg() {
            super(247320);
        }

        public boolean checkArg() {
            // type 1 selects the file item path; every other type, 0 included, requires raw image
            // bytes instead, so type 2 with only item set fails.
            if (this.type == 1)
                return this.item != null;
            return this.image != null;
        }
    }

    /**
     * Code 243602; key is unchecked.
     */
    public static class PoiSearchByWordMsgReq_Arg extends Req_Arg_Base {
        public String key;

        public PoiSearchByWordMsgReq_Arg() {
            super(243602);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 26500; fileItemList starts empty.
     */
    public static class LibBatchModEventIDMsgReq_Arg extends Req_Arg_Base {
        public String event_id;
        public String pdir_key;
        public List<VelneliaClient.LibSimpleFileItem> fileItemList = new ArrayList();

        public LibBatchModEventIDMsgReq_Arg() {
            super(26500);
        }

        /**
         * The parent key string goes through AssertUtil.parseBytes and BytesValue.copyFrom; id and
         * name are stored as given.
         */
        public void addFileInfo(String fileId, String fileName, String parentKey) {
            VelneliaClient.LibSimpleFileItem item = new VelneliaClient.LibSimpleFileItem();
            item.pdir_key.set(BytesValue.copyFrom(AssertUtil.parseBytes(parentKey)));
            item.file_id.set(fileId);
            item.filename.set(fileName);
            fileItemList.add(item);
        }

        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 12023; shareFileInfos starts empty.
     */
    public static class VelneliaSharePartDownload_Arg extends QQDiskReqArg.Req_Arg_Base {
        public long file_owner;
        public String pdir_key;
        public String share_key;
        /**
         * Default taken from the enum ordinal, so reordering the DownloadType constants changes
         * the number sent.
         */
        public int download_type = DownloadType.FILE_VIDEO_PLAY.ordinal();
        public List<VelneliaClient.VelneliaShareFileInfo> shareFileInfos = new ArrayList();

        public VelneliaSharePartDownload_Arg() {
            super(12023);
        }

        /**
         * Builds one share file record per call and appends it; the pdir key is converted as in
         * addFileInfo above.
         */
        public void addFileInfo(String fileId, String fileName, long fileSize, String pdirKey) {
            VelneliaClient.VelneliaShareFileInfo shareFileInfo = new VelneliaClient.VelneliaShareFileInfo();
            shareFileInfo.file_id.set(fileId);
            shareFileInfo.file_name.set(fileName);
            shareFileInfo.file_size.set(fileSize);
            shareFileInfo.pdir_key.set(BytesValue.copyFrom(AssertUtil.parseBytes(pdirKey)));
            this.shareFileInfos.add(shareFileInfo);
        }

        public boolean checkArg() {
            return true;
        }
    }

    ///////////////[243102]WX微云登录
    public static class WxLoginTicketGetMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 243102 is set in the constructor below; uin and openid are sent as given.
         */
        public long uin;
        public String openid;
        public WxLoginTicketGetMsgReq_Arg()
        {
            super(243102);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    ///////////////[243400]获取上传成功用户的照片/QQ头像信息
    public static class GetImageInfoMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * uins_num is a separate field, not computed from uins.size(), so the caller keeps the two
         * in step.
         */
        public List<Integer> uins;
        public int uins_num;
        public int service_type;
        public GetImageInfoMsgReq_Arg()
        {
            super(243400);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    ///////////////[243401]获取标签分类
    public static class GetTagAssortmentMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Carries only code 243401.
         */
        public GetTagAssortmentMsgReq_Arg()
        {
            super(243401);
        }

        public boolean checkArg()
        {
            return true;
        }

    }
    ///////////////[243402]获取标签分类
    public static class GetTagsByAssortmentMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 243402; assortment_id defaults to 0.
         */
        public int assortment_id;
        public GetTagsByAssortmentMsgReq_Arg()
        {
            super(243402);
        }

        public boolean checkArg()
        {
            return true;
        }

    }
    ///////////////[243403]根据标签获取tag_list信息
    public static class GetTagListMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 243403, the same single-field layout as the request above.
         */
        public int assortment_id;

        public GetTagListMsgReq_Arg()
        {
            super(243403);
        }

        public boolean checkArg()
        {
            return true;
        }

    }
    ///////////////[243430]搜索
    public static class SearchMsgReq_Arg extends Req_Arg_Base
    {
        public String query_word;       //搜索词
        public int sort_field;           //排序字段
        public int sort_type;           //排序类型
        public int page_id;             //第几页
        public int num_per_page;        //每次拉取条数
        public int search_type;         //搜索类型
        public long time_stamp;            //时间戳

        public SearchMsgReq_Arg()
        {
            super(243430);
        }

        public boolean checkArg()
        {
            // Only an empty or null query_word fails; page_id and num_per_page are not
            // range-checked, so a zero page size passes.
            return !TextUtils.isEmpty(query_word);
        }

    }
    ///////////////[243600]根据经纬度获取POI
    public static class GetPoiInfoByLongLatMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Fixed to false by the constructor; being final with no setter, it cannot change
         * afterwards.
         */
        public final boolean chinese_poi_flag;
        public int poi_count = 1;     //要展示的备选POI个数
        private List<VelneliaClient.LongLatMsg> long_lat_list;

        public List<VelneliaClient.LongLatMsg> getLongLatList() {
            return long_lat_list;
        }

        public void setLongLatList(List<VelneliaClient.LongLatMsg> long_lat_list) {
            this.long_lat_list = long_lat_list;
        }

        /**
         * Appends one coordinate per call. The id is copied only when non-empty and accepted by
         * StringUtil.isValidPoiId, so add("", lat, lng) still appends a point without a poi id.
         */
        public void add(String id, double pLatitude, double pLongitude) {
            VelneliaClient.LongLatMsg longLat = new VelneliaClient.LongLatMsg();
            if(!TextUtils.isEmpty(id)&& StringUtil.isValidPoiId(id) ) {
                longLat.poi_id.set(id);
            }
            longLat.latitude.set(pLatitude);
            longLat.longitude.set(pLongitude);
            long_lat_list.add(longLat);
        }

        public boolean checkArg() {
            // Depends only on long_lat_list as judged by CollectionUtils.isNotEmpty; poi_count is
            // not checked.
            return CollectionUtils.isNotEmpty(long_lat_list);
        }

        public GetPoiInfoByLongLatMsgReq_Arg() {
            super(243600);
            chinese_poi_flag = false;
            // The list is created here, so add works right after construction unless
            // setLongLatList later replaces it.
            long_lat_list = new ArrayList<VelneliaClient.LongLatMsg>();
        }

    }


    ///////////////[2703]回收站清空
    public static class DiskRecycleClearMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 2703 with no fields.
         */
        public DiskRecycleClearMsgReq_Arg()
        {
            super(2703);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    ///////////////[2709]统计已过保留期的文件数
    public static class DiskRecycleOverdueDirFileNumGetMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 2709 with no fields.
         */
        public DiskRecycleOverdueDirFileNumGetMsgReq_Arg()
        {
            super(2709);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    ///////////////[2710]彻底删除过保留期的文件
    public static class DiskRecycleDirFileCleareMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 2710; both lists start null and checkArg does not check them.
         */
        private List<VelneliaClient.DiskRecycleDirItem> dir_list;
        private List<VelneliaClient.DiskRecycleFileItem> file_list;


        public DiskRecycleDirFileCleareMsgReq_Arg()
        {
            super(2710);
        }

        public boolean checkArg()
        {
            return true;
        }

        public List<VelneliaClient.DiskRecycleDirItem> getDir_list() {
            return dir_list;
        }

        public void setDir_list(List<VelneliaClient.DiskRecycleDirItem> dir_list) {
            this.dir_list = dir_list;
        }

        public List<VelneliaClient.DiskRecycleFileItem> getFile_list() {
            return file_list;
        }

        public void setFile_list(List<VelneliaClient.DiskRecycleFileItem> file_list) {
            this.file_list = file_list;
        }

    }

    ///////////////[2708]批量恢复文件
    public static class DiskRecycleDirFileBatchRestoreMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 2708; the destination keys are Strings, and all four fields start null.
         */
        private String dstParentDirKey;
        private String dstGrandpaDirKey;
        private List<VelneliaClient.DiskRecycleDirRestoreReqItem> dir_list;
        private List<VelneliaClient.DiskRecycleFileRestoreReqItem> file_list;


        public DiskRecycleDirFileBatchRestoreMsgReq_Arg()
        {
            super(2708);
        }

        public boolean checkArg()
        {
            return true;
        }

        public String getDstParentDirKey() {
            return dstParentDirKey;
        }

        public void setDstParentDirKey(String dstParentDirKey) {
            this.dstParentDirKey = dstParentDirKey;
        }

        public String getDstGrandpaDirKey() {
            return dstGrandpaDirKey;
        }

        public void setDstGrandpaDirKey(String dstGrandpaDirKey) {
            this.dstGrandpaDirKey = dstGrandpaDirKey;
        }

        public List<VelneliaClient.DiskRecycleDirRestoreReqItem> getDir_list() {
            return dir_list;
        }

        public void setDir_list(List<VelneliaClient.DiskRecycleDirRestoreReqItem> dir_list) {
            this.dir_list = dir_list;
        }

        public List<VelneliaClient.DiskRecycleFileRestoreReqItem> getFile_list() {
            return file_list;
        }

        public void setFile_list(List<VelneliaClient.DiskRecycleFileRestoreReqItem> file_list) {
            this.file_list = file_list;
        }

    }
    ///////////////[2702]回收站文件/目录列表
    public static class DiskRecycleListMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 2702; every field defaults to 0 or false, and none is range-checked.
         */
        private int pattern;
        private int sort_fild;
        private int start;
        private int count;
        private boolean reverse_order;
        private boolean get_abstract_url;

        public DiskRecycleListMsgReq_Arg()
        {
            super(2702);
        }

        public boolean checkArg()
        {
            return true;
        }

        public int getPattern() {
            return pattern;
        }

        public void setPattern(int pattern) {
            this.pattern = pattern;
        }

        public int getSort_fild() {
            return sort_fild;
        }

        public void setSort_fild(int sort_fild) {
            this.sort_fild = sort_fild;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isReverse_order() {
            return reverse_order;
        }

        public void setReverse_order(boolean reverse_order) {
            this.reverse_order = reverse_order;
        }

        public boolean isGet_abstract_url() {
            return get_abstract_url;
        }

        public void setGet_abstract_url(boolean get_abstract_url) {
            this.get_abstract_url = get_abstract_url;
        }

    }

    /////////////////[2206]
    public static class DiskFileBatchQueryMsgReqArg extends Req_Arg_Base {
        /**
         * Final and created in the constructor, so it is never null; items enter only through add.
         */
        public final List<VelneliaClient.DiskSimpleFileItem> fileIds;

        public DiskFileBatchQueryMsgReqArg() {
            super(2206);
            fileIds = new ArrayList<VelneliaClient.DiskSimpleFileItem>();
        }

        public boolean checkArg() {
            // Passes only after at least one add call.
            return fileIds.size() > 0;
        }

        /**
         * Every item asks for its md5 (get_file_md5 is set true), and the parent key string goes
         * through StringUtil.decodeDirKey.
         */
        public void add(String fileId, String fileName, String parentDirKey) {
            VelneliaClient.DiskSimpleFileItem item = new VelneliaClient.DiskSimpleFileItem();
            item.file_id.set(fileId);
            item.filename.set(fileName);
            item.pdir_key.set(StringUtil.decodeDirKey(parentDirKey));
            item.get_file_md5.set(true);
            fileIds.add(item);
        }
    }

    ///////////////[26140]
    public static class LibPicBatchQueryReqArg extends Req_Arg_Base {
        /**
         * Created in the constructor; checkArg needs at least one entry.
         */
        public final List<String> md5List;

        public LibPicBatchQueryReqArg() {
            super(26140);
            md5List = new ArrayList<String>();
        }

        public boolean checkArg() {
            return md5List.size() > 0;
        }

        public void add(String md5) {
            // Adds the string as given, null or duplicate included.
            md5List.add(md5);
        }
    }


    /////////////////[210001]发件人白名单操作
    public static class MailWhiteListReq_Arg extends Req_Arg_Base {
        public int op;                      //操作 0:add 1:delete 2:query
        public List<String> mail_addrs;

        public MailWhiteListReq_Arg() {
            super(210001);
        }
        /**
         * These three static values, 0, 1 and 2, match exactly the range checkArg accepts.
         */
        public static int MAIL_LIST_ADD = 0;
        public static int MAIL_LIST_DEL = 1;
        public static int MAIL_LIST_QUERY = 2;

        public boolean checkArg() {
            // checkIntValue(op, 2) means 0..2 inclusive: op 2 passes, op 3 and -1 fail.
            return checkIntValue(op, 2);
        }
    }


    // [207000]
    public static class DiskConfigGetReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 207000 with no fields.
         */
        public DiskConfigGetReq_Arg()
        {
            super(207000);
        }
        public boolean checkArg()
        {
            return true;
        }
    }
    // 批量删除临时文件
    public static class DiskTempFileBatchDeleteMsgReq_Arg extends Req_Arg_Add_Base {
        /**
         * Code 2508; file_list is created in the constructor.
         */
        private List<VelneliaClient.DiskTempFileItem> file_list;
        /**
         * Starts true and means every addItem call so far was accepted; once false it never
         * returns to true.
         */
        private boolean errorFlag = true;

        public DiskTempFileBatchDeleteMsgReq_Arg() {
            super(2508);
            file_list = new ArrayList<VelneliaClient.DiskTempFileItem>();
        }
        public void addItem(String ppdirKey,String pdirKey, String fileId, String filename, String batchId) {
            // A missing key or file id skips the item and marks the request invalid: adding three
            // items where the second has a null fileId leaves two in the list and checkArg false.
            if(ppdirKey == null || pdirKey == null || fileId == null) {
                errorFlag = false;
                return;
            }
            VelneliaClient.DiskTempFileItem item = new VelneliaClient.DiskTempFileItem();
            item.ppdir_key.set(StringUtil.decodeDirKey(ppdirKey));
            item.pdir_key.set(StringUtil.decodeDirKey(pdirKey));
            item.file_id.set(fileId);
            // filename and batchId are optional and left unset when null.
            if(filename != null) {
                item.filename.set(filename);
            }
            if(batchId != null) {
                item.batch_id.set(batchId);
            }
            file_list.add(item);
        }

        public boolean checkArg() {
            // Reflects only the addItem history, so an empty list still passes.
            return errorFlag;
        }

        public List<VelneliaClient.DiskTempFileItem> getFileList()
        {
            return file_list;
        }
    }

    //OzProxy 上报
    public static class OzProxyClientReq_Arg extends Req_Arg_Base {

        /**
         * Four id and list pairs; all lists start null and the getters return the same list
         * references without copying.
         */
        public int oz_proxy_id_39;
        public ArrayList<VelneliaClient.OzProxyTable39Item> items_39;

        public int oz_proxy_id_40;
        public ArrayList<VelneliaClient.OzProxyTable40Item> items_40;

        public int oz_proxy_id_41;
        public ArrayList<VelneliaClient.OzProxyTable41Item> items_41;

        public int oz_proxy_id_mm;
        public ArrayList<VelneliaClient.MMInfoItem> items_mm;


        public OzProxyClientReq_Arg() {
            super(15012);
        }

        public boolean checkArg() {
            return true;
        }

        public ArrayList<VelneliaClient.OzProxyTable39Item> getItems_39() {
            return items_39;
        }

        public ArrayList<VelneliaClient.OzProxyTable40Item> getItems_40() {
            return items_40;
        }

        public ArrayList<VelneliaClient.OzProxyTable41Item> getItems_41() {
            return items_41;
        }

        public ArrayList<VelneliaClient.MMInfoItem> getItems_Mm() {
            return items_mm;
        }

    }

    /**
     * Code 17003; title, feedback and info are private with plain accessors and are not validated.
     */
    public static class VelneliaActFeedBackReq_Arg extends Req_Arg_Base
    {
        private String title;
        private String feedback;
        private String info;

        public VelneliaActFeedBackReq_Arg()
        {
            super(17003);
        }

        public boolean checkArg()
        {
            return true;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * Code 17005 with no fields.
     */
    public static class VelneliaActCheckSignInReq_Arg extends Req_Arg_Base
    {
        public VelneliaActCheckSignInReq_Arg()
        {
            super(17005);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    /**
     * 获取活动相关信息
     */
    public static class VelneliaActGetActivityReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 17001's ids default to 0.
         */
        private long act_id;
        private long bar_id;
        private long bell_id;
        private boolean get_bell;
        private boolean get_yellow_bar;
        private boolean get_activity;
        private boolean get_top1;

        /**
         * The three explicit false assignments match the Java defaults, so get_bell, also false,
         * ends in the same state without one.
         */
        public VelneliaActGetActivityReq_Arg()
        {
            super(17001);
            get_yellow_bar = false;
            get_activity = false;
            get_top1 = false;
        }

        public boolean checkArg()
        {
            return true;
        }

        public long getAct_id()
        {
            return act_id;
        }

        public void setAct_id(long act_id)
        {
            this.act_id = act_id;
        }

        public long getBar_id()
        {
            return bar_id;
        }

        public void setBar_id(long bar_id)
        {
            this.bar_id = bar_id;
        }

        public long getBell_id()
        {
            return bell_id;
        }

        public void setBell_id(long bell_id)
        {
            this.bell_id = bell_id;
        }

        public boolean isGet_bell()
        {
            return get_bell;
        }

        public void setGet_bell(boolean get_bell)
        {
            this.get_bell = get_bell;
        }

        public boolean isGet_yellow_bar()
        {
            return get_yellow_bar;
        }

        public void setGet_yellow_bar(boolean get_yellow_bar)
        {
            this.get_yellow_bar = get_yellow_bar;
        }

        public boolean isGet_activity()
        {
            return get_activity;
        }

        public void setGet_activity(boolean get_activity)
        {
            this.get_activity = get_activity;
        }

        public boolean isGet_top1()
        {
            return get_top1;
        }

        public void setGet_top1(boolean get_top1)
        {
            this.get_top1 = get_top1;
        }
    }

    /**
     * Code 244300; table_push is created eagerly and getTable_push returns that same object, so
     * callers can edit it in place.
     */
    public static class DataProxyReportMsgReq_Arg
            extends Req_Arg_Base {
        private VelneliaClient.DataProxyTablePush table_push = new VelneliaClient.DataProxyTablePush();

        public VelneliaClient.DataProxyTablePush getTable_push() {
            return this.table_push;
        }

        /**
         * Writes the three action ids in order: first, second, third.
         */
        public void setAction(int first, int second, int third) {
            this.table_push.actiontype_id.set(first);
            this.table_push.subactiontype_id.set(second);
            this.table_push.thractiontype_id.set(third);
        }

        /**
         * Null strings become "" before storage, but intext_1 is written as given.
         */
        public void setBusinessData(int intext_1, String stringext_7, String stringext_8, String stringext_9, String stringext_10) {
            this.table_push.intext_1.set(intext_1);
            this.table_push.stringext_7.set(stringext_7 == null ? "" : stringext_7);
            this.table_push.stringext_8.set(stringext_8 == null ? "" : stringext_8);
            this.table_push.stringext_9.set(stringext_9 == null ? "" : stringext_9);
            this.table_push.stringext_10.set(stringext_10 == null ? "" : stringext_10);
        }

        /**
         * Unlike setBusinessData, no null substitution happens here.
         */
        public void setTaskId(String value) {
            this.table_push.stringext_6.set(value);
        }

        public boolean checkArg() {
            return true;
        }

        public DataProxyReportMsgReq_Arg() {
            super(244300);
        }
    }

    /*获取安装包自动检测版本_Arg*/
    public static class AutoUpdateGetNewVersionReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 203001; the constructor re-states the 0 and false defaults.
         */
        private long local_version;
        private boolean auto_update;

        public AutoUpdateGetNewVersionReq_Arg()
        {
            super(203001);
            local_version = 0;
            auto_update = false;
        }

        public boolean checkArg()
        {
            return true;
        }

        public long getLocal_version() {
            return local_version;
        }

        public void setLocal_version(long local_version) {
            this.local_version = local_version;
        }

        public boolean isAuto_update() {
            return auto_update;
        }

        public void setAuto_update(boolean auto_update) {
            this.auto_update = auto_update;
        }

    }

    /**
     * 相册置顶
     */
    public static class LibSetTopGroupReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 26129; note the setter for setTop is itself named setTop.
         */
        private int groupId;
        private boolean setTop;

        public LibSetTopGroupReq_Arg()
        {
            super(26129);
        }

        public boolean checkArg()
        {
            return true;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public boolean isSetTop() {
            return setTop;
        }

        public void setTop(boolean setTop) {
            this.setTop = setTop;
        }
    }

    /**
     * 设置相册封面
     */
    public static class LibSetGroupCoverReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 26127; all three fields are unchecked.
         */
        private int groupId;
        private String fileId;
        private String pDirKey;

        public LibSetGroupCoverReq_Arg()
        {
            super(26127);
        }

        public boolean checkArg()
        {
            return true;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getPDirKey() {
            return pDirKey;
        }

        public void setPDirKey(String pDirKey) {
            this.pDirKey = pDirKey;
        }
    }

    /*  笔记协议  */

    //预上传过程中的文件
    @BindCmd(14007)
    public static class NotePreUploadReq_Arg extends Req_Arg_Base {
        /**
         * Code 14007, with annotation and constructor in agreement; files starts null and setFiles
         * stores the caller's list reference.
         */
        public List<VelneliaClient.FileItem> files;

        public NotePreUploadReq_Arg() {
            super(14007);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public void setFiles(List<VelneliaClient.FileItem> files) {
            this.files = files;
        }
    }

    //收藏笔记
    public static class NoteStarReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 14009.
         */
        private String note_id;
        private long id;
        private boolean favorite;

        public NoteStarReq_Arg() {
            super(14009);
        }

        @Override
        public boolean checkArg() {
            // Only note_id is checked; id and favorite are sent as set.
            return checkString(note_id);
        }

        public void setNote_id(String note_id) {
            this.note_id = note_id;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public String getNote_id() {
            return note_id;
        }
    }

    public static class NoteDumpReq_Arg extends Req_Arg_Base
    {
        /**
         * Code 14006.
         */
        private String note_id;
        private long src_uin;

        public NoteDumpReq_Arg() {
            super(14006);
        }

        @Override
        public boolean checkArg() {
            // Needs a non-empty note_id and a non-negative src_uin; the default 0 passes.
            return checkString(note_id) && src_uin >= 0;
        }

        public String getNote_id() {
            return note_id;
        }

        public void setNote_id(String note_id) {
            this.note_id = note_id;
        }

        public long getSrc_uin() {
            return src_uin;
        }

        public void setSrc_uin(long src_uin) {
            this.src_uin = src_uin;
        }
    }

    /**
     * Code 14012, a Req_Arg_Add_Base request that also carries a dbId.
     */
    public static class NoteGroupAddReq_Arg extends Req_Arg_Add_Base {
        private String groupName;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public NoteGroupAddReq_Arg() {
            super(14012);
        }

        @Override
        public boolean checkArg() {
            // The same rule as checkGroupName (non-null, at most 512 bytes) written inline, so a
            // rejection here is not logged.
            return groupName != null && groupName.getBytes().length <= 512;
        }
    }

    /**
     * Code 14013; checkArg returns true, unlike LibDeletePicGroupReq_Arg, which checks its group
     * name.
     */
    public static class NoteGroupDelReq_Arg extends Req_Arg_Base {
        private int groupId;
        private String groupName;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public NoteGroupDelReq_Arg() {
            super(14013);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 14014.
     */
    public static class NoteGroupModReq_Arg extends Req_Arg_Base {
        private String srcGroupName;
        private String dstGroupName;
        private int groupId;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getSrcGroupName() {
            return srcGroupName;
        }

        public void setSrcGroupName(String srcGroupName) {
            this.srcGroupName = srcGroupName;
        }

        public String getDstGroupName() {
            return dstGroupName;
        }

        public void setDstGroupName(String dstGroupName) {
            this.dstGroupName = dstGroupName;
        }

        public NoteGroupModReq_Arg() {
            super(14014);
        }

        @Override
        public boolean checkArg() {
            // Both names must pass checkGroupName; an empty name still passes.
            return checkGroupName(srcGroupName) && checkGroupName(dstGroupName);
        }
    }

    /**
     * Code 14011 with no fields.
     */
    public static class NoteGroupGetReq_Arg extends Req_Arg_Base {
        public NoteGroupGetReq_Arg() {
            super(14011);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    /**
     * Code 14015.
     */
    public static class MoveNoteToGroupReq_Arg extends Req_Arg_Base {
        private List<String> noteIds;
        private int dstGroupId;

        public List<String> getNoteIds() {
            return noteIds;
        }

        public void setNoteIds(List<String> noteIds) {
            this.noteIds = noteIds;
        }

        public int getDstGroupId() {
            return dstGroupId;
        }

        public void setDstGroupId(int dstGroupId) {
            this.dstGroupId = dstGroupId;
        }

        public MoveNoteToGroupReq_Arg() {
            super(14015);
        }

        @Override
        public boolean checkArg() {
            // Requires noteIds non-null; an empty list passes, and dstGroupId is not checked.
            return noteIds != null;
        }

    }

    //region 用户信息参数
    public static class PwdQueryMsgReq_Arg extends Req_Arg_Base {

        /**
         * Code 11001 with no fields.
         */
        public PwdQueryMsgReq_Arg() {
            super(11001);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }


    /**
     * Code 11002.
     */
    public static class PwdAddMsgReq_Arg extends Req_Arg_Base {

        public PwdAddMsgReq_Arg() {
            super(11002);
        }

        @Override
        public boolean checkArg() {
            // Only pwd_md5 is required; the digest length is not checked.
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
        /**
         * Defaults to false unless the caller sets it.
         */
        private boolean is_get_pwd_token = false;
    }


    /**
     * Code 11003; pwd_md5 may be null because checkArg returns true.
     */
    public static class PwdDeleteMsgReq_Arg extends Req_Arg_Base {

        public PwdDeleteMsgReq_Arg() {
            super(11003);
        }

        @Override
        public boolean checkArg() {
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

    /**
     * Code 11004.
     */
    public static class PwdModifyMsgReq_Arg extends Req_Arg_Base {

        public PwdModifyMsgReq_Arg() {
            super(11004);
        }

        @Override
        public boolean checkArg() {
            // Both digests must be present; their contents are not compared.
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

    /**
     * Code 11005; getPwd_token and setPwd_token read and write is_get_pwd_token, which the other
     * password requests expose as isIs_get_pwd_token.
     */
    public static class PwdVerifyMsgReq_Arg extends Req_Arg_Base {

        public PwdVerifyMsgReq_Arg() {
            super(11005);
        }

        @Override
        public boolean checkArg() {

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

        /**
         * Code 2810; ext_info is created here, so the ext setters can write into it at once.
         */
        public DiskFileBackupReq_Arg() {
            super(2810);
            this.ext_info = new VelneliaClient.FileExtInfo();
        }

        @Override
        public boolean checkArg() {
            // upload_type must be 0 or 1 and option_file_exists 0 through 6; upload_type 2 or
            // option 7 fails.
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
            // Converts the string through ByteStringUtil.toBytesValue, so the getter returns a
            // BytesValue rather than the string passed in.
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
         * Any other backUpType falls through to the stored source, which stays null if setSource
         * was never called.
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
         * Null arguments leave the matching ext_info field untouched.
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
         * Only non-null values are written; the parameter order is longitude before latitude.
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
         * long_time is a primitive and always written, even 0; the boxed values are skipped when
         * null.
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
        /**
         * Public and also returned by getExt_info, so both paths reach the same object created in
         * the constructor.
         */
        public VelneliaClient.FileExtInfo ext_info;
    }
    //endregion

    //region 记事本参数
    public static class NoteAddReq_Arg extends Req_Arg_Add_Base {
        /**
         * Code 14001, a Req_Arg_Add_Base request; noteTitle, body messages and thumbnailUrl may
         * all be null since checkArg returns true.
         */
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

        /**
         * Converts the string through ByteStringUtil.toBytesValue before storage.
         */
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
        /**
         * Code 14002.
         */
        public NoteDeleteReq_Arg() {
            super(14002);
        }

        @Override
        public boolean checkArg() {
            // Fails, and logs, for a null or empty note_ids list.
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
        /**
         * Code 14003; only noteId is checked.
         */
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
            // Needs a non-empty noteId; the body and metadata fields pass unchecked.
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

        /**
         * Same string conversion as NoteAddReq_Arg.setNoteMd5.
         */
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
        /**
         * Code 14005.
         */
        private String note_id;
        public NoteDetailReq_Arg() {
            super(14005);
        }

        @Override
        public boolean checkArg() {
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

        /**
         * Code 14004; the two lists may stay null because checkArg replaces them.
         */
        private List<Integer> src_appids;
        private List<Integer> types;
        private long local_version;

        private int detail_flag = 0;
        private int star_flag = 0;
        private int only_exist = 0;

        /**
         * Default page size of 20; checkArg accepts 0 but not a negative value.
         */
        private int count = 20;

        public NoteListReq_Arg() {
            super(14004);
        }

        @Override
        public boolean checkArg() {
            // A null or empty list is replaced with [0]. checkList logs each time, so a request
            // left with empty lists logs twice and then passes with the defaults.
            if (!QQDiskReqArg.checkList(src_appids)) {
                src_appids = new ArrayList<>();
                src_appids.add(0);
            }
            if (!QQDiskReqArg.checkList(types)) {
                types = new ArrayList<>();
                types.add(0);
            }
            // star_flag and only_exist must each be 0 or 1, and local_version and count
            // non-negative; detail_flag is not checked, so for example star_flag 2 fails while
            // detail_flag 5 passes.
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
        /**
         * Code 14030.
         */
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

            // Strictly positive, so count 0 fails here although most other list requests accept 0.
            return this.count > 0;
        }

        /**
         * Default of 10 so an untouched request passes checkArg.
         */
        private int count = 10;
        private String local_version;
    }
	
	/**
	 * Code 2803; the fields mirror DiskFileBackupReq_Arg but are reached only through the
	 * accessors below.
	 */
	public static class DiskPicBackupReq_Arg extends Req_Arg_Base {
		// 上传类型
		private int upload_type = 0;
		// 文件存在时的处理方式
		private int option_file_exists = 0;
		// 文件名
		private String filename;
		// 备份目录
		private String backup_dir_name;
		// 文件大小
		private long file_size;
		// 文件sha
		private BytesValue file_sha;
		// 原文件sha
		private BytesValue org_file_sha;
		private long org_file_size;
		// 文件md5
		private BytesValue file_md5;
		// 图片宽高
		private int width;
		private int height;
		// 是否自动创建、回收目录
		private boolean auto_create_user = false;
		private int first_256k_crc;
		private boolean auto_flag = false;
		// 时间信息
		private long file_ctime = 0;
		private long file_mtime = 0;
		private VelneliaClient.FileExtInfo ext_info;
		
		/**
		 * ext_info is created here, so the ext setters work right after construction.
		 */
		public DiskPicBackupReq_Arg() {
			super(2803);
			ext_info = new VelneliaClient.FileExtInfo();
		}
		
		@Override
		public boolean checkArg() {
			// upload_type 0..1 and option_file_exists 0..6 inclusive, the same bounds as
			// DiskFileBackupReq_Arg.
			return QQDiskReqArg.checkIntValue(upload_type, 1)
					&& QQDiskReqArg.checkIntValue(option_file_exists, 6);
		}
		
		public boolean getAuto_flag() {
			return auto_flag;
		}
		
		public String getBackup_dir_name() {
			return backup_dir_name;
		}
		
		public VelneliaClient.FileExtInfo getExt_info() {
			return ext_info;
		}
		
		public long getFile_create_time() {
			return file_ctime;
		}
		
		public BytesValue getFile_md5() {
			return file_md5;
		}
		
		public long getFile_modify_time() {
			return file_mtime;
		}
		
		public BytesValue getFile_sha() {
			return file_sha;
		}
		
		public long getFile_size() {
			return file_size;
		}
		
		public String getFilename() {
			return filename;
		}
		
		public int getFirst_256k_crc() {
			return first_256k_crc;
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getOption_file_exists() {
			return option_file_exists;
		}
		
		public BytesValue getOrgFile_sha() {
			return org_file_sha;
		}
		
		public long getOrgFile_size() {
			return org_file_size;
		}
		
		public int getUpload_type() {
			return upload_type;
		}
		
		public int getWidth() {
			return width;
		}
		
		public boolean isAuto_create_user() {
			return auto_create_user;
		}
		
		public void setAuto_create_user(boolean auto_create_user) {
			this.auto_create_user = auto_create_user;
		}
		
		public void setAuto_flag(boolean auto_flag) {
			this.auto_flag = auto_flag;
		}
		
		public void setBackup_dir_name(String backup_dir_name) {
			this.backup_dir_name = backup_dir_name;
		}
		
		public void setFile_create_time(long file_ctime) {
			this.file_ctime = file_ctime;
		}
		
		/**
		 * The string is converted through ByteStringUtil.toBytesValue; setFile_sha below does the
		 * same.
		 */
		public void setFile_md5(String file_md5) {
			this.file_md5 = ByteStringUtil.toBytesValue(file_md5);
		}
		
		public void setFile_modify_time(long file_mtime) {
			this.file_mtime = file_mtime;
		}
		
		public void setFile_sha(String file_sha) {
			this.file_sha = ByteStringUtil.toBytesValue(file_sha);
		}
		
		public void setFile_size(long file_size) {
			this.file_size = file_size;
		}
		
		public void setFilename(String filename) {
			this.filename = filename;
		}
		
		public void setFirst_256k_crc(int first_256k_crc) {
			this.first_256k_crc = first_256k_crc;
		}
		
		public void setHeight(int height) {
			this.height = height;
		}
		
		public void setOption_file_exists(int option_file_exists) {
			this.option_file_exists = option_file_exists;
		}
		
		public void setOrgFile_sha(BytesValue org_file_sha) {
			this.org_file_sha = org_file_sha;
		}
		
		public void setOrgFile_size(long org_file_size) {
			this.org_file_size = org_file_size;
		}
		
		/**
		 * Only non-null arguments reach ext_info; the parameter order is longitude before
		 * latitude.
		 */
		public void setPhotoExtInfo(Long picTime, Double longitude, Double latitude, Integer groupid) {
			if (picTime != null) {
				ext_info.take_time.d(picTime);
			}
			if (latitude != null) {
				ext_info.latitude.d(latitude);
			}
			if (longitude != null) {
				ext_info.longitude.d(longitude);
			}
			if (groupid != null) {
				ext_info.group_id.d(groupid);
			}
		}
		
		public void setUpload_type(int upload_type) {
			this.upload_type = upload_type;
		}
		
		/**
		 * long_time is boxed here and skipped when null, unlike DiskFileBackupReq_Arg, whose
		 * primitive long_time is always written.
		 */
		public void setVideoExtInfo(Integer long_time, Long take_time, Double latitude, Double longitude) {
			if (long_time != null) {
				ext_info.long_time.d(long_time);
			}
			if (take_time != null) {
				ext_info.take_time.d(take_time);
			}
			if (latitude != null) {
				ext_info.latitude.d(latitude);
			}
			if (longitude != null) {
				ext_info.longitude.d(longitude);
			}
		}
		
		public void setWidth(int width) {
			this.width = width;
		}
		
	}

	/**
	 * 图片备份到云端请求参数
	 */
	public static class DiskPicUploadReq_Arg extends Req_Arg_Base {
		// 上传类型
		private int upload_type = 0;
		// 文件存在时的处理方式
		private int option_file_exists = 0;
		// 文件名
		private String filename;
		// 文件大小
		private long file_size;
		// 文件sha
		private BytesValue file_sha;
		// 文件md5
		private BytesValue file_md5;
		// 是否自动创建、回收目录
		private boolean auto_create_user = false;
		
		/**
		 * Package-private, unlike the private fields above, and created in the constructor.
		 */
		VelneliaClient.FileExtInfo ext_info;
		
		public DiskPicUploadReq_Arg() {
			super(2801);
			ext_info = new VelneliaClient.FileExtInfo();
		}
		
		@Override
		public boolean checkArg() {
			// option_file_exists is limited to 0..4 here, narrower than the 0..6 of the backup
			// requests; option 5 fails.
			return QQDiskReqArg.checkIntValue(upload_type, 1) 
					&& QQDiskReqArg.checkIntValue(option_file_exists, 4);
		}
		
		public VelneliaClient.FileExtInfo getExt_info() {
			return ext_info;
		}
		
		public BytesValue getFile_md5() {
			return file_md5;
		}
		
		public BytesValue getFile_sha() {
			return file_sha;
		}
		
		public long getFile_size() {
			return file_size;
		}
		
		public String getFilename() {
			return filename;
		}
		
		public int getOption_file_exists() {
			return option_file_exists;
		}
		
		public int getUpload_type() {
			return upload_type;
		}
		
		public boolean isAuto_create_user() {
			return auto_create_user;
		}
		
		public void setAuto_create_user(boolean auto_create_user) {
			this.auto_create_user = auto_create_user;
		}
		
		/**
		 * take_time is written only when pic_time is positive, so 0 means no time, while group_id
		 * is always written, 0 included.
		 */
		public void setExt_info(long pic_time, Double longitude, Double latitude, int group_id) {
			if (pic_time > 0)
				ext_info.take_time.d(pic_time);
			if (longitude != null)
				ext_info.longitude.d(longitude);
			if (latitude != null)
				ext_info.latitude.d(latitude);
			ext_info.group_id.d(group_id);
		}
		
		public void setFile_md5(String file_md5) {
			this.file_md5 = ByteStringUtil.toBytesValue(file_md5);
		}
		
		public void setFile_sha(String file_sha) {
			this.file_sha = ByteStringUtil.toBytesValue(file_sha);
		}
		
		public void setFile_size(long file_size) {
			this.file_size = file_size;
		}
		
		public void setFilename(String filename) {
			this.filename = filename;
		}
		
		public void setOption_file_exists(int option_file_exists) {
			this.option_file_exists = option_file_exists;
		}
		
		public void setUpload_type(int upload_type) {
			this.upload_type = upload_type;
		}
	}
	
	public static class DiskPicGroupIDMoveMsgReq_Arg extends Req_Arg_Base {
		/**
		 * Code 2624's file list; checkArg needs it non-null but accepts an empty list and does not
		 * check group ids.
		 */
		private List<VelneliaClient.DiskModFileInfo> items ;
		// 分组id
		private int group_id;
		private int srcGroup_id;
		
		public DiskPicGroupIDMoveMsgReq_Arg() {
			super(2624);
		}
		
		@Override
		public boolean checkArg() {
			return items != null;
		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public List<VelneliaClient.DiskModFileInfo> getItems() {
			return items;
		}

		public int getSrcGroupId() {
			return srcGroup_id;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setItems(List<VelneliaClient.DiskModFileInfo> items) {
			this.items = items;
		}

		public void setSrcGroupId(int src_group_id) {
			this.srcGroup_id = src_group_id;
		}
	}
	
	/**
	 * Code 26201, the same layout and check as DiskPicGroupIDMoveMsgReq_Arg.
	 */
	public static class LibBatchMovePicToGroupReq_Arg extends Req_Arg_Base {
		private List<VelneliaClient.LibSimpleFileItem> items;
		//分组id
		private int group_id;
		private int srcGroup_id;
		
		public LibBatchMovePicToGroupReq_Arg() {
			super(26201);
		}
		
		@Override
		public boolean checkArg() {
			return items != null;
		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public List<VelneliaClient.LibSimpleFileItem> getItems() {
			return items;
		}

		public int getSrcGroupId() {
			return srcGroup_id;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setItems(List<VelneliaClient.LibSimpleFileItem> items) {
			this.items = items;
		}
		
		public void setSrcGroupId(int src_group_id) {
			this.srcGroup_id = src_group_id;
		}
	}
	
	/**
	 * 重命名相册相机素材库分组命令请求参数
	 */
	public static class LibModPicGroupReq_Arg extends Req_Arg_Base {
		// 原始分组名
		private String src_group_name;
		// 分组id
		private int group_id;
		// 目标分组名
		private String dst_group_name;
		
		/**
		 * Code 26123.
		 */
		public LibModPicGroupReq_Arg() {
			super(26123);
		}
		
		@Override
		public boolean checkArg() {
			// Both names must pass checkGroupName; group_id is not checked.
			return QQDiskReqArg.checkGroupName(src_group_name) &&  QQDiskReqArg.checkGroupName(dst_group_name);
		}
		
		public String getDst_group_name() {
			return dst_group_name;
		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public String getSrc_group_name() {
			return src_group_name;
		}
		
		public void setDst_group_name(String dst_group_name) {
			this.dst_group_name = dst_group_name;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setSrc_group_name(String src_group_name) {
			this.src_group_name = src_group_name;
		}
	}
	
	/**
	 * 删除分组命令请求参数
	 */
	public static class LibDeletePicGroupReq_Arg extends Req_Arg_Base {
		// 分组id
		private int group_id;
		private String group_name;
		
		/**
		 * Code 26124.
		 */
		public LibDeletePicGroupReq_Arg() {
			super(26124);
		}
		
		@Override
		public boolean checkArg() {
			return QQDiskReqArg.checkGroupName(group_name);
		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public String getGroup_name() {
			return group_name;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}
	}
	
	public static class DiskPicGroupDeleteReq_Arg extends Req_Arg_Base {
		// 分组id
		private int group_id;
		private String group_name;
		
		/**
		 * Also code 26124, with the same fields and check as LibDeletePicGroupReq_Arg.
		 */
		public DiskPicGroupDeleteReq_Arg() {
			super(26124);
		}
		
		@Override
		public boolean checkArg() {
			return QQDiskReqArg.checkGroupName(group_name);

		}
		
		public int getGroup_id() {
			return group_id;
		}
		
		public String getGroup_name() {
			return group_name;
		}
		
		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}
		
		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}		
	}
	
	/**
	 * 创建相册相机素材库分组请求参数
	 */
	public static class LibCreatePicGroupReq_Arg extends Req_Arg_Add_Base {
		private String group_name;
		
		/**
		 * Code 26122, a Req_Arg_Add_Base request.
		 */
		public LibCreatePicGroupReq_Arg() {
			super(26122);
		}
		
		@Override
		public boolean checkArg() {
			// 避免group_name为空
			return group_name != null && (group_name.getBytes().length <= 512);
		}
		
		public String getGroup_name() {
			return group_name;
		}
		
		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}
	}
	
	/**
	 * 获取相册相机素材库分组列表请求参数
	 */
	public static class LibGetPicGroupReq_Arg extends Req_Arg_Base {
		private boolean onlyGetGroupInfo;
		private String localVersion;
		
		/**
		 * Code 26121; this constructor leaves onlyGetGroupInfo false and localVersion null.
		 */
		public LibGetPicGroupReq_Arg() {
			super(26121);
		}
		
		/**
		 * Sets both fields at once; the class has no accessors, so these values are fixed after
		 * construction.
		 */
		public LibGetPicGroupReq_Arg(boolean onlyGetGroupInfo, String localVersion) {
			super(26121);
			this.onlyGetGroupInfo = onlyGetGroupInfo;
			this.localVersion = localVersion;
		}
		
		@Override
		public boolean checkArg() {
			return true;
		}
	}
	
	public static class OidbGetFriendsInfoAndRecordNameReq_Arg extends Req_Arg_Base {
		private List<Long> friendUinList;
		private int op;
		
		/**
		 * Code 10003.
		 */
		public OidbGetFriendsInfoAndRecordNameReq_Arg() {
			super(10003);
		}
		
		@Override
		public boolean checkArg() {
			// A null list fails; otherwise op must be 0 or 1, so op 2 fails even with a full list.
			if (friendUinList == null) {
				return false;
			} else {
				return QQDiskReqArg.checkIntValue(op, 1);
			}
		}
		
		public List<Long> getFriendUinList() {
			return friendUinList;
		}
		
		public int getOp() {
			return op;
		}
		
		public void setFriendUinList(List<Long> friendUinList) {
			this.friendUinList = friendUinList;
		}
		
		public void setOp(int op) {
			this.op = op;
		}
	}
	
	/**
	 * 获取用户自定义头像的uin列表
	 */
	public static class OidbGetUserCustomHeadReq_Arg extends Req_Arg_Base {
		private List<Long> uin_list;
		
		/**
		 * Code 10001; checkArg only requires uin_list non-null.
		 */
		public OidbGetUserCustomHeadReq_Arg() {
			super(10001);
		}
		
		@Override
		public boolean checkArg() {
			return uin_list != null;
		}
		
		public List<Long> getUin_list() {
			return uin_list;
		}
		
		public void setUin_list(List<Long> uin_list) {
			this.uin_list = uin_list;
		}
	}
	
	public static class DiskFileDecompressMsgReq_Arg extends Req_Arg_Base {
		// 被解压的zip文件的pdir_key
		private BytesValue src_pdir_key;
		// 被解压的zip文件的file_id, !!这个字段不能为空
		private String src_fileid;
		// 将压缩包里的内容拷贝到这个pdir_key下面, !!这个字段不能为空
		private BytesValue dst_pdir_key;
		// 将压缩文件解压到dst_pdir_key下面的一个新建文件夹当中,这个文件夹的父目录的key. !!这个字段不能为空
		private BytesValue dst_ppdir_key;
		
		/**
		 * Code 2626.
		 */
		public DiskFileDecompressMsgReq_Arg() {
			super(2626);
		}
		
		@Override
		public boolean checkArg() {
			// Needs a non-empty src_fileid and all three keys non-null; key lengths are not
			// checked, unlike in the move and attribute requests.
			return src_pdir_key != null && !TextUtils.isEmpty(src_fileid) && dst_pdir_key != null && dst_ppdir_key != null;
		}
		
		public BytesValue getDst_pdir_key() {
			return dst_pdir_key;
		}
		
		public BytesValue getDst_ppdir_key() {
			return dst_ppdir_key;
		}
		
		public String getSrc_fileid() {
			return src_fileid;
		}
		
		public BytesValue getSrc_pdir_key() {
			return src_pdir_key;
		}
		
		public void setDst_pdir_key(BytesValue dst_pdir_key) {
			this.dst_pdir_key = dst_pdir_key;
		}
		
		public void setDst_ppdir_key(BytesValue dst_ppdir_key) {
			this.dst_ppdir_key = dst_ppdir_key;
		}
		
		public void setSrc_fileid(String src_fileid) {
			this.src_fileid = src_fileid;
		}
		
		public void setSrc_pdir_key(BytesValue src_pdir_key) {
			this.src_pdir_key = src_pdir_key;
		}
	}
	
	public static class DiskFileStarSetMsgReq_Arg extends Req_Arg_Base {
		//是否增加标记true表示增加false表示去除标记
		private boolean add_star;
		//文件列表
		private List<VelneliaClient.DiskModFileInfo> fileList;
		
		/**
		 * Code 2625.
		 */
		public DiskFileStarSetMsgReq_Arg() {
			super(2625);
		}
		
		@Override
		public boolean checkArg() {
			// A null list fails, an empty list passes, and each item's pdir_key value, taken from
			// pdir_key.b(), must pass checkDirKey; the first bad key stops the loop.
			if (fileList == null) {
				return false;
			} else {
				for (VelneliaClient.DiskModFileInfo info : fileList) {
					if (!QQDiskReqArg.checkDirKey(info.pdir_key.b())) {
						return false;
					}
				}
			}
			return true;
		}
		
		public List<VelneliaClient.DiskModFileInfo> getFileList() {
			return fileList;
		}
		
		public boolean isAdd_star() {
			return add_star;
		}
		
		public void setAdd_star(boolean add_star) {
			this.add_star = add_star;
		}
		
		public void setFileList(List<VelneliaClient.DiskModFileInfo> fileList) {
			this.fileList = fileList;
		}
	}
	
	public static class LibBatchFileRemoveStarReq_Arg extends Req_Arg_Base {
		private List<VelneliaClient.LibSimpleFileItem> fileList;
		
		/**
		 * Code 26203.
		 */
		public LibBatchFileRemoveStarReq_Arg() {
			super(26203);
		}
		
		@Override
		public boolean checkArg() {
			// Same loop as DiskFileStarSetMsgReq_Arg over LibSimpleFileItem entries: null list
			// fails, empty passes, each key must pass checkDirKey.
			if (fileList == null) {
				return false;
			} else {
				for (VelneliaClient.LibSimpleFileItem file : fileList) {
					if (!QQDiskReqArg.checkDirKey(file.pdir_key.b())) {
						return false;
					}
				}
			}
			return true;
		}
		
		public List<VelneliaClient.LibSimpleFileItem> getFileList() {
			return fileList;
		}
		
		public void setFileList(List<VelneliaClient.LibSimpleFileItem> fileList) {
			this.fileList = fileList;
		}
	}
	
	public static class ClientFileTransQueryMsgReq_Arg extends Req_Arg_Base {
		private BytesValue mUkey;
		private String mUploadDomain;
		private String mMd5;
		private String mFileName;
		private long mFileSize;
		private BytesValue mFileKey;
		
		/**
		 * Code 1001.
		 */
		public ClientFileTransQueryMsgReq_Arg() {
			super(1001);
		}
		
		@Override
		public boolean checkArg() {
			// mUkey, mFileKey, mMd5 and mFileName must be non-null; mUploadDomain and mFileSize
			// are not checked, so size 0 passes.
			return mUkey != null && mFileKey != null && mMd5 != null && mFileName != null;
		}
		
		public BytesValue getFileKey() {
			return mFileKey;
		}
		
		public String getFileName() {
			return mFileName;
		}
		
		public long getFileSize() {
			return mFileSize;
		}
		
		public String getMd5() {
			return mMd5;
		}
		
		public BytesValue getUkey() {
			return mUkey;
		}
		
		public String getUploadDomain() {
			return mUploadDomain;
		}
		
		public void setFileKey(BytesValue fileKey) {
			this.mFileKey = fileKey;
		}
		
		public void setFileName(String fileName) {
			this.mFileName = fileName;
		}
		
		public void setFileSize(long fileSize) {
			this.mFileSize = fileSize;
		}
		
		public void setMd5(String md5) {
			this.mMd5 = md5;
		}
		
		public void setUkey(BytesValue ukey) {
			this.mUkey = ukey;
		}
		
		public void setUploadDomain(String uploadDomain) {
			this.mUploadDomain = uploadDomain;
		}
	}
	
	/**
	 * 剪切板相关的请求参数
	 * 
	 */
	public static class ClipBoardDownloadReq_Arg extends Req_Arg_Base {
		
		private String device_id;
		private long local_version;
		
		/**
		 * Code 13002; device_id may be null.
		 */
		public ClipBoardDownloadReq_Arg() {
			super(13002);
		}
		
		@Override
		public boolean checkArg() {
			return true;
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public long getLocal_version() {
			return local_version;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
		
		public void setLocal_version(long local_version) {
			this.local_version = local_version;
		}
	}
	
	public static class ClipBoardUploadReq_Arg extends Req_Arg_Base {
		
		/**
		 * Created eagerly and filled by addItem; getMsg_info returns this same object.
		 */
		private VelneliaClient.ClipBoardMsgInfo msg_info = new VelneliaClient.ClipBoardMsgInfo();
		
		/**
		 * Parallel lists that record each addItem call so checkArg can inspect type and content
		 * separately from msg_info.
		 */
		private ArrayList<Integer> typeList = new ArrayList<Integer>();
		private ArrayList<String> contentList = new ArrayList<String>();
		
		public ClipBoardUploadReq_Arg() {
			super(13001);
		}
		
		/**
		 * Records type and content in the two lists and appends a matching ClipBoardItem to
		 * msg_info.items, so both views grow by one per call.
		 */
		public void addItem(int type, String content) {
			typeList.add(type);
			contentList.add(content);
			VelneliaClient.ClipBoardItem item = new VelneliaClient.ClipBoardItem();
			item.content.d(content);
			item.type.d(type);
			msg_info.items.a(item);
			
		}
		
		@Override
		public boolean checkArg() {
			// Each type must lie in 1..3 and each content must be non-null and non-empty: items
			// (1,"a") and (4,"b") fail on the second type. A request with no items passes.
			for (Integer i : typeList) {
				if (!QQDiskReqArg.checkIntValue(i, 1, 3)) {
					return false;
				}
			}
			for (String s : contentList) {
				if (!QQDiskReqArg.checkString(s)) {
					return false;
				}
			}
			return true;
		}
		
		public VelneliaClient.ClipBoardMsgInfo getMsg_info() {
			return msg_info;
		}
		
		/**
		 * ctime goes straight into msg_info.
		 */
		public void setCTime(long ctime) {
			this.msg_info.ctime.d(ctime);
		}
		
		/**
		 * A null id is skipped, leaving any earlier value in place.
		 */
		public void setDevice_id(String device_id) {
			if (device_id != null) {
				this.msg_info.device_id.d(device_id);
			}
		}
		
		/**
		 * Writes the argument into msg_info's own msg_info field; a null argument is passed along
		 * unchanged.
		 */
		public void setMsg_info(String device_info) {
			if (msg_info != null) {
				msg_info.msg_info.d(device_info);
			}
		}
		
	}
	
	public static class PushRecvMsgRsp_Arg extends Req_Arg_Base {
		
		private String device_id;
		
		/**
		 * Code 9004; device_id may be null.
		 */
		public PushRecvMsgRsp_Arg() {
			super(9004);
		}
		
		@Override
		public boolean checkArg() {
			return true;
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
		
	}
	
	public static class PushHeartBeatReq_Arg extends Req_Arg_Base {
		
		private String device_id;
		
		/**
		 * Code 9003.
		 */
		public PushHeartBeatReq_Arg() {
			super(9003);
		}
		
		@Override
		public boolean checkArg() {
			return true;
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
	}
	
	public static class PushUserLogoutReq_Arg extends Req_Arg_Base {
		
		private String device_id;
		
		/**
		 * Code 9002.
		 */
		public PushUserLogoutReq_Arg() {
			super(9002);
		}
		
		@Override
		public boolean checkArg() {
			return true;
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
	}
	
	public static class PushUserLoginReq_Arg extends Req_Arg_Base {
		
		private String device_id;
		private int login_scene;
		
		/**
		 * Code 9001.
		 */
		public PushUserLoginReq_Arg() {
			super(9001);
		}
		
		@Override
		public boolean checkArg() {
			// login_scene must lie in 1..4, so the default 0 fails and callers must set a scene.
			return QQDiskReqArg.checkIntValue(login_scene, 1, 4);
		}
		
		public String getDevice_id() {
			return device_id;
		}
		
		public int getLogin_scene() {
			return login_scene;
		}
		
		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}
		
		public void setLogin_scene(int login_scene) {
			this.login_scene = login_scene;
		}
	}

    /**
     * Code 2614, a team request.
     */
    public static class DiskDirCreateMsgReq_Arg extends Team_Req_Arg_Base {
        private BytesValue ppdir_key;

        private BytesValue pdir_key;

        private String dir_name;

        private long dir_attr = 0;

        private int dir_id = 0;

        public DiskDirCreateMsgReq_Arg() {
            super(2614);
        }

        public boolean checkArg() {
            // Both keys must be exactly 16 bytes and dir_name non-null (empty passes), with
            // dir_attr and dir_id non-negative; the lengths are checked inline, so a failure here
            // is not logged.
            return (ppdir_key != null && ppdir_key.toByteArray().length == 16 && pdir_key != null && pdir_key.toByteArray().length == 16 && dir_name != null && dir_attr >= 0 && dir_id >= 0);
        }

        public long getDir_attr() {
            return dir_attr;
        }

        public int getDir_id() {
            return dir_id;
        }

        public String getDir_name() {
            return dir_name;
        }

        public BytesValue getPdir_key() {
            return pdir_key;
        }

        public BytesValue getPpdir_key() {
            return ppdir_key;
        }

        public void setDir_attr(long value) {
            dir_attr = value;
        }

        public void setDir_id(int value) {
            dir_id = value;
        }

        public void setDir_name(String value) {
            dir_name = value;
        }

        public void setPdir_key(BytesValue value) {
            pdir_key = value;
        }

        public void setPpdir_key(BytesValue value) {
            ppdir_key = value;
        }
    }


    /**
     * Code 2618.
     */
    public static class DiskDirFileBatchMoveMsgReq_Arg extends Req_Arg_Base {
        private BytesValue dst_pdir_key;

        private BytesValue dst_ppdir_key;

        private List<VelneliaClient.BatchOpDirRename> dir_list;

        private List<VelneliaClient.BatchOpFileRename> file_list;

        private int option_file_exists = 0;

        private BytesValue src_pdir_key;

        private BytesValue src_ppdir_key;

        public DiskDirFileBatchMoveMsgReq_Arg() {
            super(2618);
        }

        public boolean checkArg() {
            // src_pdir_key, dst_pdir_key and dst_ppdir_key must be 16 bytes, src_ppdir_key only
            // non-null, both lists non-null (possibly empty), and the exist option 0..2.
            return (checkDirKey(src_pdir_key) && src_ppdir_key != null && checkDirKey(dst_pdir_key) && checkDirKey
                    (dst_ppdir_key) && dir_list != null && file_list != null && checkIntValue(option_file_exists, 2));
        }

        public List<VelneliaClient.BatchOpDirRename> getDir_list() {
            return dir_list;
        }

        public BytesValue getDst_pdir_key() {
            return dst_pdir_key;
        }

        public BytesValue getDst_ppdir_key() {
            return dst_ppdir_key;
        }

        public List<VelneliaClient.BatchOpFileRename> getFile_list() {
            return file_list;
        }

        public int getOption_file_exists() {
            return option_file_exists;
        }

        public BytesValue getSrc_pdir_key() {
            return src_pdir_key;
        }

        public BytesValue getSrc_ppdir_key() {
            return src_ppdir_key;
        }

        public void setDir_list(List<VelneliaClient.BatchOpDirRename> value) {
            dir_list = value;
        }

        public void setDst_pdir_key(BytesValue value) {
            dst_pdir_key = value;
        }

        public void setDst_ppdir_key(BytesValue value) {
            dst_ppdir_key = value;
        }

        public void setFile_list(List<VelneliaClient.BatchOpFileRename> value) {
            file_list = value;
        }

        public void setOption_file_exists(int value) {
            option_file_exists = value;
        }

        public void setSrc_pdir_key(BytesValue value) {
            src_pdir_key = value;
        }

        public void setSrc_ppdir_key(BytesValue value) {
            src_ppdir_key = value;
        }
    }

    /**
     * Code 2615.
     */
    public static class DiskDirAttrModifyMsgReq_Arg extends Req_Arg_Base {
        private BytesValue dir_key;

        private String dst_dir_name;

        private BytesValue pdir_key;

        private BytesValue ppdir_key;

        private String src_dir_name;

        public DiskDirAttrModifyMsgReq_Arg() {
            super(2615);
        }

        public boolean checkArg() {
            // All three keys must be 16 bytes; checks stop at the first failure, so only that one
            // is logged. The names are unchecked.
            return (checkDirKey(ppdir_key) && checkDirKey(pdir_key) && checkDirKey(dir_key));
        }

        public BytesValue getDir_key() {
            return dir_key;
        }

        public String getDst_dir_name() {
            return dst_dir_name;
        }

        public BytesValue getPdir_key() {
            return pdir_key;
        }

        public BytesValue getPpdir_key() {
            return ppdir_key;
        }

        public String getSrc_dir_name() {
            return src_dir_name;
        }

        public void setDir_key(BytesValue value) {
            dir_key = value;
        }

        public void setDst_dir_name(String value) {
            dst_dir_name = value;
        }

        public void setPdir_key(BytesValue value) {
            pdir_key = value;
        }

        public void setPpdir_key(BytesValue value) {
            ppdir_key = value;
        }

        public void setSrc_dir_name(String value) {
            src_dir_name = value;
        }
    }


    /**
     * Code 2606.
     */
    public static class DiskFileBatchRenameMsgReq_Arg extends Req_Arg_Base {
        private List<VelneliaClient.BatchOpFileRename> file_list;

        private BytesValue pdir_key;

        private BytesValue ppdir_key;

        public DiskFileBatchRenameMsgReq_Arg() {
            super(2606);
        }

        public boolean checkArg() {
            // Only the two keys must be non-null; file_list may be null or empty and key length is
            // not checked.
            return (this.ppdir_key != null && this.pdir_key != null);
        }

        public List<VelneliaClient.BatchOpFileRename> getFile_list() {
            return file_list;
        }

        public BytesValue getPdir_key() {
            return pdir_key;
        }

        public BytesValue getPpdir_key() {
            return ppdir_key;
        }

        public void setFile_list(List<VelneliaClient.BatchOpFileRename> value) {
            file_list = value;
        }

        public void setPdir_key(BytesValue value) {
            pdir_key = value;
        }

        public void setPpdir_key(BytesValue value) {
            ppdir_key = value;
        }
    }

    public static class DiskItemBatchDeleteMsgReq_Arg extends Req_Arg_Base {
        /**
         * Defaults to false; checkArg does not look at it.
         */
        public boolean delete_completely;

        /**
         * Both lists start as empty LinkedLists and grow through addFileList; the setters replace
         * them outright.
         */
        private List<VelneliaClient.DiskSimpleDirItem> dir_list = new LinkedList<VelneliaClient.DiskSimpleDirItem>();

        private List<VelneliaClient.DiskSimpleFileItem> file_list = new LinkedList<VelneliaClient.DiskSimpleFileItem>();

        public DiskItemBatchDeleteMsgReq_Arg() {
            super(2509);
        }
        /**
         * Splits the items into directory and file entries by type, keeping their order within
         * each list.
         */
        public void addFileList(List<ListItems.CommonItem> commonItemList) {
            for (ListItems.CommonItem item : commonItemList) {
                // type 7 marks a directory
                boolean isDir = (item.type == 7);
                // The key is used as dir_key (through AssertUtil.toBytes) for directories but
                // stored as the file_id string for files.
                String id = item.getKey();
                String filename = item.getName();

                if (isDir) {
                    VelneliaClient.DiskSimpleDirItem dirItem = new VelneliaClient.DiskSimpleDirItem();
                    dirItem.dir_key.set(BytesValue.copyFrom(AssertUtil.toBytes(id)));
                    dirItem.dir_name.set(filename);
                    dirItem.pdir_key.set(ByteStringUtil.fromString(item.getPdirKey()));
                    dirItem.setHasFlag(true);

                    // An empty parent key is only logged; the entry is still added.
                    if (TextUtils.isEmpty(item.getPdirKey())) {
                        LogUtils.logError("QQDiskReqArg", "pdir_key is empty file name:" + item.getName());
                    }

                    dir_list.add(dirItem);
                } else {
                    VelneliaClient.DiskSimpleFileItem fileItem = new VelneliaClient.DiskSimpleFileItem();
                    fileItem.file_id.set(id);
                    fileItem.filename.set(filename);
                    fileItem.pdir_key.set(ByteStringUtil.fromString(item.getPdirKey()));
                    fileItem.setHasFlag(true);

                    if (TextUtils.isEmpty(item.getPdirKey())) {
                        LogUtils.logError("QQDiskReqArg", "pdir_key is empty file name:" + item.getName());
                    }

                    file_list.add(fileItem);
                }

            }
        }

        public boolean checkArg() {
            // Passes when either list holds an entry; calling addFileList with an empty list
            // leaves this false.
            return (dir_list.size() > 0 || file_list.size() > 0);
        }

        public List<VelneliaClient.DiskSimpleDirItem> getDir_list() {
            return dir_list;
        }

        public List<VelneliaClient.DiskSimpleFileItem> getFile_list() {
            return file_list;
        }

        public void setDir_list(List<VelneliaClient.DiskSimpleDirItem> value) {
            dir_list = value;
        }

        public void setFile_list(List<VelneliaClient.DiskSimpleFileItem> value) {
            file_list = value;
        }
    }

    /**
     * Code 12100; the three lists start empty, qr_flag 0 and share_business SHARE_BUSINESS_NORMAL,
     * and checkArg returns true.
     */
    public static class VelneliaShareReq_Arg extends Req_Arg_Base {
        /**
         * Value meant for qr_flag, which otherwise stays 0.
         */
        public static final int FLAG_IS_QR_SHARE_LINK = 1;

        public static final int SHARE_BUSINESS_NORMAL = 0;

        public static final int SHARE_BUSINESS_QZONE = 1;
        public int shareType;
        public List<String> note_list = new ArrayList<String>();
        public List<VelneliaClient.ShareDirItem> dir_list = new ArrayList<VelneliaClient.ShareDirItem>();
        public List<VelneliaClient.ShareFileItem> file_list = new ArrayList<VelneliaClient.ShareFileItem>();
        private int qr_flag = 0;
        private int share_business = SHARE_BUSINESS_NORMAL;
        private String share_name;
        private String share_reason;
        /**
         * Created eagerly, so getShareAuthInfo returns a non-null object with every field at its
         * INVALID marker until set.
         */
        private ShareAuthInfo shareAuthInfo = new ShareAuthInfo();
        public VelneliaShareReq_Arg() {
            super(12100);
        }

        public boolean checkArg() {
            return true;
        }

        public List<String> getNoteList() {
            return note_list;
        }

        public int getQr_flag() {
            return qr_flag;
        }

        public ShareAuthInfo getShareAuthInfo() {
            return shareAuthInfo;
        }

        public List<VelneliaClient.ShareDirItem> getShareDirList() {
            return dir_list;
        }

        public List<VelneliaClient.ShareFileItem> getShareFileList() {
            return file_list;
        }

        public int getShare_business() {
            return share_business;
        }

        public String getShare_name() {
            return share_name;
        }

        public String getShare_reason() {
            return share_reason;
        }

        public void setNoteList(List<String> value) {
            note_list = value;
        }

        public void setQr_flag(int value) {
            qr_flag = value;
        }

        public void setShareAuthInfo(ShareAuthInfo shareauthinfo) {
            shareAuthInfo = shareauthinfo;
        }

        public void setShareDirList(List<VelneliaClient.ShareDirItem> value) {
            dir_list = value;
        }

        public void setShareFileList(List<VelneliaClient.ShareFileItem> value) {
            file_list = value;
        }

        public void setShare_business(int value) {
            share_business = value;
        }

        public void setShare_name(String value) {
            share_name = value;
        }

        public void setShare_reason(String value) {
            share_reason = value;
        }

        /**
         * Per-share access settings, built with chained setters that each return this.
         */
        public static class ShareAuthInfo {
            /**
             * CANCEL and CANCEL_STR (0 and "") differ from INVALID and INVALID_STR (-1 and null),
             * so the two sets can be told apart when the object is read.
             */
            public static final int CANCEL = 0;
            public static final String CANCEL_STR = "";
            public static final int INVALID = -1;
            public static final String INVALID_STR = null;

            private int mAccessLevel;
            private long mExpiredTime;
            private int mLimitCount;
            private String mPassword;

            /**
             * Starts every field at INVALID or INVALID_STR, not at the Java defaults of 0 and null
             * for the numbers.
             */
            public ShareAuthInfo() {
                mPassword = INVALID_STR;
                mAccessLevel = INVALID;
                mExpiredTime = INVALID;
                mLimitCount = INVALID;

            }

            public int getAccessLevel() {
                return mAccessLevel;
            }

            /**
             * Narrows the stored long to int, so -1 stays -1 but a value above Integer.MAX_VALUE
             * wraps around.
             */
            public int getExpiredTime() {
                return (int) mExpiredTime;
            }

            public int getLimitCount() {
                return mLimitCount;
            }

            public String getPassword() {
                return mPassword;
            }

            /**
             * Returns this, so setAccessLevel(1).setLimitCount(3) updates one object in a single
             * chain.
             */
            public ShareAuthInfo setAccessLevel(int access_level) {
                mAccessLevel = access_level;
                return this;
            }

            public ShareAuthInfo setExpiredTime(long expired_time) {
                mExpiredTime = expired_time;
                return this;
            }

            public ShareAuthInfo setLimitCount(int limit_count) {
                mLimitCount = limit_count;
                return this;
            }

            public ShareAuthInfo setPassword(String password) {
                mPassword = password;
                return this;
            }
        }
    }

    /* 12002 */
    public static class VelneliaShareViewReq_Arg extends Req_Arg_Base {
        /**
         * Code 12002.
         */
        private String browser;
        private String os_info;
        private String share_key;
        private String share_pwd;

        public VelneliaShareViewReq_Arg() {
            super(12002);
        }

        public boolean checkArg() {
            // Only a null or "" share_key fails; the other three fields are optional.
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public String getBrowser() {
            return browser;
        }

        public String getOs_info() {
            return os_info;
        }

        public String getShare_key() {
            return share_key;
        }

        public String getShare_pwd() {
            return share_pwd;
        }

        public void setBrowser(String browser) {
            this.browser = browser;
        }

        public void setOs_info(String os_info) {
            this.os_info = os_info;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }

        public void setShare_pwd(String share_pwd) {
            this.share_pwd = share_pwd;
        }
    }

    /* 12003 */
    public static class VelneliaShareDownloadReq_Arg extends Req_Arg_Base {
        /**
         * Code 12003, shared with VelneliaShareTransStoreReq_Arg.
         */
        private String browser;
        private String os_info;
        private String pack_name;
        private String share_key;

        /**
         * Uses command code 12003, the same code as VelneliaShareTransStoreReq_Arg, so the command
         * alone does not tell the two apart.
         */
        public VelneliaShareDownloadReq_Arg() {
            super(12003);
        }

        public boolean checkArg() {
            // Same share_key rule as the view request.
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public String getBrowser() {
            return browser;
        }

        public String getOs_info() {
            return os_info;
        }

        public String getPack_name() {
            return pack_name;
        }

        public String getShare_key() {
            return share_key;
        }

        public void setBrowser(String browser) {
            this.browser = browser;
        }

        public void setOs_info(String os_info) {
            this.os_info = os_info;
        }

        public void setPack_name(String pack_name) {
            this.pack_name = pack_name;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }

    /* 12003 */
    public static class VelneliaShareTransStoreReq_Arg extends Req_Arg_Base {
        /**
         * Code 12003 again, the same as the download request, minus pack_name.
         */
        private String browser;
        private String os_info;
        private String share_key;

        /**
         * Shares command code 12003 with VelneliaShareDownloadReq_Arg.
         */
        public VelneliaShareTransStoreReq_Arg() {
            super(12003);
        }

        public boolean checkArg() {
            // Same share_key rule as the view and download requests.
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public String getBrowser() {
            return browser;
        }

        public String getOs_info() {
            return os_info;
        }

        public String getShare_key() {
            return share_key;
        }

        public void setBrowser(String browser) {
            this.browser = browser;
        }

        public void setOs_info(String os_info) {
            this.os_info = os_info;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }

    public static class VelneliaShareSaveDataReq_Arg extends Req_Arg_Base {
        /**
         * Code 12005; the destination keys may be null.
         */
        private String share_key;
        private BytesValue dst_pdir_key;
        private BytesValue dst_ppdir_key;
        private String new_name;
        /**
         * Defaults to false.
         */
        private boolean over_write = false;

        public VelneliaShareSaveDataReq_Arg() {
            super(12005);
        }

        public boolean checkArg() {
            // Needs only a non-empty share_key; destination and new_name are optional.
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public BytesValue getDst_pdir_key() {
            return dst_pdir_key;
        }

        public BytesValue getDst_ppdir_key() {
            return dst_ppdir_key;
        }

        public String getNew_name() {
            return new_name;
        }

        public String getShare_key() {
            return share_key;
        }

        public boolean isOver_write() {
            return over_write;
        }

        public void setDst_pdir_key(BytesValue dst_pdir_key) {
            this.dst_pdir_key = dst_pdir_key;
        }

        public void setDst_ppdir_key(BytesValue dst_ppdir_key) {
            this.dst_ppdir_key = dst_ppdir_key;
        }

        public void setNew_name(String new_name) {
            this.new_name = new_name;
        }

        public void setOver_write(boolean over_write) {
            this.over_write = over_write;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }

    /* 12008 */
    @BindCmd(12008)
    public static class VelneliaShareListReq_Arg extends Req_Arg_Base {
        /**
         * The three accepted load_type values, 0 to 2; load_type defaults to 0, LOAD_TYPE_ALL. The
         * request uses code 12008.
         */
        public static final int LOAD_TYPE_ALL = 0;
        public static final int LOAD_TYPE_EX_HISTORY = 2;
        public static final int LOAD_TYPE_EX_UPDATE = 1;

        public boolean get_count_only;
        public int load_type;
        public String local_ver;
        public int offset;
        public int order;
        public int size;

        public VelneliaShareListReq_Arg() {
            super(12008);
        }

        public boolean checkArg() {
            // Accepts exactly 0, 1 and 2, so load_type 3 fails; offset, order and size are not
            // checked.
            return load_type == LOAD_TYPE_ALL
                    || load_type == LOAD_TYPE_EX_HISTORY
                    || load_type == LOAD_TYPE_EX_UPDATE;
        }

        public int getLoad_type() {
            return load_type;
        }

        public String getLocal_ver() {
            return local_ver;
        }

        public int getOffset() {
            return offset;
        }

        public int getOrder() {
            return order;
        }

        public int getSize() {
            return size;
        }

        public boolean isGet_count_only() {
            return get_count_only;
        }

        public void setGet_count_only(boolean get_count_only) {
            this.get_count_only = get_count_only;
        }

        public void setLoad_type(int load_type) {
            this.load_type = load_type;
        }

        public void setLocal_ver(String local_ver) {
            this.local_ver = local_ver;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /* 12033 */
    @BindCmd(12033)
    public static class VelneliaShareTraceUserReq_Arg extends Req_Arg_Base {

        /**
         * The four accepted list_type values, 0 to 3; the request uses code 12033.
         */
        public static final int LIST_TYPE_ALL = 0;
        public static final int LIST_TYPE_DOWNLOAD = 2;
        public static final int LIST_TYPE_UPLOAD = 3;
        public static final int LIST_TYPE_VIEW = 1;

        public boolean get_share_item;
        public int list_type;
        public int offset;
        public String share_key;

        public VelneliaShareTraceUserReq_Arg() {
            super(12033);
        }

        public boolean checkArg() {
            // list_type must be 0..3, offset non-negative and share_key non-empty: (2, 0, "k")
            // passes, (4, 0, "k") and (0, -1, "k") fail.
            return (list_type == LIST_TYPE_ALL
                    || list_type == LIST_TYPE_DOWNLOAD
                    || list_type == LIST_TYPE_UPLOAD
                    || list_type == LIST_TYPE_VIEW)
                    && offset >= 0
                    && !TextUtils.isEmpty(share_key);
        }

        public int getList_type() {
            return list_type;
        }

        public int getOffset() {
            return offset;
        }

        public String getShare_key() {
            return share_key;
        }

        public boolean isGet_share_item() {
            return get_share_item;
        }

        public void setGet_share_item(boolean get_share_item) {
            this.get_share_item = get_share_item;
        }

        public void setList_type(int list_type) {
            this.list_type = list_type;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }

    /**
     * Code 12007, with annotation and constructor in agreement; share_key_list is created
     * non-null.
     */
    @BindCmd(12007)
    public static class VelneliaShareDeleteReq_Arg extends Req_Arg_Base {

        public List<String> share_key_list = new ArrayList<String>();

        public VelneliaShareDeleteReq_Arg() {
            super(12007);
        }

        @Override
        public boolean checkArg() {
            // Needs at least one key; an empty string entry still counts.
            return !share_key_list.isEmpty();
        }

        public List<String> getShare_key_list() {
            return share_key_list;
        }
    }

    /* 12035 */
    public static class VelneliaShareRenewalReq_Arg extends Req_Arg_Base {
        /**
         * Code 12035.
         */
        private String password;
        private boolean share_to_qzone;
        /**
         * Unlike VelneliaShareReq_Arg, this starts with no ShareAuthInfo, so getShareAuthInfo
         * returns null until one is set.
         */
        private VelneliaShareReq_Arg.ShareAuthInfo shareAuthInfo;
        private String share_key;
        private String share_reason;

        public VelneliaShareRenewalReq_Arg() {
            super(12035);
        }

        public boolean checkArg() {
            // Same share_key rule as the other share requests; shareAuthInfo may stay null.
            if (share_key == null || share_key.equals("")) {
                return false;
            } else {
                return true;
            }
        }

        public String getPassword() {
            return password;
        }

        public boolean getShare2Qzone() {
            return share_to_qzone;
        }

        public VelneliaShareReq_Arg.ShareAuthInfo getShareAuthInfo() {
            return shareAuthInfo;
        }

        public String getShare_key() {
            return share_key;
        }

        public String getShare_reason() {
            return share_reason;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setShare2Qzone(boolean value) {
            share_to_qzone = value;
        }

        public void setShareAuthInfo(VelneliaShareReq_Arg.ShareAuthInfo shareauthinfo) {
            shareAuthInfo = shareauthinfo;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }

        public void setShare_reason(String share_reason) {
            this.share_reason = share_reason;
        }
    }

    /* 26202 */
    public static class LibBatchFileAddStarReq_Arg extends Req_Arg_Base {
        /**
         * Code 26202.
         */
        private List<VelneliaClient.LibSimpleFileItem> fileList;

        public LibBatchFileAddStarReq_Arg() {
            super(26202);
        }

        @Override
        public boolean checkArg() {
            // A null list fails, an empty one passes, and each item's pdir_key, read through
            // get(), must pass checkDirKey.
            if (fileList == null) {
                return false;
            }
            for (VelneliaClient.LibSimpleFileItem item : fileList) {
                if (!checkDirKey(item.pdir_key.get())) {
                    return false;
                }
            }
            return true;
        }

        public List<VelneliaClient.LibSimpleFileItem> getFileList() {
            return fileList;
        }

        public void setFileList(List<VelneliaClient.LibSimpleFileItem> fileList) {
            this.fileList = fileList;
        }
    }

    /**
     * Code 26103; all four fields are final, and localVersion and sortType are fixed at 0 by the
     * constructor.
     */
    public static class LibDiskAllListGetReq_Arg extends Req_Arg_Base {
        public final String dirKey;
        public final int count;
        public final long localVersion;
        public final int sortType;

        @Override
        public boolean checkArg() {
            // The same rule as DiskDirFileInfoListReq_Arg: non-empty dirKey and count >= 0.
            return !TextUtils.isEmpty(dirKey) && count >= 0;
        }

        /**
         * totalCount becomes count; there is no way to set a different version or sort order.
         */
        public LibDiskAllListGetReq_Arg(String dirKey, int totalCount) {
            super(26103);

            this.dirKey = dirKey;
            this.count = totalCount;

            this.localVersion = 0;
            this.sortType = 0;
        }
    }

    /**
     * It extends DiskDirFileInfoListReq_Arg rather than Team_Req_Arg_Base, so it keeps code 2222
     * and that class's checkArg.
     */
    public static class TeamDiskDirFileInfoListReq_Arg extends DiskDirFileInfoListReq_Arg {
        public TeamDiskDirFileInfoListReq_Arg(String dirKey, int count, long volume) {
            super(dirKey, count);
        }
    }

    public static class DiskFileDecompressQueryMsgReq_Arg extends Req_Arg_Base {
        private BytesValue src_pdir_key;           //文件所在文件夹的dir_key，创建任务前填写，创建失败或者任务失败后为空
        private String src_fileid;       //压缩文件的ID，创建任务前填写，创建失败后为空


        @Override
        public boolean checkArg() {
            // Both must be non-null; an empty file id string passes.
            return src_pdir_key != null && src_fileid != null;
        }

        public BytesValue getSrc_pdir_key() {
            return src_pdir_key;
        }

        public void setSrc_pdir_key(BytesValue srcPdirKey) {
            this.src_pdir_key = srcPdirKey;
        }

        public String getSrc_fileid() {
            return src_fileid;
        }

        public void setSrc_fileid(String srcFileid) {
            this.src_fileid = srcFileid;
        }

        /**
         * Code 2224.
         */
        public DiskFileDecompressQueryMsgReq_Arg() {
            super(2224);
        }

    }


    public static class DiskUserInfoGetMsgReq_Arg extends Req_Arg_Base {

        /**
         * Defaults to true here, unlike the upload and backup requests, whose auto_create_user
         * starts false.
         */
        private boolean auto_create_user = true;
        private boolean show_migrate_favorites = false;//是否需要拉取收藏列表
        private boolean show_qqdisk_migrate = false;
        private int flash_image_height = UIHelper2.getScreenHeight(VelneliaApplication.getInstance());  //flash类型文件的缩略图高度
        private int flash_image_width = UIHelper2.getScreenWidth(VelneliaApplication.getInstance());   //flash类型文件的缩略图宽度

        /**
         * Code 2201; the flash image sizes were already taken from UIHelper2 with the application
         * instance when the fields were initialised, so they reflect the screen at construction
         * time and have no setters.
         */
        public DiskUserInfoGetMsgReq_Arg() {
            super(2201);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public boolean isAuto_create_user() {
            return auto_create_user;
        }

        public void setAuto_create_user(boolean auto_create_user) {
            this.auto_create_user = auto_create_user;
        }

        public boolean isShow_migrate_favorites() {
            return show_migrate_favorites;
        }

        public void setShow_migrate_favorites(boolean show_migrate_favorites) {
            this.show_migrate_favorites = show_migrate_favorites;
        }

        public boolean isShow_qqdisk_migrate() {
            return show_qqdisk_migrate;
        }

        public void setShow_qqdisk_migrate(boolean show_qqdisk_migrate) {
            this.show_qqdisk_migrate = show_qqdisk_migrate;
        }

        public int getFlash_image_height() {
            return flash_image_height;
        }

        public int getFlash_image_width() {
            return flash_image_width;
        }
    }

    public static class DiskFileUploadMsgReq_Arg extends Req_Arg_Base {
        private BytesValue pdir_key;                //文件所在目录的key
        private BytesValue ppdir_key;            //文件所在父目录的key
        private String filename;
        private BytesValue file_sha;                //如果扩展名为JPG或者JPEG，跟为original_sha
        private long file_size;            //如果扩展名为JPG或者JPEG，跟为original_size
        private long file_attr = 0;
        private int upload_type = 0;
        private int option_file_exists = 0;
        private int first_256k_crc;
        private int history_ctime = 0; // 上次文件上传的创建时间(unix timestamp)
        private BytesValue file_md5;
        private long org_file_size;        //只有在扩展名为JPG或者JPEG，且breakpoint_info存在的config才能传_image_info
        private BytesValue org_file_sha;            //只有在扩展名为JPG或者JPEG，且breakpoint_info存在的config才能传_image_info
        private long file_ctime = 0;
        private long file_mtime = 0;
        private boolean auto_create_user = false;// QQ帐号没有被移动端用户初始化过（即没有到QQ Portal插入过记录），是否需要后台自动完成主要信息的初始化。
        private int width, height;
        private VelneliaClient.FileExtInfo ext_info = new VelneliaClient.FileExtInfo();

        @Override
        public boolean checkArg() {
            // Both keys must be 16 bytes, filename non-empty, file_sha exactly 20 bytes, and the
            // sizes and history_ctime non-negative; file_md5 is not checked.
            Boolean res = QQDiskReqArg.checkDirKey(pdir_key) && QQDiskReqArg.checkDirKey(ppdir_key) &&
                    filename != null && !filename.equals("") &&
                    file_sha != null && file_sha.toByteArray().length == 20 &&
                    file_size >= 0 && history_ctime >= 0 &&
                    org_file_size >= 0;
            if (!res) {
                return false;
            }

            // upload_type must be 0 or 1.
            if (!QQDiskReqArg.checkIntValue(upload_type, 1)) {
                return false;
            }

            // option_file_exists must be 0..6, and with upload_type 1 the options 1, 2 and 3 are
            // refused: (1, 4) passes, (1, 2) fails, (0, 2) passes.
            return QQDiskReqArg.checkIntValue(option_file_exists, 6) &&
                    !(upload_type == 1 &&
                            (option_file_exists == 1 ||
                                    option_file_exists == 2 ||
                                    option_file_exists == 3));

        }

        public BytesValue getPdir_key() {
            return pdir_key;
        }

        public void setPdir_key(BytesValue pdirKey) {
            this.pdir_key = pdirKey;
        }

        public BytesValue getPpdir_key() {
            return ppdir_key;
        }

        public void setPpdir_key(BytesValue ppdirKey) {
            this.ppdir_key = ppdirKey;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public BytesValue getFile_sha() {
            return file_sha;

        }

        public void setFile_sha(BytesValue fileSha) {
            this.file_sha = fileSha;
        }

        public long getFile_size() {
            return file_size;

        }

        public void setFile_size(long fileSize) {
            this.file_size = fileSize;
        }

        public long getFile_attr() {
            return file_attr;

        }

        public void setFile_attr(long file_attr) {
            this.file_attr = file_attr;
        }

        public int getUpload_type() {
            return upload_type;
        }

        public void setUpload_type(int upload_type) {
            this.upload_type = upload_type;
        }

        public int getOption_file_exists() {
            return option_file_exists;
        }

        public void setOption_file_exists(int option_file_exists) {
            this.option_file_exists = option_file_exists;
        }

        public int getFirst_256k_crc() {
            return first_256k_crc;
        }

        public void setFirst_256k_crc(int first_256k_crc) {
            this.first_256k_crc = first_256k_crc;
        }

        /**
         * history_ctime has no setter, so it stays 0 and always passes the non-negative test.
         */
        public int getHistory_ctime() {
            return history_ctime;
        }

        public BytesValue getFile_md5() {
            return file_md5;
        }

        public void setFile_md5(BytesValue file_md5) {
            this.file_md5 = file_md5;
        }

        public void setOrgFile_size(long fileSize) {
            org_file_size = fileSize;
        }

        public long getOrgFile_size() {
            return org_file_size;
        }

        public void setOrgFile_sha(BytesValue fileSha) {
            org_file_sha = fileSha;
        }

        public BytesValue getOrgFile_sha() {
            return org_file_sha;
        }

        public long getFile_create_time() {
            return file_ctime;
        }

        public void setFile_create_time(long time) {
            this.file_ctime = time;
        }

        public void setFile_modify_time(long time) {
            this.file_mtime = time;
        }

        public long getFile_modify_time() {
            return this.file_mtime;
        }

        /**
         * auto_create_user has no setter in this class, so this always returns false.
         */
        public boolean isAutoCreateUser() {
            return auto_create_user;
        }

        public void setWidth(int w) {
            width = w;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int h) {
            height = h;
        }

        public int getHeight() {
            return height;
        }

        public VelneliaClient.FileExtInfo getExtInfo() {
            return ext_info;
        }

        /**
         * 设置照片信息
         *
         * @param taketime
         * @param lng      经度
         * @param lat      纬度
         * @param groupId
         */
        public void setPhotoExtInfo(Long taketime, Double lng, Double lat, Integer groupId) {
            // Only non-null values are written into ext_info; the parameter order is longitude
            // before latitude.
            if (taketime != null) {
                ext_info.take_time.set(taketime);
            }
            if (lat != null) {
                ext_info.latitude.set(lat);
            }
            if (lng != null) {
                ext_info.longitude.set(lng);
            }
            if (groupId != null) {
                ext_info.group_id.set(groupId);
            }
        }

        /**
         * 设置音乐相关信息，歌手和专辑
         *
         * @param singer 歌手
         * @param album  专辑名
         */
        public void setMusicExtInfo(String singer, String album) {
            if (singer != null) {
                ext_info.singer.set(singer);
            }
            if (album != null) {
                ext_info.album.set(album);
            }
        }

        /**
         * 设置视频相关信息
         *
         * @param timeLen         时长
         * @param takenTime       拍摄时间
         * @param lat             纬度
         * @param lng             经度
         * @param org_file_sha    原文件sha
         * @param org_file_size   原文件大小
         */
        public void setVideoExtInfo(Integer timeLen, Long takenTime, Double lat, Double lng, BytesValue org_file_sha, long org_file_size) {
            // org_file_size is written unconditionally, even 0, and targets ext_info rather than
            // this class's own org_file_size field, which setOrgFile_size sets separately.
            if (timeLen != null) {
                ext_info.long_time.set(timeLen);
            }
            if (takenTime != null) {
                ext_info.take_time.set(takenTime);
            }
            if (lat != null) {
                ext_info.latitude.set(lat);
            }
            if (lng != null) {
                ext_info.longitude.set(lng);
            }
            if (org_file_sha != null) {
                ext_info.org_file_sha.set(org_file_sha);
            }
            ext_info.org_file_size.set(org_file_size);
        }

        /**
         * Code 2301; this is the only request here that marks itself urgent.
         */
        public DiskFileUploadMsgReq_Arg() {
            super(2301);
            this.isUrgentCmd = true;
        }

    }

    /**
     * Code 2302.
     */
    public static class DiskFileContinueUploadMsgReq_Arg extends Req_Arg_Base {
        private BytesValue ppdir_key; // 父目录的key
        private BytesValue pdir_key; // 所在目录的key
        private String filename;
        private BytesValue file_sha;
        private String file_id;

        @Override
        public boolean checkArg() {

            // The keys need only be non-null (no length check), file_id non-null and file_sha
            // exactly 20 bytes; filename is not checked.
            return ppdir_key != null &&
                    pdir_key != null &&
                    file_id != null &&
                    file_sha != null &&
                    file_sha.toByteArray().length == 20;
        }

        public BytesValue getPpdir_key() {
            return ppdir_key;
        }

        public void setPpdir_key(BytesValue ppdir_key) {
            this.ppdir_key = ppdir_key;
        }

        public BytesValue getPdir_key() {
            return pdir_key;
        }

        public void setPdir_key(BytesValue pdir_key) {
            this.pdir_key = pdir_key;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public BytesValue getFile_sha() {
            return file_sha;
        }

        public void setFile_sha(BytesValue file_sha) {
            this.file_sha = file_sha;
        }

        public String getFile_id() {
            return file_id;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public DiskFileContinueUploadMsgReq_Arg() {
            super(2302);

        }
    }


    public static class DiskFileBatchDownloadMsgReq_Arg extends Req_Arg_Base {
        /**
         * These are instance fields, not static, so they are read from a request object;
         * download_type starts at 0, the value of DOWNLOAD_TYPE_ORIGINAL.
         */
        public final int DOWNLOAD_TYPE_ANDROID_PHONE = 4;//下载android_phone的缩略图
        public final int DOWNLOAD_TYPE_ANDROID_PAD = 10;//下载android_pad的缩略图
        public final int DOWNLOAD_TYPE_ANDROID_TV = 11;//下载android_tv的缩略图
        public final int DOWNLOAD_TYPE_ORIGINAL = 0; // 下载原图
        public final int DOWNLOAD_TYPE_THUMBNAIL = 1; // 下载缩略图
        public int download_type;
        /**
         * Separate from download_type; setting one does not change the other.
         */
        private boolean mIsDownloadThumbnail = false; // 是否下载缩略图, 否的话就下载原图

        /**
         * Final and created here, so the mFiles null test in checkArg cannot fail.
         */
        private final List<VelneliaClient.DiskSimpleFileItem> mFiles = new ArrayList<VelneliaClient.DiskSimpleFileItem>();

        private long mUin;

        @Override
        public boolean checkArg() {
            // Needs at least one file and a non-zero uin: one file with uin 0 fails.
            return mFiles != null && mFiles.size() > 0 && mUin != 0;
        }

        public DiskFileBatchDownloadMsgReq_Arg() {
            super(2402);
        }

        public int getFileItemSize() {
            return mFiles.size();
        }

        public void addFile(VelneliaClient.DiskSimpleFileItem file) {
            mFiles.add(file);
        }

        public List<VelneliaClient.DiskSimpleFileItem> getFiles() {
            return mFiles;
        }

        public void setsDownloadThumbnail(boolean isDownloadThumbnail) {
            mIsDownloadThumbnail = isDownloadThumbnail;
        }

        public boolean isDownloadThumbnail() {
            return mIsDownloadThumbnail;
        }

        public void setUin(long uin) {
            mUin = uin;
        }

        public long getUin() {
            return mUin;
        }
    }


    /**
     * Code 26101; the two static values, 0 and 1, are exactly what checkArg allows for
     * ext_name_flag.
     */
    public static class LibListNumGetReq_Arg extends Req_Arg_Base {
        public final static int GET_EXT_NAME = 1;
        public final static int DONOT_GET_EXT_NAME = 0;
        private int ext_name_flag = 0;

        public LibListNumGetReq_Arg() {
            super(26101);
        }

        @Override
        public boolean checkArg() {
            // ext_name_flag must be 0 or 1.
            return checkIntValue(ext_name_flag, 1);
        }

        public int getExt_name_flag() {
            return ext_name_flag;
        }

        public void setExt_name_flag(int ext_name_flag) {
            this.ext_name_flag = ext_name_flag;
        }

    }


    /**
     * Code 26104.
     */
    public static class LibLibSearchReq_Arg extends Req_Arg_Base {
        private int offset, count;
        private String key_word;

        public LibLibSearchReq_Arg() {
            super(26104);
        }

        @Override
        public boolean checkArg() {
            // Offset and count must be non-negative; key_word may be null.
            return offset >= 0 && count >= 0;
        }


        public int getCount() {
            return count;
        }

        public String getKey_word() {
            return key_word;
        }

        public int getOffset() {
            return offset;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setKey_word(String key_word) {
            this.key_word = key_word;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }


    }

    public static class LibAllListGetReq_Arg extends Req_Arg_Base {
        private int lib_id;
        private int sort_type;
        private long local_version;    // 本地缓存时的version，如果使用缓存，则传同样的version，可以在随后的getCacheData()中获取到缓存
        private int count;

        /**
         * Code 6102.
         */
        public LibAllListGetReq_Arg() {
            super(6102);
        }

        @Override
        public boolean checkArg() {

            // lib_id and count must be non-negative and sort_type 0 or 1.
            return lib_id >= 0 && count >= 0 && checkIntValue(sort_type, 1);
        }

        public int getCount() {
            return count;
        }

        public int getLib_id() {
            return lib_id;
        }

        public int getSort_type() {
            return sort_type;
        }

        public long getLocal_version() {
            return local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLib_id(int lib_id) {
            this.lib_id = lib_id;
        }

        public void setLocal_version(long local_version) {
            this.local_version = local_version;
        }

        public void setSort_type(int sort_type) {
            this.sort_type = sort_type;
        }


    }

    public static class LibPdirKeyGetReq_Arg extends Req_Arg_Base {
        /**
         * Package-private field with accessors.
         */
        List<BytesValue> dir_keys;

        /**
         * Code 26105.
         */
        public LibPdirKeyGetReq_Arg() {
            super(26105);
        }

        @Override
        public boolean checkArg() {
            // A null list fails, an empty one passes, and every key must be 16 bytes; the first
            // bad key ends the check.
            if (dir_keys == null) {
                return false;
            }
            for (BytesValue dir_key : dir_keys) {
                if (!checkDirKey(dir_key)) {
                    return false;
                }
            }
            return true;
        }

        public List<BytesValue> getDir_keys() {
            return dir_keys;
        }

        public void setDir_keys(List<BytesValue> dir_keys) {
            this.dir_keys = dir_keys;
        }

    }

    public static class LibDiskDiffDirGetReq_Arg extends Req_Arg_Base {
        private long user_version;
        private int count;

        /**
         * Code 26108.
         */
        public LibDiskDiffDirGetReq_Arg() {
            super(26108);
        }

        @Override
        public boolean checkArg() {
            // Both user_version and count must be non-negative.
            return user_version >= 0 && count >= 0;
        }

        public int getCount() {
            return count;
        }

        public long getUser_version() {
            return user_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUser_version(long user_version) {
            this.user_version = user_version;
        }

    }

    public static class LibDelListGetMsgReq_Arg extends Req_Arg_Base {
        private String dir_key;
        private int count;
        private String local_version;
        private int lib_id;

        /**
         * Code 26109; only count is checked, so dir_key may be null.
         */
        public LibDelListGetMsgReq_Arg() {
            super(26109);
        }

        @Override
        public boolean checkArg() {
            return count >= 0;
        }

        public int getCount() {
            return count;
        }

        public String getDir_key() {
            return dir_key;
        }

        public int getLib_id() {
            return lib_id;
        }

        public String getLocal_version() {
            return local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDir_key(String dir_key) {
            this.dir_key = dir_key;
        }

        public void setLib_id(int lib_id) {
            this.lib_id = lib_id;
        }

        public void setLocal_version(String local_version) {
            this.local_version = local_version;
        }

    }

    public static class LibInfoListGetMsgReq_Arg extends Req_Arg_Base {
        private String local_version;
        private int group_id;
        private int load_type;
        private int lib_id;
        private int count;

        /**
         * Code 26113; only count is checked.
         */
        public LibInfoListGetMsgReq_Arg() {
            super(26113);
        }

        @Override
        public boolean checkArg() {
            return count >= 0;
        }

        public int getCount() {
            return count;
        }

        public int getGroup_id() {
            return group_id;
        }

        public int getLib_id() {
            return lib_id;
        }

        public int getLoad_type() {
            return load_type;
        }

        public String getLocal_version() {
            return local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public void setLib_id(int lib_id) {
            this.lib_id = lib_id;
        }

        public void setLoad_type(int load_type) {
            this.load_type = load_type;
        }

        public void setLocal_version(String local_version) {
            this.local_version = local_version;
        }

    }

    public static class LibPicVideoInfoListGetMsgReq_Arg extends Req_Arg_Base {
        private String local_version;
        private int count;

        /**
         * Code 26114.
         */
        public LibPicVideoInfoListGetMsgReq_Arg() {
            super(26114);
        }

        @Override
        public boolean checkArg() {
            // Strictly positive, so the default count 0 fails until set.
            return count > 0;
        }

        public int getCount() {
            return count;
        }

        public String getLocal_version() {
            return local_version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLocal_version(String local_version) {
            this.local_version = local_version;
        }

    }

    public static class LibPageListGetReq_Arg extends Req_Arg_Base {
        /**
         * libId defaults to 2 and sortType to 3, the only non-zero defaults in this class.
         */
        private int libId = 2;
        private String snapshot_md5;
        private int offset;
        private int count;
        private int sortType = 3;

        /**
         * Code 26111.
         */
        public LibPageListGetReq_Arg() {
            super(26111);

        }

        @Override
        public boolean checkArg() {
            // Passes with a snapshot, or on a first page with none: (offset 0, no snapshot)
            // passes, (offset 20, no snapshot) fails, (offset 20, snapshot set) passes.
            return (offset==0 && snapshot_md5==null) || (snapshot_md5 != null);
        }

        public int getCount() {
            return count;
        }

        public int getLibId() {
            return libId;
        }

        public String getSnapshotMd5() {
            return snapshot_md5;
        }

        public int getOffset() {
            return offset;
        }

        public int getSortType() {
            return sortType;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLibId(int libId) {
            this.libId = libId;
        }

        public void setSnapshotMd5(String MD5) {
            this.snapshot_md5 = MD5;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

    }
}
