package com.qq.qcloud.frw.base;

/**
 * A fragment whose list can be shown in one of the disk display styles (see DiskDisplayStyleComponent).
 */
public interface DisplayStyleHost {

    void setDisplayStyle(int style);
}
