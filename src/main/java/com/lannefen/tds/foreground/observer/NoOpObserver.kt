/*
 * Implements Observer with every hook empty: linking, initialization and config are ignored,
 * priority is always 0, and the name is the interface default, the class name.
 */
package com.lannefen.tds.foreground.observer

import android.app.Application
import app.core.ChangeListener
import java.util.HashMap

/**
 * 空实现
 */
class NoOpObserver : Observer {
    override fun linkObserver(priority: Int, from: Observer) {}
    override fun initialize(application: Application, listener: ChangeListener) {}
    override fun getPriority(): Int {
        return 0
    }

    override fun setConfig(config: HashMap<String, String>) {}
    override fun getName(): String {
        return super.getName()
    }
}
