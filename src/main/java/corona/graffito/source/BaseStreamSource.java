/*
 * Base for sources that produce an InputStream. load measures the stream, then either reads it
 * fully into a ByteChunk or, above the STREAM_MAX_BUFFERED config, wraps it in a RewindableStream
 * that stays open. Whichever object is returned is kept in a field and closed by close().
 * Subclasses supply stream() and may supply streamLength().
 */
package corona.graffito.source;

import corona.graffito.Config;
import corona.graffito.GLang;
import corona.graffito.Graffito;
import corona.graffito.io.RewindableStream;
import corona.graffito.load.Priority;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;

import java.io.IOException;
import java.io.InputStream;

/**
 * 数据流数据源
 */

public abstract class BaseStreamSource implements Source {

    private ByteChunk chunk = null;
    private RewindableStream stream = null;

    @Override
    public void cancel() {
        // Ignore
    }

    @Override
    public void close() {
        Objects.closeSilently(stream);
        Objects.closeSilently(chunk);
    }

    @Override
    public DataFrom getFrom() {
        return DataFrom.LOCAL;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }

    /**
     * 打开数据流
     *
     * @return 数据流
     */
    @GLang.Consumable
    public abstract InputStream stream() throws IOException;

    /**
     * 获取数据流大小，小于1时改用available()
     *
     * @return 数据流大小
     */
    public long streamLength() throws IOException {
        return -1;
    }

    @Override
    public Object load() throws IOException {
        // 转换为ByteChunk或RewindableStream
        InputStream is = null;
        try {
            is = stream();
            if (is == null) {
                throw new IOException("Null stream.");
            }
            long length = streamLength();
            // With no declared length, available() is used; a 0 from it ends in the IOException
            // below.
            if (length < 1) {
                length = is.available();
            }
            if (length < 1) {
                throw new IOException("Invalid stream length: " + length);
            }
            if (length > Graffito.get().getIdealConfig(Config.STREAM_MAX_BUFFERED)) {
                // 转换为RewindableStream，原数据流不在此关闭
                this.stream = RewindableStream.of(is);
                is = null;
                return this.stream;
            }
            // 转换为ByteChunk
            return (this.chunk = ByteChunk.read(is, (int) length));
        } finally {
            Objects.closeSilently(is);
        }
    }

    @Override
    public void loadAsync(Priority priority, Handler handler) {
        // 同步加载
        throw new UnsupportedOperationException();
    }

}
