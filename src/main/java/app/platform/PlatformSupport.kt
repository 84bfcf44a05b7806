package app.platform

import kotlin.random.Random
import kotlin.random.asKotlinRandom

/**
 * Base of the per-API-level helpers: what works on every level. Subclasses override a member when
 * the running level offers a better way.
 */
open class PlatformSupport {

    /**
     * Attaches [exception] to [cause] when the running JVM has Throwable.addSuppressed; found by
     * reflection so that levels without it simply skip the call.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val method = Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }
        method?.invoke(cause, exception)
    }

    /** A generator backed by java.util.Random, available on every level. */
    open fun defaultRandom(): Random = java.util.Random().asKotlinRandom()
}
