/*
 * Holds the SDK's process-wide state, set by init and then used by the other calls. init must run
 * first: it stores the context and adapters, creates the one executor shared by ConfigManager and
 * background work, and registers the broadcast receiver. On the host process it also creates the
 * UploadManager and schedules a delayed version check. setGuid builds the ClientInfo that sync and
 * uploadLogInternal need, except upload type 3, which can build one with an empty guid. Before
 * init, getAppContext throws IllegalStateException and reading a lateinit field throws.
 */
package com.tencent.tddiag.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.version.Version
import com.tencent.tddiag.TDDiagConfig
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.LogLevel
import com.tencent.tddiag.protocol.LoggerAdapter
import com.tencent.tddiag.upload.UploadManager
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.DebugFlags
import com.tencent.tddiag.util.FeatureSwitches
import com.tencent.tddiag.util.Logger2
import com.tencent.tddiag.util.ReportUtil
import com.tencent.tddiag.util.RequestUtil
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * SDK core: initialization, config sync and log upload.
 */
@SuppressLint("StaticFieldLeak")
internal object TDosDiagnoseCore {

    private const val TAG_CORE = "tddiag.core"

    private lateinit var deviceInfoAdapter: DeviceInfoAdapter
    private var appVersion: String? = null
    private lateinit var loggerAdapter: LoggerAdapter
    private var appContext: Context? = null
    private lateinit var configManager: ConfigManager
    private lateinit var executor: Executor
    private lateinit var uploadManager: UploadManager

    /**
     * Only replaced when setGuid gets a different guid, or created with an empty guid by a type 3
     * upload.
     */
    internal lateinit var clientInfo: ClientInfo
        private set

    /**
     * Not stored on this object; each read goes through Uuid.obtain, which caches after the first
     * call.
     */
    val uuid: String
        get() = Uuid.obtain(getAppContext())

    private object Uuid {
        private lateinit var value: String

        // The first call reads the stored id. A value saved under another type raises
        // ClassCastException and is treated as missing. A missing id is replaced by a random UUID,
        // which is saved with apply so the write happens in the background. Later calls return the
        // cached value.
        fun obtain(context: Context): String {
            if (!::value.isInitialized) {
                val sp = context.getSharedPreferences("tddiag_uuid", Context.MODE_PRIVATE)
                val u = try {
                    sp.getString("uuid", null)
                } catch (e: ClassCastException) {
                    null
                }
                value = if (u == null) {
                    val n = UUID.randomUUID().toString()
                    sp.edit().putString("uuid", n).apply()
                    n
                } else {
                    u
                }
            }
            return value
        }
    }

    /**
     * The JvmName keeps this property's generated getter from clashing on the JVM with the
     * explicit getUiHandler() below.
     */
    @get:JvmName("uiHandlerLazy")
    private val uiHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun init(app: Context, config: TDDiagConfig, isHost: Boolean) {
        Logger2.init(config.loggerAdapter)
        Logger2.debug(TAG_CORE, "init host=$isHost")
        this.appContext = app
        FeatureSwitches.isHostProcess = isHost
        RequestUtil.serverUrl = config.serverUrl
        this.appVersion = config.appVersion
        this.loggerAdapter = config.loggerAdapter
        this.deviceInfoAdapter = config.deviceInfoAdapter
        // A single thread runs the submitted tasks one at a time in the order they were submitted.
        this.executor = Executors.newSingleThreadScheduledExecutor()

        configManager = ConfigManager(app, config.appId, config.appKey, executor)
        TDosDiagnoseBroadcastReceiver.registerReceiver(app, isHost)

        if (isHost) {
            uploadManager = UploadManager(app, config)
            // Runs after about 10 seconds on the main looper; the actual work is then handed to
            // the executor.
            uiHandler.postDelayed(::initBugly, 10000)
        }
    }

    private fun initBugly() {
        val context = getAppContext()
        executor.execute(Runnable {
            val bugly2Appid = "BUGLY_APP_ID_PLACEHOLDER"
            val version = Version.VERSION
            val sp = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE)
            // The version is written only when it differs from the stored one, so a restart on the
            // same version just logs a skip.
            if (version != sp.getString(bugly2Appid, null)) {
                Logger2.debug(TAG_CORE, "initBugly appid=$bugly2Appid, version=$version")
                sp.edit().putString(bugly2Appid, version).apply()
            } else {
                Logger2.info(TAG_CORE, "initBugly skip same version")
            }
        })
    }

    fun setGuid(guid: String) {
        Logger2.debug(TAG_CORE, "setGuid $guid")
        check(FeatureSwitches.isHostProcess) { "call on host process only" }

        // Repeating the current guid returns early, so it triggers no second ClientInfo build or
        // config request.
        if (::clientInfo.isInitialized && clientInfo.guid == guid) {
            return
        }

        ReportUtil.setExtraInfo(guid)

        this.clientInfo = ClientInfo(getAppContext(), guid,
                uuid, deviceInfoAdapter, appVersion)

        // An empty guid still replaces clientInfo, but it starts no config request. Later calls to
        // sync will then return false.
        if (guid.isNotEmpty()) {
            configManager.requestUpdate(this.clientInfo, false, 0)
        }
    }

    fun uploadLogInternal(task: UploadTask, saveSync: Boolean) {
        Logger2.debug(TAG_CORE, "uploadLogInternal sync=$saveSync")
        check(FeatureSwitches.isHostProcess) { "call on host process only" }

        // upload type 3 may go without a guid
        if (task.uploadType == 3) {
            // An existing ClientInfo is reused here, whether or not it has a guid.
            if (!::clientInfo.isInitialized) {
                clientInfo = ClientInfo(getAppContext(), "",
                        uuid, deviceInfoAdapter, appVersion)
            }
        } else {
            // Every other upload type needs a non-empty guid; otherwise it logs an error and drops
            // the task.
            if (!::clientInfo.isInitialized || clientInfo.guid.isNullOrEmpty()) {
                Logger2.error(TAG_CORE, "can not upload, call TDDiag.setUserId() first",
                        IllegalStateException("guid not set"))
                return
            }
        }

        task.clientInfo = this.clientInfo
        // With saveSync the task goes to persistTask instead of the upload queue.
        if (saveSync) {
            uploadManager.persistTask(task)
        } else {
            uploadManager.enqueueUpload(task)
        }
    }

    fun sync(force: Boolean): Boolean {
        Logger2.debug(TAG_CORE, "sync force=$force")
        check(FeatureSwitches.isHostProcess) { "call on host process only" }

        if (!::clientInfo.isInitialized || clientInfo.guid.isNullOrEmpty()) {
            Logger2.debug(TAG_CORE, "can not sync, call TDDiag.setUserId() first")
            // Without a guid, no request is made and false is returned; otherwise the result of
            // requestUpdate is returned.
            return false
        }
        return configManager.requestUpdate(clientInfo, force, 0)
    }

    /**
     * @param level one of [LogLevel]
     */
    fun setColorLevel(@LogLevel level: Int, reportEvent: Boolean) {
        Logger2.debug(TAG_CORE, "setColorLevel $level")
        loggerAdapter.setColorLevel(level)
        // The local adapter is always updated. The broadcast is sent only from the host process
        // and only when reportEvent is true.
        if (reportEvent && FeatureSwitches.isHostProcess) {
            TDosDiagnoseBroadcastReceiver.sendSetColorLevel(getAppContext(), level)
        }
    }

    fun flushLog() {
        Logger2.debug(TAG_CORE, "flushLog")
        // The flush runs on the executor, after any tasks already queued there, and only when
        // DebugFlags.ifDebuggable runs its block.
        executor.execute {
            DebugFlags.ifDebuggable {
                loggerAdapter.flushLog()
            }
        }
    }

    fun getAppContext(): Context {
        return checkNotNull(appContext) { "must call TDDiag.initialize() first" }
    }

    fun getUiHandler(): Handler {
        return uiHandler
    }

    fun getLoggerAdapter(): LoggerAdapter {
        return loggerAdapter
    }

    fun getDeviceInfoAdapter(): DeviceInfoAdapter {
        return deviceInfoAdapter
    }
}
