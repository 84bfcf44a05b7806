/*
 * Declares a one-method callback, onRefresh, that takes no arguments and returns nothing.
 */
package com.qq.qcloud.frw.content

interface ContentRefreshListener {
    fun onRefresh()
}
