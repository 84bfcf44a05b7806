package com.qq.qcloud.global.ui;

/**
 * What the main title bar shows. Each *Flags field holds bits: 1 visible, 2 enabled, 4 show a
 * moment later.
 */
public class TitleBarState {

    public String title;
    public int arrowType;
    public String selectAllText;

    public int titleFlags;
    public int loadingFlags;
    public int taskStateFlags;
    public int plusFlags;
    public int editFlags;
    public int giftFlags;
    public int giftRedDotFlags;
    public int cancelFlags;
    public int selectAllFlags;
    public int backFlags;

    /**
     * A state with the arrow type and every flag set to the value; -1 matches no real state, so
     * a first update against it applies everything.
     */
    public TitleBarState(int value) {
        arrowType = value;
        titleFlags = value;
        loadingFlags = value;
        taskStateFlags = value;
        plusFlags = value;
        editFlags = value;
        giftFlags = value;
        giftRedDotFlags = value;
        cancelFlags = value;
        selectAllFlags = value;
        backFlags = value;
    }
}
