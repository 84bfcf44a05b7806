package os;

/**
 * The looper helpers (util.LooperUtil) under the name this package's callers import.
 */
public class LooperUtil extends util.LooperUtil {
    private LooperUtil() {
    }
}
