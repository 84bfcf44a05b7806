// Stand-in for the carrier SDK's config service: loading it reads the SDK's stored state into memory (CacheManager).
package talvarix.internal;

public class ConfigService {
    public void load() {
        CacheManager.ensureLoaded();
    }
}
