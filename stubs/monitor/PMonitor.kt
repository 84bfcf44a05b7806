// Stand-in for the privacy monitor's entry: its config (context, app name, debug), the host's properties and whether it is ready, with the listeners waiting for that.
package monitor

import android.content.Context
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import listener.MonitorReadyListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object PMonitor {

    class Config {
        lateinit var context: Context
        var appName: String = ""
        var isDebug: Boolean = false
    }

    @JvmStatic
    val config = Config()

    private val properties = ConcurrentHashMap<PMonitorInitParam.Property, String>()
    private val listeners = CopyOnWriteArrayList<MonitorReadyListener>()

    @Volatile
    private var ready = false

    @JvmStatic
    fun isReady(): Boolean = ready

    @JvmStatic
    fun addListener(listener: MonitorReadyListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun getProperty(property: PMonitorInitParam.Property): String? = properties[property]
}
