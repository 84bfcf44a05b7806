// Stand-in for the splash ad SDK's config: the app id its engine is created with.
package config;

public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private volatile String appId;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
