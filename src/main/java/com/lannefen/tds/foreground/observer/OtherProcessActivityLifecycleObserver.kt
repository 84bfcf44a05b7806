/*
 * Turns file-change notifications into state dispatches. initialize sets up FileChangeNotifier for
 * the application and registers a "LifeCycle" listener. For each reported file, the listener reads
 * the current app state with notify = false and hands it, with this observer as the source, to the
 * listener held in RightlyCore's config. Priority is fixed at 0.
 */
package com.lannefen.tds.foreground.observer

import android.app.Application
import app.core.ChangeListener
import app.core.FileChangeNotifier
import app.core.RightlyCore
import java.util.HashMap

/**
 * 前后台文件协议
 */
class OtherProcessActivityLifecycleObserver : Observer {
    companion object {
    }

    override fun linkObserver(priority: Int, from: Observer) {
    }

    override fun initialize(application: Application, listener: ChangeListener) {
        // Any exception from init or addListener is caught here, so initialize returns normally
        // and the failure appears only in the error log.
        runCatching {
            FileChangeNotifier.init(application)
            // The callback uses the config's listener rather than the one passed to initialize,
            // and it dispatches nothing when that listener is null.
            FileChangeNotifier.addListener("LifeCycle") { fileName ->

                RightlyCore.getLogger().d("FileAttrObserver", "receiver $fileName update.")

                //既然数据改了，就分发一下吧
                RightlyCore.getConfig().getListener()?.dispatchEvent(
                    RightlyCore.getAppState(notify = false).getState(),
                    this@OtherProcessActivityLifecycleObserver
                )
            }
        }.onSuccess {
            RightlyCore.getLogger().d("FileAttrObserver", "registerListener success")
        }.onFailure {
            RightlyCore.getLogger().e("FileAttrObserver", "registerListener fail, ${it.message}", it)
        }
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun setConfig(config: HashMap<String, String>) {

    }

    override fun getName(): String {
        return "FileAttrObserver"
    }
}
