/*
 * Holds a symmetric algorithm ID, a random key and a session ID, each volatile, and treats the key
 * as valid only when both strings are present.
 */
package talvarix.internal;

import android.text.TextUtils;

public final class SecretKeyInfo {
    public volatile int symmetricAlgo;
    public volatile String randomKey = null;
    public volatile String sessionId = null;

    public static boolean isValid(SecretKeyInfo info) {
        if (info == null) {
            return false;
        }
        // symmetricAlgo is not checked; a key whose session ID is still null is invalid.
        return (TextUtils.isEmpty(info.randomKey) || TextUtils.isEmpty(info.sessionId)) ? false : true;
    }

    @Override
    public final String toString() {
        return " symmetricAlgo: " + this.symmetricAlgo + " randomKey: " + this.randomKey + " sessionId: " + this.sessionId;
    }
}
