package sdk;

/**
 * Settings handed to H5PayUtils: whether it is enabled and under which privacy key the user's
 * consent is kept.
 */
public class H5Config {
    private final String privacyKey;
    private final boolean enabled;

    private H5Config(Builder builder) {
        this.privacyKey = builder.privacyKey;
        this.enabled = builder.enabled;
    }

    public String getPrivacyKey() {
        return privacyKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        private String privacyKey;
        private boolean enabled;

        public Builder setPrivacyKey(String privacyKey) {
            this.privacyKey = privacyKey;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public H5Config build() {
            return new H5Config(this);
        }
    }
}
