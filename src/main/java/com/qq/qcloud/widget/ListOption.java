package com.qq.qcloud.widget;

/** An option button of a list row; data is what it acts on. */
public class ListOption {
    public Object data;
}
