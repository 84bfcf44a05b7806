package corona.graffito.gif;

import java.io.IOException;

/**
 * A GIF could not be opened or read.
 */
public class GifIOException extends IOException {

    public GifIOException(String message) {
        super(message);
    }

    public GifIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
