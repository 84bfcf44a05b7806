/*
 * Creates savePath and any missing parents, sends the held packet through sendAcceptOrDeny, and
 * opens the receive page only when that returns true.
 */
package com.qq.qcloud.wt;

import com.qq.qcloud.wt.d.DataPacket;

import java.io.File;

/** 接受请求：建好保存目录，把接受发给请求方，发出后打开接收页面 */
class LoadMediaTask implements Runnable {
    private final ShowRequestMain main;
    private final DataPacket dataPacket;
    private final String savePath;

    LoadMediaTask(ShowRequestMain main, DataPacket dataPacket, String savePath) {
        this.main = main;
        this.dataPacket = dataPacket;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (ShowRequestMain.sendAcceptOrDeny(main, dataPacket)) {
            // openReceiveMain touches the UI, so it is posted to the UI thread instead of running
            // inside this task.
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowRequestMain.openReceiveMain(main);
                }
            });
        }
    }
}
