/*
 * Marks whether a pushed change came from web operations or from device sync.
 */
package com.tencent.qqpim.push.accesslayer.interfaces;

public enum PushCmd$PUSH_REMIND_WHERE {
    /*
     * 新增更新的变化来自用户在WEB上操作的提醒
     */
    REMIND_WHERE_WEB,
    /*
     * 新增更新的变化来自用户在设备上操作的提醒
     */
    REMIND_WHERE_SYNC;
}
