/*
 * Three callbacks, one for each event of the transfer widget.
 */
package com.qq.qcloud.wt.ui;

/** 传输控件的事件：拉下开始、中途推回取消、完成后推回结束 */
public interface TransferListener {
    void onTransferStart();

    void onTransferCancel();

    void onTransferDone();
}
