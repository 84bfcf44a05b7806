package app.provider;

import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * The zip writer of the app's packing of files.
 */
public class ZipOutputStreamEx extends ZipOutputStream {

    public ZipOutputStreamEx(OutputStream out) {
        super(out);
    }
}
