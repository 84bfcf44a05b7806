/*
 * Turns a byte chunk into a file image by writing every byte into a fresh temp file from Graffito.
 * The wanted size, sampler, quality and policy are ignored, so any non-null chunk is accepted.
 */
package corona.graffito.image;

import corona.graffito.Graffito;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gives loaded bytes as a file: they are written into a new temp file.
 */
public class BytesFileDecoder extends Decoder<ByteChunk, File> {

    @Override
    public boolean accept(ByteChunk data, Options options) {
        return data != null;
    }

    @Override
    public Image<File> decode(ByteChunk data, int width, int height, Sampler sampler, Quality quality,
                              HACPolicy hacPolicy, Options options) throws DecodeException {
        File file = Graffito.get().newTempFile();
        FileOutputStream out = null;
        try {
            out = StrictIO.openFileOutput(file, false);
            data.write(out, 0, data.size());
            return new FileImage(file);
        } catch (IOException e) {
            // I/O failures are rethrown as the checked decode error the decoder contract declares;
            // the stream is closed on both paths.
            throw new DecodeException("I/O errors when writing bytes to file.", e);
        } finally {
            Objects.closeSilently(out);
        }
    }
}
