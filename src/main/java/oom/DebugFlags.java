/*
 * Decides whether debug-only behaviour is on: either a static force flag set by callers, or the
 * app's FLAG_DEBUGGABLE bit, read from ApplicationInfo and cached in a volatile Boolean with
 * double-checked locking.
 */
package oom;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugFlags {
  public static volatile Boolean cachedDebuggable;
  public static boolean forceDebuggable;

  public static boolean isDebuggable(Context context) {
    return isForceDebuggable() || isAppDebuggable(context);
  }

  public static boolean isAppDebuggable(Context context) {
    // Every path in the body returns or breaks, so the loop body runs once.
    do {
      Boolean result = cachedDebuggable;
      if (result != null) {
        return result;
      }
      synchronized (DebugFlags.class) {
        if (cachedDebuggable != null) {
          return cachedDebuggable;
        }
        ApplicationInfo info = context != null ? context.getApplicationInfo() : null;
        if (info == null) {
          // A null context or ApplicationInfo leaves the cache unset and yields false, so a later
          // call with a usable context still reads the real flag.
          break;
        }
        cachedDebuggable = Boolean.valueOf((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        return cachedDebuggable;
      }
    } while (true);
    return false;
  }

  public static boolean isForceDebuggable() {
    return forceDebuggable;
  }
}
