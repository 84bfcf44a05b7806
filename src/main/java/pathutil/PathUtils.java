package pathutil;

/**
 * Keyword escaping for LIKE patterns written into the SQL text between single quotes, with '/' as
 * the escape character.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Escapes '/', '%' and '_' with '/' and doubles single quotes, so the keyword matches literally
     * and cannot end the quoted pattern.
     */
    public static String escape(String keyword) {
        if (keyword == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(keyword.length() + 8);
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            if (c == '/' || c == '%' || c == '_') {
                sb.append('/');
            } else if (c == '\'') {
                sb.append('\'');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
