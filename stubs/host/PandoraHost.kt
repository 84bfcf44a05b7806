// Stand-in for the privacy monitor's host: the init parameters the app gave it (application, app-state option, debug) and the listeners of its on/off setting.
package host

import android.app.Application
import com.tencent.qmethod.monitor.base.defaultImpl.ConfigChangeListener
import java.util.concurrent.CopyOnWriteArrayList

object PandoraHost {

    class HostConfig {
        lateinit var application: Application
        var appStateOption: Boolean = false
        var debug: Boolean = false
    }

    @JvmStatic
    val config = HostConfig()

    private val configChangeListeners = CopyOnWriteArrayList<ConfigChangeListener>()

    @JvmStatic
    fun isDebug(): Boolean = config.debug

    @JvmStatic
    fun registerConfigChangeListener(listener: ConfigChangeListener) {
        configChangeListeners.add(listener)
    }
}
