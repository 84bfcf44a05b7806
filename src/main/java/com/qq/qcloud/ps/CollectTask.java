package com.qq.qcloud.ps;

/**
 * Photos the user picked before the service was bound, waiting to be put into the photo stream.
 */
class CollectTask {

    private final long[] ids;

    CollectTask(long[] ids) {
        this.ids = ids;
    }

    long[] getIds() {
        return ids;
    }
}
