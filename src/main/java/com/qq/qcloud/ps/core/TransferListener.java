package com.qq.qcloud.ps.core;

/**
 * Told when the photo stream starts or stops sending photos.
 */
public interface TransferListener {

    void onTransferStateChanged(boolean transferring);
}
