/*
 * Callback contract for app foreground and background transitions, optionally carrying the
 * observer that reported the change.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import com.lannefen.tds.foreground.observer.Observer

/**
 *
 * 前后台监听回调
 */
interface AppStateCallback {

    fun onForeground(observer: Observer? = null)

    fun onBackground(observer: Observer? = null)
}
