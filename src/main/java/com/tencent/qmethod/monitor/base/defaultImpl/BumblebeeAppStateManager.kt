/*
 * Tracks foreground and background state by handing detection to Foreground and fanning its events
 * out to registered callbacks. init builds a ForegroundConfig that routes Foreground's log output
 * to PandoraLog and its state changes to appStateObserver. It then registers this object with
 * ListenerRegistry and subscribes to host config changes. appStateObserver maps state 1 to
 * onForeground and state 2 to onBackground on every registered callback, passing the reporting
 * observer along. isAppOnForeground answers from Foreground's current state and also reports each
 * answer to ProcessForegroundHelper.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import com.tencent.qmethod.monitor.base.util.ProcessForegroundHelper
import com.tencent.qmethod.pandoraex.api.AppStateChecker
import com.tencent.qmethod.pandoraex.api.StateListener
import com.tencent.qmethod.pandoraex.core.DebugSwitch
import com.tencent.qmethod.pandoraex.core.PandoraLog

import java.util.concurrent.CopyOnWriteArrayList

import app.core.ChangeListener
import foregroundconfig.ForegroundConfig
import foregroundconfig.ForegroundLogger
import com.lannefen.tds.foreground.observer.Observer

import com.tencent.qmethod.monitor.base.defaultImpl.ConfigChangeListener
import foreground.Foreground
import host.PandoraHost
import registry.ListenerRegistry

object BumblebeeAppStateManager : AppStateChecker, AppStateManager,
    StateListener {

    private var tag = "BumblebeeAppStateManager"

    /**
     * Copy-on-write, so dispatch iterates a snapshot: a callback added during an event does not
     * disturb it and gets only later events. There is no duplicate check, so a callback registered
     * twice is called twice.
     */
    private val callbacks = CopyOnWriteArrayList<AppStateCallback>()

    private val appStateObserver = object : ChangeListener {
        override fun dispatchEvent(appState: Int, observer: Observer) {
            PandoraLog.debug(tag, "appState=$appState, observer=${observer.getName()}")
            // Any other state value is logged and otherwise ignored.
            when (appState) {
                1 -> {
                    callbacks.forEach { callback ->
                        callback.onForeground(observer)
                    }
                }
                2 -> {
                    callbacks.forEach { callback ->
                        callback.onBackground(observer)
                    }
                }
            }
        }
    }

    override fun isAppOnForeground(): Boolean {
        val appState = Foreground.getAppState()
        // Only state 2 counts as background; every other value, including ones the listener
        // ignores, is reported as foreground.
        val foreground = !(2 == appState.state)
        ProcessForegroundHelper.updateForegroundState(foreground, appState.name)
        return foreground
    }

    /**
     * 注册一个回调
     * @param callback AppStateCallback
     */
    override fun registerCallback(callback: AppStateCallback) {
        callbacks.add(callback)
    }

    private val logger = object : ForegroundLogger {
        override fun d(tag: String, msg: String) {
            PandoraLog.debug(tag, msg)
        }

        override fun e(tag: String, msg: String) {
            PandoraLog.error(tag, msg)
        }

        override fun e(tag: String, msg: String, e: Throwable?) {
            PandoraLog.error(tag, msg, e)
        }
    }

    /**
     * 初始化前后台监听
     */
    override fun init() {
        val host = PandoraHost
        val app = host.config.application
        val config = ForegroundConfig(host.config.appStateOption, true)
        config.logger = logger
        config.listener = appStateObserver
        config.handler = null
        // Foreground detection is switched on only when the debug switch or the host's debug flag
        // is on.
        config.isActive = DebugSwitch.isOn() || host.isDebug()
        Foreground.init(app, config)
        ListenerRegistry.register(this)
        //注册配置项监听
        registerConfigListener()
        PandoraLog.debug(tag, "INIT")
    }

    private fun registerConfigListener() {
        PandoraHost.registerConfigChangeListener(object : ConfigChangeListener {
            override fun onChange(value: Boolean) {
                Foreground.updateConfig(value)
                PandoraLog.debug(tag, "registerConfigChangeListener,value=$value")
            }
        })
    }

}
