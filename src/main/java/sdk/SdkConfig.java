package sdk;

import android.content.Context;

import gatherer.ProviderLogger;
import report.Reporter;

/**
 * What the SDK starts with: the context, the app id, where its log goes and who sends its reports.
 */
public class SdkConfig {
    private final Context context;
    private final String appId;
    private final ProviderLogger logDelegate;
    private final Reporter reporter;

    public SdkConfig(Context context, String appId, ProviderLogger logDelegate, Reporter reporter) {
        this.context = context;
        this.appId = appId;
        this.logDelegate = logDelegate;
        this.reporter = reporter;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public ProviderLogger getLogDelegate() {
        return logDelegate;
    }

    public Reporter getReporter() {
        return reporter;
    }
}
