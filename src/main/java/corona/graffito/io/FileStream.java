/*
 * Wraps a FileInputStream as a RewindableStream, doing mark, reset and rewind by reading and
 * setting the position of the stream's FileChannel. Any IOException is kept in lastError and
 * rethrown by throwIfError before every later read, skip, seek, available or writeTo, so one
 * failure leaves the stream unusable. Opening by File goes through StrictIO and counts against its
 * descriptor limit; opening by FileDescriptor does not.
 */
package corona.graffito.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileStream extends RewindableStream {
   public FileStream(File file) throws FileNotFoundException {
      this(StrictIO.openFileInput(file));
   }

   public FileStream(FileDescriptor fd) throws FileNotFoundException {
      this(new FileInputStream(fd));
   }

   public FileStream(FileInputStream fileInputStream) {
      this.stream = fileInputStream;
      this.channel = this.stream.getChannel();
      this.markPos = -1;
      this.lastError = null;
   }

   @Override
   public int available() throws IOException {
      throwIfError();
      return stream.available();
   }

   @Override
   public void close() throws IOException {
      FileInputStream oldStream;

      // The field is swapped to null under the lock so only one caller closes the file; a failed
      // close is still recorded.
      synchronized (this) {
         if (stream == null) {
            return;
         }

         oldStream = stream;
         stream = null;
      }

      try {
         oldStream.close();
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public IOException lastError() {
      return lastError;
   }

   @Override
   public void mark(int readlimit) {
      try {
         // mark cannot throw, so a failure is stored and the mark set to -1.
         markPos = channel.position();
      } catch (IOException e) {
         lastError = e;
         markPos = -1;
      }
   }

   @Override
   public int read() throws IOException {
      throwIfError();

      try {
         return stream.read();
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException
   {
      throwIfError();

      try {
         return stream.read(buffer, byteOffset, byteCount);
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public void reset() throws IOException {
      throwIfError();

      long markPos = this.markPos;
      // -1 means no mark was taken or mark failed.
      if (markPos < 0) {
         lastError = new IOException("Invalid mark position.");
         throw lastError;
      }

      try {
         channel.position(markPos);
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public void rewind() throws IOException {
      throwIfError();

      try {
         channel.position(0);
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public long skip(long byteCount) throws IOException {
      throwIfError();

      try {
         return stream.skip(byteCount);
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public void writeTo(OutputStream stream) throws IOException {
      throwIfError();

      // For file output, bytes go channel to channel from the current input position to the end:
      // with size 1000 and position 200, 800 bytes are sent, looping because transferTo may move
      // fewer per call and stopping if a call moves none. Positional transferTo leaves the input
      // channel's position unchanged.
      if (stream instanceof FileOutputStream) {
         long inputPos = channel.position();
         long byteCount = (channel.size() - inputPos);
         FileOutputStream outputStream = (FileOutputStream) stream;

         while (byteCount > 0) {
            long transferred = channel.transferTo(inputPos, byteCount, outputStream.getChannel());
            if (transferred <= 0) {
               break;
            }
            inputPos += transferred;
            byteCount -= transferred;
         }
         return;
      }

      // Other outputs use the generic chunked copy.
      super.writeTo(stream);
   }

   /**
    * The stored error is checked before the closed state, so the first failure is what callers
    * keep seeing.
    */
   private void throwIfError() throws IOException {
      if (lastError != null) {
         throw lastError;
      }

      if (stream == null) {
         lastError = new IOException("Stream is closed.");
         throw lastError;
      }
   }

   private volatile FileInputStream stream;
   private FileChannel channel;
   private IOException lastError;
   private long markPos;
}
