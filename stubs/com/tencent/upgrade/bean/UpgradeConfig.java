// Stand-in for the upgrade SDK's configuration: the values a client starts the SDK with.
package com.tencent.upgrade.bean;

import java.util.Map;

import upgrade.UpgradeLogger;

public class UpgradeConfig {
    public final String appId;
    public final String appKey;
    public final String userId;
    public final long cacheExpireTime;
    public final Map<String, String> customParams;
    public final boolean internalInitMMKVForRDelivery;
    public final UpgradeLogger logger;

    private UpgradeConfig(Builder b) {
        appId = b.appId;
        appKey = b.appKey;
        userId = b.userId;
        cacheExpireTime = b.cacheExpireTime;
        customParams = b.customParams;
        internalInitMMKVForRDelivery = b.internalInitMMKVForRDelivery;
        logger = b.logger;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String userId;
        private long cacheExpireTime;
        private Map<String, String> customParams;
        private boolean internalInitMMKVForRDelivery;
        private UpgradeLogger logger;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder cacheExpireTime(long cacheExpireTime) {
            this.cacheExpireTime = cacheExpireTime;
            return this;
        }

        public Builder customParams(Map<String, String> customParams) {
            this.customParams = customParams;
            return this;
        }

        public Builder internalInitMMKVForRDelivery(boolean value) {
            this.internalInitMMKVForRDelivery = value;
            return this;
        }

        public Builder customLogger(UpgradeLogger logger) {
            this.logger = logger;
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
