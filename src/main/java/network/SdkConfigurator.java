/*
 * Keeps SDK-wide setup in one shared instance. init stores the app id and a weak reference to the
 * context, hands the log delegate to GatherLog, initialises the supplied reporter and binds
 * ReportService to ReportServiceImpl. Static helpers forward service lookup and binding to that
 * instance through the ServiceRegistry base, and attachContext gives context-aware services the
 * stored context.
 */
package network;

import android.content.Context;

import java.lang.ref.WeakReference;

import app.gather.GatherLog;
import report.ReportService;
import report.ReportServiceImpl;
import report.Reporter;
import sdk.ContextAware;
import sdk.SdkConfig;
import sdk.ServiceRegistry;

/**
 * SDK启动器
 */
public class SdkConfigurator extends ServiceRegistry {

    public static final SdkConfigurator instance = new SdkConfigurator();
    private String appId;
    private WeakReference<Context> context;
    private Reporter reporter;

    public static <T> T getService(Class<T> serviceType) {
        return instance.obtain(serviceType);
    }

    public static <T> void registerService(Class<T> serviceType, Class<?> serviceImplType) {
        instance.bind(serviceType, serviceImplType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object attachContext(Class<?> serviceType, Object service) {
        // Returns null when init has not run or the context has been collected, so a service is
        // attached only with a live context.
        if (context == null || context.get() == null) {
            return null;
        }

        ((ContextAware) service).attach(context.get());
        return service;
    }

    public String getAppId() {
        return appId;
    }

    public void init(SdkConfig config) {
        context = new WeakReference<>(config.getContext());

        appId = config.getAppId();

        GatherLog.setDelegate(config.getLogDelegate());

        this.reporter = config.getReporter();
        this.reporter.init(config.getContext());

        registerService(ReportService.class, ReportServiceImpl.class);
    }

    public Reporter getReporter() {
        return reporter;
    }

}
