package app.util;

/**
 * Keyword escaping for SQL LIKE patterns that use '/' as the escape character.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Escapes '/', '%' and '_' with '/', so the keyword matches literally inside a LIKE pattern
     * bound as a parameter with "escape '/'".
     */
    public static String escapeLike(String keyword) {
        if (keyword == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(keyword.length() + 8);
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            if (c == '/' || c == '%' || c == '_') {
                sb.append('/');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
