package com.qq.qcloud.dialog.action;

/**
 * One action of an item's menu: its operation id and the text shown for it.
 */
public class ItemAction {
    public final int id;
    public final int titleRes;

    public ItemAction(int id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }
}
