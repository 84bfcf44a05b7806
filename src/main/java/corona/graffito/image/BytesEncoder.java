package corona.graffito.image;

import corona.graffito.io.StrictIO;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes loaded bytes into the cache file; the bytes stay usable, so they are kept as the data.
 */
public class BytesEncoder extends Encoder<ByteChunk> {

    @Override
    public Object encodeToFile(File file, ByteChunk data, Options options) throws IOException {
        FileOutputStream out = null;
        try {
            out = StrictIO.openFileOutput(file, false);
            data.write(out, 0, data.size());
            out.flush();
            return data;
        } finally {
            Objects.closeSilently(out);
        }
    }
}
