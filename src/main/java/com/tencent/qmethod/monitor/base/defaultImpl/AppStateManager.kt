/*
 * Contract for a component that detects app state and notifies its registered callbacks once init
 * has run.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

interface AppStateManager {

    fun registerCallback(callback: AppStateCallback)

    fun init()

}
