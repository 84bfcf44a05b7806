// Stand-in for the remote config SDK's settings: what the app tells it about itself and how often to update; built with the nested builder a_2, whose setters keep the SDK's short names.
package com.tencent.rdelivery;

public class RDeliverySetting {
    public final String appId;
    public final String appKey;
    public final String userId;
    public final String bundleId;
    public final String appVersion;
    public final String deviceModel;
    public final String deviceManufacturer;
    public final String systemVersion;
    public final int updateStrategy;
    public final int updateIntervalS;
    public final boolean debugPackage;
    public final boolean flagX;
    public final boolean flagU;

    RDeliverySetting(a_2 b) {
        appId = b.appId;
        appKey = b.appKey;
        userId = b.userId;
        bundleId = b.bundleId;
        appVersion = b.appVersion;
        deviceModel = b.deviceModel;
        deviceManufacturer = b.deviceManufacturer;
        systemVersion = b.systemVersion;
        updateStrategy = b.updateStrategy;
        updateIntervalS = b.updateIntervalS;
        debugPackage = b.debugPackage;
        flagX = b.flagX;
        flagU = b.flagU;
    }

    /** When the config is updated; the flags are OR-ed into one mask. */
    public enum UpdateStrategy {
        START_UP(1),
        PERIODIC(2),
        NETWORK_RECONNECT(4);

        private final int flag;

        UpdateStrategy(int flag) {
            this.flag = flag;
        }

        /** The flag's bit. */
        public int a() {
            return flag;
        }
    }

    /** Builder of the settings. */
    public static class a_2 {
        String appId;
        String appKey;
        String userId;
        String bundleId;
        String appVersion;
        String deviceModel;
        String deviceManufacturer;
        String systemVersion;
        int updateStrategy;
        int updateIntervalS;
        boolean debugPackage;
        boolean flagX;
        boolean flagU;
        com.tencent.rdelivery.net.BaseProto.DataRefreshMode dataRefreshMode;
        java.util.Map<String, String> customProperties;

        /** App id. */
        public a_2 M(String v) {
            appId = v;
            return this;
        }

        /** App key. */
        public a_2 N(String v) {
            appKey = v;
            return this;
        }

        /** User id. */
        public a_2 e0(String v) {
            userId = v;
            return this;
        }

        /** Whether this is a debug package. */
        public a_2 Y(boolean v) {
            debugPackage = v;
            return this;
        }

        /** Update strategy mask. */
        public a_2 d0(int v) {
            updateStrategy = v;
            return this;
        }

        /** Periodic update interval, in seconds. */
        public a_2 c0(int v) {
            updateIntervalS = v;
            return this;
        }

        /** Bundle (package) id. */
        public a_2 O(String v) {
            bundleId = v;
            return this;
        }

        /** App version. */
        public a_2 W(String v) {
            appVersion = v;
            return this;
        }

        /** Device model. */
        public a_2 T(String v) {
            deviceModel = v;
            return this;
        }

        /** Device manufacturer. */
        public a_2 S(String v) {
            deviceManufacturer = v;
            return this;
        }

        /** System version. */
        public a_2 L(String v) {
            systemVersion = v;
            return this;
        }

        public a_2 X(boolean v) {
            flagX = v;
            return this;
        }

        public a_2 U(boolean v) {
            flagU = v;
            return this;
        }

        /** Where the client reads its config from. */
        public a_2 R(com.tencent.rdelivery.net.BaseProto.DataRefreshMode v) {
            dataRefreshMode = v;
            return this;
        }

        /** Custom properties sent with each request. */
        public a_2 P(java.util.Map<String, String> v) {
            customProperties = v;
            return this;
        }

        public RDeliverySetting a() {
            return new RDeliverySetting(this);
        }
    }
}
