/*
 * Contract for a data source. isAsynchronous() tells whether data comes from load() or through
 * loadAsync() and a Handler, which receives data, a failure or progress. getFrom() reports where
 * the data came from, and close() releases whatever the source holds.
 */
package corona.graffito.source;

import corona.graffito.GLang;
import corona.graffito.load.Priority;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    boolean isAsynchronous();

    void loadAsync(Priority priority, Handler handler);

    @GLang.Final
    Object load() throws IOException;

    DataFrom getFrom();

    void cancel();

    void close();

    public interface Handler {
        void handleData(@GLang.Consumable Object data);

        void handleFailure(Throwable e);

        void handleProgress(float progress, float total, DataUnit unit);
    }
}
