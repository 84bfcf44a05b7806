package corona.graffito.image;

import corona.graffito.io.StrictIO;
import corona.graffito.io.RewindableStream;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies a loaded stream into the cache file. A stream is read only once, so the file takes its
 * place as the data to decode.
 */
public class StreamEncoder extends Encoder<RewindableStream> {

    @Override
    public Object encodeToFile(File file, RewindableStream data, Options options) throws IOException {
        FileOutputStream out = null;
        try {
            data.hintNoRewind();
            out = StrictIO.openFileOutput(file, false);
            data.writeTo(out);
            out.flush();
            return file;
        } finally {
            Objects.closeSilently(out);
        }
    }
}
