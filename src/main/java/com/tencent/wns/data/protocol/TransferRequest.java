/*
 * Carries any business request: the caller supplies the command, body, ticket type and callback,
 * and the body is sent unchanged. The ticket type picks which stored ticket, if any, authenticates
 * the request. Results reach the callback with the server IP in a Bundle, and some error codes are
 * rewritten first.
 */
package com.tencent.wns.data.protocol;

import android.os.Bundle;

import account.AccountManager;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ErrorCode;
import com.tencent.wns.data.ShortCommandMapper;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.CYTARO.RetryInfo;
import crypto.Cryptor;
import crypto.NoOpTicketCipher;
import crypto.PlainTicketCipher;
import crypto.TicketCipher;
import log.Log2;

public class TransferRequest extends Packet {

	/**
	 * Field initializers run after super(seqNo) and before this body, so the assignments here are
	 * not overwritten by their defaults.
	 */
	public TransferRequest(long seqNo, byte[] buffer, String cmd, boolean compress, boolean sessionExsist, int ticketType, int type, RetryInfo rtInfo, RequestCallback callback) {
		super(seqNo);
		setSessionExist(sessionExsist);
		setCommand(cmd);
		setCallback(callback);
		this.ticketType = ticketType;
		requestType = type;
		busiBuf = buffer;
		this.retryInfo = rtInfo;

		// Compression sets both flag bits together; without it, neither bit is touched.
		if (compress)
			flags |= 0x80000 | 0x10;
	}

	public byte[] busiBuf = null;
	public int ticketType = 0;

	@Override
	public void onFailed(int errCode, String msg) {
		Log2.warn("TransferRequest", String.format("[S:%d] ", getSeqNo()) + String.format("[C:%s] ", getCommand()) + "requestFailed errCode = " + errCode
				+ ErrorCode.getErrorMessage(errCode));

		if (callback != null) {
			// A "$" short command rejected with 2103 becomes 563 when short commands are disabled.
			if ((errCode == 2103) && (getCommand().startsWith("$"))) {
				ShortCommandMapper shortCmdCfg = ShortCommandMapper.getInstance();

				if (!shortCmdCfg.isEnabled()) {
					Log2.warn("TransferRequest", "The server not support short command, pls uses long command!");

					errCode = 563;
				}
			}

			// For login type 193, these four error codes reach the caller as 606.
			if ((errCode == 1920) || (errCode == 1952) || (errCode == 1950) || (errCode == 1922)) {
				if (getLoginType() == 193) {
					Log2.warn("TransferRequest", "wechat access token expired, wns error no = " + errCode + ", reset errorno = " + 606);

					errCode = 606;
				}

			}

			Bundle extras = new Bundle();
			String ip = getServerIp();
			extras.putString("svrIp", ip == null ? "" : ip);
			callback.onError(getRequestId(), errCode, msg, extras);
		}

		// The code rewrites happen only inside the callback block, so the report carries a
		// rewritten code only when a callback is set.
		if (!skipReport)
			report(getCommand(), errCode, "protocol = " + getProtocol());
	}

	@Override
	public void onSuccess(QmfDownstream downstream) {
		try {
			if (callback != null) {

				Bundle extras = new Bundle();

				String ip = getServerIp();
				extras.putString("svrIp", ip == null ? "" : ip);
				extras.putInt("accCost", (int) accTimeCost);
				// accTimeCost is narrowed to an int before it is put into the extras.
				callback.onSuccess(getRequestId(), 0, downstream, responseFlag, extras);
			}

		} catch (Exception e) {
			// An exception thrown by the callback is caught and logged here, so it does not leave
			// onSuccess.
			Log2.error("TransferRequest", "Transfer request exception", e);
		}
	}

	@Override
	public byte[] getBusiData() {
		return busiBuf;
	}

	@Override
	public Cryptor getAuthInfo() {
		// Type 0 and any unlisted type use NoOpTicketCipher, and type 2 always goes plain. Type 1
		// uses the B2 ticket for the uid with cipher type 1, and type 3 uses the A2 ticket for the
		// uin with cipher type 3. A missing ticket or value falls back to PlainTicketCipher.
		switch (ticketType) {
		case 0:
			return new NoOpTicketCipher();
		case 1:	// b2 ticket
			B2Ticket b2Ticket = AccountManager.getB2Ticket(getUid());

			this.b2Ticket = b2Ticket;

			if (b2Ticket != null) {
				if (b2Ticket.getB2() != null)
					return new TicketCipher((byte) 1, b2Ticket.getB2());

				return new PlainTicketCipher();
			}

			return new PlainTicketCipher();

		case 2:
			return new PlainTicketCipher();

		case 3:	// a2 ticket
			A2Ticket a2Ticket = AccountManager.getA2Ticket(getUin());

			this.a2Ticket = a2Ticket;

			if (a2Ticket != null) {
				if (a2Ticket.getA2() != null)
					return new TicketCipher((byte) 3, a2Ticket.getA2());

				return new PlainTicketCipher();
			}

			return new PlainTicketCipher();

		default:
			break;
		}

		return new NoOpTicketCipher();
	}
}
