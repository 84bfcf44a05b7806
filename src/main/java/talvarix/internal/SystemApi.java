package talvarix.internal;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * The system calls that read device information, gathered in one place.
 */
public final class SystemApi {

    private SystemApi() {
    }

    public static final class DeviceInfo {

        private DeviceInfo() {
        }

        /** The SIM's serial number (ICCID); the system may refuse it without privileged access. */
        @SuppressWarnings({"deprecation", "MissingPermission"})
        public static String getSimSerialNumber(TelephonyManager tm) {
            return tm == null ? null : tm.getSimSerialNumber();
        }

        public static String getSystemString(ContentResolver resolver, String key) {
            return Settings.System.getString(resolver, key);
        }
    }

    public static final class CipherUtils {

        private CipherUtils() {
        }

        public static byte[] doFinal(Cipher cipher, byte[] input) throws GeneralSecurityException {
            return cipher.doFinal(input);
        }
    }
}
