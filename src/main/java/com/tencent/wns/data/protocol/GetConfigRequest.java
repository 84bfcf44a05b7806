/*
 * Requests configuration under "wns.getconfig", sending the app id and the cookies held by
 * ConfigManager, and hands the decoded mobile_get_config_rsp to the callback. Errors are logged
 * and forwarded to the callback.
 */
package com.tencent.wns.data.protocol;

import CYTARO.mobile_get_config_req;
import CYTARO.mobile_get_config_rsp;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import codec.JceDecoder;
import log.Log2;

public class GetConfigRequest extends Packet
{
	public GetConfigRequest(long seqNo)
	{
		super(seqNo);
		setCommand("wns.getconfig");
	}

	@Override
	public void onFailed(int errCode, String msg)
	{
		Log2.warn("GetConfigRequest", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "GetConfigRequest Failed errCode = " + errCode);

		if (this.callback != null)
			this.callback.onError(getRequestId(), errCode, msg, null);
	}

	@Override
	public void onSuccess(QmfDownstream downstream)
	{
		// A null downstream, an empty buffer or a failed decode all end without any callback.
		if (downstream == null)
			return;
		byte[] buffer = downstream.BusiBuff;

		if ((null != buffer) && (buffer.length > 0)) {
			mobile_get_config_rsp rsp = JceDecoder.decode(mobile_get_config_rsp.class, buffer);

			if (null == rsp) {
				Log2.warn("GetConfigRequest", "mobile_get_config_rsp null");
				return;
			}
			if (this.callback != null)
				this.callback.onSuccess(getRequestId(), 0, rsp, false, null);
		}
	}

	@Override
	public byte[] getBusiData()
	{
		// Cookies are read when the body is encoded, so the current ConfigManager values are sent.
		return JceDecoder.encode(new mobile_get_config_req(Packet.getAppId(), 0, ConfigManager.getInstance().getCookies()));
	}
}
