// Stand-in for the carrier SDK's client info sent to its cloud: who the app and device are.
package talvarix.internal;

public class CloudConfig {
    public String sharkId;
    public String mode;
    public String subMode;
    public int platform;
    public String sdkVersion;
    public String appKey;
    public int sdkBuild;
    public String channel;
    public int networkType;
    public boolean enabled;
    public String token;
    public String userId;
    public String extraInfo;
    public int protocol;
    public int clientType;
    public boolean debuggable;
    public String packageName;
    public String deviceModel;
    public int osVersion;
    public String deviceId;
    public int flags;
    public int tier;
    public String packageHash;
    public int reserved1;
    public int reserved2;
    public int adType;
}
