/*
 * Renders an activity's view tree as indented text, starting from the window's decor view, and
 * keeps the latest result in lastDump. dumpActivityHierarchy writes a header line with the class
 * name and identity hash, then appendViewTree recurses depth-first and writes one line per view.
 */
package com.qq.qcloud.utils

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup

object ViewHierarchyDumper {
    /**
     * Set only by dumpActivityHierarchy; it is null before the first dump and after a failed one.
     */
    var lastDump: String? = null
        private set

    @JvmStatic
    fun dumpActivityHierarchy(activity: Activity): String {
        try {
            val builder = StringBuilder().apply {
                Looper.myLooper() == Looper.getMainLooper()
                append("============================================================")
                append('\n')
                append("${activity::class.java.canonicalName} @${System.identityHashCode(activity)} ")
                append('\n')
                append("|")
                append('\n')
            }
            appendViewTree(builder, activity.window.decorView)
            builder.append("============================================================").append('\n')

            lastDump = builder.toString()
        } catch (ignore: Throwable) {
            lastDump = null
        }

        return lastDump!!
    }

    @JvmStatic
    fun appendViewTree(builder: StringBuilder, view: View?, prefix: String = "|——") {
        if (view == null) {
            return
        }

        builder.append("$prefix${view::class.java.canonicalName} @${view.id}").append('\n')

        if (view !is ViewGroup) {
            return
        }

        var i = 0
        val childCount = view.childCount
        while (i <= childCount) {
            appendViewTree(builder, view.getChildAt(i), "|  $prefix")
            ++i
        }
    }

    @JvmStatic
    fun hasLastDump(): Boolean {
        return lastDump != null
    }
}
