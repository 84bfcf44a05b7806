/*
 * Chooses the default random source by platform level. When the reflected SDK level is 24 or
 * higher, or unknown (as on a plain JVM), it returns a ThreadLocalRandomSource; otherwise the
 * choice goes to the superclass chain. A nested object reads the level once, by reflection, on
 * first access.
 */
package app.random

import app.random2.ThreadLocalRandomSource
import app.throwable.ThrowableSuppressor
import kotlin.random.Random

open class RandomCompat : ThrowableSuppressor() {

    override fun defaultRandom(): Random {

        if (isApiAtLeast(24)) {
            return ThreadLocalRandomSource()
        }

        return super.defaultRandom()
    }

    private fun isApiAtLeast(version: Int): Boolean {
        // Elvis binds tighter than >=, so this reads (sdkInt ?: 0) >= version. A null level counts
        // as new enough, while level 23 checked against 24 gives false.
        return SdkVersion.sdkInt == null || SdkVersion.sdkInt ?: 0 >= version
    }

    object SdkVersion {
        // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive
        @JvmField
        val sdkInt: Int? = run {
            val version = try {
                // Build$VERSION is the nested VERSION class, and get(null) reads its static field.
                // Any failure, such as the class being absent, gives null.
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null)
            } catch (ignored: Throwable) {
                null
            }
            if (version is Int && version > 0) {
                version
            } else {
                null
            }
        }
    }
}
