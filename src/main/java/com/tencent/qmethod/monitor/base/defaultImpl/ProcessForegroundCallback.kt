/*
 * Applies each foreground or background transition to the monitor's components in a fixed order.
 * PandoraContext is updated first, then ProcessForegroundHelper with the observer's name.
 * StateHook follows only when its enabled flag is set, and AppStateRecorder and AppStateReporter
 * come last.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import com.tencent.qmethod.monitor.base.util.ProcessForegroundHelper
import com.tencent.qmethod.pandoraex.api.PandoraContext

import com.lannefen.tds.foreground.observer.Observer

import statehook.StateHook
import staterecord.AppStateRecorder
import staterecord.AppStateReporter

/**
 *
 * 前后台切换事件实现
 */
class ProcessForegroundCallback : AppStateCallback {
    /**
     * A null observer, as PMonitorAppStateManager sends, is recorded under an empty name; both
     * methods follow the same order.
     */
    override fun onBackground(observer: Observer?) {
        PandoraContext.onAppBackground()
        // 更新当前应用处于后台
        ProcessForegroundHelper.setBackground(observer?.getName() ?: "")
        if (StateHook.enabled) {
            StateHook.onBackground()
        }
        AppStateRecorder.onBackground()
        AppStateReporter.onBackground()
    }

    override fun onForeground(observer: Observer?) {
        PandoraContext.onAppForeground()
        // 更新当前应用处于前台
        ProcessForegroundHelper.setForeground(observer?.getName() ?: "")
        if (StateHook.enabled) {
            StateHook.onForeground()
        }
        AppStateRecorder.onForeground()
        AppStateReporter.onForeground()
    }
}
