package com.qq.qcloud.frw.base;

/**
 * One action of the bottom operation bar: its id, label and icon, and whether it can be used.
 */
public class ToolbarAction {
    private final int id;
    private String name;
    private final int iconRes;
    private boolean enabled = true;

    public ToolbarAction(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    /** The host is the bar's callback, which carries out the action when it is tapped. */
    public ToolbarAction(int id, String name, int iconRes, EditableHost host) {
        this(id, name, iconRes);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}
