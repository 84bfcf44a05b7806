/*
 * Defines the string keys under which configuration values are stored and read, as public static
 * final String constants with no methods or state. Writers and readers of one setting share a
 * constant here so both address the same entry. A constant's name and its string value often
 * differ, so any matching depends on the literal string, not the identifier. If a string value is
 * changed, any entry saved earlier under the old string is no longer reached through that
 * constant.
 */
package com.tencent.qqpim.sdk.interfaces;

/**
 * Callers refer to the constants through the class name; nothing in the class is ever instantiated
 * or changed at run time.
 */
public class IConfigDao$ConfigValueTag {
	
	public static final String QQPIM_DB_DIR = "QQPIM_DB_DIR";

	public static final String QQPIM_SERVER_URL = "QQPIM_SERVER_URL";

	public static final String DEFAULT_ACCOUNT = "DEFAULT_ACCOUNT";

	public static final String DEFAULT_MOBILE_ACCOUNT = "DEFAULT_MOBILE_ACCOUNT";

	/**
	 * The stored string differs from the constant name, so the constant can be renamed freely
	 * while the literal must stay exactly as written.
	 */
	public static final String ENCRYPT_DEFAULT_MD5PWD = "DO_TOTAL_TA";

	/**
	 * This key and the one above differ both in name and literal, so the two settings stay
	 * separate entries.
	 */
	public static final String ENCRYPT_DEFAULT_MOBILE_MD5PWD = "DO_INTEVAL_TA";

	public static final String LAST_LOGIN_IMSI = "LAST_LOGIN_IMSI";

	/**
	 * Distinct from IMEI_SAVE_4_1_5 further down; that key holds a separate entry, not the IMEI
	 * value itself.
	 */
	public static final String IMEI = "IMEI";

	/**
	 * VERSION, LOCAL_CONFIG_VERSION, SOFT_VERSIONCODE, CURRENT_VERSION_CODE and LAST_VERSION_CODE
	 * use five different strings, so each addresses its own entry.
	 */
	public static final String VERSION = "VERSION";

	public static final String ACCOUNT_NAME_FILITER = "A_N_F";

	public static final String ACCOUNT_TYPE_FILITER = "A_T_F";

	public static final String COUNT_4_1_PACK_CONTACT_TIP_FOR_OTHER_APP = "PACK_TIP_FOR_OTHER_APP";

	public static final String KNOW_4_1_PACK_CONTACT = "K_4_1_P_C";

	public static final String LAST_CONTACT_SYNC_TIME = "L_C_S_T";

	/**
	 * The three security bind keys use short unrelated literals; every key in this class must stay
	 * distinct, since two constants with one string would read and overwrite the same entry.
	 */
	public static final String SECURITY_BIND_LEVEL = "S_LARGE";

	public static final String SECURITY_BIND_MOBILE = "S_MIDDLE";

	public static final String SECURITY_BIND_URGENCY_MOBILE = "S_HUGE";
	
	public static final String SECURITY_CHECK_IMEI_MD5_ENCRYPT = "S_C_I_M_E";
	
	public static final String SECURITY_CHECK_DISPLAY_MD5_ENCRYPT = "S_C_DIAY_M_E";

	public static final String SECURITY_CHECK_MODEL_MD5_ENCRYPT = "S_C_DEL_M_E";
	
	public static final String SECURITY_CHECK_MAC_MD5_ENCRYPT = "S_C_AC_M_E";

	/**
	 * Here the literal equals the constant name, unlike the abbreviated keys around it.
	 */
	public static final String A_TEST_HAS_RUN_FAST_SYNC_4_3 = "A_TEST_HAS_RUN_FAST_SYNC_4_3";

	public static final String START_TIPS = "START_TIPS";
	
	public static final String HAD_REPORT_CHANNEL = "HAD_REPORT_CHANNEL";

	public static final String NEED_SHOW_BACKUP_WARNING_TIP = "NEED_SHOW_BACKUP_WARNING_TIP";

	/**
	 * These two keys differ only in their final letter, C here and G below, and that letter alone
	 * keeps the two entries apart.
	 */
	public static final String CONTACT_MAP_VERSION = "M_VE_AP_SI_R_ON_C";

	public static final String GROUP_MAP_VERSION = "M_VE_AP_SI_R_ON_G";

	public static final String IMEI_SAVE_4_1_5 = "I_S_4_1_5";// 重新保存IMEI的标记

	public static final String LOCAL_CONFIG_VERSION = "CONFIG_VERSION";// 本地配置文件版本

	public static final String TIMEMACHINE_LAST_UPDATE = "TIMEMACHINE_LAST_UPDATE";// 通讯录最后修改时间

	public static final String NET_DATA_LAST_UPDATE_TIME = "NET_DATA_LAST_UPDATE_TIME";// 获取上次刷新服务器数据的时间
	
	public static final String  MARKETSOFT_LAST_UPDATE_TIME= "MARKETSOFT_LAST_UPDATE_TIME";//记录上次应用市场数据的更新时间
	
	public static final String KNOW_4_0_SYNC_BTN_GUIDE = "K_4_S_B_G";// 4.0同步按钮新手指引

	/**
	 * Not the same entry as IS_NEED_SYNC_INIT_DHW further down, whose literal is unrelated.
	 */
	public static final String IS_NEED_SYNC_INIT = "SDKF_SDKJ_KDKJD";// 是否需要同步初始化

	public static final String GRAY_RELEASE_FEEDBACK_BTN = "G_R_F_B";// 灰度发布机型的意见反馈按钮

	public static final String IMAGE_ADS_NO = "IM_AD_AGE_JSLSDF_SF";// 主界面底部Banner广告不再展示

	public static final String IMAGE_ADS_NO_CLICK = "IM_AD_AGE_JSS_SDFD_DF";// 主界面底部Banner广告不再响应点击

	public static final String IS_NEED_SYNC_INIT_DHW = "I_N_S_I_D";// 首次同步初始化

	public static final String CHANNEL = "CHANNEL";// 渠道号

	public static final String SYNC_SOUND_SWITCH = "SYNC_SOUND_SWITCH";// 同步声音开关（静音设置）

	/**
	 * The four LOGINED keys use literals unrelated to their names, so the constant is the only
	 * reliable way to find them in code.
	 */
	public static final String LOGINED_ACCOUNT_TYPE = "TOP_PAGE";// 已经登录过的帐号类型

	public static final String LOGINED_ACCOUNT = "TO_SET_UP";// 已登陆过的帐号（已经登陆过的帐号名）

	public static final String LOGINED_LOGINKEY = "TOUCH_SET_UP";// 已登陆过的帐号密钥（已经登陆过的帐号的密码）

	public static final String LOGINED_AREACODE = "TRUE_SWITCH_INFO";// 已登陆过的帐号区号

	public static final String ACTION_STATISTIC = "ACTION_STATISTIC";// 行为统计信息

	public static final String ACTION_SUM = "ACTION_SUM";// 统计活跃的天数

	public static final String SOFT_VERSIONCODE = "SOFT_VERSIONCODE";// 软件版本号

	public static final String SOFTWARE_USEINFORMATION_UPLOAD_LASTTIME = "USEINFORMATION";// 上次上传用户行为时间

	public static final String SOFT_IS_FIRST_RUN = "SOFT_IS_FIRST_RUN";// 软件是否首次运行

	public static final String CAN_USE_AGGREGATION_NEEDED = "C_U_A_N";// 是否需要使用通用聚合算法

	public static final String IS_SHOW_SIM_IMPORT_TIPS = "IS_SHOW_SIM_IMPORT_TIPS";// 首页是否显示导入本机联系人提示

	public static final String ALREADY_KNOW_SIM_IMPORT = "ALREADY_KNOW_SIM_IMPORT";// 导入手机卡联系人提醒

	/**
	 * Separate from LOGINED_ACCOUNT_TYPE above; the two literals do not match.
	 */
	public static final String LAST_LOGINED_ACCOUNT_TYPE = "LAST_LOGINED_ACCOUNT_TYPE";// 上次登录的帐号类型

	// 数据变更检查相关配置
	public static final String DATA_CHANGE_CHECK_SWITCH = "DATA_CHANGE_CHECK_SWITCH";// 数据变更检查开关配置

	/**
	 * The data change constants in this group use their own names as literals.
	 */
	public static final String DATA_CHANGE_CHECK_TYPES = "DATA_CHANGE_CHECK_TYPES";// 数据变更检查类型配置

	public static final String DATA_CHANGE_WARN_SWITCH = "DATA_CHANGE_WARN_SWITCH";// 数据变更警告开关配置

	public static final String DATA_CHANGE_CHECK_INTERVAL = "DATA_CHANGE_CHECK_INTERVAL";// 数据变更检查间隔配置

	public static final String LAST_CHECK_DATA_TIME = "LAST_CHECK_DATA_TIME";// 上次检查数据时间

	public static final String LAST_SHUT_DOWN_SUC = "LAST_SHUT_DOWN_SUC";// 上次是否正常退出

	public static final String LAST_NOTIFY_DATA_CHANGE_TIME = "LAST_NOTIFY_DATA_CHANGE_TIME";// 上次上报数据变更时间

	public static final String LAST_NOTIFY_NET_DATA_CHANGE_TYPES = "LAST_NOTIFY_NET_DATA_CHANGE_TYPES";// 上次上报的服务器数据变更类型

	public static final String LAST_NOTIFY_LOCAL_DATA_CHANGE_TYPES = "LAST_NOTIFY_LOCAL_DATA_CHANGE_TYPES";// 上次上报的本地数据变更类型

	public static final String LAST_NOTIFY_DATA_CHANGE_ACCOUNT = "LAST_NOTIFY_DATA_CHANGE_ACCOUNT";// 上次上报数据变更是使用到的账号

	/**
	 * A separate entry from NET_DATA_LAST_UPDATE_TIME above, despite the similar purpose.
	 */
	public static final String LAST_GET_SERVER_DATA_TIMESTAMP = "L_G_S_D_T";// 上次获取服务器数据时间戳

	public static final String LAST_CHECK_SOFEUPDATA_TIME = "LAST_CHECK_SOFEUPDATA_TIME"; // 上次更新检查时间
	
	public static final String LOCAL_BACKUP_DONOT_REMIND_HISTORY_VERSION_EXCEED_MAX = "LOCAL_BACKUP_DONOT_REMIND_HISTORY_VERSION_EXCEED_MAX"; //本地备份上次历史备份不再提醒的个数
	
	public static final String TIMEMACHINE_RECYCLE_SHOW_TIPS = "TIMEMACHINE_RECYCLE_SHOW_TIPS";// 联系人回收站显示引导
	
	/**
	 * The two version keys carry an abbreviated suffix in the literal; keep it, since the whole
	 * string is the key.
	 */
	public static final String CURRENT_VERSION_CODE = "CURRENT_VERSION_CODE_C_V_C";// 当前最新的版本号
	
	public static final String LAST_VERSION_CODE = "LAST_VERSION_CODE_L_V_C";// 上一次打开之前的版本号
	
	public static final String LAST_OPEN_MAINUI = "LAST_OPEN_MAINUI";// 上一次是否为 打开主界面
	
	public static final String ALREADY_KNOW_NEW_UPDATE = "ALREADY_KNOW_NEW_UPDATE";// 是否已经提醒过更新
	
	/**
	 * 是否已经提醒过安全防护功能更新
	 */
	public static final String ALREADY_KNOW_NEW_SECURITY_PROTECTION = "ALREADY_KNOW_NEW_SECURITY_PROTECTION";
	
	/**
	 * 语言设置
	 */
	public static final String LANGUAGE_SETTING_4_3 = "LGA_S_4_3";
}
