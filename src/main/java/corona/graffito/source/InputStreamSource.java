/*
 * Hands a caller-given InputStream, and a length when one is known, to BaseStreamSource through
 * stream() and streamLength().
 */
package corona.graffito.source;

import corona.graffito.GLang;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamSource extends BaseStreamSource {
    private volatile InputStream stream;
    private volatile long length;

    public InputStreamSource(@GLang.Consumable InputStream stream) {
        this.stream = stream;
        // A length of -1 is what this constructor reports when the length is unknown.
        this.length = -1;
    }

    public InputStreamSource(@GLang.Consumable InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }

    @Override public InputStream stream() throws IOException {
        return stream;
    }

    @Override public long streamLength() throws IOException {
        return length;
    }
}
