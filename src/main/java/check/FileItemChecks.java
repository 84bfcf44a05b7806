package check;

/**
 * The item permission checks (filecheck.FileItemChecks) under the name this package's callers
 * import.
 */
public class FileItemChecks extends filecheck.FileItemChecks {
    private FileItemChecks() {
    }

    /**
     * A selection holding an item the user may not even read gets no batch operations.
     */
    public static boolean isUnsupported(java.util.List<com.qq.qcloud.adapter.ListItems.CommonItem> items) {
        if (items == null) {
            return false;
        }
        for (com.qq.qcloud.adapter.ListItems.CommonItem item : items) {
            if (isDisabled(item)) {
                return true;
            }
        }
        return false;
    }
}
