package app.provider;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A gzip writer: what is written to it reaches the stream under it compressed.
 */
public class CompressOutputStream extends GZIPOutputStream {

    public CompressOutputStream(OutputStream out) throws IOException {
        super(out);
    }
}
