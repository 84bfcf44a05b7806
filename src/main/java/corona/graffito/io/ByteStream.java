/*
 * Reads from a ByteBuffer as an InputStream, using the buffer's own position and mark for reading,
 * mark/reset, rewind and skip. Closing drops the buffer reference; available, rewind and skip then
 * fail with an IOException that is also kept as lastError.
 */
package corona.graffito.io;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A byte array stream, implemented on top of {@link ByteBuffer}.
 */
public class ByteStream extends RewindableStream {
   public ByteStream(byte[] buf) {
      wrapper = ByteBuffer.wrap(buf);
   }

   public ByteStream(byte[] buf, int offset, int length) {
      wrapper = ByteBuffer.wrap(buf, offset, length);
   }

   public ByteStream(ByteBuffer wrapper) {
      this.wrapper = wrapper;
   }

   @Override
   public int available() throws IOException {
      throwIfClosed();
      return wrapper.remaining();
   }

   @Override
   public void close() {
      synchronized (this) {
         // Only the first close clears the buffer; later calls return at once.
         if (wrapper == null) {
            return;
         }

         wrapper = null;
      }
   }

   @Override
   public IOException lastError() {
      return lastError;
   }

   @Override
   public void mark(int readlimit) {
      ((Buffer) wrapper).mark();
   }

   @Override
   public int read() {
      if (!wrapper.hasRemaining()) {
         return -1;
      }

      // Masks the signed byte to 0..255 so that -1 stays reserved for end of stream.
      return wrapper.get() & 0xFF;
   }

   @Override
   public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException
   {
      // Copies at most what remains; when that is zero, including a zero byteCount, it reports end
      // of stream.
      int count = Math.min(byteCount, wrapper.remaining());
      if (count == 0) {
         return -1;
      }

      wrapper.get(buffer, byteOffset, count);
      return count;
   }

   @Override
   public synchronized void reset() throws IOException {
      ((Buffer) wrapper).reset();
   }

   @Override
   public void rewind() throws IOException {
      throwIfClosed();
      ((Buffer) wrapper).position(0);
   }

   @Override
   public long skip(long byteCount) throws IOException {
      throwIfClosed();

      if (byteCount <= 0) {
         return 0;
      }

      int oldpos = wrapper.position();
      // Clamped to the limit: at position 10 with limit 16, skipping 100 moves to 16 and returns
      // 6.
      int newpos = (int)
            Math.min(oldpos + byteCount, wrapper.limit());

      ((Buffer) wrapper).position(newpos);

      return newpos - oldpos;
   }

   private void throwIfClosed() throws IOException {
      if (wrapper == null) {
         lastError = new IOException("Stream is closed.");
         throw lastError;
      }
   }

   private volatile ByteBuffer wrapper;
   private volatile IOException lastError;
}
