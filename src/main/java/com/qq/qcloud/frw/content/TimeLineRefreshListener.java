package com.qq.qcloud.frw.content;

/**
 * Hears the end of the album time line's refresh, shown as a disk dir; told like a dir refresh.
 */
class TimeLineRefreshListener extends DirRefreshListener {

    TimeLineRefreshListener(DiskComponent component) {
        super(component);
    }
}
