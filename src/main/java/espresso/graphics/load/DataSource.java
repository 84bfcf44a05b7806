/*
 * Closeable base for request sources; subclasses override key() to supply cache keys.
 */
package espresso.graphics.load;

import java.io.Closeable;

public class DataSource implements Closeable {

    public String key() {
        throw null;
    }

    @Override
    public synchronized void close() {

    }
}
