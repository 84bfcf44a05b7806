// Stand-in for the foreground framework's entry: takes the config (kept by app.core.AdFetchManager), answers this process's app state and turns the framework on or off.
package foreground

import android.app.Application
import app.core.AdFetchManager
import app.core.AppStateInfo
import app.core.Config2
import app.core.RightlyCore

object Foreground {
    @JvmStatic
    fun init(app: Application, config: Config2) {
        AdFetchManager.config = config
    }

    @JvmStatic
    fun getAppState(): AppStateInfo = AppStateInfo("Foreground", RightlyCore.getAppState(false).getState())

    @JvmStatic
    fun updateConfig(active: Boolean) {
        AdFetchManager.config.isActive = active
    }
}
