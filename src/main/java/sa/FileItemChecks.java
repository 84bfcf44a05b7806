package sa;

/**
 * The item permission checks (filecheck.FileItemChecks) under the name this package's callers
 * import.
 */
public class FileItemChecks extends filecheck.FileItemChecks {
    private FileItemChecks() {
    }
}
