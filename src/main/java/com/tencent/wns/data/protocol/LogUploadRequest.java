/*
 * Sends "wns.logupload" without expecting a response. The body is a WnsCmdLogUploadRsp holding the
 * current time in seconds and 0. Both result handlers are empty.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadRsp;
import com.tencent.wns.jce.CYTARO.QmfDownstream;

import codec.JceDecoder;

public class LogUploadRequest extends Packet {
    public int uploadIndex = 0;
    public int uploadCount = 0;

    public LogUploadRequest(long uid, int uploadIndex, int uploadCount) {
        super(uid);
        // No response is awaited, so the empty handlers below need no logic.
        setNeedResponse(false);
        setCommand("wns.logupload");
        this.uploadIndex = uploadIndex;
        this.uploadCount = uploadCount;
    }

    @Override
    public void onError(int error, String message) {
    }

    @Override
    public void onResponse(QmfDownstream resp) {
    }

    @Override
    public byte[] getBusiData() {
        // Milliseconds divided by 1000 give whole seconds since the epoch, narrowed to int for the
        // field.
        WnsCmdLogUploadRsp rsp = new WnsCmdLogUploadRsp((int) (System.currentTimeMillis() / 1000), 0);
        return JceDecoder.encode(rsp);
    }
}
