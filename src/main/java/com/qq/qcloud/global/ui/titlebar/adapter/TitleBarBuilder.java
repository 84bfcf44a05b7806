package com.qq.qcloud.global.ui.titlebar.adapter;

/**
 * What an older content page wants its host's title bar to show: the title, the kind of its left
 * and right buttons and of its menu, and the right button's state (1 while refreshing).
 */
public class TitleBarBuilder {
    /** Which title bar layout the values are meant for. */
    public final int type;
    public String title;
    public int leftType;
    public int rightType;
    public int menuType;
    public int rightState;

    public TitleBarBuilder(int type) {
        this.type = type;
    }
}
