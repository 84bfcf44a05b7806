// Stand-in for the carrier SDK's server configuration: the app name, version, addresses and key a server set is described by.
package talvarix.internal;

import java.util.List;

public abstract class BaseServerConfig {
    public abstract String getAppName();

    public abstract int getVersion();

    public abstract int getType();

    public abstract List<String> getIps(int env, int netType);

    public abstract List<String> getHosts(int env);

    public abstract List<String> getBackupHosts(int env);

    public abstract List<String> getIpv6Hosts(int env, int netType);

    public abstract List<String> getHttpUrls(int env);

    public abstract List<String> getHttpsUrls(int env);

    public abstract List<String> getBackupHttpUrls(int env);

    public abstract String getPublicKey();

    public abstract boolean isEnabled();

    /** The public-key algorithm: 0 for RSA, 1 for SM2. */
    public int getAlgo() {
        return 0;
    }

    public String getKeyId() {
        return "";
    }
}
