package com.qq.qcloud.meta.model;

/** One photo group as the group screen shows it: its name and whether the system made it. */
public class GalleryGroupInfo {

    public static final int TYPE_USER = 0;
    /** The default group every user has; it can be neither renamed nor deleted. */
    public static final int TYPE_SYSTEM = 1;

    private final String name;
    private final int type;

    public GalleryGroupInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public static boolean isSystemGroup(int type) {
        return type == TYPE_SYSTEM;
    }
}
