package com.qq.qcloud.frw.component;

/**
 * One tab of the library page: its type (which library it shows) and its title.
 */
public class LibTabItem {
    private final int type;
    private final String title;

    public LibTabItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
