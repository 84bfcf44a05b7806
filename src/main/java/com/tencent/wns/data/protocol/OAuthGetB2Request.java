/*
 * Keeps B2Request's body and reply handling but sends "wns.getb2", authenticated with the stored
 * B2 ticket for the uid.
 */
package com.tencent.wns.data.protocol;

import account.AccountManager;
import com.tencent.wns.data.B2Ticket;
import crypto.Cryptor;
import crypto.PlainTicketCipher;
import crypto.TicketCipher;
import log.Log2;

public class OAuthGetB2Request extends B2Request
{
	public byte[] busiBuf2 = null;

	public OAuthGetB2Request(long seqNo) {
		super(seqNo);
		// Runs after the parent constructor has set "wns.login", so this command replaces it.
		setCommand("wns.getb2");
		Log2.info("oAuthGetB2Request", "oAuthGetB2Request init");
	}

	@Override
	public Cryptor getAuthInfo()
	{
		B2Ticket b2Ticket = AccountManager.getB2Ticket(getUid());
		this.b2Ticket = b2Ticket;

		if (b2Ticket != null) {
			// A zero-length B2 counts as missing, so the request goes plain.
			if ((b2Ticket.getB2() == null) || (b2Ticket.getB2().length <= 0)) {
				return new PlainTicketCipher();
			}
			return new TicketCipher((byte) 1, b2Ticket.getB2());
		}

		return new PlainTicketCipher();
	}
}
