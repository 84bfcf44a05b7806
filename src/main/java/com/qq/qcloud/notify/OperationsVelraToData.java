/*
 * Serializable bar entry whose yellow_bar_id decides its kind. Positive ids are ordinary
 * operations entries, negative ids name built-in bars, and the two ids just below Long.MAX_VALUE
 * are special. checkExpired tests a server time against the display window, compareTo orders
 * entries by id, and the is* predicates classify an entry from its id alone.
 */
package com.qq.qcloud.notify;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.LogUtils;

import java.io.Serializable;

public class OperationsVelraToData implements Serializable, Comparable<OperationsVelraToData> {
    private static final long serialVersionUID = 10002L;
    private static final String TAG = "VelraToData";

    /**
     * These two sit at the very top of the long range, so compareTo sorts them after any ordinary
     * positive id.
     */
    public static final long ID_USING_DAWANG = Long.MAX_VALUE - 2;
    public static final long ID_GET_DAWANG = Long.MAX_VALUE - 1;
    public static final long ID_LACK_OF_CAPACITY = -2;

    public static final long ID_OPERATIONS_BASE = 0;
    public static final long ID_TEAM_LIMIT_CAP = -1;
    public static final long ID_TASK_INTERNET_MANAGE = -4;//网络设置 ID
    public static final long ID_NETWORK_SETTING = -3;
    public static final long ID_NULL = -5;
    public static final long ID_CLEAN_PERIOD = -6;
    public static final long ID_RESET_ACCOUNT = -7;

    /**
     * The defaults span the whole long range, so an entry whose window is never set is never
     * expired.
     */
    public long yellow_bar_start_time = Long.MIN_VALUE; //Bar 开始显示时间
    public long yellow_bar_end_time = Long.MAX_VALUE; //Bar 结束显示时间
    public long yellow_bar_id;  // id, 0以及0以上是运营配置栏，0以下是系统的内部栏
    public String yellow_bar_icon_url; //图标地址
    public String yellow_bar_text; //黄条内容
    public String yellow_bar_title; //超链接内容
    public String yellow_bar_link_info;
    public String yellow_bar_go_url; //超链接地址
    public String yellow_bar_resource_url; //黄条背景
    /**
     * Starts at -1 until a local background resource is assigned.
     */
    public int yellow_bar_resource_id = -1;//黄条背景本地图地址
    public int yellow_bar_text_color; //黄条内容字体颜色
    public boolean support_close = true; //是否支持关闭
    public String yellow_bar_right_text_content; //右侧按钮文字内容
    public int yellow_bar_right_normal_color; //右侧按钮常规文字颜色
    public int yellow_bar_right_hover_color; //右侧按钮悬停文字颜色

    public boolean yellow_bar_about_vip;//是否与vip有关
    public boolean isAlert;//使用红色背景
    public boolean isInfo;//使用蓝色背景
    public boolean isWarning = false;//使用黄色背景


    @SuppressWarnings("SimplifiableIfStatement")
    public boolean checkExpired(long serverTime) {
        boolean expired = false;
        if (serverTime < yellow_bar_start_time ||
                serverTime > yellow_bar_end_time) {
            expired = true;
        }

        LogUtils.logInfo(TAG, "expired=" + expired);
        return expired;
    }

    @Override
    public int compareTo(@NonNull OperationsVelraToData another) {
        return yellow_bar_id > another.yellow_bar_id ? 1 : -1;
    }

    public boolean isLackOfCapacity() {
        return yellow_bar_id == ID_LACK_OF_CAPACITY;
    }

    /**
     * True only for ids of 1 and above, excluding the two special top ids; an id of 0 gives false.
     */
    public boolean isRegularOperation() {
        return yellow_bar_id != ID_GET_DAWANG && yellow_bar_id != ID_USING_DAWANG && yellow_bar_id > 0;
    }

    /**
     * Any negative id except ID_LACK_OF_CAPACITY, so -1 and -3 through -7 count as system bars
     * while -2 does not.
     */
    public boolean isSystemBar() {
        return yellow_bar_id < 0 && yellow_bar_id != ID_LACK_OF_CAPACITY;
    }

    @Override
    public String toString() {
        return "VelraToData{" +
                "yellow_bar_id=" + yellow_bar_id +
                ", yellow_bar_text='" + yellow_bar_text + '\'' +
                ", yellow_bar_title='" + yellow_bar_title + '\'' +
                ", yellow_bar_go_url='" + yellow_bar_go_url + '\'' +
                ", yellow_bar_start_time=" + yellow_bar_start_time +
                ", yellow_bar_end_time=" + yellow_bar_end_time +
                ", yellow_bar_resource_url='" + yellow_bar_resource_url + '\'' +
                ", support_close=" + support_close +
                ", yellow_bar_right_text_content='" + yellow_bar_right_text_content + '\'' +
                ", yellow_bar_right_normal_color='" + yellow_bar_right_normal_color + '\'' +
                ", yellow_bar_right_hover_color='" + yellow_bar_right_hover_color + '\'' +
                '}';
    }
}
