/*
 * Builds request headers and converts protocol message objects to and from JSON for a cloud-disk
 * service. It also holds the command enum and the numeric result codes that callers share. An
 * instance carries a command plus either raw JSON text or a message object. The instance header
 * builders stamp that command, or one passed in, with fixed version, encryption and protocol
 * values and with account and device data read from the app context. The static toJson and
 * parseJson methods use two shared Gson instances, and parseJson picks the response class for a
 * command through a switch, returning null when no class is mapped or parsing fails.
 * checkJsonRspHeader and rspMsgBasicCheck let callers reject a response whose header is missing or
 * names a different command.
 */
package com.qq.qcloud.proto;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.qq.qcloud.AppContext;
import com.qq.qcloud.util.DeviceUtils;
import com.qq.qcloud.util.LogLevelUtil;
import com.qq.qcloud.util.NetworkUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *用于解析QQ网盘的响应协议
 */
public class QQDiskJsonProtoParser {
    /**
     * Logger name for every slf4j logger this class uses; each log call fetches the logger by this
     * tag instead of keeping one in a field.
     */
    public static final String TAG = "QQDiskJsonProtoParser";

    /**
     * These version, encryption and protocol values are copied into every request header built by
     * all three header builders below.
     */
    public static final int CLIENT_MAIN_VER = 100;
    public static final int CLIENT_SUB_VER = 1;
    public static final int ENCRYPT = 0;
    public static final int PROTO_VER = 2;
    public static final int SUCC = 0;

    /**
     * Return values of checkJsonRspHeader: 0 when the response header matches the expected
     * command, and -1 for every other case, including a null command name or a zero sequence
     * number.
     */
    public static final int RSP_CHECK_SUCC = 0;
    public static final int RSP_CHECK_INVALID_RSP_HEADER = -1;

    public static final int IMPORT_ACTION_ENABLE = 1;
    public static final int IMPORT_ACTION_DISABLE = 2;

    /**
     * Result codes are plain ints grouped by area rather than sorted, so 1054 and 1055, for
     * example, sit after 1065. No two constants in this list share a value, and a new code must be
     * checked against the whole block to keep that true. ERR_QQDISK_REPEAT_SIGN_IN is the only
     * negative code in the list.
     */
    public static final int ERR_QQDISK_REPEAT_SIGN_IN = -2021;
    public static final int ERR_QDISK_UNKNOWN = 1000;
    public static final int ERR_QDISK_NO_CLIENTKEY = 1001;
    public static final int ERR_QDISK_NO_CLI_MAIN_VER = 1002;
    public static final int ERR_QDISK_NO_CLI_SUB_VER = 1003;
    public static final int ERR_QDISK_NO_REQ_UIN = 1004;
    public static final int ERR_QDISK_NO_ENCRYPT_OPT = 1005;
    public static final int ERR_QDISK_INVALID_PROTO_VER = 1007;
    public static final int ERR_QDISK_INVALID_CMD = 1008;
    public static final int ERR_QDISK_CLI_NONEED_UPDATE = 1010;
    public static final int ERR_QDISK_SYSTEM_UNINIALIZED = 1012;
    public static final int ERR_QDISK_SP_BUSY = 1013;
    public static final int ERR_QDISK_INTERNAL = 1014;
    public static final int ERR_QDISK_SP_CREATE_USER_FAIL = 1015;
    public static final int ERR_QDISK_SP_NO_USER = 1016;
    public static final int ERR_QDISK_INVALID_REQ = 1017;
    public static final int ERR_QDISK_DIRS_ALREADY_LATEST = 1018;
    public static final int ERR_QDISK_DIR_NOT_EXIST = 1019;
    public static final int ERR_QDISK_FILE_NOT_EXIST = 1020;
    public static final int ERR_QDISK_DIR_ALREADY_EXIST = 1021;
    public static final int ERR_QDISK_FILE_ALREADY_EXIST = 1022;
    public static final int ERR_QDISK_UPLOAD_ADDR_FAIL = 1023;
    public static final int ERR_QDISK_LOGIN_VERIFY_VAIL = 1024;
    public static final int ERR_QDISK_OPR_BITMAP_FAIL = 1025;
    public static final int ERR_QDISK_PARENT_FOLDER_NOT_EXIST = 1026;
    public static final int ERR_QDISK_UPLOAD_INROOT = 1027;
    public static final int ERR_QDISK_INDEXCNT_EXCEED = 1028;
    public static final int ERR_QDISK_FILESIZE_EXCEED = 1029;
    public static final int ERR_QDISK_PASS_TIMEOUT = 1030;
    public static final int ERR_QDISK_PWDVFY_FAIL = 1031;
    public static final int ERR_QDISK_PWDADD_FAIL = 1032;
    public static final int ERR_QDISK_PWDDEL_FAIL = 1033;
    public static final int ERR_QDISK_PWD_LOCK = 1034;
    public static final int ERR_QDISK_PWD_SAMEQQ = 1035;
    public static final int ERR_QDISK_NO_PRIVILEGE = 1078;//无权限访问
    public static final int ERR_QDISK_SAMENAME_DIR_EXIST = 1079;

    public static final int ERR_QDISK_CONT_FILE_DIFFER = 1057; //内容相同文件属性不同

    public static final int ERR_QDISK_FILESIZE_INVAILD = 1070;//文件大小无效

    public static final int ERR_QDISK_OIDB_ACCESS = 1071;
    public static final int ERR_QDISK_OIDB_HEAD = 1072;

    public static final int ERR_QDISK_DEL_FILE_CONFLICT = 1058;
    public static final int ERR_QDISK_OVERWRITE_FILE_CONFLICT = 1059; // 文件覆盖错误码
    public static final int ERR_QDISK_QUERY_ROOT_FOLDER = 1060;
    public static final int ERR_QDISK_MODIFY_ROOT_FOLDER = 1061;
    public static final int ERR_QDISK_MD5CHECK = 1074;  //存储CC校验MD5失败
    public static final int ERR_QDISK_MD5CHECK_NOSHA = 1075;  //存储CC校验MD5请求未安全签名
    public static final int ERR_QDISK_MD5CHECK_ILLEGAL = 1076;  //MD5检查文件不存在

    public static final int ERR_QDISK_DEL_ROOT_FOLDER = 1062;  //删除根目录
    public static final int ERR_QDISK_DEL_NOEMPTY_FOLDER = 1063; //删除非空文件夹
    public static final int ERR_QDISK_MODIFY_SYSDIR = 1065; //修改系统目录
    public static final int ERR_QDISK_MOVE_SYSDIR = 1055; // 移动系统目录
    public static final int ERR_QDISK_DELETE_SYSDIR = 1054; //删除系统目录

    public static final int ERR_QDISK_OUTLINKE_TOOLEN = 1066;//链接过长
    public static final int ERR_QDISK_OUTLINK_INVALID = 1073;//链接失效
    public static final int ERR_QDISK_FILE_NOTALLOWMOVE = 1056;//文件不允许移动


    /**
     * These two use six-digit values outside the four-digit disk codes, so a range test over
     * 1000-1999 will not include them.
     */
    public static final int ERR_PART_SUCCESS = 190100;//部分成功
    public static final int ERR_SESSION_DEPRIVED = 190050;//session过期

    public static final int ERR_QDISK_COPY_INCOMPLETE_FILE = 1064; // 拷贝未完成文件错误码

    public static final int ERR_QDISK_SPACE_EXCEED = 1053; // 可用空间不足错误码
    public static final int ERR_QDISK_FILENAME_DUP = 1051; // 文件名重复
    public static final int ERR_QDISK_SINGLE_DIR_EXCEED = 1083;//单个目录文件数超出限制

    public static final int ERR_QDISK_DOWNFILE_INCOMP = 1052;//文件下载不完整
    public static final int ERR_QDISK_INVALID_FILE_TYPE = 2004;//非法文件类型
    public static final int ERR_QDISK_NOT_ANDROID_WHITELIST = 2007;

    public static final int ERR_PS_GROUP_NAME_DUPLICATE = 7003;
    public static final int ERR_PS_GROUP_SRC_NOT_EXIST = 7006;
    public static final int ERR_PS_GROUP_DST_NOT_EXIST = 7007;
    public static final int ERR_PS_GROUP_FILE_NOT_EXIST = 7008;


    //短链接相关
    public static final int ERR_QDISK_SHORURL_FLAG = 1068;
    public static final int ERR_QDISK_SHORURL_PACKAGE_SIZE = 1069;
    public static final int ERR_QDISK_SHORURL_RSP = 1067;

    /**
     * The six-digit 1000xx microblog codes run from 100030 to 100040. The 100051 and 114200 codes
     * below use the same six-digit form but fall outside that run.
     */
    public static final int ERR_QQDISK_WEIBO_JUNK_INFO = 100037; // 微博错误码, 含有非法内容

    public static final int ERR_QQDISK_WEIBO_FREQ_LIMIT = 100038;

    public static final int ERR_QQDISK_WEIBO_REPEAT_SEND = 100039;

    public static final int ERR_QQDISK_WEIBO_USER_LIMIT = 100035; // 微博账号被禁言或禁止发微博

    public static final int ERR_QQDISK_WEIBO_CONTENT_OVERLIMIT = 100036; // 微博错误码, 微博内容超过允许的最长字数

    public static final int ERR_QQDISK_WEIBO_SHIT_IN_TALK = 100034;

    public static final int ERR_QDISK_FOLLOW_VELNELIA_FAIL = 100030; // 关注失败

    public static final int ERR_QDISK_WEIBO_CHECK_SIGN_ERROR = 100031; // 验证签名错误

    public static final int ERR_QDISK_WEIBO_FRIENDS_CHECK_FAIL = 100032; // 查询好友关系失败

    public static final int ERR_QQDISK_WEIBO_SHARE_TO_WEIBO_FAIL = 100033; // 分享到微博失败

    public static final int ERR_QQDISK_WEIBO_ID_VERIFY_FAIL = 100040; // 用户名校验失败
    public static final int ERR_QQDISK_DOWNLOAD_FILE_MD5_CHANGED = 100051;
    public static final int ERR_QQDISK_BATCH_SHARE_FILES_NOT_AVAILABLE = 114200; // 批量分享的文件有不可分享的存在


    /**
     * The QQFOLDER codes continue the ERR_QDISK numbering. Together they fill 1084 to 1116 plus
     * 1119 and 1120; 1117 and 1118 are not defined here.
     */
    public static final int QQFOLDER_HTTP_STATUS_ERR_BATCH_EMPTY = 1085; //批量操作为空
    public static final int QQFOLDER_HTTP_STATUS_ERR_BATCH_UPPPER_LIMIT = 1086;
    public static final int QQFOLDER_HTTP_STATUS_ERR_INVALID_PARAMS = 1087; //QQFOLDER参数不合法
    public static final int QQFOLDER_HTTP_STATUS_ERR_FILENAME_INVALID = 1088; //QQFOLDER文件名非法
    public static final int QQFOLDER_HTTP_STATUS_ERR_INVALID_MD5 = 1090; //QQFOLDER文件MD5非法
    public static final int QQFOLDER_HTTP_STATUS_ERR_DUMP_INCOMP = 1091; // DUMP文件不完整
    public static final int QQFOLDER_HTTP_STATUS_ERR_GET_INDEX_FAIL = 1094; // 获取文件index失败
    public static final int QQFOLDER_HTTP_STATUS_ERR_FILE_EXPIRE = 1095; // 文件过期
    public static final int QQFOLDER_HTTP_STATUS_ERR_SET_FLAG = 1096; // 设置文件flag失败
    public static final int QQFOLDER_HTTP_STATUS_ERR_PREUPLOADBLOB_DECODE_FAIL = 1097; // 预上传blob解码失败
    public static final int QQFOLDER_HTTP_STATUS_ERR_INVALID_BID = 1098; //非法bid
    public static final int QQFOLDER_HTTP_STATUS_ERR_WY_PREUPLIADBLOB_DECODE_FAIL = 1100; // 预上传blob解码失败
    public static final int QQFOLDER_HTTP_STATUS_ERR_FILE_MD5 = 1101; //文件md5错误
    public static final int QQFOLDER_MOBILE_SPECIAL_ERR_MAKE_VASKEY = 1084;//生成VAS KEY失败
    public static final int QQFOLDER_HTTP_STATUS_DST_PARENT_FOLDER_NOT_EXIST = 1120;//目的父文件夹不存在
    public static final int QQFOLDER_HTTP_STATUS_DST_FOLDER_NOT_EXIST = 1119; //目的文件夹不存在

    public static final int QQFOLDER_HTTP_STATUS_ERR_REG_PUSH_SERVER = 1089;   //注册push server失败

    public static final int QQFOLDER_HTTP_STATUS_ERR_ASN_ENCODE_FAIL = 1102; //asn编码出错
    public static final int QQFOLDER_HTTP_STATUS_ERR_INVALID_DST_VID = 1099;  //非法dst_vid

    public static final int QQFOLDER_HTTP_STATUS_ERR_INVALID_CODE = 1092;  //非法code
    public static final int QQFOLDER_HTTP_STATUS_ERR_INVALID_SERVICE_ID = 1093; //ServiceId不合法


    public static final int QQFOLDER_HTTP_STATUS_USER_EXIST = 1103; //用户已存在
    public static final int QQFOLDER_HTTP_STATUS_INVALID_UIN = 1104; //不合法uin

    public static final int QQFOLDER_HTTP_STATUS_ERR_PWD_EXIST = 1105;  //设置密码错误，已设置
    public static final int QQFOLDER_HTTP_STATUS_ERR_PWDMODIFY_FAIL = 1106;  //修改密码失败
    public static final int QQFOLDER_HTTP_STATUS_ERR_SAME_OLD_NEW = 1107;  //新旧密码相同
    public static final int QQFOLDER_HTTP_STATUS_ERR_PWD_NO_EXIST = 1108;  //密码不存在
    public static final int QQFOLDER_HTTP_STATUS_ERR_PWD_POLICY_LIMIT = 1109;  //新密码策略错误
    public static final int QQFOLDER_HTTP_STATUS_ERR_INVALID_CHAR = 1110;  //非法字符
    public static final int QQFOLDER_HTTP_STATUS_ERR_MOVE_SAME_SRCFOLDER_DSTFOLDER = 1111;  //源目录与目的目录相同
    public static final int QQFOLDER_HTTP_STATUS_ERR_MOVE_TO_ROOT_FOLDER = 1112;  //移动文到根目录
    public static final int QQFOLDER_HTTP_STATUS_ERR_COPY_TO_ROOT_FOLDER = 1113;  //拷贝文到根目录
    public static final int QQFOLDER_HTTP_STATUS_ERR_STORE_INDEX_NEED_FIX = 1114;  //存储索引关系未完成，需要修复数据
    public static final int QQFOLDER_HTTP_STATUS_ERR_DELETE_FILE_SUPERVENE_CONFLICT = 1115;  //删除文件并发冲突
    public static final int QQFOLDER_HTTP_STATUS_ERR_FOLDER_CREATE_IN_ROOT = 1116;  //不能在根目录下创建文件夹
    /**
     * Writes null fields as explicit JSON nulls. parseJson uses this instance for every response,
     * and the null setting has no effect when reading.
     */
    private static final Gson GSON_SERI_NULL = new GsonBuilder().serializeNulls().create();
    /**
     * Default Gson, which leaves null fields out of the output; toJson picks it when ignoreNull is
     * true.
     */
    private static final Gson GSON_IGNO_NULL = new GsonBuilder().create();
    /**
     * jsonString and messageObj are only stored and returned through the constructors and
     * accessors. The header builders read only cmd.
     */
    private String jsonString = null;
    /**
     * Command read by getMessageReqHeader(int), getMessageReqHeader(int, int) and the PS and cloud
     * helpers. It must be set before any of them runs, because each calls cmd.toString() without a
     * null check.
     */
    private CMD cmd = null;
    // 用来承载新协议体的对象
    private Object messageObj = null;



    /**
     * Leaves cmd null, so setCmd must be called before any header builder that reads the field.
     */
    public QQDiskJsonProtoParser() {

    }

    /**
     * For a request whose body is already JSON text; messageObj stays null.
     */
    public QQDiskJsonProtoParser(CMD cmd, String jsonString) {
        this.cmd = cmd;
        this.jsonString = jsonString;
    }

    /**
     * For a request carried as a message object; jsonString stays null.
     */
    public QQDiskJsonProtoParser(CMD cmd, Object messageObj) {
        this.cmd = cmd;
        this.messageObj = messageObj;
    }

    /**
     * Replaces the stored text without clearing messageObj, so an instance can hold both at once.
     */
    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return this.jsonString;
    }

    /**
     * Changes the command name stamped by later header-builder calls on this instance. Headers
     * already built keep the old name, because each one copies cmd.toString() when it is built.
     */
    public void setCmd(CMD cmd) {
        this.cmd = cmd;
    }

    public CMD getCmd() {
        return cmd;
    }

    public void setMessageObj(Object obj) {
        this.messageObj = obj;
    }

    public Object getMessageObj() {
        return this.messageObj;
    }

    /**
     * 获取当前协议的消息头
     */
    @Deprecated
    public QQDiskJsonProto$MessageReqHeader getMessageReqHeader(int msg_seq) {
        // Fills the same fields as the two-argument variant except op_source, which this method
        // never sets. The source field gets the literal 30001, and wtlogin is 1 or 0 depending on
        // isWtLogin().
        QQDiskJsonProto$MessageReqHeader header = new QQDiskJsonProto$MessageReqHeader();
        header.setMain_v(CLIENT_MAIN_VER);
        header.setSub_v(CLIENT_SUB_VER);
        header.setCmd(cmd.toString());
        header.setEncrypt(ENCRYPT);
        header.setProto_ver(PROTO_VER);
        header.setMsg_seq(msg_seq);
        header.setSource(30001);
        header.setClient_ip(NetworkUtil.getClientIp());
        header.setAccount(AppContext.getInstance().getAccount());
        // The login flag becomes the int 1 when isWtLogin() is true and 0 otherwise, because the
        // header setter takes a number.
        header.setWtlogin(AppContext.getInstance().isWtLogin() ? 1 : 0);
        header.setDev_id(DeviceUtils.formatDeviceId(AppContext.getInstance().getDeviceSerial()));
        header.setDev_mac(AppContext.getDevMac());
        return header;
    }

    /**
     * @param opSource 请求来源标识
     */
    public QQDiskJsonProto$MessageReqHeader getMessageReqHeader(int msg_seq, int opSource) {
        // Builds the header from the instance cmd and writes opSource into op_source. The PS and
        // cloud helpers below call this with 1 and 0, so headers from those two helpers differ
        // only in that field.
        QQDiskJsonProto$MessageReqHeader header = new QQDiskJsonProto$MessageReqHeader();
        header.setMain_v(CLIENT_MAIN_VER);
        header.setSub_v(CLIENT_SUB_VER);
        header.setCmd(cmd.toString());
        header.setEncrypt(ENCRYPT);
        header.setProto_ver(PROTO_VER);
        header.setMsg_seq(msg_seq);
        header.setSource(30001);
        header.setClient_ip(NetworkUtil.getClientIp());
        header.setOp_source(opSource);
        header.setAccount(AppContext.getInstance().getAccount());
        header.setWtlogin(AppContext.getInstance().isWtLogin() ? 1 : 0);
        header.setDev_id(DeviceUtils.formatDeviceId(AppContext.getInstance().getDeviceSerial()));
        header.setDev_mac(AppContext.getDevMac());
        return header;
    }

    /**
     * 获取PS 消息头
     */
    public QQDiskJsonProto$MessageReqHeader getPSMessageReqHeader(int msg_seq) {
        // Gives the same header as getMessageReqHeader(msg_seq, 1), so cmd must already be set on
        // this instance.
        return getMessageReqHeader(msg_seq, 1);
    }

    /**
     * 获取云相册 消息头
     */
    public QQDiskJsonProto$MessageReqHeader getCloudMessageReqHeader(int msg_seq) {
        // Passes op_source 0, the one value that sets it apart from the PS header's 1.
        return getMessageReqHeader(msg_seq, 0);
    }
    //获取指定命令的消息头(不设置source)
    public QQDiskJsonProto$MessageReqHeader getMessageReqHeader(CMD cmd, int msg_seq) {
        // The cmd parameter shadows the field, so this works on an instance built with no command
        // and leaves the field unchanged. Like source, op_source is left unset.
        QQDiskJsonProto$MessageReqHeader header = new QQDiskJsonProto$MessageReqHeader();
        header.setMain_v(CLIENT_MAIN_VER);
        header.setSub_v(CLIENT_SUB_VER);
        // A null cmd argument throws NullPointerException here, before any other header field is
        // filled.
        header.setCmd(cmd.toString());
        header.setEncrypt(ENCRYPT);
        header.setProto_ver(PROTO_VER);
        header.setMsg_seq(msg_seq);
        header.setClient_ip(NetworkUtil.getClientIp());
        header.setAccount(AppContext.getInstance().getAccount());
        header.setWtlogin(AppContext.getInstance().isWtLogin() ? 1 : 0);
        header.setDev_id(DeviceUtils.formatDeviceId(AppContext.getInstance().getDeviceSerial()));
        header.setDev_mac(AppContext.getDevMac());
        return header;
    }


    /**
     * Serializes messageObj to JSON with one of the two shared Gson instances and returns the
     * text; cmd is used only in log messages. For example, a message whose field x is null gives
     * output without x when ignoreNull is true, and "x":null when it is false.
     */
    public static String toJson(CMD cmd, Object messageObj, boolean ignoreNull) {
        Gson gson = ignoreNull ? GSON_IGNO_NULL : GSON_SERI_NULL;
        if (gson == null) {
            return "";
        }
        // Starts at 512 chars so short messages need no regrowth. Gson appends straight into this
        // builder through the Appendable overload.
        StringBuilder sb = new StringBuilder(512);
        try {
            gson.toJson(messageObj, sb);
        } catch (JsonIOException e) {
            String errorMsg = "fail to convert obj to json string from cmd:"
                    + cmd.toString();
            Logger logger = LoggerFactory.getLogger(TAG);
            logger.error(errorMsg);
            logger.error(Log.getStackTraceString(e));
            return "";
        }
        // Captured before the debug prefix is inserted below. The returned JSON therefore never
        // contains the "send: " text, even though the same builder is reused for the log line.
        final String jsonString = sb.toString();

        // Debug logging runs only when LogLevelUtil.getLevel() returns 10000 or less; the same
        // threshold controls the receive log in parseJson.
        if (LogLevelUtil.getLevel() <= 10000) {
            // debug mode add the cmd info to build the jsonString
            sb.insert(0, "send: " + cmd.toString());
            final String msg = sb.toString();
            LoggerFactory.getLogger(TAG).debug(msg);
        }
        return jsonString;
    }

    /**
     * Reads a server response for cmd from reader and returns the response class mapped to that
     * command, typed as Object, so callers must cast it. It returns null for commands with no
     * mapping, for bodies Gson cannot parse, and for an empty body, which Gson reads as null. The
     * reader is closed in a finally block on every path.
     */
    public static Object parseJson(CMD cmd, Reader reader) {
        // In debug mode the whole body is read into a string so it can be logged. reader is then
        // swapped for a StringReader over that text, because the original stream is used up and
        // Gson still needs to read it.
        if (LogLevelUtil.getLevel() <= 10000) {
            StringBuilder sb = new StringBuilder("receive: ");
            sb.append(cmd.toString()).append(" ");

            try {
                StringBuilder builder = new StringBuilder();
                char[] buf = new char[1024];
                int readLen = 0;
                // Copies the body in 1024-char chunks until read returns -1 at end of stream.
                while ((readLen = reader.read(buf)) > 0) {
                    builder.append(buf, 0, readLen);
                }
                // The original reader is closed as soon as it is drained; the finally block below
                // later closes the StringReader that replaces it.
                reader.close();
                final String jsonString = builder.toString();
                sb.append(jsonString);
                reader = new StringReader(jsonString);
            } catch (IOException e) {
                LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
            }
            final String msg = sb.toString();
            LoggerFactory.getLogger(TAG).debug(msg);
        }

        // Stays null on every path that does not assign it: the two DIS node commands, the default
        // branch, and a caught parse exception.
        Object res = null;

        try {
            // Each case selects the response class for one command. A new CMD constant needs its
            // own case here, or its responses come back as null after the default warning.
            switch (cmd) {
                case QUERY_USER:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$QueryUserRspMessage.class);
                    break;
                case PWD_VRY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$PwdVryRspMessage.class);
                    break;
                case CLEAR_USER:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$ClearUserRspMessage.class);
                    break;
                case CREATE_USER:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$CreateUserRspMessage.class);
                    break;
                case MODIFY_USER:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$ModifyUserRspMessage.class);
                    break;
                case IMPORT_HISTORY_DATA:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$ImportHistoryDataRspMessage.class);
                    break;
                case FILE_UPLOAD:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$FileUploadRspMessage.class);
                    break;
                case UPDATE_UPLOAD_LEN:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$UpdateUploadLenRspMessage.class);
                    break;
                case FILE_CONT_UPLOAD:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$ContFileUploadRspMessage.class);
                    break;
                case FILE_DOWNLOAD:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$FileDownloadRspMessage.class);
                    break;
                case FILE_DELETE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$FileDeleteRspMessage.class);
                    break;
                // FILE_ATTR_MODIFY reads into the same DirAttrModifyRspMessage class as
                // DIR_ATTR_MODIFY below.
                case FILE_ATTR_MODIFY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DirAttrModifyRspMessage.class);
                    break;
                case FILE_MOVE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$FileMoveRspMessage.class);
                    break;
                case FILE_COPY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$FileCopyRspRspMessage.class);
                    break;
                case DIR_CREATE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DirCreateRspMessage.class);
                    break;
                case DIR_QUERY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DirQueryRspMessage.class);
                    break;
                case DIR_ATTR_MODIFY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DirAttrModifyRspMessage.class);
                    break;
                case DIR_MOVE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DirMoveRspRspMessage.class);
                    break;
                case DIR_DELETE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DirDeleteRspMessage.class);
                    break;
                case GET_TIMESTAMP:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetTimestampRspMessage.class);
                    break;
                case GET_APP_LATEST_VER:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetAppInfoRspMessage.class);
                    break;
                case USER_FEEDBACK:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$UserFeedbackRspMessage.class);
                    break;
                case BUG_REPORT:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BugReportRspMessage.class);
                    break;
                case SEND_STATISTICS:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$SendStatisticsRspMessage.class);
                    break;
                case GET_GALLERY_HOME:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetGalleryHomeRspMessage.class);
                    break;

                case GET_OUTER_LINKER:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetOuterLinkerRspMessage.class);
                    break;
                case DIR_BAT_QUERY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DirBatQueryRspMessage.class);
                    break;
                case DIS_GET_CONFIG:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DisGetConfigRspMessage.class);
                    break;
                // DIS_UP_NODE and DIS_DEL_NODE read nothing from the body, so parseJson returns
                // null for them without the default warning.
                case DIS_UP_NODE:
                    break;
                case DIS_DEL_NODE:
                    break;
                case DIS_GET_LIST:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DisGetListRspMessage.class);
                    break;
                // DEV_REG, DEV_REMOVE and KICK_SESSION all read into BaseRspMessage, the same type
                // that rspMsgBasicCheck takes.
                case DEV_REG:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BaseRspMessage.class);
                    break;
                case DEV_REMOVE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BaseRspMessage.class);
                    break;
                case GET_DEV_LIST:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetDevListRspMessage.class);
                    break;

                case SHARE_TO_T:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$Share2TencentBlogRspMessage.class);
                    break;
                case GET_T_PIC:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetTencentBlogPicRspMessage.class);
                    break;
                case GET_DEL_LIST:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetDelListRspMessage.class);
                    break;
                case WEIXIN_OUTLINK:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$WeiXinOuterLinkerRspMessage.class);
                    break;
                case GET_VASKEY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetVASKeyRspMessage.class);
                    break;
                // The QUERY_ACTIVITY constant has a case here. QUERY_ACT, whose wire name is
                // "query_act", has none and so falls to default.
                case QUERY_ACTIVITY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$QueryActiveRspMessage.class);
                    break;
                case COMMIT_ACT:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$CommitActiveRspMessage.class);
                    break;
                case GET_NOTIFY:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetNotifyRspMessage.class);
                    break;
                case FOLLOW_VELNELIA:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$Listen2BlogRspMessage.class);
                    break;
                case KICK_SESSION:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BaseRspMessage.class);
                    break;
                case QUERY_LATEST_APP:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$QueryLatestAppRspMessage.class);
                    break;
                case GET_PHOTO_LIST:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetPhotoListRspMessage.class);
                    break;
                case GET_TOTAL_NUM:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetTotalNumRspMessage.class);
                    break;
                case ARCHIVE_DIR_LIST:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetArchiveDirListRspMessage.class);
                    break;
                case PULL_GROUPS_INFO://qq 同步
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$Share2QQPullGroupInfoRepMessage.class);
                    break;
                case PULL_FRIENDS_BASE_INFO://qq 同步
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$Share2QQPullFriendsBaseInfoRepMessage.class);
                    break;
                case PULL_FRIENDS_HEADIMG_URL://qq 同步
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$Share2QQPullFriendsHeadImgUrlRepMessage.class);
                    break;
                case SHARE_TO_FRIENDS:    //分享给好友
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$Share2FriendsRepMessage.class);
                    break;
                case SHARE_TO_QZONE://qq 同步
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$ShareToQzoneRspMessage.class);
                    break;
                case BAT_DEL:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BatchDeleteRspMessage.class);
                    break;
                case BAT_MOVE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BatchMoveRspMessage.class);
                    break;
                case BAT_SHARE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BatchShareRspMessage.class);
                    break;
                case BAT_SHARE_QQ_FRIENDS:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BatchShare2QQFriendRspMessage.class);
                    break;
                case BAT_SHARE_QZONE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$BatchShare2QzoneRspMessage.class);
                    break;
                case CHECK_DAILY_SIGN_IN:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$CheckDailySignInRspMessage.class);
                    break;
                case DO_DAILY_SIGN_IN:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DailySignInRspMessage.class);
                    break;
                case ADD_PS_GROUP:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$AddPsGroupRspMessage.class);
                    break;
                case DEL_PS_GROUP:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$DelPsGroupRspMessage.class);
                    break;
                case RENAME_PS_GROUP:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$RenamePsGroupRspMessage.class);
                    break;
                case GET_PS_GROUP_LIST:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetPsGroupListRspMessage.class);
                    break;
                case MV_FILES_TO_PS_GROUP:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$MoveFilesToPsGroupRspMessage.class);
                    break;
                case LS_PS_GROUP:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$LSPSGroupRspMessage.class);
                    break;
                case GET_PS_GROUP_DELETED_FILE:
                    res = GSON_SERI_NULL.fromJson(reader, QQDiskJsonProto$GetPsGroupDeletedFilesRspMessage.class);
                    break;
                // res stays null here, and the warning text does not include cmd.
                default:
                    LoggerFactory.getLogger(TAG).warn("recieved unknown message");
                    break;
            }
        } catch (JsonSyntaxException e) {
            String errorMsg = "parse message succ for cmd:" + cmd
                    + " has invalid syntax";
            Logger logger = LoggerFactory.getLogger(TAG);
            logger.error(errorMsg);
            logger.error(Log.getStackTraceString(e));
        } catch (JsonIOException e) {
            String errorMsg = "parse message succ for cmd:" + cmd
                    + " has invalid syntax";
            Logger logger = LoggerFactory.getLogger(TAG);
            logger.error(errorMsg);
            logger.error(Log.getStackTraceString(e));
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                LoggerFactory.getLogger(TAG).warn(Log.getStackTraceString(e));
            }
        }

        return res;
    }


    /**
     * 检查该响应协议头是否是需要解析的响应协议头
     */
    public int checkJsonRspHeader(CMD cmd,
                                  QQDiskJsonProto$MessageRspHeader header) {
        // A header passes only if it names a command, carries a non-zero msg_seq, and its cmd
        // string equals cmd.toString(), which is the wire name, not the enum name. For example,
        // with CMD.DIR_QUERY the header must say "get_dir_list"; "DIR_QUERY", or msg_seq 0, gives
        // -1. A null header throws NullPointerException, so rspMsgBasicCheck should run first.
        if (header.getCmd() != null && header.getMsg_seq() != 0) {
            if (cmd.toString().equals(header.getCmd())) {
                return RSP_CHECK_SUCC;
            }
        }

        return RSP_CHECK_INVALID_RSP_HEADER;
    }

    /**
     * Static guard that logs a warning and returns false when the response object or its
     * rsp_header is null, and returns true otherwise. It does not look at result codes or the
     * command name; checkJsonRspHeader handles the name.
     */
    public static boolean rspMsgBasicCheck(CMD cmd
            , QQDiskJsonProto$BaseRspMessage rspMessage) {
        boolean result = true;

        if (rspMessage == null || rspMessage.rsp_header == null) {
            String errorMsg = "receive cmd:" + cmd
                    + " response, but the response is null";
            LoggerFactory.getLogger(TAG).warn(errorMsg);
            result = false;
        }
        return result;
    }

    /**
     * Each constant pairs a wire name, returned by toString and written into request headers, with
     * a numeric id. Constants built with the one-argument constructor keep id 0. The seven
     * constants given a second argument carry 3041 to 3045, 3048 and 3049.
     */
    public static enum CMD {
        /**
         * The wire name often differs from the constant name: MODIFY_USER is "mod_user", DIR_QUERY
         * is "get_dir_list" and GET_OUTER_LINKER is "create_linker". Responses must therefore be
         * matched by toString, not by name().
         */
        QUERY_USER("query_user"), PWD_VRY("pwd_vry"), CLEAR_USER(
                "clear_user"), CREATE_USER("create_user"), MODIFY_USER(
                "mod_user"), IMPORT_HISTORY_DATA("import_olddata"), FILE_UPLOAD(
                "file_upload"), UPDATE_UPLOAD_LEN("update_upload_len"), FILE_CONT_UPLOAD(
                "file_cont_upload"), FILE_DOWNLOAD("file_download"), FILE_DELETE(
                "file_delete"), FILE_ATTR_MODIFY("file_attr_mod"), FILE_MOVE(
                "file_move"), FILE_COPY("file_copy"), DIR_CREATE("dir_create"), DIR_QUERY(
                "get_dir_list"), DIR_ATTR_MODIFY("dir_attr_mod"), DIR_MOVE(
                "dir_move"), DIR_DELETE("dir_delete"), GET_TIMESTAMP(
                "get_timestamp"), GET_APP_LATEST_VER("get_app_ver"), BUG_REPORT(
                "bug_report"), SEND_STATISTICS("send_statistics"), USER_FEEDBACK(
                "user_feedback"), GET_GALLERY_HOME("get_gallery_home"), GET_OUTER_LINKER(
                "create_linker"), DIR_BAT_QUERY("get_dir_list_bat"), DIS_GET_CONFIG(
                "dis_get_config"), DIS_UP_NODE("dis_up_node"), DIS_DEL_NODE(
                "dis_del_node"), DIS_GET_LIST("dis_get_list"), DEV_REG(
                "dev_reg"), DEV_REMOVE("dev_remove"), GET_DEV_LIST(
                "get_dev_list"), KICK_SESSION("kick_session"), SHARE_TO_T(
                "share_to_t"), GET_T_PIC("get_t_pic"), GET_DEL_LIST("get_del_list"), WEIXIN_OUTLINK(
                "weixin_outlink"), GET_VASKEY("get_vaskey"), QUERY_ACT("query_act"), COMMIT_ACT(
                "submit_act"), GET_NOTIFY("get_notify"), FOLLOW_VELNELIA(
                "follow_velnelia"), QUERY_LATEST_APP("get_latest_app"), GET_PHOTO_LIST(
                "get_photo_list"), GET_TOTAL_NUM("get_total_num"), ARCHIVE_DIR_LIST(
                "get_compressed_dir_list"),


        /**获取好友列表*/
        PULL_GROUPS_INFO("get_friends_list", 3041),
        /**获取好友基本信息*/
        PULL_FRIENDS_BASE_INFO("get_friends_info", 3042),
        /**获取好友头像*/
        PULL_FRIENDS_HEADIMG_URL("get_friends_pic", 3043),
        /**分享给双方好友*/
        SHARE_TO_FRIENDS("share_to_friends", 3044),
        /**分享到QQ空间*/
        SHARE_TO_QZONE("share_to_qzone", 3045),
        /**文件、目录删除*/
        BAT_DEL("bat_del"),
        /**文件、目录移动*/
        BAT_MOVE("bat_move"),
        /**文件、目录分享*/
        BAT_SHARE("add_share"),
        /**文件、目录分享：qq*/
        BAT_SHARE_QQ_FRIENDS("share_to_qq", 3048),
        /**文件、目录分享：qzone*/
        BAT_SHARE_QZONE("share_to_qzone_v2", 3049),

        /** 检测签到 **/
        CHECK_DAILY_SIGN_IN("check_daily_sign_in"),

        /** 签到 **/
        DO_DAILY_SIGN_IN("daily_sign_in"),

        /**
         * The photo-group commands below have no id and rely on their wire names alone. Each has a
         * matching case in parseJson.
         */
        ADD_PS_GROUP("add_ps_group"),

        DEL_PS_GROUP("del_ps_group"),

        RENAME_PS_GROUP("rename_ps_group"),

        GET_PS_GROUP_LIST("get_ps_group_list"),

        MV_FILES_TO_PS_GROUP("mv_files_to_ps_group"),

        LS_PS_GROUP("ls_ps_group"),


        QUERY_ACTIVITY("query_activity"),
        GET_PS_GROUP_DELETED_FILE("get_ps_group_deleted_file");

        /**
         * Can be changed through setName. Enum constants are single process-wide instances, so a
         * change affects every header built and every response check after it.
         */
        private String name;
        /**
         * 0 unless set by the two-argument constructor or by setId.
         */
        private int id;

        CMD(String name) {
            this.name = name;
        }

        CMD(String name, int id) {
            this.name = name;
            this.id = id;
        }

        /**
         * Returns the wire name, not the constant name. The header builders, checkJsonRspHeader
         * and the toJson and parseJson log lines all rely on this.
         */
        @Override
        public final String toString() {
            return name;
        }

        public final String getName() {
            return name;
        }

        /**
         * Renames the constant for the whole process. For example, after
         * CMD.DIR_QUERY.setName("x"), checkJsonRspHeader expects "x" from the server for that
         * command.
         */
        public final void setName(String name) {
            this.name = name;
        }

        public final int getId() {
            return id;
        }

        /**
         * Changes the id for every user of this constant in the process, just as setName does for
         * the wire name.
         */
        public final void setId(int id) {
            this.id = id;
        }
    }
}
