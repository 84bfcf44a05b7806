/*
 * Signals events by touching files' modification times in a fixed folder under the app's files
 * directory and watching that folder for attribute changes. init must run first and starts one
 * observer. addListener then creates a file and binds its callback, and only registered files may
 * be stamped with setLastModifiedTime. Each stamp is also recorded in memory so the observer can
 * drop events that arrive within 70 ms of it.
 */
package app.core

import android.app.Application
import android.os.FileObserver
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * 文件修改时间通知器
 * 监听指定文件的修改时间变化事件。类似于广播机制，但使用文件修改时间进行通信。
 */
object FileChangeNotifier {
    private lateinit var notifyDir: String
    /**
     * Held in a field so the FileObserver stays reachable, because a collected observer stops
     * delivering events.
     */
    private var observer: FileEventObserver? = null
    private var initialized = false
    /**
     * Keyed by bare file name, which is the form FileObserver passes as the event path.
     */
    private val listeners: MutableMap<String, (String) -> Unit> =
        ConcurrentHashMap()
    private val registeredFiles: MutableSet<String> = LinkedHashSet()

    // 用于存储每个文件上次设置的修改时间戳
    private val lastModifiedTimes =
        ConcurrentHashMap<String, Long>()

    // -------------------------------------------------------
    // 对外提供的核心方法：setLastModifiedTime，用于主动更新文件时间
    // -------------------------------------------------------
    @Throws(IOException::class)
    fun setLastModifiedTime(fileName: String) {
        // Before init this is a silent no-op, unlike addListener, which throws.
        if (!initialized) return
        if (!registeredFiles.contains(fileName)) {
            throw IllegalArgumentException("File $fileName is not registered.")
        }

        val file = File(notifyDir, fileName)
        // The stamp is recorded before the file time changes, so it is already there when the
        // resulting ATTRIB event arrives.
        val currentTime = System.currentTimeMillis()

        // 记录我们设置的时间戳
        lastModifiedTimes[fileName] = currentTime

        // 更新文件修改时间
        if (!file.exists()) {
            throw FileNotFoundException("Cannot set last modified time. File does not exist: $fileName")
        }

        AdFetchManager.config.apply {
            if (this.isDebug)AdFetchManager.logger.d(
                "NotifyObserver",
                "setLastModifiedTime:" + fileName + ", time=" + currentTime
            )
        }// 适配 Android 版本
        // java.nio.file needs API 26. Older devices use File.setLastModified, whose false result
        // becomes an IOException.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                java.nio.file.Files.setLastModifiedTime(
                    java.nio.file.Paths.get(file.toURI()),
                    java.nio.file.attribute.FileTime.fromMillis(currentTime)
                )
            } catch (e: IOException) {
                throw IOException("Failed to set last modified time for file: $fileName", e)
            }
        } else {
            // 使用 File.setLastModified()
            if (!file.setLastModified(currentTime)) {
                throw IOException("Failed to set last modified time for file: $fileName")
            }
        }
    }

    /**
     * 初始化文件修改时间通知器
     *
     * @param app 应用程序实例
     */
    @Synchronized
    fun init(app: Application) {
        // Repeat calls return at once, so only one folder and one observer are set up.
        if (initialized) return

        val rootDir = app.filesDir
        notifyDir = rootDir.absolutePath + File.separator + "Rightly_notify"
        val dir = File(notifyDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // 只监听文件属性变化事件
        val events = FileObserver.ATTRIB

        observer = FileEventObserver(notifyDir, events)
        observer!!.startWatching()
        initialized = true
        AdFetchManager.logger.d("NotifyObserver", "init success")
    }

    /**
     * 添加文件修改时间变化监听器
     *
     * @param fileName 要监听的文件名称
     * @param callback 文件修改时间变化时的回调函数
     */
    @Synchronized
    fun addListener(fileName: String, callback: (String) -> Unit) {
        if (!initialized) {
            throw IllegalStateException("Please call after register")
        }

        // A second callback for the same name is rejected instead of replacing the first.
        if (listeners.containsKey(fileName)) {
            throw IllegalStateException("Listener for " + fileName + " is already registered.")
        }

        // 确保监听的文件存在，以便 ATTRIB 事件能正常触发
        val file = File(notifyDir, fileName)
        // A missing file is created empty, since attribute events need an existing file.
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    throw IOException("Failed to create file for listener: " + fileName)
                }
            } catch (e: IOException) {
                throw RuntimeException("Could not create file " + fileName, e)
            }
        }
        listeners[fileName] = callback
        registeredFiles.add(fileName)
    }

    /**
     * 文件事件观察者
     * 监听文件事件并触发相应的监听器
     * @param observerPath 监听路径
     * @param mask 事件掩码
     */
    class FileEventObserver(observerPath: String, mask: Int) :
        FileObserver(observerPath, mask) {
        /**
         * 处理文件事件
         * 检查事件类型和路径，并触发相应监听器的回调函数
         *
         * @param event 事件类型
         * @param path 文件路径
         */
        override fun onEvent(event: Int, path: String?) {
            AdFetchManager.config.apply {
                if (this.isDebug)AdFetchManager.logger.d("NotifyObserver", "onEvent:$event, path=$path")
            }
            if (path == null) return

            if (event == ATTRIB) {
                // A name never stamped here has a recorded time of 0, so its events pass. With a
                // stamp at 1000 ms, an event at 1050 is dropped (gap 50) and one at 1100 fires
                // (gap 100).
                if (listeners.containsKey(path)) {

                    // 获取我们在 setLastModifiedTime 中设置的那个时间戳
                    val setTime =
                        (lastModifiedTimes[path] ?: 0L)

                    // 当前系统时间
                    val currentTime = System.currentTimeMillis()

                    // 容差时间
                    val tolerance: Long = 70

                    // 判定逻辑：只有当“当前时间”比“设置时间”大，且两者间隔超过容差时间，才触发回调
                    if (currentTime > setTime && (currentTime - setTime) > tolerance) {
                        // The callback runs on the observer's own thread, not on the thread that
                        // called setLastModifiedTime.
                        listeners[path]?.invoke(path)
                    }
                }
            }
        }
    }
}
