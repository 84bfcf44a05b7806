/*
 * Routes log calls to the IRLog when one is set, otherwise to android.util.Log; logger is mutable
 * so the target can change at runtime, and info or debug are skipped when enable is false.
 */
package digest

import android.util.Log
import com.tencent.raft.standard.log.IRLog

class RaftLogger(var logger: IRLog?) {
  fun info(tag: String?, log: String?, enable: Boolean = true) {
    if (!enable) return
    logger?.i(tag, log) ?: Log.i(tag, log.orEmpty())
  }

  fun debug(tag: String?, log: String?, enable: Boolean = true) {
    if (!enable) return
    logger?.d(tag, log) ?: Log.d(tag, log.orEmpty())
  }

  fun error(tag: String?, log: String?) {
    logger?.e(tag, log) ?: Log.e(tag, log.orEmpty())
  }

  fun errorWithThrowable(tag: String?, log: String?, throwable: Throwable?) {
    logger?.e(tag, log, throwable) ?: Log.e(tag, log, throwable)
  }
}
