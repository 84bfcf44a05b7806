/*
 * Adapts a two-argument function to a Comparator, truncating its Number result to Int.
 */
package com.tencent.tddiag.upload

import functions.KotlinFunction2
import java.util.Comparator

class FunctionComparator(@JvmField val function: KotlinFunction2<Any?, Any?, *>) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return (function.invoke(o1, o2) as Number).toInt()
    }
}
