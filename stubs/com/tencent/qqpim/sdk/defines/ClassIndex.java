// Stand-in for the contacts sync SDK's index of its pluggable classes.
package com.tencent.qqpim.sdk.defines;

public enum ClassIndex {
    E_CLASS_INDEX_SyncProcessor(0),
    E_CLASS_INDEX_DhwSyncProcessor(1);

    private final int value;

    ClassIndex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
