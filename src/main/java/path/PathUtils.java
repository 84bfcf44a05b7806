package path;

/**
 * The path helpers (util.PathUtils) under the name this package's callers import.
 */
public class PathUtils extends util.PathUtils {
    private PathUtils() {
    }
}
