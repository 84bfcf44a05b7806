/*
 * Supplies fixed server endpoints, with test values when the environment argument is 1 and
 * production values for any other number. Some lists also depend on a second argument, which
 * SharkClient fills with the current network type. Each getter builds a new single-element list,
 * so callers may change it. isEnabled reads a stored preference.
 */
package talvarix.internal;

import java.util.ArrayList;
import java.util.List;

public final class ServerConfig extends BaseServerConfig {

    /**
     * Only 1 counts as test; 0, 2 or a negative value all select production.
     */
    public static boolean isTestEnv(int i) {
        return i == 1;
    }

    @Override
    public final String getAppName() {
        return "YOUR_APP_NAME";
    }

    @Override
    public final int getVersion() {
        return 1;
    }

    @Override
    public final int getType() {
        return 0;
    }

    /**
     * Picks one address by the second argument: 0 and 1 have their own entries, and every other
     * value, negative ones included, falls to the default. Example: getIps(1, 5) gives the test
     * default, and getIps(0, 1) gives the second production entry.
     */
    @Override
    public final List<String> getIps(int i, int i2) {
        List<String> arrayList = new ArrayList<>();
        if (isTestEnv(i)) { //测试环境
            switch (i2) {
                case 0:
                    arrayList.add("203.0.113.3:8001");
                    break;
                case 1:
                    arrayList.add("203.0.113.2:8001");
                    break;
                default:
                    arrayList.add("203.0.113.1:8001");
                    break;
            }
        } else {
            switch (i2) {
                case 0:
                    arrayList.add("203.0.113.6:8002");
                    break;
                case 1:
                    arrayList.add("203.0.113.5:8002");
                    break;
                default:
                    arrayList.add("203.0.113.4:8002");
                    break;
            }
        }
        return arrayList;
    }

    @Override
    public final List<String> getHosts(int i) {
        List<String> arrayList = new ArrayList<>();
        if (isTestEnv(i)) {
            arrayList.add("test-gateway.example:8001");
        } else {
            arrayList.add("gateway.example:8002");
        }
        return arrayList;
    }

    @Override
    public final List<String> getBackupHosts(int i) {
        List<String> arrayList = new ArrayList<>();
        if (isTestEnv(i)) {
            arrayList.add("test-gateway6.example:8080");
        } else {
            arrayList.add("gateway6.example:8001");
        }
        return arrayList;
    }

    /**
     * In the test environment the second argument is ignored and one address is returned. In
     * production it chooses among three, as in getIps.
     */
    @Override
    public final List<String> getIpv6Hosts(int i, int i2) {
        List<String> arrayList = new ArrayList<>();
        if (isTestEnv(i)) {
            arrayList.add("203.0.113.7:8080");
        } else {
            switch (i2) {
                case 0:
                    arrayList.add("203.0.113.7:8001");
                    break;
                case 1:
                    arrayList.add("203.0.113.8:8001");
                    break;
                default:
                    arrayList.add("203.0.113.9:8001");
                    break;
            }
        }
        return arrayList;
    }


    @Override
    public final List<String> getHttpUrls(int i) {
        List<String> arrayList = new ArrayList<>();
        if (isTestEnv(i)) {
            arrayList.add("https://test-http.example");
        } else {
            arrayList.add("https://http-gateway.example");
        }
        return arrayList;
    }

    @Override
    public final List<String> getHttpsUrls(int i) {
        List<String> arrayList = new ArrayList<>();
        if (isTestEnv(i)) {
            arrayList.add("https://test-http4.example");
        } else {
            arrayList.add("https://http4-gateway.example");
        }
        return arrayList;
    }

    /**
     * Returns the same values as getHttpUrls for each environment.
     */
    @Override
    public final List<String> getBackupHttpUrls(int i) {
        List<String> arrayList = new ArrayList<>();
        if (isTestEnv(i)) {
            arrayList.add("https://test-http.example");
        } else {
            arrayList.add("https://http-gateway.example");
        }
        return arrayList;
    }

    /**
     * The base64 key text is returned as it is, with no parsing here.
     */
    @Override
    public final String getPublicKey() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEZeuYKttVR5bUvyZKLnTt5eEdln2FoqdpDG9/VYOC2jnXD5MSYPXH9vgGGaUjb/rEDScBdhTdCzVeoXaWbq0vOgg0sTk+fABQGVNvbEusyNkAx5GeFlcJRiQCe7ya5YcFe9u7Ojy7fzgG85C55vTRrRT+fX3Oh6vsHzKnwQ9mjwIDAQAB";
    }

    /**
     * Falls back to false when no preference backend is registered, when the key is unset, or when
     * the lookup throws.
     */
    @Override
    public final boolean isEnabled() {
        try {
            PrefsBackend backend = ServiceLocator.get(PrefsBackend.class);
            if (backend != null) {
                return backend.getBooleanOrDefault(PrefKeys.CONFIG_ENABLED, false);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }
}
