/*
 * Wraps a value that is already available as a synchronous Source: load() returns it unchanged and
 * getFrom() reports the given DataFrom. close() hands the value to the optional Releaser at most
 * once. AdaptiveResolver accepts every RawSource, opens it as itself and uses its key.
 */
package corona.graffito.source;

import corona.graffito.GLang;
import corona.graffito.load.Priority;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Options;

import java.io.IOException;

public class RawSource<T> implements Source {
    private final Key key;
    private final T data;
    private final DataFrom from;
    private final Releaser<? super T> releaser;
    /**
     * Guards close() so the data is released at most once.
     */
    private volatile boolean closed;

    /**
     * Creates a new RawSource
     * @param releaser If the RawSource is closed, use releaser to release the data
     */
    public RawSource(@GLang.Consumable T data, DataFrom from, Releaser<? super T> releaser, Key key) {
        this.data = data;
        this.from = from;
        this.releaser = releaser;
        this.key = key;
        this.closed = false;
    }

    @Override public boolean isAsynchronous() {
        return false;
    }

    @Override public void loadAsync(Priority priority, Handler handler) {
        throw new UnsupportedOperationException();
    }

    @Override public Object load() throws IOException {
        return data;
    }

    @Override public DataFrom getFrom() {
        return from;
    }

    @Override public void cancel() { /* do nothing */ }

    @Override public void close() {
        // Checking and setting the flag under the lock means repeated or concurrent closes release
        // only once. The release itself runs outside the lock.
        synchronized (this) {
            if (closed) return;
            closed = true;
        }

        if (releaser != null) {
            releaser.release(data);
        }
    }

    public Key getKey() {
        // A source built without a key reports Key.NONE rather than null.
        return key != null ? key : Key.NONE;
    }

    public static class AdaptiveResolver extends Resolver<RawSource> {
        @Override public boolean accept(RawSource obj, Options options) {
            return true;
        }

        @Override public Key getKey(RawSource obj, int width, int height, Options options) {
            return obj.getKey();
        }

        @Override public Source open(RawSource obj, int width, int height, Options options) {
            return obj;
        }
    }
}
