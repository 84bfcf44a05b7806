package http2;

import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Limits of the traffic capture: how much of a body is kept, and the package names that the
 * monitor collects from broadcasts, the clipboard and package queries.
 */
public class SizeLimits {
    /** At most this many bytes of one body are kept in memory. */
    public static final int MAX_CAPTURE_BYTES = 512 * 1024;

    public static final LinkedHashSet<String> broadcastPkgSet = new LinkedHashSet<String>();
    public static final HashSet<String> clipBoardSet = new HashSet<String>();
    public static final HashSet<String> packageInfoPkgSet = new HashSet<String>();

    public static boolean exceeds(int size) {
        return size >= MAX_CAPTURE_BYTES;
    }
}
