/*
 * Turns a rewindable stream into a file image: decode asks Graffito for a new temp file, writes
 * the whole stream into it and wraps the file in a FileImage, while accept takes any stream that
 * is not null.
 */
package corona.graffito.image;

import corona.graffito.Graffito;
import corona.graffito.io.RewindableStream;
import corona.graffito.io.StrictIO;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gives a loaded stream as a file: it is copied into a new temp file.
 */
public class StreamFileDecoder extends Decoder<RewindableStream, File> {

    @Override
    public boolean accept(RewindableStream data, Options options) {
        return data != null;
    }

    @Override
    public Image<File> decode(RewindableStream data, int width, int height, Sampler sampler, Quality quality,
                              HACPolicy hacPolicy, Options options) throws DecodeException {
        File file = Graffito.get().newTempFile();
        FileOutputStream out = null;
        try {
            out = StrictIO.openFileOutput(file, false);
            data.writeTo(out);
            return new FileImage(file);
        } catch (IOException e) {
            // Opening or writing errors leave as DecodeException, the checked type decode
            // declares; the output is closed in the finally block on both paths.
            throw new DecodeException("I/O errors when writing stream to file.", e);
        } finally {
            Objects.closeSilently(out);
        }
    }
}
