package talvarix.internal;

public final class CacheExpiry {

    // A refresh is due once the configured interval (six hours by default) has passed since the last pull
    public static boolean needsRefresh(int cacheType) {
        try {
            PreferenceService sp = ServiceLocator.get(PreferenceService.class);
            String key = "sp_c_lpt";
            long lpt = sp.getPrefs().getLongOrDefault(key + cacheType, 0);
            long ct = System.currentTimeMillis();
            long diff = ct - lpt;

            long refreshInterval = sp.getPrefs().getLongOrDefault("sp_c_p_i", 24 * 60 * 60 * 1000 / 4);
            if (diff > refreshInterval) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
