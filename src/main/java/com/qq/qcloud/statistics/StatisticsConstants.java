/*
 * Holds the integer codes written into statistics records: operation codes, sub-codes, service
 * ids, results, network types and quality codes. Several values repeat across these groups. For
 * example, 1 is the open flag, the PC platform, the sync disk service and the 2G network type, so
 * a value has meaning only together with the field it is stored in. DailyReportHelper, for
 * instance, inserts CLOUD_STAT_TASK_REMAIN_COUNT as the operation, with a gallery sub-code and a
 * service id.
 */
package com.qq.qcloud.statistics;

/**
 * 统计使用的常量
 */
public class StatisticsConstants
{
    /**
     * Open and close flags, 1 and 2; the platform codes below reuse 1 to 3 in a separate group.
     */
    public static final int CLOUD_STAT_OPEN = 1;
    public static final int CLOUD_STAT_CLOSE = 2;
    public static final int CLOUD_STAT_OS_PC = 1;
    public static final int CLOUD_STAT_OS_ANDROID = 2;
    public static final int CLOUD_STAT_OS_IOS = 3;

    // 打开微云的方式
    public static final int CLOUD_STAT_GOTO_ACTIVE = 1001; // 通过点击微云应用图标进入
    // 微云功能分项ID
    public static final int CLOUD_STAT_SERVICE_SYNC_DISK = 1; // 同步盘
    /**
     * Service ids passed as the last argument of insertStatistics; DailyReportHelper uses 1 for
     * the sync disk and 2 for the album. No service id here holds 4.
     */
    public static final int CLOUD_STAT_SERVICE_GALLERY = 2; // 相册
    public static final int CLOUD_STAT_SERVICE_WIFI_TRANSFER = 3; // WiFi传送
    public static final int CLOUD_STAT_SERVICE_CLIPBOARD = 5;
    public static final int CLOUD_STAT_SERVICE_HOME = 99; // 主页

    public static final int CLOUD_STAT_CHECK_IN = 511; // 签到
    /**
     * Sub-codes for the 511 check-in operation.
     */
    public static final int CLOUD_SUB_STAT_CHECK_IN = 1;
    public static final int CLOUD_SUB_STAT_CHECK_IN_SHARE = 2;

    // 同步盘
    public static final int CLOUD_STAT_GOTO_SYNC_DISK = 2001; // 切换到同步盘
    public static final int CLOUD_STAT_SYNC_DISK_OPEN_FILE = 2003; // 用户点击打开文件
    public static final int CLOUD_STAT_ACTION_SAVE_LOCAL = 503; // 保存到本地
    public static final int CLOUD_STAT_ACTION_SAVE_SYNC_DISK = 504; // 保存到同步盘
    public static final int CLOUD_STAT_ACTION_SHARE = 505; // 分享
    public static final int CLOUD_STAT_ACTION_DELETE = 506; // 删除
    public static final int CLOUD_STAT_ACTION_OPEN_WITH = 507; // 使用第三方应用打开
    public static final int CLOUD_STAT_ACTION_OFFLINE_READ = 508; // 离线查看
    public static final int CLOUD_STAT_ACTION_OPEN = 509; // 打开
    public static final int CLOUD_STAT_ACTION_COMPRESS_FILE_PREVIEW = 510; // 在线预览
    /**
     * This share-to-QZone sub-code, 208, continues the 201 to 207 share sub-codes declared further
     * down.
     */
    public static final int CLOUD_SUB_STAT_ACTINO_SHARE_QZONE = 208; // 分享到QZone
    // 相册
    public static final int CLOUD_STAT_GOTO_GALLERY = 4001; // 切换到私密相册

    public static final int CLOUD_STAT_GALLERY_TAKE_PHOTO = 4002; // 相册里点击拍照按钮
    public static final int CLOUD_STAT_GALLERY_AUTO_MODE = 4003; // 进入自动模式
    public static final int CLOUD_STAT_GALLERY_MANUAL_MODE = 4004; // 进入手动模式
    public static final int CLOUD_STAT_GALLERY_MANUAL_UPLOAD = 4005; // 手动模式，点击上传按钮
    public static final int CLOUD_STAT_GALLERY_OPEN = 150; // 打开相册
    public static final int CLOUD_STAT_GALLERY_CLOSE = 151; // 关闭相册
    public static final int CLOUD_STAT_GALLERY_SRC_PATH = 156; // 切换图片源路径
    /**
     * Album mode sub-codes sent with the remaining-task count; 101 and 102 equal
     * CLOUD_ATUO_DOWNLOAD and CLOUD_USER_TOUCH_DOWNLOAD, so only the field they are stored in
     * tells them apart.
     */
    public static final int CLOUD_SUB_STAT_GALLERY_CLOSE = 101;
    public static final int CLOUD_SUB_STAT_GALLERY_AUTO = 102;
    public static final int CLOUD_SUB_STAT_GALLERY_MANUAL = 103;
    // WiFi传送
    public static final int CLOUD_STAT_GOTO_WIFI_TRANSFER = 6001; // 切换到WiFi传送
    public static final int CLOUD_STAT_WIFI_TRANSFER_OPEN = 152; // 打开WiFi传送
    public static final int CLOUD_STAT_WIFI_TRANSFER_CLOSE = 153; // 关闭WiFi传送
    public static final int CLOUD_STAT_WIFI_TRANSFER_SILENT = 6002; // 静默传送
    public static final int CLOUD_STAT_WIFI_TRANSFER_SILENT_OPEN = 154; // 开启静默传送
    public static final int CLOUD_STAT_WIFI_TRANSFER_SILENT_CLOSE = 155; // 关闭静默传送
    /**
     * 201 and 202 equal the QQ and WeChat share sub-codes, and the clipboard upload code 203
     * equals the timeline share sub-code; only where they are stored tells them apart.
     */
    public static final int CLOUD_STAT_WIFI_TRANSFER_SEND = 201; // 发送文件
    public static final int CLOUD_STAT_WIFI_TRANSFER_RECIEVE = 202; // 接收文件
    public static final int CLOUD_STAT_WIFI_TRANSFER_INVALID_FILE_NAME = 514; // 接收到含有非法字符的文件
    public static final int CLOUD_USER_TOUCH_DOWNLOAD = 102;

    // 自动下载
    public static final int CLOUD_ATUO_DOWNLOAD = 101;

    // 剪贴板
    public static final int CLOUD_STAT_CLIPBOARD_UPLOAD = 203; // 发送剪贴板内容
    // 分享
    public static final int CLOUD_SUB_STAT_ACTION_SHARE_QQ = 201; // 分享到QQ
    public static final int CLOUD_SUB_STAT_ACTION_SHARE_WEBCHAT_SESSION = 202; // 分享到微信
    public static final int CLOUD_SUB_STAT_ACTION_SHARE_WEBCHAT_TIMELINE = 203; // 分享到微信朋友圈
    public static final int CLOUD_SUB_STAT_ACTION_SHARE_MAIL = 205; // 邮件
    /**
     * SMS holds 204 and mail holds 205, the reverse of their declaration order.
     */
    public static final int CLOUD_SUB_STAT_ACTION_SHARE_SMS = 204; // 短信
    public static final int CLOUD_SUB_STAT_ACTION_SHARE_COPY_LINK = 206; // 复制链接
    public static final int CLOUD_SUB_STAT_ACTION_SHARE_OTHER = 207; // 更多

    /**
     * The 104xx clipboard and access point codes lie outside every other band in this class.
     */
    public static final int CLOUD_STAT_CLIPBOARD_OPEN = 10410;
    public static final int CLOUD_STAT_CLIPBOARD_CLOSE = 10411;
    public static final int CLOUD_STAT_WIFI_OPEN_AP = 10412;

    // 计算前台时间
    public static final int CLOUD_STAT_FOREGROUND_TIME = 1002;

    // 未知关键词统计
    public static final int CLOUD_UNKNOWN_FORMAT = 39999;

    // 结果
    public static final int CLOUD_STAT_RESULT_SUCC = 0;
    /**
     * Success is 0 and failure is -1.
     */
    public static final int CLOUD_STAT_RESULT_FAIL = -1;

    // 网络类型
    public static final int CLOUD_STAT_NETWORK_TYPE_2G = 1;
    public static final int CLOUD_STAT_NETWORK_TYPE_3G = 2;
    public static final int CLOUD_STAT_NETWORK_TYPE_WIFI = 3;
    public static final int CLOUD_STAT_NETWORK_WIRE = 4;

    // 参数
    public static final int CLOUD_STAT_DEFAULT_SPEED = -1;

    // 剩余任务量
    public static final int CLOUD_STAT_TASK_REMAIN_COUNT = 301;

    // 质量统计
    public static final int CLOUD_QUALITY_STAT_PRE_UPLOAD = 7001; // 预上传
    /**
     * Quality codes 7001 to 7008 cover transfers and file or directory changes; the WiFi transfer
     * quality codes use the separate 75xx run.
     */
    public static final int CLOUD_QUALITY_STAT_UPLOAD_TRANSFER = 7002; // 上传直传
    public static final int CLOUD_QUALITY_STAT_PRE_DOWNLOAD = 7003; // 预下载
    public static final int CLOUD_QUALITY_STAT_DOWNLOAD_TRANSFER = 7004; // 下载直传
    public static final int CLOUD_QUALITY_STAT_THUMBNAIL_DOWNLOAD = 7005; // 缩略图下载
    public static final int CLOUD_QUALITY_STAT_DELETE_FILE = 7006;
    public static final int CLOUD_QUALITY_STAT_DELETE_DIR = 7007;
    public static final int CLOUD_QUALITY_STAT_NEW_DIR = 7008;

    // 礼物
    public static final int CLOUD_QUALITY_STAT_CLICK_GIFT = 3001;
    public static final int CLOUD_QUALITY_STAT_CLICK_GIFT_YES = 3002;
    public static final int CLOUD_QUALITY_STAT_CLICK_GIFT_NO = 3003;
    
    
    public static final int CLOUD_QUALITY_STAT_WIFI_TRANSFER_SEND_TRANSFER = 7501;
    public static final int CLOUD_QUALITY_STAT_WIFI_TRANSFER_RECIEVE_TRANSFER = 7502;

    /**
     * The 80xx run holds the home and settings button presses.
     */
    public static final int CLOUD_STAT_PRESS_HOME_BUTTON = 8001; // 点击返回桌面
    public static final int CLOUD_STAT_PRESS_SETTING_BUTTON = 8002; // 点击设置
    
}
