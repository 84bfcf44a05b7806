package talvarix.internal;

/**
 * Where the SDK keeps downloaded files: in the cache folder when the stored setting says so, else
 * in the files folder.
 */
public final class StoragePolicy {
    public static final String KEY_USE_CACHE_DIR = "download_use_cache_dir";

    private StoragePolicy() {
    }

    public static boolean useCacheDir() {
        return ServiceLocator.get(PreferenceService.class).getPrefs().getBooleanOrDefault(KEY_USE_CACHE_DIR, false);
    }
}
