// Stand-in for the contacts sync SDK's (obfuscated) index of its network classes.
package com.tencent.qqpim.sdk.defines;

public enum d {
    E_CLASS_INDEX_DHWNETADAPTER(2);

    private final int value;

    d(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }
}
