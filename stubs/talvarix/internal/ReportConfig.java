// Stand-in for the carrier SDK's per-instance shark config: its name and server set, the request info it sends and the guid it holds.
package talvarix.internal;

public abstract class ReportConfig {
    public final String name;
    public final BaseServerConfig serverConfig;

    public ReportConfig(String name, BaseServerConfig serverConfig) {
        this.name = name;
        this.serverConfig = serverConfig;
    }

    public abstract CloudConfig buildRequestInfo();

    public abstract String fetchGuid();

    /** The backup copy of the guid. */
    public final GuidStore guidStore = new GuidStore();
    /** The instance's storage settings, which the shark client connects. */
    public final Core core = new Core();
    /** The option the session key is sealed with. */
    public int encryptOption = 0;
    private volatile String guid;
    private volatile String vid = "";

    public BaseServerConfig getServerConfig() {
        return this.serverConfig;
    }

    /** The guid set last, or the one the config fetches when none was set. */
    public String getGuid() {
        if (this.guid == null) {
            this.guid = fetchGuid();
        }
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
        this.guidStore.backupGuid = guid;
    }

    public String getVid() {
        return this.vid;
    }

    /** The key the device is known by: its guid. */
    public String getDeviceKey() {
        return getGuid();
    }

    /** The symmetric algorithm of the session key: 0, the app's XTEA. */
    public int getSymmetricAlgo() {
        return 0;
    }

    public static final class GuidStore {
        public volatile String backupGuid;

        public String getBackupGuid() {
            return this.backupGuid;
        }
    }

    public static final class Core {
        public final Storage storage = new Storage();
    }

    public static final class Storage {
        public StoreConfig storeConfig;
    }
}
