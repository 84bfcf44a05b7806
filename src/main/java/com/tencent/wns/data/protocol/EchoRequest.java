/*
 * Sends a "wns.echo" request whose body is bufSize zero bytes, 128 by default, and only logs the
 * outcome; no callback runs on success or failure.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.CYTARO.QmfDownstream;
import log.Log2;

public class EchoRequest extends Packet
{
	public int bufSize = 128;

	public EchoRequest(long seqNo, int bufSize)
	{
		super(seqNo);
		setCommand("wns.echo");
		this.bufSize = bufSize;
	}

	@Override
	public void onFailed(int errCode, String msg)
	{
		Log2.warn("EchoRequest", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "EchoRequest Failed errCode = " + errCode);
	}

	@Override
	public void onSuccess(QmfDownstream downstream)
	{
		Log2.info("EchoRequest", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "EchoRequest success");
	}

	@Override
	public byte[] getBusiData()
	{
		Log2.info("EchoRequest", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "EchoRequest buildBusiData mBufSize = " + this.bufSize);
		// A negative bufSize makes this allocation throw NegativeArraySizeException.
		return new byte[this.bufSize];
	}
}
