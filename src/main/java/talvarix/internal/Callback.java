package talvarix.internal;

/**
 * Receives SDK log lines; TalvaRixCore forwards tag and message but ignores level.
 */
public abstract class Callback {
   public abstract void onLog(int level, String tag, String message);
}
