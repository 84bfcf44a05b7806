package com.qq.qcloud.dialog.menu;

/** One entry of a "more" menu: the action id it runs, its title and whether it can be picked. */
public class MoreMenuItem {
    public final int id;
    public final String title;
    private boolean enabled;

    public MoreMenuItem(int id, String title, boolean enabled) {
        this.id = id;
        this.title = title;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
