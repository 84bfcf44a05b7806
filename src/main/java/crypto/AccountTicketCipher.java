package crypto;

import android.content.Context;

/**
 * Encrypts ticket bytes with a key tied to this install and to the account, so one account's rows
 * do not decrypt with another account's key.
 */
public class AccountTicketCipher extends KeyedTicketCipher {
    public AccountTicketCipher(Context context, String account) {
        super(ContextTicketCipher.seedOf(context, account == null ? "" : account));
    }
}
