package core;

import android.content.Context;

import gatherer.ProviderLogger;
import gatherer.TaskExecutor;
import report.Reporter;
import sdk.SdkConfig;

/**
 * What the gatherer starts with: the SDK's settings and the executor its work runs on.
 */
public class InitParams extends SdkConfig {
    private final TaskExecutor executor;

    public InitParams(Context context, String appId, ProviderLogger logDelegate, Reporter reporter,
                      TaskExecutor executor) {
        super(context, appId, logDelegate, reporter);
        this.executor = executor;
    }

    public TaskExecutor getExecutor() {
        return executor;
    }
}
