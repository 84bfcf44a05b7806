package crypto;

import android.content.Context;
import android.provider.Settings;

/**
 * Encrypts ticket bytes with a key tied to this install: the package name and the device's
 * Android id.
 */
public class ContextTicketCipher extends KeyedTicketCipher {
    public ContextTicketCipher(Context context) {
        super(seedOf(context, ""));
    }

    static String seedOf(Context context, String extra) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + "|" + androidId + "|" + extra;
    }
}
