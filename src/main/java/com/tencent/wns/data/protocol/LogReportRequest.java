/*
 * Sends a caller-supplied log payload under "wns.reportlog", optionally at once. The outcome is
 * only logged; no callback is made and nothing is reported.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.CYTARO.QmfDownstream;

import log.Log2;

public class LogReportRequest extends Packet {
    public byte[] logData = null;

    public LogReportRequest(long qqUid, byte[] data, boolean needSendImmediately, boolean isAsync) {
        super(qqUid);
        // Asks the sender to send this request at once instead of waiting.
        setNeedSendImmediately(needSendImmediately);
        setCommand("wns.reportlog");
        logData = data;
    }

    @Override
    public void onError(int error, String message) {
        Log2.warn("LogReportRequest", String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", getSeqNo()) + "LogReportRequest Failed errCode = " + error);
    }

    @Override
    public void onResponse(QmfDownstream resp) {
        Log2.info("LogReportRequest", String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", getSeqNo()) + "LogReportRequest success");
    }

    @Override
    public byte[] getBusiData() {
        // The constructor's array is the body, unchanged.
        return logData;
    }
}
