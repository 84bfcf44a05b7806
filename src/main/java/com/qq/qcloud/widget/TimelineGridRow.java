package com.qq.qcloud.widget;

/**
 * A row of a photo timeline: a date header or a row of thumbnails. Its holders carry what a tap
 * on a part of the row is about.
 */
public class TimelineGridRow {

    /** A thumbnail of the row; data is the item it shows. */
    public static class ItemHolder {
        public Object data;
    }

    /** The date header of a group; data is what the group is about. */
    public static class HeaderHolder {
        public Object data;
    }
}
