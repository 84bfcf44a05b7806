/*
 * Builds the "wns.login" request and handles its reply. The caller's busiBuf becomes the login
 * body, the stored A2 ticket for the uin picks the cipher, and a decoded reply becomes a B2Ticket
 * for the callback. Failures reach the callback with their code and are reported under
 * "wns.internal.login.b2".
 */
package com.tencent.wns.data.protocol;

import account.AccountManager;
import com.tencent.base.data.Convert;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ErrorCode;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp;
import crypto.Cryptor;
import crypto.PlainTicketCipher;
import crypto.TicketCipher;
import codec.JceDecoder;
import log.Log2;
import report.ReportManager;

public class B2Request extends Packet
{
	public byte[] busiBuf = null;

	public B2Request(long seqNo)
	{
		super(seqNo);
		setCommand("wns.login");
		Log2.info("B2Request", "B2Request init");
	}

	@Override
	public void onFailed(int errCode, String msg)
	{
		Log2.warn("B2Request", String.format("[Session No:%d] ", new Object[] { Integer.valueOf(sessionNo) }) + String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) })
				+ "B2Request failed errCode = " + errCode);

		if (this.callback != null) {
			this.callback.onError(getRequestId(), errCode, msg, null);
		}

		report("wns.internal.login.b2", errCode, "protocol = " + getProtocol());
	}

	@Override
	public void onSuccess(QmfDownstream downstream)
	{
		// A null downstream returns with no callback. A reply that fails to decode is only logged.
		// An empty business buffer is the one case that is turned into error 539 through onFailed.
		if (downstream == null) return;
		byte[] busiBuf = downstream.BusiBuff;

		if ((null != busiBuf) && (busiBuf.length > 0)) {
			WnsCmdLoginRsp ldRsp = JceDecoder.decode(WnsCmdLoginRsp.class, busiBuf);
			if (null == ldRsp) {
				Log2.warn("B2Request", "WnsCmdLoginRsp null");
				return;
			}

			if (this.callback != null) {
				this.callback.onSuccess(getRequestId(), 0, new B2Ticket(downstream.Uin, ldRsp.B2, ldRsp.GTKEY_B2, ldRsp.UID), this.responseFlag, null);
			}

			report("wns.internal.login.b2", downstream, "protocol = " + getProtocol());

			// Login statistics are recorded and flushed only after the callback and the success
			// report.
			ReportManager.getInstance().onLogin();
			ReportManager.getInstance().tryFlush();
		} else {
			onFailed(539, ErrorCode.getErrorMessage(539));
		}
	}

	@Override
	public byte[] getBusiData()
	{
		Log2.info("B2Request", "B2Request getBusiData");

		// The same bytes go into the request twice, once raw and once as an ASCII string.
		WnsCmdLoginReq req = new WnsCmdLoginReq(this.busiBuf, null, 0, Convert.bytesToASCIIString(this.busiBuf));
		return JceDecoder.encode(req);
	}

	@Override
	public Cryptor getAuthInfo()
	{
		// Stores the lookup result on the packet even when it is null. Cipher type 3 is used only
		// when the ticket carries an A2 value; in every other case the request goes plain.
		A2Ticket a2Ticket = AccountManager.getA2Ticket(getUin());

		this.a2Ticket = a2Ticket;

		if (a2Ticket != null) {
			if (a2Ticket.getA2() != null) {
				return new TicketCipher((byte) 3, a2Ticket.getA2());
			}
			return new PlainTicketCipher();
		}

		return new PlainTicketCipher();
	}
}
