package com.qq.qcloud.model;

/**
 * The kinds of folder the older screens tell apart, with the int each is stored as. The current
 * meta data holds real folders only (DIR).
 */
public enum DirType {
    DIR(0),
    VIRTUAL_DIR(1);

    private final int value;

    DirType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
