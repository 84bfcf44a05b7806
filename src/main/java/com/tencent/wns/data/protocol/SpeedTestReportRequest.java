/*
 * A request with command wns.speed4test that carries a list of speed-test IP results. The
 * constructor copies the non-null entries and buildRequestBody encodes them as the body. Success
 * and failure both clear the list and report to the callback if one is set, with no response data.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdSpeed4TestReq;
import com.tencent.wns.jce.LANRITIX.WnsReportTestIpInfo;

import java.util.ArrayList;

import dn.Log2;
import codec.JceDecoder;

public class SpeedTestReportRequest extends Packet {

    /**
     * Becomes null once the request finishes, so buildRequestBody has to run before that.
     */
    public ArrayList<WnsReportTestIpInfo> mTestIpInfos = new ArrayList();

    /**
     * Null entries are skipped, while a null list throws NullPointerException.
     */
    public SpeedTestReportRequest( long uin, ArrayList<WnsReportTestIpInfo> infos ) {
        super(uin);
        this.setCommand("wns.speed4test");
        for (WnsReportTestIpInfo info : infos)
        {
            if (info != null)
            {
                this.mTestIpInfos.add(info);
            }
        }
    }

    @Override
    public byte[] buildRequestBody() {
        WnsCmdSpeed4TestReq req = new WnsCmdSpeed4TestReq();
        req.test_ip_info = this.mTestIpInfos;
        return JceDecoder.encode(req);
    }


    @Override
    public void requestFailed(int errCode, String errMsg) {
        Log2.debug("SpeedTestReportRequest", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "Speed Test Report Failed errCode = " + errCode);


        if (this.mTestIpInfos != null)
        {
            this.mTestIpInfos.clear();
            this.mTestIpInfos = null;
        }

        if (this.callback != null)
        {
            this.callback.onError(this.getUin(), errCode, errMsg, null);
        }
    }

    @Override
    public void requestCompleted(QmfDownstream downstream) {
        if (this.mTestIpInfos != null)
        {
            this.mTestIpInfos.clear();
            this.mTestIpInfos = null;
        }
        if (this.callback != null)
        {
            // Success is reported with code 0 and no payload, whatever the downstream held.
            this.callback.onSuccess(this.getUin(), 0, null, false, null);
        }
    }

}
