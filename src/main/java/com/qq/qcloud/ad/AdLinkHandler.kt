/*
 * Decides whether a handler accepts an ad item at a position, or an import path; both shortcuts
 * pass null for the inputs they lack.
 */
package com.qq.qcloud.ad

import AlreTra.AdItem

interface AdLinkHandler {
    fun canHandleItem(item: AdItem, adPos: AdPos): Boolean = canHandle(item, null, adPos)
    fun canHandleImportPath(importPath: String): Boolean = canHandle(null, importPath, null)
    fun canHandle(item: AdItem?, importPath: String?, adPos: AdPos?): Boolean
}
