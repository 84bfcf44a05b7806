package samsung;

/**
 * The Samsung account binding (account.SamsungAccountHelper) under the name this package's callers
 * import.
 */
public class SamsungAccountHelper extends account.SamsungAccountHelper {
    private SamsungAccountHelper() {
    }
}
