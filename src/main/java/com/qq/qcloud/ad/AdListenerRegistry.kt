/*
 * Adds and removes ad load listeners for a position; the All variants call the same methods with a
 * null position.
 */
package com.qq.qcloud.ad

interface AdListenerRegistry {
    fun addListener(pos: AdPos?, adLoadListener: AdLoadListener)
    fun addListenerAll(listener: AdLoadListener) = addListener(null, listener)
    fun removeListener(pos: AdPos?, adLoadListener: AdLoadListener)
    fun removeListenerAll(listener: AdLoadListener) = removeListener(null, listener)

}
