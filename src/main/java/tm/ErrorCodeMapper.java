package tm;

/**
 * The client's error code mapping (errorcode.ErrorCodeMapper) under the name this package's callers
 * import.
 */
public class ErrorCodeMapper extends errorcode.ErrorCodeMapper {
    private ErrorCodeMapper() {
    }
}
