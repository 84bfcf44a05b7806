/*
 * Defines the numeric codes for user click events, grouped into thousand-wide bands by screen:
 * 30xxx home entries, 31xxx sync disk list, 32xxx in-folder file, share and quick-upload actions,
 * 33xxx transfer list, 34xxx app lifecycle, 35xxx private album and 362xx album upload settings.
 * The class holds only compile-time int constants and no logic. Because they are static final
 * primitives, Java inlines them into every class that reads them, so a changed value only takes
 * effect in callers that are recompiled.
 */
package com.qq.qcloud.statistics;

/**
 * 用户点击数据上报
 */
public class ClickStatisticsConstants
{
    /**
     * Sits at the base of the 30xxx band, ahead of the home entries that start at 30001.
     */
    public static final int CLOUD_CLICK_GOTO_SYNC_DISK = 30000; // 进入同步盘

    // 首页
    // 首页功能入口
    public static final int CLOUD_CLICK_GOTO_GELLERY = 30001; // 进入私密相册
    public static final int CLOUD_CLICK_GOTO_WIFI_TRANSFER = 30002; // 进入WiFi传送
    public static final int CLOUD_CLICK_CLIPBOARD_OPEN = 30003; // 开启剪切板共享
    public static final int CLOUD_CLICK_CLIPBOARD_CLOSE = 30004; // 关闭剪切板共享
    public static final int CLOUD_CLICK_CLIPBOARD_SEND = 30005; // 发送剪切板内容
    /**
     * Last home code; the sync disk list band begins at 31000, leaving 30007 to 30999 free.
     */
    public static final int CLOUD_CLICK_HOME_SETTING = 30006; // 首页-设置
    // 同步盘列表
    public static final int CLOUD_CLICK_BEGIN_SORT = 31000; // 同步盘-进入排序

    // 排序类别
    public static final int CLOUD_CLICK_SORT_BY_TIME = 31001; // 同步盘-时间排序
    public static final int CLOUD_CLICK_SORT_BY_AZ = 31002; // 同步盘-A-Z排序

    // 排序方式
    public static final int CLOUD_CLICK_SHOW_GRID = 31003; // 同步盘-平铺
    public static final int CLOUD_CLICK_DISK_SETTING = 31004; // 同步盘-设置

    // 夹内
    // 打开或操作文件
    public static final int CLOUD_CLICK_DIR_OPEN = 32000; // 打开文件夹
    public static final int CLOUD_CLICK_DIR_OPERATE = 32001; // 文件夹内操作
    public static final int CLOUD_CLICK_DIR_DEL = 32002; // 文件夹内删除
    public static final int CLOUD_CLICK_DIR_SHARE = 32003; // 文件夹内分享
    public static final int CLOUD_CLICK_OPEN_FILE = 32004; // 打开文件
    public static final int CLOUD_CLICK_OPERATE_FILE = 32005; // 文件操作
    public static final int CLOUD_CLICK_OFFLINE_FILE = 32006; // 文件离线查看
    public static final int CLOUD_CLICK_FILE_SAVE = 32007; // 文件保存本地
    public static final int CLOUD_CLICK_FILE_SHARE = 32008; // 文件分享
    public static final int CLOUD_CLICK_FILE_DEL = 32009; // 文件删除
    public static final int CLOUD_CLICK_OPEN_FILE_OTHER = 32010; // 使用第三方应用打开
    /**
     * The in-folder band runs continuously from 32000 through share (32012 to 32019) and quick
     * upload (32020 to 32024), so a new entry here should take 32025 or above to keep every
     * existing value unchanged.
     */
    public static final int CLOUD_CLICK_PREVIEW_ARCHIVE = 32011; // 在线预览压缩文件
    // 分享
    public static final int CLOUD_CLICK_SHARE_TO_QQ = 32012; // 分享到QQ好友
    public static final int CLOUD_CLICK_SHARE_TO_WX = 32013; // 分享到微信好友
    public static final int CLOUD_CLICK_SHARE_TO_WX_TIMELINE = 32014; // 分享到朋友圈
    public static final int CLOUD_CLICK_SHARE_TO_QZONE = 32015; // 分享到QQ空间
    public static final int CLOUD_CLICK_SHARE_TO_OTHER = 32016; // 分享到其他应用
    public static final int CLOUD_CLICK_SHARE_COPY_LINK = 32017; // 复制链接
    public static final int CLOUD_CLICK_SHARE_TO_EMAIL = 32018; // 邮件分享
    public static final int CLOUD_CLICK_SHARE_TO_SMS = 32019; // 短信分享
    // 快速上传
    public static final int CLOUD_CLICK_UPLOAD_PHOTO = 32020; // 上传照片
    public static final int CLOUD_CLICK_UPLOAD_VIDIO = 32021; // 上传视频
    public static final int CLOUD_CLICK_UPLOAD_FILE = 32022; // 上传文件
    public static final int CLOUD_CLICK_FILE_SAVE_TO_DEFAULT_DIR = 32023; // 保存到文件-默认目录
    public static final int CLOUD_CLICK_FILE_SAVE_TO_USER_DIR = 32024; // 保存到文件-用户选择目录

    // 传输列表
    public static final int CLOUD_CLICK_GOTO_BATCH_SHARE = 33001; // 一键生成分享链接
    /**
     * The transfer list codes start at 33001 here; 33000 belongs to the refresh entry declared at
     * the end of this group.
     */
    public static final int CLOUD_CLICK_GOTO_UPLOAD = 33002; // 进入上传
    public static final int CLOUD_CLICK_GOTO_TASK_MANAGER = 33003; // 进入任务管理器
    public static final int CLOUD_CLICK_GOTO_MANAGER = 33004; // 进入管理
    public static final int CLOUD_CLICK_SELECT_ALL = 33005; // 选择所有
    public static final int CLOUD_CLICK_UPLOAD_ALL = 33006; // 全部上传
    public static final int CLOUD_CLICK_SUSPAND_ALL = 33007; // 全部暂停
    public static final int CLOUD_CLICK_CLEAR_ALL = 33008; // 全部清空
    public static final int CLOUD_CLICK_SUSPAND_ONE = 33009; // 单条暂停
    public static final int CLOUD_CLICK_MANAGER_OFFLINE = 33010; // 管理界面-离线查看
    public static final int CLOUD_CLICK_MANAGER_CREATE_NEW_DIR = 33011; // 管理界面-新建文件目录
    public static final int CLOUD_CLICK_MANAGER_DELETE = 33012; // 管理界面-删除
    public static final int CLOUD_CLICK_MANAGER_MOVE = 33013; // 管理界面-移动
    public static final int CLOUD_CLICK_DO_BATCH_SHARE = 33014; // 生成批量分享确认对话框
    /**
     * Declared last but numbered first in the 330xx group; the reported value, not the declaration
     * order, identifies the event.
     */
    public static final int CLOUD_CLICK_DISK_REFRESH = 33000; // 刷新

    // 后台
    public static final int CLOUD_CLICK_PROCESS_EXIT = 34007; // 退出应用
    /**
     * App lifecycle codes start at 34007 in this band; 34000 to 34006 are not defined in this
     * class.
     */
    public static final int CLOUD_CLICK_ACTIVE_ENTRY = 34008; // 进入App

    // 私人相册PS
    public static final int PS_CLICK_GROUP = 35001; // 切换项目
    public static final int PS_CLICK_TIMELNE = 35002; // 切换模式
    /**
     * The 35xxx band is split by hundreds: 350xx view switching and settings, 351xx item rows,
     * 352xx single photo, 353xx refresh and upload mode.
     */
    public static final int PS_CLICK_SETTING = 35000; // 进入设置
    /**
     * Has no description; it opens the 351xx row group continued by the next three codes, and its
     * identifier must be used with the spelling it has.
     */
    public static final int PS_CILCK_FILE_MOVE = 35100;
    public static final int PS_CLICK_PULL_ROW = 35101; // 下拉上拉操作行
    public static final int PS_CLICK_DEL_GROUP = 35102; // 删除视频
    public static final int PS_CLICK_RENAME_GROUP = 35103; // 重命名视频夹
    public static final int PS_CLICK_VIEW_PHOTO = 35200; // 查看大图
    public static final int PS_CLICK_ROTATE_PHOTO = 35201; // 旋转图片
    public static final int PS_CLICK_SAVE_PHOTO = 35202; // 大图保存本地
    public static final int PS_CLICK_SHARE_PHOTO = 35203; // 分享图片
    public static final int PS_CLICK_DEL_PHOTO = 35204; // 删除照片
    public static final int PS_CLICK_REFRESH = 35300; // 刷新
    public static final int PS_CLICK_MANUAL_MODEL = 35302; // 手动模式
    public static final int PS_CLICK_AUTO_MODEL = 35303; // 自动模式
    /**
     * Declared after 35302 and 35303 but holds 35301, filling the gap in the 353xx run.
     */
    public static final int PS_CLICK_UPLOAD_PHOTO = 35301; // 上传照片

    // 私人相册上传模块
    public static final int PS_CLICK_OPEN_PS = 36200;
    /**
     * Pairs with the 36200 code declared just above, which also has no description.
     */
    public static final int PS_CLICK_CLOSE_PS = 36201;
    public static final int PS_CLICK_CHANGE_GALLERY_SRC_PATH = 36202; // 选择源图片目录
    public static final int PS_CLICK_OPEN_2G_UPLOAD = 36206; // 2G/3G网络下上传照片
    public static final int PS_CLICK_CLOSE_2G_UPLOAD = 36207; // 关闭2G/3G网络下上传照片
    public static final int PS_CLICK_REMOVE_OTHER_DEVICE = 36207; // 解除手机绑定
}
