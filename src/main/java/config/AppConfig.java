package config;

/**
 * The app's identity as telemetry reports it: whether reporting is on, app id and type, channel,
 * version name and the directory for its data.
 */
public interface AppConfig {
    boolean isEnabled();

    int getAppId();

    int getAppType();

    String getChannel();

    String getVersionName();

    String getDataDir();
}
