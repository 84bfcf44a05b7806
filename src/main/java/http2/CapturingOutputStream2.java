/*
 * Copies each byte written into an in-memory buffer, as long as capturing is on and the SizeLimits
 * check on the buffer's current size passes, and always passes the bytes on to the downstream
 * stream; flush and close act on both.
 */
package http2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CapturingOutputStream2 extends OutputStream {
    public OutputStream downstream;
    public boolean capturing = true;
    public ByteArrayOutputStream buffer;

    public CapturingOutputStream2(OutputStream downstream, boolean captureInput) {
        buffer = new ByteArrayOutputStream();
        this.downstream = downstream;
        this.capturing = captureInput;
    }

    @Override
    public void close() throws IOException {
        buffer.close();
        downstream.close();
    }

    @Override
    public void flush() throws IOException {
        buffer.flush();
        downstream.flush();
    }

    @Override
    public void write(int i) throws IOException {
        if (capturing && !SizeLimits.exceeds(buffer.size()))
            buffer.write(i);
        downstream.write(i);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        // The size check runs before the write, so a buffer just under the limit still takes the
        // whole array and can pass the limit by up to len bytes.
        if (capturing && !SizeLimits.exceeds(buffer.size()))
            buffer.write(bytes, off, len);
        downstream.write(bytes, off, len);
    }

}
