package com.qq.qcloud.widget.popup;

import android.graphics.drawable.Drawable;

/**
 * One icon of a {@link PopupToolbar}: an id handed back to the listeners, an icon, and whether it
 * can be checked, is checked and is shown.
 */
public class ToolbarItem {
    private final int id;
    private final Drawable icon;
    private boolean checkable;
    private boolean checked;
    private boolean visible = true;

    public ToolbarItem(int id, Drawable icon) {
        this.id = id;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
