/*
 * Immutable logging and reporting switches built through the nested Builder; each flag is copied
 * once at construction.
 */
package gatherer;

public class ProviderConfig {
    public final boolean logEnabled;
    public final boolean reportEnabled;

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * Reads the builder's flags through its static accessors; later changes to the builder do not
     * affect this object.
     */
    public ProviderConfig(Builder builder) {
        logEnabled = Builder.getLogEnabled(builder);
        reportEnabled = Builder.getReportEnabled(builder);
    }
    public static final class Builder
    {
        /**
         * Both flags default to true, so build() with no setters enables both logging and
         * reporting.
         */
        public boolean logEnabled = true;
        public boolean reportEnabled = true;
        public static boolean getLogEnabled(Builder builder)
        {
            return builder.logEnabled;
        }
        public static boolean getReportEnabled(Builder builder)
        {
            return builder.reportEnabled;
        }
        public Builder setLogEnabled(boolean logEnabled)
        {
            this.logEnabled = logEnabled;
            return this;
        }
        public Builder setReportEnabled(boolean reportEnabled)
        {
            this.reportEnabled = reportEnabled;
            return this;
        }
        public ProviderConfig build(){ return new ProviderConfig(this); }

    }
}
