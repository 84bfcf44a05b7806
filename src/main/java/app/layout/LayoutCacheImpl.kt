/*
 * Keeps at most one pre-inflated view per layout id and hands each cached view out once. Ids
 * queued through preload are inflated by a background thread. Callers use obtainView, which
 * inflates on the calling thread on a miss, or getCachedView, which returns null on a miss. A
 * read-write lock guards the SparseArray shared by that thread and the callers, and the blocking
 * queue carries ids from callers to the thread, which starts in the constructor.
 */
package app.layout

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.qq.qcloud.utils.ActivityCleaner
import com.qq.qcloud.utils.LogUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantReadWriteLock

class LayoutCacheImpl(val mInflater: LayoutInflater) : LayoutCache {
    /**
     * 用于同步过程的锁
     */
    private val mLock = ReentrantReadWriteLock()
    private val viewCache = android.util.SparseArray<View>()
    private val pendingQueue = LinkedBlockingQueue<Int>()
    private val backgroundThread = CacheThread()

    init {
        backgroundThread.start()
    }

    /**
     * attachToRoot follows container, so a null container returns a view that is not attached to
     * anything.
     */
    override fun getView(resId: Int, inflater: LayoutInflater, container: android.view.ViewGroup?): View {
        return obtainView(resId, inflater, container, container != null)
    }

    override fun preload(@LayoutRes resId: Int) {
        LogUtils.logDebug(TAG, "enqueue: $resId")
        // An id already waiting is not queued twice; an id already cached is still queued, and the
        // worker then only logs a hit.
        if (!pendingQueue.contains(resId)) {
            pendingQueue.offer(resId)
        }
    }

    override fun inflate2(@LayoutRes resId: Int): View {
        return getView(resId, mInflater, null)
    }

    override fun obtainView(resId: Int, inflater: LayoutInflater, container: android.view.ViewGroup?, attachToRoot: Boolean): View {
        LogUtils.logDebug(TAG, "obtain: $resId")
        return loadView(resId, inflater, container, attachToRoot)
    }

    override fun getCachedView(cacheName: String?, @LayoutRes resId: Int): View? {
        // The write lock is taken from the start because the lookup and the delete form one step;
        // on a miss nothing is removed and null is returned.
        mLock.writeLock().lock()
        try {
            val view = viewCache[resId] ?: return null
            viewCache.delete(resId)
            LogUtils.logDebug(TAG, "hit cache: $cacheName, $resId")
            return view
        } finally {
            mLock.writeLock().unlock()
        }
    }

    override fun clear() {
        pendingQueue.clear()
        val lock = mLock.readLock()
        // A thread holding read locks cannot take the write lock, so this thread's read holds are
        // released first and restored in the finally block; if it already holds the write lock the
        // count is 0. Example: with two read holds, there are two unlocks, then the lock, the
        // clear and two relocks.
        val holdCount = if (mLock.writeHoldCount == 0) mLock.readHoldCount else 0
        for (j in 0 until holdCount) {
            lock.unlock()
        }
        val wl = mLock.writeLock()
        wl.lock()
        try {
            viewCache.clear()
        } finally {
            for (j in 0 until holdCount) {
                lock.lock()
            }
            wl.unlock()
        }
    }

    private fun loadView(@LayoutRes resId: Int, inflater: LayoutInflater, root: android.view.ViewGroup?, attachToRoot: Boolean): View {
        val view: View
        mLock.readLock().lock()
        // On a hit the cached view is returned as inflated, with no parent; inflater, root and
        // attachToRoot are used only on the miss path.
        if (viewCache[resId] == null) {
            mLock.readLock().unlock()
            LogUtils.logDebug(TAG, "inflate directly: $resId")
            view = inflater.inflate(resId, root, attachToRoot)
        } else {
            // 命中缓存：取出后从缓存中移除，避免同一个 view 被多处使用
            view = viewCache[resId]
            // The read lock cannot be upgraded, so it is released before the write lock is taken.
            mLock.readLock().unlock()
            mLock.writeLock().lock()
            viewCache.delete(resId)
            mLock.writeLock().unlock()
            LogUtils.logDebug(TAG, "hit cache")
        }
        return view
    }

    private inner class CacheThread(private var running: Boolean = true) : Thread() {

        override fun run() {
            while (running) {
                val res = pendingQueue.take()
                LogUtils.logDebug(TAG, "background take: $res")
                mLock.readLock().lock()
                if (viewCache[res] == null || viewCache[res].parent != null) {
                    mLock.readLock().unlock()
                    mLock.writeLock().lock()
                    // The entry is checked again under the write lock because it may have changed
                    // after the read lock was released; only a missing entry leads to an inflate.
                    if (viewCache[res] == null) {
                        try {
                            viewCache.put(res, mInflater.inflate(res, null))
                            ActivityCleaner.fixViewRootImplRunQueue()
                        } catch (e: Exception) {
                            LogUtils.logWarn(TAG, "something terrible happened: $res ,cache fail")
                            LogUtils.logError(TAG, e.message, e)
                        }

                    }
                    // 写锁降级为读锁
                    mLock.readLock().lock()
                    mLock.writeLock().unlock()

                    LogUtils.logDebug(TAG, "background inflate: $res")
                } else {
                    LogUtils.logDebug(TAG, "background hit cache")
                }
                // Both branches arrive here holding one read lock, so this single unlock balances
                // either path.
                mLock.readLock().unlock()
            }
        }

    }

    companion object {

        private const val TAG = "LayoutCacheImpl"
    }
}
