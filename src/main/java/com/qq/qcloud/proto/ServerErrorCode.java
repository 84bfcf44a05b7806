/*
 * Defines integer error codes that server modules return, grouped by comments into blocks such as
 * the picture library, the HTTP upload front end, disk storage, passwords, sharing, the safe box,
 * offline download, the CGI layer and the cache layer; many blocks use their own numeric prefix.
 * The interface has no methods: each field is implicitly public, static and final, so callers
 * compare a received result code against these names with == or in a switch. The values are
 * compile-time constants, so classes that reference them hold the number itself and must be
 * rebuilt when a value here changes. Some names share one value, for example ERR_SESSION_DEPRIVED
 * and ERR_DISK_SERVER_LOGOUT_CMD both equal 190050, so a comparison cannot tell them apart and a
 * switch cannot list both as cases. Declaration order does not follow numeric order, so search the
 * whole interface for a value before reusing it.
 */
package com.qq.qcloud.proto;

/**
 * 针对服务器的进行定义
 */
public interface ServerErrorCode {
	/** Velnelia Lib模块 **/
	// createuserfileset 失败
	public final static int ERR_VELNELIA_LIB_CREATEUSR_GETSTORE = 210000;
	// createuserfileset 失败
	public final static int ERR_VELNELIA_LIB_CREATEUSR_FILEINS_TMEM = 210001;
	// 空动态操作
	public final static int ERR_VELNELIA_LIB_EMPTY_FILESETHEAD = 210002;
	// 创建动态失败
	public final static int ERR_VELNELIA_LIB_INSERT_FILESETHEAD = 210003;
	// 文件夹中文件列表为空
	public final static int ERR_VELNELIA_LIB_EMPTY_FOLDERLIST = 210004;
	// 创建文件夹动态失败
	public final static int ERR_VELNELIA_LIB_INSERT_FOLDERLIST = 210005;
	// 文件位图失败
	public final static int ERR_VELNELIA_LIB_FILE_BITMAP = 210006;
	// 文件不存在
	public final static int ERR_VELNELIA_LIB_FILE_NOT_EXIST = 210007;
	// FOLDERLIST为空
	public final static int ERR_VELNELIA_LIB_FOLDERLIST_EMPTY = 210008;
	// 账号图库信息不存在
	public final static int ERR_VELNELIA_LIB_NO_PICGROUP = 210009;
	// 删除默认分组
	public final static int ERR_VELNELIA_LIB_DEL_DEFAULT_PICGROUP = 210010;
	// 分组名为空
	public final static int ERR_VELNELIA_LIB_EMPTY_PICGROUP_NAME = 210011;
	// 图库已经存在
	public final static int ERR_VELNELIA_LIB_EXIST_PICGROUP = 210012;
	// 目标图库中文件已经存在
	public final static int ERR_VELNELIA_LIB_FILE_ALREADY_EXIST = 210013;
	// 更新失败
	public final static int ERR_VELNELIA_LIB_FOLDERSET_HEAD = 210014;
    // 获取图库列表失败
    public final static int ERR_VELNELIA_LIB_LIBLIST = 210015;
    // 获取跨图库 源分组名为空
    public final static int ERR_VELNELIA_LIB_NO_SRC_GROUP = 2100000;
    // 获取跨图库 目标分组名为空
    public final static int ERR_VELNELIA_LIB_NO_DST_GROUP = 2100000;
    
	/**
	 * ERR_VELNELIA_LIB_ERROR_QUERY_PARAM through ERR_VELNELIA_LIB_ERROR_NOTFIND_BLOCK form a
	 * 2101xx run (210100-210103), kept apart from the 2100xx library codes above, so each run can
	 * take new numbers without running into the other.
	 */
	public final static int ERR_VELNELIA_LIB_ERROR_QUERY_PARAM = 210100;
	public final static int ERR_VELNELIA_LIB_ERROR_LIB_ID = 210101;
	public final static int ERR_VELNELIA_LIB_ERROR_DATELEN = 210102;
	public final static int ERR_VELNELIA_LIB_ERROR_NOTFIND_BLOCK = 210103;
	
	/**
	 * The meaning of each BUSF_HTTP_STATUS value is in its trailing note; ERR_HTTP_HEAD (10100)
	 * and ERR_NET (10200) further down start the next hundreds, so new codes in this group must
	 * stay below 10100.
	 */
	public final static int BUSF_HTTP_STATUS_ERR_SERVER_INTERNEL = 10001; // 服务器内部出错
	/**
	 * The same invalid-uin condition has other values elsewhere, ERR_INVALID_UIN (190011) and
	 * ERR_OFFLINE_DOWNLOAD_INVALID_UIN (13003), so a caller matching on 10002 alone sees only this
	 * group's case.
	 */
	public final static int BUSF_HTTP_STATUS_ERR_INVALID_UIN = 10002; // Uin不对
	public final static int BUSF_HTTP_STATUS_ERR_BATCH_EMPTY = 10003; // 批量操作列表为空
	public final static int BUSF_HTTP_STATUS_ERR_BATCH_FILE_TOO_MUCH = 10004; // 批量操作个数超过
	public final static int BUSF_HTTP_STATUS_ERR_BATCH_FILE_TOO_BIG = 10005; // 单个文件太大
	public final static int BUSF_HTTP_STATUS_ERR_BATCH_ALL_FILE_TOO_BIG = 1006; // 总文件太大
	public final static int BUSF_HTTP_STATUS_INVALID_HTTP_PACKET = 10007; // http报文非法
	public final static int BUSF_HTTP_STATUS_INVALID_DOMAIN_NAME = 10008; // domain非法
    /**
     * 10009 is the last value in this group; the offline download group reports its own upload
     * data failure as 13020, so the two are not interchangeable when mapping results.
     */
    public final static int BUSF_HTTP_STATUS_UPLOAD_DATA_FAIL = 10009; // 上传数据失败
	
	/* 网盘/微云错误码定义 */
	//系统错误
	public final static int ERR_DISK_SERVER_ERROR = 1000;
	//已是最新
	public final static int ERR_DISK_SERVER_UPTODATE  = 1018;
	//文件不存在
	public final static int ERR_DISK_SERVER_FILE_NOT_EXIST = 1020;
	//目录id占用
	public final static int ERR_DISK_SERVER_DIR_ID_USED = 1021;
	//文件已经上传完毕
	public final static int ERR_DISK_SERVER_FILE_UPLOAD_COMPLETE = 1022;
	//文件大小操作单个文件上限值
	public final static int ERR_DISK_SERVER_FILE_SIZE_EXCEED = 1029;
	//单个文件容量超过一级会员最大限额
	public final static int ERR_DISK_SERVER_FILE_UPLOAD_LIMIT_1 = 22000;
    //增加文件单个上传限制，超过或者等于企业vip单文件上传大小限制
    public final static int ERR_DISK_SERVER_FILE_UPLOAD_LIMIT_1_SUPER_VIP = 22122;
	//微云容量超过最大限额
	public final static int ERR_DISK_SERVER_LIMIT_EXCEED_MAX_CAPACITY = 1053;
	/**
	 * The capacity-exceeded case has one value per tier: 1053 for the plain case, 22081 here and
	 * 22121 for SUPER_VIP, so a caller that checks only 1053 does not see the other two.
	 */
	public final static int ERR_DISK_SERVER_LIMIT_EXCEED_MAX_CAPACITY_VIP = 22081;
    //微云容量超过企业vip最大容量
    public final static int ERR_DISK_SERVER_LIMIT_EXCEED_MAX_CAPACITY_SUPER_VIP = 22121;
    //云解压超过限制
    public final static int ERR_CLOUD_UNZIP_EXCEED_LIMIT_NOT_VIP = 22002;
    /**
     * The cloud-unzip limit has one code per tier: 22002 for non-VIP, then 22113, 22123, 22133 and
     * 22140 for the tiers named in each constant; the values are not contiguous, so treat them as
     * a set, not a range.
     */
    public final static int ERR_CLOUD_UNZIP_EXCEED_LIMIT_YEAR_VIP = 22113;
    public final static int ERR_CLOUD_UNZIP_EXCEED_LIMIT_SUPER_VIP = 22123;
    public final static int ERR_CLOUD_UNZIP_EXCEED_LIMIT_SUPERYEAR__VIP = 22133;
    public final static int ERR_CLOUD_UNZIP_EXCEED_LIMIT_NOMAL_VIP = 22140;
    //文件夹不存在
    public final static int ERR_DISK_SERVER_FOLDER_NOT_EXIST = 1019;
	//秒传失败
    public final static int ERR_DISK_SERVER_CONT_FILE_DIFFER = 1057;
	//删除根目录
    public final static int ERR_DISK_SERVER_DEL_ROOT_FOLDER = 1062;
	//批量操作数目为空
    public final static int ERR_DISK_SERVER_BATCH_EMPTY = 1085;
	//批量操作数目大于最大上限
    public final static int ERR_DISK_SERVER_BATCH_UPPPER_LIMIT = 1086;
    /**
     * ERR_DISK_SERVER_STORE_INDEX_NEED_FIX is 1114, beside the 1110-1113 move, copy and
     * invalid-character codes below, which are themselves listed out of numeric order.
     */
    public final static int ERR_DISK_SERVER_STORE_INDEX_NEED_FIX = 1114;
    //移动和源目录是同一个目录//拷贝目录和源目录一样
    public final static int ERR_DISK_SERVER_MOVE_SAME_SRCFOLDER_DSTFOLDER = 1111;
    //操作文件含有非法字符
    public final static int ERR_DISK_SERVER_INVALID_CHAR = 1110;
    //不允许移动到根目录
    public final static int ERR_DISK_SERVER_MOVE_TO_ROOT_FOLDER = 1112;
    //不允许拷贝到根目录
    public final static int ERR_DISK_SERVER_COPY_TO_ROOT_FOLDER = 1113;
    //区分网页和客户端，当源文件文件和目标文件同名时，允许后台改成的错误类型 
    public final static int ERR_DISK_SERVER_SRC_DST_SAME_NAME = 1122;
    //源目录不存在
	public final static int ERR_DISK_SERVER_SRC_PARENT_FOLDER_NOT_EXIST = 1121;
	//目标目录不存在
    public final static int ERR_DISK_SERVER_DST_PARENT_FOLDER_NOT_EXIST = 1120;
    //文件路径为空，待传文件不存在
    public final static int ERR_DISK_SERVER_FOLDER_DIR_NOT_EXIST = 1117;
    //目的根目录下不允许添加文件夹
    public final static int ERR_DISK_SERVER_FOLDER_CREATE_IN_ROOT = 1116;
    //不允许在根目录下创建目录
    public final static int ERR_DISK_SERVER_FORBID_CREATE_DIR_IN_ROOT = 1123;
    //删除文件，文件数已达上限，且乐观锁版本不一致，提示用户
    public final static int ERR_DISK_SERVER_DELETE_FILE_SUPERVENE_CONFLICT = 1115;
    //密码签名无效
    public final static int ERR_DISK_SERVER_PWD_USER_SIG_UNVALID = 1118;
    /**
     * 1119 is distinct from ERR_DISK_SERVER_DST_PARENT_FOLDER_NOT_EXIST (1120) above, so a missing
     * destination folder and a missing destination parent reach callers as two separate codes.
     */
    public final static int ERR_DISK_SERVER_DST_FOLDER_NOT_EXIST = 1119;
    //文件下载不完整，或者读取的文件分片个数与文件实际分片个数不一致
    public final static int ERR_DISK_SERVER_DOWNFILE_INCOMP = 1052;
    //文件或者目录已经存在
    public final static int ERR_DISK_SERVER_FILE_OR_DIR_EXIST = 1051;
    /**
     * The three CANNOT codes take the consecutive values 1054-1056, between
     * ERR_DISK_SERVER_LIMIT_EXCEED_MAX_CAPACITY (1053) and ERR_DISK_SERVER_CONT_FILE_DIFFER
     * (1057); with 1051, 1052, 1058 and 1059 elsewhere, every value from 1051 to 1059 is in use.
     */
    public final static int ERR_DISK_SERVER_CANNOT_DELETE = 1054;
    public final static int ERR_DISK_SERVER_CANNOT_MOVE_FOLDER = 1055;
    public final static int ERR_DISK_SERVER_CANNOT_MOVE_FILE = 1056;
    //修改根目录
    public final static int ERR_DISK_SERVER_MODIFY_ROOT_FOLDER = 1061;
    //查询根目录出错
    public final static int ERR_DISK_SERVER_QUERY_ROOT_FOLDER = 1060;
    //不能删除非空目录
    public final static int ERR_DISK_SERVER_CANNOT_DELETE_NOT_EMPTY_DIR = 1063;
    //拷贝不完整的文件
    public final static int ERR_DISK_SERVER_COPY_INCOMPLETE_FILE = 1064;
    //源文件和目标文件名如果不一致，则同一目录下不能删除
    public final static int ERR_DISK_SERVER_DELETE_COLLISION = 1058;
    //重命名或者移动操作，文件名或者文件夹名出现覆盖现象，操作失败
    public final static int ERR_DISK_SERVER_OVERWRITE_COLLISION = 1059;
    //初始化之前，没有创建uin，返回用户不存在
    public final static int ERR_DISK_SERVER_USER_NOT_EXIST = 1016;
    //创建作用Uin错误
    public final static int ERR_DISK_SERVER_USER_CREATE_FAIL = 1015;
    //内部繁忙
    public final static int ERR_DISK_SERVER_INTERNAL_BUSY = 1013;
    //不允许上传到根目录
    public final static int ERR_DISK_SERVER_FORBID_UPLOAD_IN_ROOT = 1027;
    //微云索引数目上限
    public final static int ERR_DISK_SERVER_INDEX_CNT_EXCEED = 1028;
    //父目录不存在
    public final static int ERR_DISK_SERVER_PARENT_FOLDER_NOT_EXIST = 1026;
    //停止命令通道
    public final static int ERR_DISK_SERVER_STOP_CMD_CHANNEL = 190054;
    //不允许修改系统目录
    public final static int ERR_DISK_SERVER_MODIFY_SYSDIR = 1065;
    /**
     * ERR_DISK_SERVER_DUMP_INCOMP is 1091; together with 1090, 1092 and 1093-1099 in this block,
     * every value from 1090 to 1099 belongs to the disk group.
     */
    public final static int ERR_DISK_SERVER_DUMP_INCOMP = 1091;
    //服务id非法
    public final static int ERR_DISK_SERVER_INVALID_SERVICE_ID = 1093;
    //获取源文件索引记录出错
    public final static int ERR_DISK_SERVER_GET_INDEX_FAIL = 1094;
    public final static int ERR_DISK_SERVER_INVALID_CODE = 1092;
    public final static int ERR_DISK_SERVER_INVALID_MD5 = 1090;
    //文件名非法
    public final static int ERR_DISK_SERVER_FILENAME_INVALID = 1088;
    //文件过期
    public final static int ERR_DISK_SERVER_FILE_EXPIRE = 1095;
    public final static int ERR_DISK_SERVER_SET_FLAG = 1096;
    //预先上传包解包失败
    public final static int ERR_DISK_SERVER_PREUPLOADBLOB_DECODE_FAIL = 1097;
    /**
     * ERR_DISK_SERVER_INVALID_BID (1098) and ERR_DISK_SERVER_INVALID_DST_VID (1099) close the 109x
     * run; the disk numbering continues with 1100-1103, declared near the end of the interface.
     */
    public final static int ERR_DISK_SERVER_INVALID_BID = 1098;
    public final static int ERR_DISK_SERVER_INVALID_DST_VID = 1099;
    
    /**
     * 今日上传量超过限额
     */
    public final static int  ERR_DISK_SERVER_TODAY_UPLOAD_SIZE_EXCEED = 1127;
    
    /**
     * The two share-file codes use a six-digit 1000xx range (100001, 100002), far from the
     * four-digit disk codes around them despite the ERR_DISK prefix.
     */
    public final static int ERR_DISK_SHARE_FILE_ERROR_SYNC_DISABLED = 100001;
    public final static int ERR_DISK_SHARE_FILE_ERROR_SIZE_IS_ZERO = 100002;
    
    /**
     * This block fills gaps in the disk 10xx numbering with 1066, 1073-1076, 1080-1082, 1084 and
     * 1067-1070, in that declared order; 1083 is defined at the very end of the interface.
     */
    public final static int ERR_DISK_SERVER_OUTLINKE_TOOLEN = 1066;
    public final static int ERR_DISK_SERVER_OUTLINK_INVALID = 1073;
    public final static int ERR_DISK_SERVER_MD5CHECK = 1074;
    public final static int ERR_DISK_SERVER_MD5CHECK_NOSHA = 1075;
    public final static int ERR_DISK_SERVER_MD5CHECK_ILLEGAL = 1076;
    public final static int ERR_DISK_SERVER_NAME_LENGTH = 1080;
    public final static int ERR_DISK_SERVER_INVALID_SOURCE = 1081;
    public final static int ERR_DISK_SERVER_INVALID_MODIFY_DIR_TIMESTAMP_ERR = 1082;
    public final static int ERR_DISK_SERVER_MAKE_VASKEY = 1084;
    public final static int ERR_DISK_SERVER_SHORURL_RSP = 1067;
    public final static int ERR_DISK_SERVER_SHORURL_FLAG = 1068;
    public final static int ERR_DISK_SERVER_SHORURL_PACKAGE_SIZE = 1069;
    /**
     * ERR_DISK_SERVER_FILESIZE_INVAILD is 1070; no constant here uses 1071 or 1072.
     */
    public final static int ERR_DISK_SERVER_FILESIZE_INVAILD = 1070;
    
    /**
     * At 1171 this value lies well past the other disk codes, whose highest value elsewhere is
     * 1127 (ERR_DISK_SERVER_TODAY_UPLOAD_SIZE_EXCEED).
     */
    public final static int ERR_DISK_SERVER_PREVIEW_FILE_EXCEED_LIMIT = 1171;

    /**
     * The CLOUDDIS codes take 2001-2003; ERR_SHARE_EXPIRED further down is the five-digit 20002,
     * so read the digit count carefully when matching logged values.
     */
    public final static int ERR_DISK_CLOUDDIS_HTTP_STATUS_INVALID_MAC = 2001;
    public final static int ERR_DISK_CLOUDDIS_HTTP_STATUS_LIST_EMPTY = 2002;
    public final static int ERR_DISK_CLOUDDIS_HTTP_STATUS_INVALID_IP = 2003;

    /**
     * The access-limit and blacklist status codes are 3001 and 3002; ERR_UIN_IN_BLACK_LIST
     * (190040) and ERR_USER_IN_BLACK_LIST (190053) are separate blacklist values, so code that
     * handles blacklisting has to test all of them.
     */
    public final static int ERR_DISK_SERVER_STATUS_ACCESS_LIMITED = 3001;
    public final static int ERR_DISK_SERVER_STATUS_ACCESS_INBLACKLIST = 3002;

    /**
     * These not-exist codes, 1301 and 1302, differ from ERR_DISK_SERVER_USER_NOT_EXIST (1016), so
     * a missing user can arrive as any of the three values.
     */
    public final static int ERR_USER_CACHE_VELNELIA_QDISK_USER_NOT_EXIST = 1301;
    public final static int ERR_USER_CACHE_QQDISK_USER_NOT_EXIST = 1302;

    /**
     * 独立密码错误码
     */
    public final static int ERR_PWD_SERVER_2NDSIGNATURE_TIMEOUT = 1901;
    /**
     * The password codes run from 1901 to 1915 with no gaps, in declaration order, so the next
     * free password code is 1916.
     */
    public final static int ERR_PWD_SERVER_2NDPSW_VERIFY_FAILED = 1902;
    public final static int ERR_PWD_SERVER_2NDPSW_APPLY_FAILED = 1903;
    public final static int ERR_PWD_SERVER_2NDPSW_PWD_DEL_FAIL = 1904;
    public final static int ERR_PWD_SERVER_2NDPSW_SERVER_BUSY = 1905;
    public final static int ERR_PWD_SERVER_2NDPSW_PWD_SAME_QQ = 1906;
    public final static int ERR_PWD_SERVER_2NDPSW_ERROR = 1907;
    public final static int ERR_PWD_SERVER_PWD_EXIST = 1908;
    public final static int ERR_PWD_SERVER_PWDMODIFY_FAIL = 1909;
    public final static int ERR_PWD_SERVER_SAME_OLD_NEW = 1910;
    public final static int ERR_PWD_SERVER_PWD_NO_EXIST = 1911;
    public final static int ERR_PWD_SERVER_PWD_POLICY_LIMIT = 1912;
    /**
     * 1913 is separate from ERR_PWD_SERVER_2NDPSW_VERIFY_FAILED (1902), so a caller that matches
     * only 1902 does not see this verification failure.
     */
    public final static int ERR_PWD_SERVER_2NDPSW_VERIFY_FAILED_ERROR_PWD = 1913;
    public final static int ERR_PWD_SERVER_ERR_PWD_LOCK = 1914;
    public final static int ERR_PWD_SERVER_ERR_PWD_USER_SIG_UNVALID = 1915;

    //PS 逻辑错误码
    public final static int QDISK_PSLOGIC_ERR_UPLOAD_FILE = 10921;
    /**
     * The PS logic codes continue 10922-10925 after QDISK_PSLOGIC_ERR_UPLOAD_FILE (10921), just
     * past the TRANS_ERR run 10900-10914 near the end of the interface, so both blocks share the
     * 109xx span.
     */
    public final static int QDISK_PSLOGIC_ERR_GET_GROUP_INFO = 10922;
    public final static int QDISK_PSLOGIC_ERR_DEL_GROUP = 10923;
    public final static int QDISK_PSLOGIC_ERR_GROUP_EXIST_FILE = 10924;
    public final static int QDISK_PSLOGIC_ERR_INVALID_APPID = 10925;
    
    
    
    /**
     * 扩容错误码定义
     * 211101 - 200支持(扩容本身)
     * 211001 - 100支持(存储)
     */
    public final static int ERR_NO_HASH_NODE = 211101;
    /**
     * ERR_NO_ALIVE_CMEM through ERR_NO_ALIVE_USERSERVER (211001-211004) fall in the 211001-211100
     * storage band named above, while ERR_NO_CONN_NODE and the codes after it return to the 2111xx
     * expansion band; for example code >= 211101 && code <= 211200 picks out the expansion codes
     * only.
     */
    public final static int ERR_NO_ALIVE_CMEM = 211001;
    public final static int ERR_INVALID_CMEM = 211002;
    public final static int ERR_INVALID_USERSERVER = 211003;
    public final static int ERR_NO_ALIVE_USERSERVER = 211004;
    public final static int ERR_NO_CONN_NODE = 211103;
    
    public final static int ERR_NO_THIS_USER_TERM = 211105;
    
    public final static int ERR_NO_THIS_USER = 211104;
    
    /**
     * ERR_EXTEND_MAX_NUM is 211102, between ERR_NO_HASH_NODE (211101) and ERR_NO_CONN_NODE
     * (211103), so every value from 211101 to 211105 is now used in the expansion band.
     */
    public final static int ERR_EXTEND_MAX_NUM = 211102;
    /**
     * QQ 离线文件访问错误
     */
    public final static int ERR_QQ_ACCESS_GET_OFFLINE_FILE = 202001;
    /**
     * The two offline-file access codes are 202001 and 202002; no other group here uses the 2020xx
     * prefix.
     */
    public final static int ERR_QQ_ACCESS_ERROR_APPLY_DOWNLOAD_OF_FILE = 202002;

    /**
     * 上传缓存错误
     */
    public final static int ERR_UPLOAD_CACHE_OVER_LOAD = 201001;
    /**
     * The upload cache and FTN interaction codes run 201001-201005 in declaration order; the FTN
     * download codes 10300-10304 further down form a separate range.
     */
    public final static int ERR_UPLOAD_CACHE_FTN_ERRCODE = 201002;
    public final static int ERR_UPLOAD_CACHE_READ_HASH_SHM = 201003;
    public final static int ERR_UPLOAD_FTN_INTERACT_FAIL = 201004;
    public final static int ERR_UPLOAD_FTN_CLOSE_CLIENT = 201005;
    
    /**
     * 微云接口错误码定义
     */
    public final static int ERR_VELNELIA_INTERFACE_ST_INVALID_FORMAT = 203001;
    /**
     * The interface codes jump from 203005 to 203010 for the DNS parse failure, so 203006-203009
     * are unused in this group.
     */
    public final static int ERR_VELNELIA_INTERFACE_ST_DECODE_FAIL = 203002;
    public final static int ERR_VELNELIA_INTERFACE_ST_EXPIRE = 203003;
    public final static int ERR_VELNELIA_INTERFACE_DATA_DECYPT_FAIL = 203004;
    public final static int ERR_VELNELIA_INTERFACE_HAS_NO_CRYPTKEY = 203005;
    public final static int ERR_VELNELIA_INTERFACE_DNS_PARSE_FAIL = 203010;

    /**
     * 文档预览错误码
     */
    public final static int ERR_DOCUMENT_PREVIEW_QUERY_FILE = 206000;
    /**
     * The document preview codes run 206000-206012 without gaps; ERR_DOCVIEW_SECTION_CONVERT_SUCC
     * (206010) lies inside the same range as the failures, so a range check over 2060xx also
     * matches it.
     */
    public final static int ERR_DOCUMENT_PREVIEW_START_PAGE_BEYOND_TOTAL_PAGE = 206001;
    public final static int ERR_DOCUMENT_PREVIEW_TIMEOUT = 206002;
    public final static int ERR_DOCVIEW_APPLY_DOWNLOAD = 206003;
    public final static int ERR_DOCVIEW_DOWNLOAD_FILE = 206004;
    public final static int ERR_DOCVIEW_UNSUPPORTED_PREVIEW_TYPE = 206005;
    public final static int ERR_DOCVIEW_UNSUPPORTED_FILE_TYPE = 206006;
    public final static int ERR_DOCVIEW_CREATE_DIR = 206007;
    public final static int ERR_DOCVIEW_CONCURRENT_CONFLICT = 206008;
    public final static int ERR_DOCVIEW_IO = 206009;
    public final static int ERR_DOCVIEW_SECTION_CONVERT_SUCC = 206010;
    public final static int ERR_DOCVIEW_CONVERT_FAILED = 206011;
    public final static int ERR_DOCVIEW_IS_PROCESSING = 206012;

    /**
     * 微云联合活动错误码
     */
    public final static int ERR_WY_UNITE_ACT_POST_MBLOG_FAIL = 208001;
    /**
     * The joint-activity codes run 208001-208015 one after another, so the next free value in this
     * group is 208016.
     */
    public final static int ERR_WY_UNITE_ACT_FOLLOW_MBLOG_FAIL = 208002;
    public final static int ERR_WY_UNITE_ACT_NOT_PERMIT = 208003;
    public final static int ERR_WY_UNITE_ACT_LOTTERY_FAIL = 208004;
    public final static int ERR_WY_UNITE_ACT_INVALID_PRIZE = 208005;
    public final static int ERR_WY_UNITE_ACT_MGW_NO_RESOURCE = 208006;
    public final static int ERR_WY_UNITE_ACT_NOT_WY_M_USER = 208007;
    public final static int ERR_WY_UNITE_ACT_ACT_EXPIRED = 208008;
    public final static int ERR_WY_UNITE_ACT_PACKAGE_SENDED = 208009;
    public final static int ERR_WY_UNITE_ACT_SEND_FILE_FAIL = 208010;
    public final static int ERR_WY_UNITE_ACT_SEND_SPACE_FAIL = 208011;
    public final static int ERR_WY_UNITE_ACT_MBLOG_MSG_FOLLOW_EMPTY = 208012;
    public final static int ERR_WY_UNITE_ACT_MBLOG_CLOSED = 208013;
    public final static int ERR_WY_UNITE_ACT_SEND_CDKEY_FAIL = 208014;
    public final static int ERR_WY_UNITE_ACT_SEND_QB_FAIL = 208015;
    
    /**
     * 微云第三方CGI
     * 错误码范围: 209000 - 209999
     */
    public final static int ERR_VELNELIA_3RD_CGI_BATCH_NOT_COMPLETE_OK = 209001;
    
    /**
     * OZ_PROXY 错误码(与OZ PROXY作了协议约定, 该错误码作为get。。。等CGI请求的错误码)
     * 错误码范围: 212000 - 212999
     */
    public final static int ERR_OZ_PROXY_INVALID_OZP_ID = 212001;
    
    /**
     * 214000~214999 活动相关
     */
    public final static int ERR_ACT_INVALID_APPID = 214001;
    
    /**
     * 215000~215999 第三方(可能不是微云产品)
     */
    public final static int ERR_COLLECTOR_LIST_END = 215000; // 分类列表已经到最后
    /**
     * ERR_COLLECTOR_LIST_END takes the base value 215000 of its range, where the 212xxx and 214xxx
     * groups above start at base plus one, and the other collector codes count up to 215011.
     */
    public final static int ERR_COLLECTOR_TLIST_ADD = 215001; // 添加分类列表错误
    public final static int ERR_COLLECTOR_TLIST_GET = 215002; // 获取分类列表错误
    public final static int ERR_COLLECTOR_TLIST_MODIFY = 215003; // 修改分类列表错误
    public final static int ERR_COLLECTOR_KEY_EXIST = 215004; // 分类已经存在
    public final static int ERR_COLLECTOR_NOT_EXIST = 215005; // 分类不存在
    public final static int ERR_COLLECTOR_SOSO_DATA = 215006; // 搜搜返回数据错误
    public final static int ERR_COLLECTOR_ADD_FILE = 215007; // 添加文件出错
    public final static int ERR_COLLECTOR_ADD_PIC = 215008; // 添加图片出错
    public final static int ERR_COLLECTOR_DEL_FILE = 215009; // 删除文件出错
    public final static int ERR_COLLECTOR_DEL_PIC = 215010; // 删除图片出错
    public final static int ERR_COLLECTOR_DOWN_FILE = 215011; // 下载文件出错
    
    /**
     * 216000~216999 qzone相关
     */
    public final static int ERR_QZA_LBS_FAIL = 216001;
    

    /**
     * 分享错误码定义
     */
    public final static int ERR_SHARE_QZONE_PROTO_PACK_FAIL = 113000;
    /**
     * The Qzone share codes run 113000-113005, while the share codes below mix 1135xx, 1142xx and
     * 1143xx values, so one numeric range does not pick out every share error.
     */
    public final static int ERR_SHARE_QZONE_PROTO_UNPACK_FAIL = 113001;
    public final static int ERR_SHARE_QZONE_CHECK_KEY_FAIL = 113002;
    public final static int ERR_SHARE_QZONE_TITLE_OR_SUMMARY_OVER_LENGTH = 113003;
    public final static int ERR_SHARE_QZONE_DIRTY_WORD = 113004;
    public final static int ERR_SHARE_QZONE_FAILED = 113005;

    /**
     * ERR_SHARE_RAW_KEY_EXISTED (114202) and ERR_SHARE_EXISTED (113506) come from different share
     * sub-ranges and are separate values.
     */
    public final static int ERR_SHARE_RAW_KEY_EXISTED = 114202;
    public final static int ERR_SHARE_EXISTED = 113506;
    //分享不存在
    public final static int ERR_SHARE_NOT_EXISTED = 114200;
    public final static int ERR_RESHARE = 114299;
    public final static int ERR_BAD_SHARE_DATA = 114201;
    public final static int ERR_INVALID_SHARE_KEY = 114203;
    /**
     * The temp-CMEM share codes take 114300-114302, one step above ERR_RESHARE at 114299.
     */
    public final static int ERR_SHARE_GET_TEMP_CMEM_FAIL = 114300;
    public final static int ERR_SHARE_SET_TEMP_CMEM_FAIL = 114301;
    public final static int ERR_SHARE_TEMP_SHARE_EXPIRE = 114302;
    
    /**
     * 113502-113504 sit just below ERR_SHARE_EXISTED (113506), leaving 113505 unused;
     * ERR_SHARE_INVALID_FILE_ID_LEN (113503) and the CGI block's ERR_INVALID_FILE_ID_LEN (199011)
     * are different values for a file id length check.
     */
    public final static int ERR_SHARE_INVALID_FUNC_PARAMS = 113502;
    public final static int ERR_SHARE_INVALID_FILE_ID_LEN = 113503;
    public final static int ERR_SHARE_INVALID_DIR_KEY_LEN = 113504;
           
    /**
     * Unlike the other share codes, this is the five-digit value 20002.
     */
    public final static int ERR_SHARE_EXPIRED = 20002;
    

    /**
     * 安全箱使用
     */
    public final static int ERR_SAFE_BOX_NO_VIP_CANT_OPEN = 25700;// 非安全箱VIP不能开启安全箱
    public final static int ERR_SAFE_BOX_NO_VIP_CANT_ADD = 25701;// 非安全箱VIP不能添加私有文件
    public final static int ERR_SAFE_BOX_NOT_OPEN = 25702;// 安全箱未开启
    public final static int ERR_SAFE_BOX_ERROR_PASSWORD = 25703;// 安全箱密码错误
    public final static int ERR_SAFE_BOX_ERROR_PASSWORD_LIMIT = 25704;// 安全箱密码错误达到限制
    public final static int ERR_SAFE_BOX_ERROR_SAFE_QUES_ANSWER = 25705;// 安全问题答案错误
    public final static int ERR_SAFE_BOX_ERROR_SAFE_QUES_ANSWER_LIMIT = 25706;// 安全问答错误达到限制
    public final static int ERR_SAFE_BOX_INVALID_TOKEN = 25707;// 无访问权限，token过期或错误，安全箱或锁定
    public final static int ERR_SAFE_BOX_LOCK_SAFE_BOX = 25708;// 安全箱已经锁定
    public final static int ERR_SAFE_BOX_SAFE_QUES_COUNT_NOT_EQUAL = 25709;// 安全问题条数不一致
    public final static int ERR_SAFE_BOX_INVALID_SAFE_QUES_ID = 25710;// 无效安全问题，未在可选安全问题池中
    public final static int ERR_SAFE_BOX_NEED_SAFE_QUES_ANSWER = 25711;// 缺少答案
    public final static int ERR_SAFE_BOX_GENERATE_TOKEN_ERROR = 25713;// 生成token错误
    public final static int ERR_SAFE_BOX_GET_PUBLIC_KEY_ERROR = 25714;// 获取rsa公钥错误
    public final static int ERR_SAFE_BOX_INVALID_SAFE_KEY = 25715;// 无效的safe key
    public final static int ERR_SAFE_BOX_PUBLIC_KEY_EXPIRED = 25716;// 公钥过期
    /**
     * Declared last but numbered 25712, between ERR_SAFE_BOX_NEED_SAFE_QUES_ANSWER (25711) and
     * ERR_SAFE_BOX_GENERATE_TOKEN_ERROR (25713), so all seventeen values from 25700 to 25716 are
     * in use.
     */
    public final static int ERR_SAFE_BOX_HAS_SET_PASSWORD = 25712;// 已经设置过密码

    /**
     * 云播放转码错误码
     */
    public final static int ERR_CLOUD_PLAY_TRANSCODING = 25830;
    /**
     * The cloud play codes run 25830-25835 consecutively, apart from the 257xx safe box codes
     * above.
     */
    public final static int ERR_CLOUD_PLAY_TRANSCODE_FAILED = 25831;
    public final static int ERR_CLOUD_PLAY_TRANSCODE_NOT_YET = 25832;
    public final static int ERR_CLOUD_PLAY_CANNOT_TRANSCODE = 25833;
    public final static int ERR_CLOUD_PLAY_NO_NEED_TO_TRANSCODE = 25834;
    public final static int ERR_CLOUD_PLAY_NOT_IN_WHITE_LIST = 25835;

    /**
     * 离线下载错误码
     */
    public final static int ERR_OFFLINE_DOWNLOAD_BUF_OVERFLOW = 13001;
    /**
     * The offline download codes run from 13001 to 13020 but skip 13016 and 13018, so those two
     * values are free in this group.
     */
    public final static int ERR_OFFLINE_DOWNLOAD_INPUT_PACKET = 13002;
    public final static int ERR_OFFLINE_DOWNLOAD_INVALID_UIN = 13003;
    public final static int ERR_OFFLINE_DOWNLOAD_FILE_TOO_LARGE = 13004;
    public final static int ERR_OFFLINE_DOWNLOAD_HTTP_HEADER_NOT_COMPLETE_PACKET = 13005;
    public final static int ERR_OFFLINE_DOWNLOAD_HTTP_BODY_NOT_COMPLETE_PACKET = 13006;
    public final static int ERR_OFFLINE_DOWNLOAD_INVALID_HTTP_PACKET = 13007;
    public final static int ERR_OFFLINE_DOWNLOAD_INVALID_DOMAIN_NAME = 13008;
    public final static int ERR_OFFLINE_DOWNLOAD_DOWNLOAD_FILE_FAIL = 13009;
    public final static int ERR_OFFLINE_DOWNLOAD_INVALID_CMD = 13010;
    public final static int ERR_OFFLINE_DOWNLOAD_INVALID_APPID = 13011;
    public final static int ERR_OFFLINE_DOWNLOAD_BACKEND_INVALID_RSP = 13012;
    public final static int ERR_OFFLINE_DOWNLOAD_ACCESS_INTERNAL = 13013;
    public final static int ERR_OFFLINE_DOWNLOAD_BACKEND_INVALID_RSP_LEN = 13014;
    public final static int ERR_OFFLINE_DOWNLOAD_FREE_SPACE_NOT_ENOUGH = 13015;
    public final static int ERR_OFFLINE_DOWNLOAD_INVALID_DOWNLOAD_URL = 13017;
    public final static int ERR_OFFLINE_DOWNLOAD_TOKEN_EXPIRED = 13019;
    public final static int ERR_OFFLINE_DOWNLOAD_UPLOAD_DATA_FAIL = 13020;

    /**
     * 199000 - 199999用于cgi
     */
    public final static int ERR_CGI_INVALID_CALLBACK = 199001;
    /**
     * The CGI codes take 199001-199011 consecutively within the 199000-199999 range named above.
     */
    public final static int ERR_CGI_INVALID_OP_SOURCE = 199002;
    public final static int ERR_INVALID_DIR_KEY_LEN = 199003;
    public final static int ERR_INVALID_FILE_SHA_LEN = 199004;
    public final static int ERR_INVALID_FILE_MD5_LEN = 199005;
    public final static int ERR_NAME_INLEGAL_CHAR = 199006;
    public final static int ERR_INVALID_DATEIME_FORMAT = 199007;
    public final static int ERR_CGI_INVALID_DOMAIN = 199008;
    public final static int ERR_CGI_INVALID_REFERER = 199009;
    public final static int ERR_CGI_INVALID_TOKEN = 199010;
    public final static int ERR_INVALID_FILE_ID_LEN = 199011;
    
    
    /**
     * 200000 - 200999用于torrent
     */
    public final static int ERR_DATA_HAS_LOST = 200006;
    /**
     * Counting ERR_DATA_HAS_LOST above, the torrent codes go down in declaration order, 200006,
     * 200005, 200004, leaving 200001-200003 free in the 200000-200999 range.
     */
    public final static int ERR_INVALID_FILE_OFFSET = 200005;
    public final static int ERR_INVALID_DATA_PACK = 200004;


    /**
     * The BT download limit codes use 25312 and 25313, a 253xx span of their own near the safe box
     * and cloud play codes.
     */
    public final static int ERR_BTDOWNLOAD_TIME_LIMITER = 25312;
    public final static int ERR_BTDOWNLOAD_LIMITER = 25313;
    /**
     * ERR_BACK_SERVER_TIMEOUT through ERR_BACK_BUILD_PKG_FAIL take 190042-190044 and 190046;
     * 190045 goes to ERR_GET_L5_ROUTE_FAIL and 190047 to ERR_SERVER_UNKOWN, both declared much
     * further down.
     */
    public final static int ERR_BACK_SERVER_TIMEOUT = 190042;
    public final static int ERR_BACK_SERVER_CLOSED = 190043;
    public final static int ERR_PARSE_BACK_PKG_FAIL = 190044;
    public final static int ERR_BACK_BUILD_PKG_FAIL = 190046;
    
    /**
     * The note codes use 213003-213005; 213001 and 213002 belong to the SOSO codes further down,
     * so two groups share the 2130xx span.
     */
    public final static int ERR_NOTE_VER_CONFLICT = 213003;
    public final static int ERR_NOTE_NOT_EXIST = 213004;
    public final static int ERR_NOTE_DATA_EXCEEDED = 213005;

    /**
     * 打包 PROTOBUF包失败
     */
    public final static int ERR_BUILD_PROTOBUF_FAIL = 190031;
    /**
     * 打包 PT包失败
     */
    public final static int ERR_BUILD_PT_PKG_FAIL = 190030;
    /**
     * cmem key 不存在
     */
    public final static int ERR_CMEM_KEY_NO_EXIST = 190056;
    /**
     * cmem key 过期
     */
    public final static int ERR_CMEM_KEY_EXPIRED = 190057;
    /**
     * cmem 列表为空
     */
    public final static int ERR_CMEM_NO_DATA = 190058;
    /**
     * 乐观锁不一致
     */
    public final static int ERR_CMEM_CAS_NO_MATCH = 190059;
    /**
     * cmem 数据包错误（构造存储包的数据不合法）
     */
    public final static int ERR_CMEM_INVALID_DATA = 190060;
    /**
     * 发送模板邮件失败
     */
    public final static int ERR_SEND_TEMPLATE_MAIL_ERROR = 205001;
    /**
     * OIDB 代理错误
     */
    public final static int ERR_QCLOUD_OIDB_PROXY_ACTION_CHECK_RSP_ERROR = 207000;
    /**
     * The OIDB proxy codes run 207000-207012 in order, starting at the range base with
     * ERR_QCLOUD_OIDB_PROXY_ACTION_CHECK_RSP_ERROR.
     */
    public final static int ERR_QCLOUD_OIDB_PROXY_ACTION_ERROR = 207001;
    public final static int ERR_QCLOUD_OIDB_PROXY_REQ_PACKET_TOO_LARGE = 207002;
    public final static int ERR_QCLOUD_OIDB_PROXY_UNKNOWN = 207003;
    public final static int ERR_QCLOUD_OIDB_PROXY_INVALID_PACKET = 207004;
    public final static int ERR_QCLOUD_OIDB_PROXY_GET_FRIENDS_LIST_FAILED = 207005;
    public final static int ERR_QCLOUD_OIDB_PROXY_GET_GROUP_INFO_FAILED = 207006;
    public final static int ERR_QCLOUD_OIDB_PROXY_GET_FRIENDS_INFO_FAILED = 207007;
    public final static int ERR_QCLOUD_OIDB_PROXY_GET_RECORD_NAMES_FAILED = 207008;
    public final static int ERR_QCLOUD_OIDB_PROXY_GET_HEAD_PIC_FAILED = 207009;
    public final static int ERR_QCLOUD_OIDB_PROXY_GET_FRIENDS_ONLINE_STATUS_FAILED = 207010;
    public final static int ERR_QCLOUD_OIDB_PROXY_PUSH_ONLINE_TIPS_OUTLINK_FAILED = 207011;
    public final static int ERR_QCLOUD_OIDB_PROXY_GET_QUICK_LAUNCH_APPS_FAILED = 207012;
    /**
     * 解析 JSON包失败
     */
    public final static int ERR_PARSE_JSON_FAIL = 190034;

    /**
     * JSON 请求解析错误
     */
    public final static int ERR_JSON_NO_REQ_HEADER = 190201;
    /**
     * The JSON request codes 190201-190204 form a 1902xx run, apart from the 1900xx general codes
     * such as ERR_PARSE_JSON_FAIL (190034).
     */
    public final static int ERR_JSON_NO_REQ_BODY = 190202;
    public final static int ERR_JSON_NO_ELEM = 190203;
    public final static int ERR_JSON_INVALID_VALUE_TYPE = 190204;
    
    /**
     * 微博相关错误
     */
    public final static int ERR_WEIBO_TOO_OFTEN = 219001;
    /**
     * The Weibo codes run 219001-219005 consecutively in declaration order.
     */
    public final static int ERR_WEIBO_ATHU_FAIL = 219002;
    public final static int ERR_WEIBO_NOT_REGIST = 219003;
    public final static int ERR_WEIBO_NOT_CONFIRM = 219004;
    public final static int ERR_WEIBO_OTHER_ERR = 219005;
    
    /**
     * 编码 CMEM 数据失败
     */
    public final static int ERR_ENCODE_CMEM_FAIL = 190020;
    /**
     * 解码 CMEM 数据失败
     */
    public final static int ERR_DECODE_CMEM_FAIL = 190021;
    /**
     * 解析XML包失败
     */
    public final static int ERR_PARSE_XML_FAIL = 190035;
    
    /**
     * ERR_PARSE_HTTP_FAIL (190033) completes the 19003x build and parse run: 190030 PT build,
     * 190031 protobuf build, 190032 protobuf parse, 190034 JSON, 190035 XML and 190036 HTTP
     * status.
     */
    public final static int ERR_PARSE_HTTP_FAIL = 190033;
    
    /**
     * 解析 PROTOBUF包失败
     */
    public final static int ERR_PARSE_PROTOBUF_FAIL = 190032;

    /**
     * 第三方解析交互错误
     */
    public final static int ERR_GET_SOSO = 213001;
    /**
     * ERR_PARSE_SOSO is 213002, paired with ERR_GET_SOSO (213001) just above; the note codes from
     * 213003 continue the same span.
     */
    public final static int ERR_PARSE_SOSO = 213002;
    
    /**
     * 无效命令字
     */
    public final static int ERR_INVALID_CMD = 190012;

    /**
     * HTTP 状态错误
     */
    public final static int ERR_HTTP_STATUS_FAIL = 190036;

    /**
     * ERR_HTTP_HEAD, ERR_NET, ERR_FTN, ERR_EXTRACT, ERR_REDIRECT, ERR_OTHER and TRANS_ERR_ each
     * take a round base (10100 up to 10600, and 10900), and any detail codes count up from base
     * plus one, so dividing by 100 gives the group: 10403 / 100 = 104, the extract group.
     */
    public final static int ERR_HTTP_HEAD = 10100;
    public final static int ERR_NET = 10200;

    /**
     * The FTN details follow the 10300 base: 10301 and 10302 for the PREDOWN step, then 10303 and
     * 10304 for the download step.
     */
    public final static int ERR_FTN = 10300;
    public final static int ERR_FTN_PREDOWN = 10301;
    public final static int ERR_FTN_PREDOWN_NET = 10302;
    public final static int ERR_FTN_DOWN_NET = 10303;
    public final static int ERR_FTN_DOWN_FILE = 10304;

    /**
     * 解压错误码
     */
    public final static int ERR_EXTRACT = 10400;
    /**
     * The extract details run 10401-10409 after the 10400 base, so all ten values from 10400 to
     * 10409 are used.
     */
    public final static int ERR_EXTRACT_LIST = 10401;
    public final static int ERR_EXTRACT_FILE = 10402;
    public final static int ERR_EXTRACT_LIST_PACK = 10403;
    public final static int ERR_EXTRACT_FILE_READ = 10404;
    public final static int ERR_EXTRACT_FILE_EXTRACT = 10405;
    public final static int ERR_EXTRACT_FILE_UNKNOW = 10406;
    public final static int ERR_EXTRACT_FILE_PACK = 10407;
    public final static int ERR_EXTRACT_FILE_ENCRY = 10408;
    public final static int ERR_EXTRACT_FILE_NOT_SUPPORT = 10409;

    /**
     * 其他错误码
     */
    public final static int ERR_OTHER = 10600;
    /**
     * The details of the other group run 10601-10606; ERR_ZIP_FILE_TOO_LARGE (10606) belongs here
     * by number though its name lacks the ERR_OTHER prefix.
     */
    public final static int ERR_OTHER_CMEM_MD5_GET = 10601;
    public final static int ERR_OTHER_CMEM_MD5_SET = 10602;
    public final static int ERR_OTHER_AR_DOWNLOADING = 10603;
    public final static int ERR_OTHER_CMEM_MD5_SET_CFLC = 10604;
    public final static int ERR_OTHER_CMEM_NO_KEY = 10605;
    public final static int ERR_ZIP_FILE_TOO_LARGE = 10606;


    /**
     * 无效的uin
     */
    public final static int ERR_INVALID_UIN = 190011;

    /**
     * 无效的参数
     */
    public final static int ERR_INVALID_REQ_PARAM = 190013;

    /**
     * 应用ID 不存在
     */
    public final static int ERR_INVALID_APPID = 190039;
    /**
     * The signature and decryption codes 190061-190063 follow ERR_CMEM_INVALID_DATA (190060) by
     * number, though they are declared next to ERR_INVALID_APPID (190039).
     */
    public final static int ERR_INVALID_SIG_TYPE = 190061;
    public final static int ERR_DECRYPT_SIG_FAIL = 190062;
    public final static int ERR_DECRYPT_DATA_FAIL = 190063;
    
    /**
     * uin 在黑名单
     */
    public final static int ERR_UIN_IN_BLACK_LIST= 190040;

    /**
     * 服务器内部繁忙
     */
    public final static int ERR_SERVER_INTERVAL = 190041;
    /**
     * 会话被剥夺
     */
    public final static int ERR_SESSION_DEPRIVED = 190050;
    /**
     * st验证失败 可能存在问题
     */
    public final static int ERR_SESSION_VERIFY_FAIL = 190051;
    /**
     * 用户不在白名单
     */
    public final static int ERR_USER_NOT_IN_WHITE_LIST = 190052;
    /**
     * 用户在黑名单
     */
    public final static int ERR_USER_IN_BLACK_LIST = 190053;
    /**
     * 服务器短暂不可用
     */
    public final static int ERR_SERVER_TEMP_UNAVAILABLE = 190055;
    /**
     * 连接已经被关闭
     */
    public final static int ERR_CONN_BEEN_SHUT_DOWN = 190071;


    /**
     * st签名过期
     */
    public final static int ERR_ST_SIG_EXPIRE = 190065;

    /**
     * 需要拉取全量列表
     */
    public final static int ERR_NEED_GET_ALL_LIST = 190066;

    /**
     * 批量操作个数超过上限
     */
    public final static int ERR_BATCH_LIMIT_EXCEEDED = 190064;

    /**
     * 请求过于频繁
     */
    public final static int ERR_EXTEND_FREQUENT_LIMIT = 190054;

    /**
     * 登出命令
     */
    public final static int ERR_DISK_SERVER_LOGOUT_CMD = 190050;

    /**
     * 获取L5 API失败.
     * */
    public final static int ERR_GET_L5_ROUTE_FAIL = 190045;

    /**
     * 未知的服务器错误
     */
    public final static int ERR_SERVER_UNKOWN = 190047;


    /**
     * The disk codes 1100-1103 are declared here in descending order;
     * ERR_DISK_SERVER_WY_PREUPLIADBLOB_DECODE_FAIL (1100) and
     * ERR_DISK_SERVER_PREUPLOADBLOB_DECODE_FAIL (1097) are separate values, so a caller handling a
     * failed decode of that blob checks both.
     */
    public final static int ERR_DISK_SERVER_USER_EXIST = 1103;
    public final static int ERR_DISK_SERVER_ASN_ENCODE_FAIL = 1102;
    public final static int ERR_DISK_SERVER_FILE_MD5 = 1101;
    public final static int ERR_DISK_SERVER_WY_PREUPLIADBLOB_DECODE_FAIL = 1100;

    //透传成功，透传到后端服务器失败
    public final static int ERR_REDIRECT_PACK =10501;
    //透传失败
    public final static int ERR_REDIRECT =10500;
    /**
     * ERR_REDIRECT_NET (10503) and ERR_REDIRECT_RSP_CHECK (10502) complete the 10500-10503
     * redirect run under the 10500 base.
     */
    public final static int ERR_REDIRECT_NET =10503;
    public final static int ERR_REDIRECT_RSP_CHECK =10502;

    //打包文件库失败
    public final static int TRANS_ERR_ = 10900;
    //取CMEM的传输状态失败
    public final static int TRANS_ERR_CMEM_TANS_STATE_GET=10901;
    //设置CMEM的传输状态失败
    public final static int TRANS_ERR_CMEM_TANS_STATE_SET=10902;
    //设置CMEM的传输状态是产生冲突
    public final static int TRANS_ERR_CMEM_TANS_STATE_SET_CFLIC=10903;
    //取Cmem的ps key失败
    public final static int TRANS_ERR_CMEM_PS_CACHE_GET=10904;
    //正在批量转存中失败
    public final static int TRANS_ERR_TRANS_IN_PROCESSING =10905;
    //获取ps文件列表
    public final static int TRANS_ERR_TRANS_GET_PS_FILE_LIST=10906;
    //设置GROUP_CODE失败
    public final static int TRANS_ERR_CMEM_PS_GROUP_GET = 10907;
    //查询失败分组失败
    public final static int TRANS_ERR_PS_DIR_QUERY =10908;
    //重命名失败分组
    public final static int TRANS_ERR_PS_DIR_RENAME =10909;
    //创建失败分组
    public final static int TRANS_ERR_WP_CREATE_DIR =10910;
    //移动分片文件失败
    public final static int TRANS_ERR_WP_MOVE_FILES =10911;
    //上报库失败
    public final static int TRANS_ERR_REPORT_LIBRARY =10912;
    //上报OZ失败
    public final static int TRANS_ERR_REPORT_OZ =10913;
    //准备文件库失败
    public final static int TRANS_ERR_FILE_LIB =10914;


    /**
     * This takes 1083, the value skipped between 1082 and 1084 in the disk block above, and it
     * differs from ERR_DISK_SERVER_INDEX_CNT_EXCEED (1028).
     */
    public final static int ERR_DISK_SERVER_PREFOLDER_INDEXCNT_EXCEED = 1083;

}
