/*
 * Holds a static lookup from a folder's name to a display label. The map is filled once, when the
 * class is first loaded. FileListAdapter reads it by a directory's bare name to tag folders that
 * sit directly under the SD card root with the app they belong to.
 */
package app.event.model;

import java.util.HashMap;
import java.util.Map;

public class AppLabels {

    /**
     * The map is public and mutable, so any caller can add or replace entries. Keys are matched
     * exactly, case included, and a second put with the same key replaces the earlier label.
     */
    public static Map<String, String> labels;

    static {
        // The static initializer runs once, before any other access, so the field still holds its
        // default null here and the map is always created.
        if (labels == null) {
            labels = new HashMap<String, String>();
        }
        labels.put("alipay", "支付宝钱包");
        labels.put("51zhangdan", "51信用卡管家");
        labels.put("autonavi", "高德地图");
        labels.put("baidumap", "百度地图");
        labels.put("mobileqq", "百度网盘");
        labels.put("baidu", "百度");
        labels.put("didi", "滴滴出行");
        labels.put("moji", "墨迹天气");
        labels.put("sitemp", "网易新闻");
        labels.put("QQBrowser", "QQ浏览器");
        labels.put("com.jingdong.app.mall", "京东");
        labels.put("com.tencent.mobileqq", "QQ");
        labels.put("Tencent", "腾讯");
        labels.put("velnelia", "腾讯微云");
        labels.put("wns", "QQ空间");
        labels.put("sina", "新浪");
        labels.put("MicroMsg", "微信");
        labels.put("MobileQQ", "手机QQ");
        labels.put("QQfile_recv", "QQ");
        labels.put("QQmail", "QQ邮箱");
        labels.put("Qzone", "QQ空间");
        labels.put("QWallet", "QQ钱包");
        labels.put("tassistant", "应用宝");
        labels.put("TencentNews", "腾讯新闻");
        labels.put("shouyoubao", "手游宝");
        labels.put("com.tencent.qqmusic", "QQ音乐");
        labels.put("Download", "系统下载");
        labels.put("downloaded_rom", "系统更新包");
        labels.put("kugou", "酷狗音乐");
        labels.put("zhihu", "知乎");

        // These three keys cover the camera folder; the two with a space after the folder name are
        // not plain single directory names.
        labels.put("DCIM", "手机相册");
        labels.put("DCIM Camera", "相机");
        labels.put("DCIM Screenshots", "截图");
    }
}
