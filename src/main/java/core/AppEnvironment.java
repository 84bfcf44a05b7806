package core;

import android.content.Context;

import log.LogDelegate;
import log.Logger2;

/**
 * The process-wide environment of the transfer code: the application context, the SDK config,
 * the host that answers questions about the user and the network, the log delegate and the
 * command channel. AppInitializer fills it once at start.
 */
public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment get() {
        return INSTANCE;
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    private Context context;
    private CloudSdkConfig sdkConfig;
    private Provider provider;
    private Object cmdChannel;
    private final Config config = new Config();
    private final NetworkState networkState = new NetworkState();

    public synchronized void init(CloudSdkConfig sdkConfig, Context context, Provider provider, LogDelegate logDelegate) {
        this.sdkConfig = sdkConfig;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.provider = provider;
        Logger2.delegate = logDelegate;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public NetworkState getNetworkState() {
        return networkState;
    }

    public void setCmdChannel(Object cmdChannel) {
        this.cmdChannel = cmdChannel;
        // The download queue fetches each file's url through this channel.
        if (cmdChannel instanceof transfer.DownloadCmdChannel) {
            download.DownloadManager2.getInstance().start((transfer.DownloadCmdChannel) cmdChannel);
        }
    }

    public Object getCmdChannel() {
        return cmdChannel;
    }

    /**
     * What the SDK was started with: the client's QUA, app id and name, device and versions.
     */
    public static class CloudSdkConfig {
        public final String qua;
        public final int appId;
        public final String appName;
        public final String deviceModel;
        public final String osVersion;
        public final String appVersion;

        public CloudSdkConfig(String qua, int appId, String appName, String deviceModel, String osVersion,
                              String appVersion) {
            this.qua = qua;
            this.appId = appId;
            this.appName = appName;
            this.deviceModel = deviceModel;
            this.osVersion = osVersion;
            this.appVersion = appVersion;
        }
    }

    /**
     * The config as the transfer code reads it; the user comes from the host, the rest from the
     * SDK config.
     */
    public class Config {
        public String getUid() {
            Provider p = provider;
            return p == null ? "" : String.valueOf(p.getUserId());
        }

        public String getAppVersion() {
            CloudSdkConfig c = sdkConfig;
            return c == null ? "" : c.appVersion;
        }

        /**
         * The key that a user's transfers are reported under: app id and uid.
         */
        public String getFlowKey(String uid) {
            CloudSdkConfig c = sdkConfig;
            return (c == null ? "" : c.appId + "_") + uid;
        }

        public boolean isDebugEnabled() {
            Provider p = provider;
            return p != null && p.isFeatureEnabled();
        }
    }

    public class NetworkState {
        /**
         * The carrier of the current network as the host sees it: 0 unknown, 1 China Mobile,
         * 2 China Unicom, 3 China Telecom, 4 other.
         */
        public int getNetworkType() {
            Provider p = provider;
            return p == null ? 0 : p.getNetworkType();
        }
    }

    /**
     * What the host app answers about its user, locale and network.
     */
    public interface Provider {
        boolean isFeatureEnabled();

        String getToken();

        boolean isNonChineseLocale();

        VideoPreviewSettings getVideoPreviewSettings();

        long getUserId();

        long getUidByAccount(String account);

        boolean isVipUser();

        int getNetworkType();
    }

    public static class VideoPreviewSettings {
        public long value0;
        public int value1;
        public int value2;
    }
}
