package talvarix.internal;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached order check results: the current result (ORDER_RESULT, also held in memory once
 * loaded), the results of the two SIM slots (RESULT_KEY_A and RESULT_KEY_B), the SIM they were
 * checked for and the IMSI read last, all in the "kc_cache" store. Results are stored as their
 * Parcel form in Base64.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private static volatile boolean loaded;
    private static volatile Event cachedEvent;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public PrefsBackend getPrefs() {
        return ServiceLocator.get(PreferenceService.class).getStore("kc_cache");
    }

    /** Reads the stored current result into memory, once. */
    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        String stored = INSTANCE.getPrefs().getString3(CacheKeys.ORDER_RESULT);
        cachedEvent = TextUtils.isEmpty(stored) ? null : parseEvent(stored);
        loaded = true;
    }

    public static Event getCachedEvent() {
        return cachedEvent;
    }

    public static boolean hasCachedData() {
        return cachedEvent != null;
    }

    public static synchronized void saveEvent(Event event) {
        cachedEvent = event;
        loaded = true;
        String value = serializeEvent(event);
        if (value != null) {
            INSTANCE.getPrefs().putString(CacheKeys.ORDER_RESULT, value);
        }
    }

    /**
     * Drops the current result, in memory and stored; with allSlots the results of both SIM slots
     * go too.
     */
    public static synchronized void setCacheCleared(boolean allSlots) {
        cachedEvent = null;
        loaded = true;
        PrefsBackend prefs = INSTANCE.getPrefs();
        prefs.remove(CacheKeys.ORDER_RESULT);
        if (allSlots) {
            prefs.remove(CacheKeys.RESULT_KEY_A);
            prefs.remove(CacheKeys.RESULT_KEY_B);
        }
    }

    public static void saveImsi(String imsi) {
        INSTANCE.getPrefs().putString(CacheKeys.IMSI, imsi);
    }

    /** Null when the event is null. */
    public static String serializeEvent(Event event) {
        if (event == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            event.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    /** Null when the text is not a stored result. */
    public static Event parseEvent(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return new Event(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * A successful result stays valid for CACHE_TTL_SUCCESS seconds after it was fetched; -1, the
     * default, keeps it valid.
     */
    public static boolean isCacheValid(long fetchTime) {
        long ttlS = INSTANCE.getPrefs().getLongOrDefault(CacheKeys.CACHE_TTL_SUCCESS, -1L);
        return ttlS == -1L || System.currentTimeMillis() - fetchTime < ttlS * 1000L;
    }

    /**
     * A result of a manual login (request type 1) stays fresh for the host's
     * manuallyLoginExpiredTime (ms) when it set one, otherwise like any result.
     */
    public static boolean isFreshType1(long fetchTime) {
        long expiredMs = ServiceLocator.get(PreferenceService.class).getPrefs()
                .getLongOrDefault(DualSimKeys.MANUALLY_LOGIN_EXPIRED_TIME, 0L);
        if (expiredMs > 0L) {
            return System.currentTimeMillis() - fetchTime < expiredMs;
        }
        return isFreshGeneral(fetchTime);
    }

    public static boolean isFreshGeneral(long fetchTime) {
        return isCacheValid(fetchTime);
    }

    /** Whether cached results may be used: ORDER_ENABLED, on unless turned off. */
    public boolean isCacheEnabled() {
        return getPrefs().getBooleanOrDefault(CacheKeys.ORDER_ENABLED, true);
    }

    /** The results of the two SIM slots that are stored. */
    public List<Event> getAllEvents() {
        List<Event> events = new ArrayList<>();
        for (String key : new String[] {CacheKeys.RESULT_KEY_A, CacheKeys.RESULT_KEY_B}) {
            Event event = parseEvent(getPrefs().getString3(key));
            if (event != null) {
                events.add(event);
            }
        }
        return events;
    }

    /** The ICCID of the SIM the current result was checked for. */
    public String getCachedIccId() {
        return getPrefs().getString3(CacheKeys.CACHED_ICCID);
    }

    /** Records that an order check finished, and when. */
    public void markCheckedOrder(boolean done) {
        PrefsBackend prefs = getPrefs();
        prefs.putBoolean(CacheKeys.LAST_CHECK_DONE, done);
        prefs.putLong(CacheKeys.LAST_CHECK_TIME, System.currentTimeMillis());
    }
}
