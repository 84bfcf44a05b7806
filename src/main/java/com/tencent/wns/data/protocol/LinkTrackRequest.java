/*
 * Sends a "wns.linktrack" record of one trace id with its SDK-side and access-side costs; the
 * reply body is not read, and both outcomes are only logged.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.CYTARO.QmfLinkTrackSdk;
import debug.DebugLog;
import codec.JceDecoder;

public class LinkTrackRequest extends Packet {

	public long traceId;
	public int sdkCost;
	public int accCost;

	public LinkTrackRequest(long seqNo, long traceId, int sdkCost, int accCost) {
		super(seqNo);

		setCommand("wns.linktrack");

		this.traceId = traceId;

		this.sdkCost = sdkCost;

		this.accCost = accCost;
	}

	@Override
	public void onFailed(int errCode, String msg) {
		DebugLog.error("WNSLinkTrackRequest", "requestFailed when err:" + errCode + " as:" + msg);
	}

	@Override
	public void onSuccess(QmfDownstream downstream) {
		DebugLog.info("WNSLinkTrackRequest", "requestSuccess for wnsLinkTrackRequest when traceId:" + traceId + " sdkCost:" + sdkCost + " accCost:" + accCost);
	}

	@Override
	public byte[] getBusiData() {
		// The struct takes accCost before sdkCost, the reverse of the constructor's order.
		QmfLinkTrackSdk request = new QmfLinkTrackSdk(this.traceId, this.accCost, this.sdkCost);
		return JceDecoder.encode(request);
	}
}
