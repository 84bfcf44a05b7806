package util;

public class PathUtils {
    protected PathUtils() {
    }

    /**
     * The last name of a path, after its last '/'.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int i = path.lastIndexOf('/');
        return i < 0 ? path : path.substring(i + 1);
    }

    /**
     * The directory and the name with exactly one '/' between them.
     */
    public static String joinPath(String dir, String name) {
        if (dir == null || dir.isEmpty()) {
            return name;
        }
        if (name == null || name.isEmpty()) {
            return dir;
        }
        boolean slashEnd = dir.endsWith("/");
        boolean slashStart = name.startsWith("/");
        if (slashEnd && slashStart) {
            return dir + name.substring(1);
        }
        return slashEnd || slashStart ? dir + name : dir + "/" + name;
    }

    public static String join(String dir, String name) {
        return joinPath(dir, name);
    }
}
