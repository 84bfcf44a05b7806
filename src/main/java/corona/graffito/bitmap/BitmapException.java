package corona.graffito.bitmap;

/**
 * A bitmap could not be created or decoded. It is unchecked, so it can pass through code that
 * only allocates (byte chunks, streams) up to where a load is failed.
 */
public class BitmapException extends RuntimeException {

    public BitmapException(String message) {
        super(message);
    }

    public BitmapException(String message, Throwable cause) {
        super(message, cause);
    }

    public BitmapException(Throwable cause) {
        super(cause);
    }
}
