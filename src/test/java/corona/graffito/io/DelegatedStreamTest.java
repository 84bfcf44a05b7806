/*
 * Installs Graffito and wraps a 100,000-byte patterned array in a stream that gives at most 1000
 * bytes per read. That stream is read through a DelegatedStream three times, with a rewind after
 * each pass. Every pass must equal the source, and close runs in finally.
 */
package corona.graffito.io;

import static org.junit.Assert.assertArrayEquals;

import corona.graffito.Graffito;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A stream longer than the memory buffer, read in short pieces as a network gives it, replays the same bytes after each rewind. */
@RunWith(RobolectricTestRunner.class)
public class DelegatedStreamTest {

    /**
     * Copies until read returns 0 or less, taking at most 8192 bytes per call.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf, 0, buf.length)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void shortReadsReplayTheSameBytesAfterEveryRewind() throws Exception {
        Graffito.install(RuntimeEnvironment.getApplication());
        byte[] photo = new byte[100000];
        for (int i = 0; i < photo.length; i++) {
            // The pattern makes bytes depend on position, so a replay from a wrong offset shows.
            // For example, i=1 gives 31, and i=251 gives 7781+1=7782, which is 102 as a byte.
            photo[i] = (byte) (i * 31 + i / 251);
        }
        InputStream network = new ByteArrayInputStream(photo) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each call hands over at most 1000 bytes, so DelegatedStream sees about 100 short
                // reads per pass instead of a few full ones.
                return super.read(b, off, Math.min(len, 1000));
            }
        };
        DelegatedStream stream = new DelegatedStream(network);
        try {
            for (int pass = 0; pass < 3; pass++) {
                assertArrayEquals("pass " + pass, photo, readAll(stream));
                stream.rewind();
            }
        } finally {
            stream.close();
        }
    }
}
