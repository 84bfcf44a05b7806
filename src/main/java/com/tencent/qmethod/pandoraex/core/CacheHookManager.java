/*
 * Routes intercepted calls through dispatch, which builds a HookConfig and takes one of three
 * paths. The first calls the real system API through the invoker, optionally under a per-call lock
 * that lets a cached value be returned instead. The second serves the value from an in-memory
 * cache or from persistent storage. The third falls back to invokeOriginal. All instances share
 * the same static caches: one default store and named stores keyed by cacheName. invokeSystem
 * fills these caches and, for the "storage" strategy, persistent storage too, so later dispatches
 * can answer without a system call.
 */
package com.tencent.qmethod.pandoraex.core;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.tencent.qmethod.pandoraex.api.HookConfig;
import com.tencent.qmethod.pandoraex.api.HookDispatcher;
import com.tencent.qmethod.pandoraex.api.PandoraContext;
import com.tencent.qmethod.pandoraex.api.ResultRecorder;
import com.tencent.qmethod.pandoraex.api.StorageUtil;

import params.CallParams;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

public class CacheHookManager {

    public static volatile CacheStore defaultCache = new CacheStore();
    /**
     * reset swaps in new objects rather than clearing these, so a caller that already holds an old
     * store keeps using it.
     */
    public static volatile ConcurrentHashMap<String, CacheStore> namedCaches = new ConcurrentHashMap<>();
    public static final Object cacheLock = new Object();

    public static volatile CacheHookManager instance = null;

    /**
     * Gives the type used to read a value back from storage: the explicit clazz first, then the
     * runtime class of original, or null when neither is set.
     */
    public static <T> Class resolveClass(CallParams<T> params) {
        if (params.clazz != null) {
            return params.clazz;
        }
        if (params.original != null) {
            return params.original.getClass();
        }
        return null;
    }

    /**
     * Double-checked creation; the volatile field ensures a thread that sees a non-null instance
     * sees it fully built.
     */
    public static CacheHookManager getInstance() {
        if (instance == null) {
            synchronized (CacheHookManager.class) {
                if (instance == null) {
                    instance = new CacheHookManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        defaultCache = new CacheStore();
        namedCaches = new ConcurrentHashMap<>();
    }

    public <T> T call(CallParams<T> params, Invoker<T> invoker, HashMap<String, String> extras, Object... args) throws Throwable {
        return dispatch(params, invoker, extras, args);
    }

    public final <T> T invokeOriginal(CallParams<T> params, Object... args) throws Throwable {
        // When HookDispatcher declines to intercept, the stored original value is returned without
        // any call.
        if (!HookDispatcher.shouldIntercept(params)) {
            return params.original;
        }
        return HookDispatcher.invoke(params, args);
    }

    public final CacheStore getCache(CallParams params) {
        if (!params.named) {
            return defaultCache;
        }

        // Named stores are created lazily; the second lookup under cacheLock means two threads
        // racing on a new name end up sharing one store.
        CacheStore cache = namedCaches.get(params.cacheName);
        if (cache == null) {
            synchronized (cacheLock) {
                cache = namedCaches.get(params.cacheName);
                if (cache == null) {
                    cache = new CacheStore();
                    namedCaches.put(params.cacheName, cache);
                }
            }
        }
        return cache;
    }

    public final <T> T readCache(CallParams<T> params) {
        return params.convert(getCache(params).get(params.key, null));
    }

    public final <T> T loadAndCache(CallParams<T> params) {
        Object value = StorageUtil.getFromStorage(PandoraContext.getContext(), params.key, resolveClass(params));
        // A null from storage is not cached, so every later miss goes back to storage.
        if (value != null) {
            getCache(params).put(params.key, value);
        }
        return params.convert(value);
    }

    /**
     * Looks in the default cache, then the named cache, then storage. A cached value that is not a
     * String yields "" instead of falling through to storage.
     */
    public String getStringValue(String cacheName, String key) {
        Object value = defaultCache.get(key, null);
        if (value == null) {
            CacheStore cache = namedCaches.get(cacheName);
            if (cache != null) {
                value = cache.get(key, null);
            }
        }

        if (value == null) {
            return StorageUtil.getString(PandoraContext.getContext(), key);
        }
        return value instanceof String ? (String) value : "";
    }

    @Nullable
    public final <T> T invokeSystem(CallParams<T> params, Invoker<T> invoker, HookConfig config) {
        if (PandoraContext.isDebug()) {
            PandoraLog.info("", params.key + " callingSysAPI");
        }
        T rawResult = invoker.invoke();

        reportTrace(params);

        Object processed = params.process(rawResult);

        // A failure while recording is logged and swallowed, so it never stops the raw result from
        // being returned.
        try {
            ResultRecorder.record(params.key, processed);
        } catch (Throwable e) {
            PandoraLog.error("", "onSystemCall", e);
        }

        boolean isNormalType = "normal".equals(config.strategy);

        // Cursors are not kept in the cache for normal calls
        if (rawResult != null && params.isCacheable()) {
            // The processed value is cached, not the raw one, and only when the raw result is
            // non-null. Under any strategy other than "normal", Cursors are cached too.
            if (!isNormalType || !(processed instanceof Cursor)) {
                getCache(params).put(params.key, processed);
            }
        }

        if ("storage".equals(config.strategy)) {
            // Persisting here is what lets a later cache-type dispatch find the value through
            // loadAndCache.
            StorageUtil.saveValue(PandoraContext.getContext(), params.key, processed,
                    params.clazz);
            StorageAccessRecorder.record(params.key, config.storageParam);
        }

        // A real call clears the block flag for this key, so later sync dispatches may use the
        // cache again.
        if (!isNormalType && AdFetchManager.isBlocked(params.key)) {
            AdFetchManager.setBlocked(params.key, false);
        }

        // Callers get the unprocessed result even though the processed one is what gets cached and
        // stored.
        return rawResult;
    }

    @Nullable
    public final <T> T dispatch(CallParams<T> params, Invoker<T> invoker, HashMap<String, String> extras, Object[] args) throws Throwable {
        HookConfig config = MonitorReporter.buildConfig(params.cacheName, params.key, params, extras);

        if (CacheTypeChecker.isSyncType(config)) {
            if (CacheTypeChecker.needsLock(config.strategy)) {
                boolean locked = tryAcquire(params);
                try {
                    // If no lock exists or the timed wait ran out, the cache is skipped and the
                    // system API is called directly.
                    if (locked) {
                        T cached = readCache(params);
                        // A blocked key forces a fresh system call even when a cached value
                        // exists.
                        if (cached == null || AdFetchManager.isBlocked(params.key)) {
                            return invokeSystem(params, invoker, config);
                        }
                        return cached;
                    }
                    return invokeSystem(params, invoker, config);
                } finally {
                    releaseLock(params, locked);
                }
            }
            return invokeSystem(params, invoker, config);
        }

        if (CacheTypeChecker.isCacheType(config)) {
            T cached = readCache(params);
            // The "memory" strategy never consults storage: a miss goes straight to the original.
            if ("memory".equals(config.strategy)) {
                return cached == null ? invokeOriginal(params, args) : cached;
            }

            if (cached != null) {
                return cached;
            }

            // Without clazz or original there is no type to read storage with, so storage is
            // skipped.
            if (params.clazz == null && params.original == null) {
                return invokeOriginal(params, args);
            }

            T loaded = loadAndCache(params);
            if (loaded != null) {
                return loaded;
            }
        }

        // Reached for configs that are neither sync nor cache type, or when storage held nothing.
        return invokeOriginal(params, args);
    }

    /**
     * A positive lockTimeout waits at most that many milliseconds (200 waits up to 200 ms) and may
     * return false. Otherwise it blocks until the lock is held. A missing lock yields false.
     */
    public final <T> boolean tryAcquire(CallParams<T> params) throws InterruptedException {
        Lock lock = params.lock;
        boolean locked = false;
        if (lock != null) {
            if (params.lockTimeout > 0) {
                locked = lock.tryLock(params.lockTimeout, TimeUnit.MILLISECONDS);
            } else {
                lock.lock();
                locked = true;
            }
        }
        return locked;
    }

    public final void reportTrace(CallParams params) {
        if (params.tag != null) {
            MonitorReporter.reportTag(params.tag, params.tagValue);
        }
    }

    /**
     * Mirrors tryAcquire: in timed mode it unlocks only what was acquired, and in untimed mode
     * lock() always succeeded, so it unlocks unconditionally.
     */
    public final <T> void releaseLock(CallParams<T> params, boolean locked) {
        Lock lock = params.lock;
        if (lock != null) {
            if (params.lockTimeout > 0) {
                if (locked) {
                    lock.unlock();
                }
            } else {
                lock.unlock();
            }
        }
    }
}
