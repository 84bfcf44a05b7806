package com.qq.qcloud.frw.base;

/**
 * What a content fragment wants its host's title bar to show: the title and its style, and the
 * mode of the left, right and more buttons (3 hides a button) with their texts (0 for none).
 */
public class TitleBarAdapter {
    /** Which title bar layout the values are meant for. */
    public final int type;
    public String title;
    public int titleStyle;
    public int leftButtonMode;
    public int rightButtonMode;
    public int moreButtonMode;
    public int leftTextId;
    public int rightTextId;
    public int rightButtonState;

    public TitleBarAdapter(int type) {
        this.type = type;
    }
}
