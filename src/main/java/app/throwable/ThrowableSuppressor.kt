/*
 * Attaches one exception to another as suppressed. It uses Throwable.addSuppressed when the
 * reflected SDK level is 19 or higher or unknown, and leaves older levels to the PlatformSupport
 * superclass. The level comes from a nested object that is evaluated once, on first access.
 */
package app.throwable

import app.platform.PlatformSupport

open class ThrowableSuppressor : PlatformSupport() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) cause.addSuppressed(exception) else super.addSuppressed(cause, exception)

    }

    fun isSdkAtLeast(version: Int): Boolean {
        // A null level returns true. Otherwise (sdkInt ?: 0) >= version decides, so level 18
        // checked against 19 is false.
        return SdkVersion.sdkInt == null || SdkVersion.sdkInt ?: 0 >= version
    }

    object SdkVersion {
        // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive
        @JvmField
        val sdkInt: Int? = run {
            val version = try {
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
