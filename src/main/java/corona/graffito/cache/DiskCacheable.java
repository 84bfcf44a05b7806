package corona.graffito.cache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Something that writes itself into a disk cache file; the cache closes it after the write.
 */
public interface DiskCacheable extends Closeable {

    /**
     * Write into the cache file.
     *
     * @return True if the file was written and is to be kept
     */
    boolean saveToCache(File cache) throws IOException;

    @Override
    void close();
}
