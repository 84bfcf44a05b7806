package com.tencent.wns.jce.CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How the caller retries a request: the retry flag, how many times it was sent before and the id
 * that the copies of one business packet share.
 */
public final class RetryInfo extends JceStruct {
    public short Flag = 0;
    public short RetryCount = 0;
    public long PkgId = 0;

    public RetryInfo() {
    }

    public RetryInfo(short Flag, short RetryCount, long PkgId) {
        this.Flag = Flag;
        this.RetryCount = RetryCount;
        this.PkgId = PkgId;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.Flag, 0);
        stream.write(this.RetryCount, 1);
        stream.write(this.PkgId, 2);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.Flag = stream.read(this.Flag, 0, false);
        this.RetryCount = stream.read(this.RetryCount, 1, false);
        this.PkgId = stream.read(this.PkgId, 2, false);
    }
}
