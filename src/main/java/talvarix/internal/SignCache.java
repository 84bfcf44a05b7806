package talvarix.internal;

/**
 * The sign the server gave for a phone number, its server timestamp, and when it was fetched
 * (ms), kept in the "kc_sign" store under keys made from the number's XorCodec form.
 */
public final class SignCache {
    private static final SignCache INSTANCE = new SignCache();
    private static final String SIGN_TIMESTAMP_PREFIX = "sign_timestamp_";

    private SignCache() {
    }

    public static final class Holder {
        private Holder() {
        }

        public static SignCache getInstance() {
            return INSTANCE;
        }
    }

    public static PrefsBackend getStore() {
        return ServiceLocator.get(PreferenceService.class).getStore("kc_sign");
    }

    private static String key(String phone) {
        return XorCodec.encrypt(phone);
    }

    public static void saveSign(String phone, String sign) {
        getStore().putString(ConfigKeys.SIGN_PREFIX + key(phone), sign);
    }

    public static String getSign(String phone) {
        return getStore().getStringOrDefault(ConfigKeys.SIGN_PREFIX + key(phone), null);
    }

    public static void saveTimestamp(String phone, long timestamp) {
        getStore().putLong(SIGN_TIMESTAMP_PREFIX + key(phone), timestamp);
    }

    public static long getTimestamp(String phone) {
        return getStore().getLongOrDefault(SIGN_TIMESTAMP_PREFIX + key(phone), 0L);
    }

    public static void saveLastFetchTime(String phone, long timeMs) {
        getStore().putLong(ConfigKeys.TIME_PREFIX + key(phone), timeMs);
    }

    public static long getLastFetchTime(String phone) {
        return getStore().getLongOrDefault(ConfigKeys.TIME_PREFIX + key(phone), 0L);
    }
}
