package com.qq.qcloud.widget;

/** An entry of a list row; data is the item it shows. */
public class ListEntry {
    public Object data;
}
