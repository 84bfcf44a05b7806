/*
 * Asks for the speed-test IP list for one operator. The operator byte given at construction is
 * encoded as the body, and every request carries a "speedtest_ignore" header. On success only the
 * test IP info from the decoded reply reaches the callback, while failures are logged and
 * forwarded with their code.
 */
package com.tencent.wns.data.protocol;

import codec.DataBundle;
import com.tencent.wns.config.Operator;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTestSpeedIpListReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTestSpeedIpListRsp;
import codec.JceDecoder;
import log.Log2;

public class GetTestSpeedIpListRequest extends Packet
{
	/**
	 * Starts as Operator.Unknown's value, but the constructor always overwrites it.
	 */
	public byte operatorByte = Operator.Unknown.value();

	public GetTestSpeedIpListRequest(long seqNo, byte operatorByte)
	{
		super(seqNo);
		this.operatorByte = operatorByte;
		setCommand("wns.gettestip");
	}

	@Override
	public void onFailed(int errCode, String msg)
	{
		Log2.warn("GetTestSpeedIpListRequest", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "GetTestSpeedIpListRequest Failed errCode= " + errCode);

		if (this.callback != null)
			this.callback.onError(getRequestId(), errCode, msg, null);
	}

	@Override
	public void onSuccess(QmfDownstream downstream)
	{
		if (downstream == null)
			return;
		byte[] buffer = downstream.BusiBuff;

		// An empty buffer ends silently: the callback gets neither onSuccess nor onError.
		if ((null != buffer) && (buffer.length > 0)) {
			WnsCmdGetTestSpeedIpListRsp rsp = JceDecoder.decode(WnsCmdGetTestSpeedIpListRsp.class, buffer);
			if (null == rsp) {
				Log2.warn("GetTestSpeedIpListRequest", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "WnsCmdGetTestSpeedIpListRsp is null");
				return;
			}

			if (this.callback != null)
				this.callback.onSuccess(getRequestId(), 0, rsp.getTest_ip_info(), false, null);
		}
	}

	@Override
	public void addHeaders(DataBundle bundle)
	{
		// Adds the header with value 1 to the bundle for each request of this type.
		bundle.put("speedtest_ignore", 1);
	}

	@Override
	public byte[] getBusiData()
	{
		return JceDecoder.encode(new WnsCmdGetTestSpeedIpListReq(this.operatorByte));
	}
}
