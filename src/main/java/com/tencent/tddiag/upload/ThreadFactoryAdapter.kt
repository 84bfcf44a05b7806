/*
 * Adapts a function from Runnable to Thread into a ThreadFactory.
 */
package com.tencent.tddiag.upload

import functions.KotlinFunction1
import java.util.concurrent.ThreadFactory

class ThreadFactoryAdapter(@JvmField val threadBody: KotlinFunction1<Runnable, Thread>) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return threadBody.invoke(runnable)
    }
}
