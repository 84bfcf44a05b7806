/*
 * Carries the reply to a log upload as two required ints, time at tag 0 and status at tag 1.
 * writeTo sends them and readFrom reads them back under the same tags; input missing either tag
 * makes readFrom fail.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdLogUploadRsp extends JceStruct {
    public int time = 0;
    public int status = 0;

    public WnsCmdLogUploadRsp() {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.time = jceInputStream.read(this.time, 0, true);
        this.status = jceInputStream.read(this.status, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.time, 0);
        jceOutputStream.write(this.status, 1);
    }

    public WnsCmdLogUploadRsp(int time, int status) {
        this.time = time;
        this.status = status;
    }
}
