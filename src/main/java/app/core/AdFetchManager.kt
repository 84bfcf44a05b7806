package app.core

/**
 * Holds the framework's current configuration; the file-change notifier reads its debug flag and
 * logs through the configured logger.
 */
object AdFetchManager {

    private val defaultLogger = object : Logger2 {}

    /** Replaced as a whole when the framework is set up; starts with debug off. */
    @JvmStatic
    var config: Config2 = Config2()

    /** The config's logger, or one that writes to android.util.Log when none is set. */
    @JvmStatic
    val logger: Logger2
        get() = config.logger ?: defaultLogger
}
