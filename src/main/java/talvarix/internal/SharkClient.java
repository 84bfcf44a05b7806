/*
 * Fronts request sending for one configured instance. Each request goes either straight to a
 * SharkSender or, when the process proxy is on, into a queue drained by a SharkProcessProxy
 * worker. The constructor registers the module provider and links the store config into the report
 * config before it builds the sender, proxy and task tracker, each of which receives this client.
 * The address getters read the server config from the report config using the configured
 * environment. Callback handler threads and a looper are created lazily on first use.
 */
package talvarix.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 发包实现
 */
public final class SharkClient {
    /**
     * This field is static and gets a suffix on every construction, so two instances named a and b
     * leave it as "SharkImpl-a-b".
     */
    public static String name = "SharkImpl";

    public boolean retryEnabled = true;

    public boolean reportEnabled = true;

    public Looper looper = null;

    public Handler callbackHandler = null;

    public Handler outerCallbackHandler = null;

    public SharkFactory.Builder config;

    public CipherOps serviceFactory;

    public SharkSender sender;

    public SharkProcessProxy asyncSender;

    public TaskTracker messageHandler;

    /**
     * Example: app name "x" and instance "y" give "x-y".
     */
    public final String getInstanceName() {
        return this.config.appName + "-" + this.config.instanceName;
    }

    public SharkClient(SharkFactory.Builder config) {
        ModuleRegistry.register(config.moduleProvider);
        this.config = config;
        ReportConfig reportConfig = config.reportConfig;
        StoreConfig dbConfig = config.storeConfig;
        // Linking the store config first means every object built below from this same
        // reportConfig sees it.
        reportConfig.core.storage.storeConfig = dbConfig;
        this.serviceFactory = config.moduleProvider.getServiceFactory();
        name += "-" + config.instanceName;

        this.sender = new SharkSender(config.context, config.reportConfig, this);
        this.asyncSender = new SharkProcessProxy(config.reportConfig, this);
        this.messageHandler = new TaskTracker(config.configStore, this);
    }

    /**
     * 业务直接调用的发包接口
     */
    public final WeakReference<SharkRequest> submitRequest(
            int pid,          // 发包的本地进程id
            int incrId,
            int callbackId,
            long extra,
            long timeout,
            int traceId,
            ProtoMessage req,
            byte[] reqByte,
            ProtoMessage resp,
            int flags,
            ResponseCallback callback,
            SharkListener listener,
            long costTime,
            long connId,
            int pushType
    ) {
        if (req != null && (req instanceof PushDataMessage)) {
            try {
                String pushId = ((PushDataMessage) req).extra.id;
            } catch (Exception ignored) {
            }
        }
        Process.myPid();
        // The direct path is taken when the proxy is off or bit 4096 is set in flags. Outside
        // direct mode, 512 is added unless bit 2048 or 512 is already present: flags 0 becomes
        // 512, while flags 2048 stays 2048. In direct mode the flags pass unchanged. pid, incrId
        // and listener are used only on this path.
        if (!this.config.useProcessProxy || (flags & 4096) != 0) {
            int i = flags;
            if (!this.config.directMode) {
                if ((flags & 2048) != 0 || (flags & 2560) != 0 || (flags & 512) != 0) {
                    i = flags;
                } else {
                    i = flags | 512;
                }
            }
            return this.sender.doRequest(pid,
                    incrId,
                    callbackId,
                    extra,
                    timeout,
                    traceId,
                    req,
                    reqByte,
                    resp,
                    i,
                    callback,
                    listener,
                    costTime,
                    connId,
                    pushType
            );
        }
        // On the proxy path the request takes the next id from the proxy's generator and is queued
        // under the proxy's lock, and message 1 wakes the proxy's worker. The caller gets null
        // instead of a weak reference.
        SharkProcessProxy process = this.asyncSender;
        SharkProcessProxy.PendingRequest pendingRequest =
                process.new PendingRequest(process.idGenerator.next(), callbackId, extra, timeout, traceId,
                        req, reqByte, resp, flags, callback, costTime, connId);
        pendingRequest.dataType = pushType;
        synchronized (process.lock) {
            process.pendingTasks.add(pendingRequest);
        }
        process.workHandler.sendEmptyMessage(1);

        return null;
    }

    /**
     * 最简单的请求
     *
     * @param req  业务请求实体类
     * @param resp 业务响应实例类
     */
    public final WeakReference<SharkRequest> sendRequest(
            int traceId,
            ProtoMessage req,
            ProtoMessage resp,
            int flags,
            ResponseCallback callback) {

        // Fills in defaults for the long form: this process's pid, no callback id or connection, a
        // timeout argument of 1 and a costTime of 60000.
        return submitRequest(
                Process.myPid(),
                0,
                0,
                0L,
                1L,
                traceId,
                req,
                null,
                resp,
                flags,
                callback,
                null,
                60000L,
                0L,
                0
        );
    }

    public final WeakReference<SharkRequest> sendRequestWithTimeout(
            int traceId,
            ProtoMessage req,
            ProtoMessage resp,
            int flags,
            ResponseCallback callback,
            long timeout) {

        // Unlike sendRequest, the caller's timeout goes in the costTime position, while the
        // timeout argument stays 1.
        return submitRequest(
                Process.myPid(),
                0,
                0,
                0L,
                1L,
                traceId,
                req,
                null,
                resp,
                flags,
                callback,
                null,
                timeout,
                0L,
                0
        );
    }

    /**
     * 请求字节流
     */
    public final WeakReference<SharkRequest> sendBytes(
            int traceId,
            byte[] arr,
            int flags,
            ProcessCallbackAdapter callback,
            long timeout
    ) {
        // Sends raw bytes with no request or response message; otherwise the defaults match
        // sendRequestWithTimeout.
        return submitRequest(
                Process.myPid(),
                0,
                0,
                0L,
                1L,
                traceId,
                null,
                arr,
                null,
                flags,
                callback,
                null,
                timeout,
                0L,
                0
        );
    }

    /**
     * Asks the sender when the proxy is off, or else calls the proxy's unregisterPush with
     * dataType. dataType is not used on the direct path.
     */
    public final TaskScheduler2 getRecord(int type, int dataType) {
        if (!this.config.useProcessProxy) {
            return this.sender.getRecord(type);
        }
        return this.asyncSender.unregisterPush(type, dataType);
    }

    /**
     * Does nothing outside direct mode; in direct mode it sends on connection 0 without a flush.
     */
    public final void clearRecord(int type, ProtoMessage protoMessage, TaskScheduler2 taskScheduler) {
        if (!this.config.directMode) {
            return;
        }
        this.sender.sendTo(0L, type, protoMessage, taskScheduler, false);
    }

    /**
     * With the proxy on, an exception from registerPush is swallowed and flush is not used.
     * Otherwise the sender receives every argument except flags.
     */
    public final void sendTo(long connId, int cmd, ProtoMessage msg, int flags, TaskScheduler2 record, boolean flush) {
        if (this.config.useProcessProxy) {
            try {
                this.asyncSender.registerPush(connId, cmd, msg, flags, record);
            } catch (Exception ignored) {
                return;
            }
        } else {
            this.sender.sendTo(connId, cmd, msg, record, flush);
        }
    }

    /**
     * The handler is created once under this object's monitor. Posting happens after the monitor
     * is released, and the field is not cleared anywhere in this class.
     */
    public final void postCallback(Runnable r) {
        synchronized (this) {
            if (this.callbackHandler == null) {
                HandlerThread thread = BackgroundLooper.create(
                        "Shark-Callback-Queue-" + this.config.instanceName,
                        -1
                );
                thread.start();
                this.callbackHandler = new Handler(thread.getLooper());
            }
        }
        this.callbackHandler.post(r);
    }

    public final List<String> getHosts() {
        BaseServerConfig serverConfig = this.config.reportConfig.getServerConfig();
        int environment = this.config.environment;
        NetworkUtil2.getNetworkType();
        return serverConfig.getHosts(environment);
    }

    /**
     * Uses the same lazy pattern as postCallback on its own thread, so outer callbacks do not
     * queue behind inner ones.
     */
    public final void postOuterCallback(Runnable runnable) {
        synchronized (this) {
            if (this.outerCallbackHandler == null) {
                HandlerThread handlerThread = BackgroundLooper.create(
                        "Shark-Callback-Queue-Outer-" + this.config.instanceName,
                        -1);
                handlerThread.start();
                this.outerCallbackHandler = new Handler(handlerThread.getLooper());
            }
        }
        this.outerCallbackHandler.post(runnable);
    }

    /**
     * Unlike getHosts, this passes the network type on, so the network type picks the address.
     */
    public final List<String> getIps() {
        return this.config.reportConfig.getServerConfig().getIps(this.config.environment, NetworkUtil2.getNetworkType());
    }

    public final List<String> getHttpUrls() {
        BaseServerConfig serverConfig = this.config.reportConfig.getServerConfig();
        int environment = this.config.environment;
        NetworkUtil2.getNetworkType();
        return serverConfig.getHttpUrls(environment);
    }

    /**
     * The local list is always empty when checked, so this returns getHttpUrls().
     */
    public final List<String> getHttpUrlsOrDefault() {
        NetworkUtil2.getNetworkType();
        List<String> a = new ArrayList<>();
        return a.size() == 0 ? getHttpUrls() : a;
    }

    public final List<String> getHttpsUrls() {
        BaseServerConfig serverConfig = this.config.reportConfig.getServerConfig();
        int environment = this.config.environment;
        NetworkUtil2.getNetworkType();
        return serverConfig.getHttpsUrls(environment);
    }

    public final List<String> getBackupHosts() {
        BaseServerConfig serverConfig = this.config.reportConfig.getServerConfig();
        int environment = this.config.environment;
        NetworkUtil2.getNetworkType();
        return serverConfig.getBackupHosts(environment);
    }

    public final List<String> getIpv6Hosts() {
        return this.config.reportConfig.getServerConfig().getIpv6Hosts(this.config.environment, NetworkUtil2.getNetworkType());
    }

    public final List<String> getBackupHttpUrls() {
        BaseServerConfig serverConfig = this.config.reportConfig.getServerConfig();
        int environment = this.config.environment;
        NetworkUtil2.getNetworkType();
        return serverConfig.getBackupHttpUrls(environment);
    }

    /**
     * Returns getBackupHttpUrls(), since its local list is empty as well.
     */
    public final List<String> getBackupHttpUrlsOrDefault() {
        NetworkUtil2.getNetworkType();
        List<String> a = new ArrayList<>();
        return a.size() == 0 ? getBackupHttpUrls() : a;
    }

    public final int getProtocolVersion() {
        return this.config.reportConfig.getServerConfig().getVersion();
    }

    /**
     * Does nothing unless flushEnabled is set, and it reaches only the direct sender.
     */
    public final void flush() {
        if (this.config.flushEnabled) {
            this.sender.flush();
        }
    }

    /**
     * Starts one looper thread per client on the first call; later calls return the same looper.
     */
    public final Looper getLooper() {
        synchronized (this) {
            if (this.looper == null) {
                HandlerThread thread = BackgroundLooper.create("Shark-Looper-" + this.config.instanceName, -1);
                thread.start();
                this.looper = thread.getLooper();
            }
        }
        return this.looper;
    }
}
