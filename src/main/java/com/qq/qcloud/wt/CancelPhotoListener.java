/*
 * Sends the held packet back to the requester through ShowRequestMain.sendAcceptOrDeny and ignores
 * whether the send worked.
 */
package com.qq.qcloud.wt;

import com.qq.qcloud.wt.d.DataPacket;

/** 把拒绝（各文件状态为 "0"）发给请求方 */
class CancelPhotoListener implements Runnable {
    private final ShowRequestMain main;
    private final DataPacket dataPacket;

    CancelPhotoListener(ShowRequestMain main, DataPacket dataPacket) {
        this.main = main;
        this.dataPacket = dataPacket;
    }

    @Override
    public void run() {
        ShowRequestMain.sendAcceptOrDeny(main, dataPacket);
    }
}
