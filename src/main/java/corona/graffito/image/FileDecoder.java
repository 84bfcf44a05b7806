/*
 * Accepts a file when ImageDetective recognises a known format in its contents, and "decodes" it
 * by wrapping the File in a FileImage without reading it.
 */
package corona.graffito.image;

import corona.graffito.io.StrictIO;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@Deprecated
public class FileDecoder extends Decoder<File, File> {


    @Override
    public boolean accept(File data, Options options) {
        FileInputStream in = null;

        // A missing file yields false. The stream is closed in every case, including when opening
        // failed and it is still null.
        try {
            in = StrictIO.openFileInput(data);
            return ImageDetective.getFormat(in)
                    != ImageFormat.UNKNOWN;
        } catch (FileNotFoundException e) {
            // There's only one case above we return true.

            return false;
        } finally {
            Objects.closeSilently(in);
        }
    }

    @Override
    public Image<File> decode(File data, int toWidth, int toHeight, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
        return new FileImage(data);
    }
}
