/*
 * Makes any InputStream rewindable by keeping its first maxBufferSize bytes (32768 by default) in
 * a lazily allocated ByteChunk and, once reading goes past that header, copying the whole rest of
 * the source into a temp file and switching stream to that file. pos is the logical offset from
 * the start: bytes below bufferSize come from the chunk, and at or above maxBufferSize the file
 * offset is pos - maxBufferSize, which reset uses to seek. hintNoRewind stops the temp file from
 * being made, so data past the header is read straight from the source and rewind then fails.
 */
package corona.graffito.io;

import android.os.SystemClock;

import corona.graffito.Graffito;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DelegatedStream extends RewindableStream {
   public DelegatedStream(InputStream stream) {
      this(stream, HEADER_SIZE);
   }

   public DelegatedStream(InputStream stream, int maxBufferSize) {
      this.stream = stream;
      this.buffer = null;
      this.bufferSize = 0;
      this.maxBufferSize = maxBufferSize;
      this.bufferedFile = null;
      this.bufferedStream = null;
      this.noBufferFile = false;
      this.lastError = null;
      this.pos = 0;
      this.markPos = -1;
      this.singleByte = null;
      this.closed = false;
   }

   @Override
   public int available() throws IOException {
      try {
         return bufferSize + stream.available();
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public void close() throws IOException {
      synchronized (this) {
         if (closed) {
            return;
         }

         closed = true;
      }

      // After spilling, stream and bufferedStream are the same object, so it is closed once below;
      // the file is closed before it is deleted.
      if (stream != bufferedStream) {
         Objects.closeSilently(stream);
         stream = null;
      }

      if (bufferedStream != null) {
         Objects.closeSilently(bufferedStream);
         bufferedStream = null;
      }

      if (bufferedFile != null) {
         bufferedFile.delete();
         bufferedFile = null;
      }

      if (buffer != null) {
         buffer.close();
         buffer = null;
      }
   }

   @Override
   public void hintNoRewind() {
      noBufferFile = true;
   }

   @Override
   public IOException lastError() {
      return lastError;
   }

   @Override
   public void mark(int readlimit) {
      // readlimit is ignored; the mark is just the logical position, replayed from the chunk or
      // the temp file.
      markPos = pos;
   }

   @Override
   public int read() throws IOException {
      // The one-byte array is reused across calls, and the result is masked to 0..255.
      if (singleByte == null) {
         singleByte = new byte[1];
      }

      if (1 != read(singleByte, 0, 1)) {
         return -1;
      }

      return singleByte[0] & 0x000000FF;
   }

   @Override
   public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException
   {
      Preconditions.checkArray(buffer.length, byteOffset, byteCount);
      throwIfClosed();

      if (byteCount == 0) {
         return 0;
      }

      int oldpos = pos;

      // there is still some data in the buffer, that's a good sign.

      int readerStorable = Math.max(0, Math.min(bufferSize - pos, byteCount));

      if (readerStorable > 0) {
         this.buffer.copyTo(pos, buffer, byteOffset, readerStorable);

         byteOffset += readerStorable;
         byteCount -= readerStorable;
         pos += readerStorable;

         if (byteCount == 0) {
            return ((pos != oldpos) ? (pos - oldpos) : -1);
         }
      }

      try {
         // Room left in the header: with maxBufferSize 32768, pos 32000 and 2000 bytes asked, 768
         // are read here and the other 1232 come from the temp file below. The source reads
         // straight into the caller's array, and the bytes are then copied into the chunk so they
         // can be replayed.
         int bufferStorable =
               Math.max(0, Math.min(maxBufferSize - pos, byteCount));

         if (bufferStorable > 0) {
            // data isn't buffered, lets read it from the underlying stream.

            int bufferReaded = stream.read(buffer, byteOffset, bufferStorable);
            // End of source or no data: return what the chunk gave, or -1 if it gave nothing.
            if (bufferReaded <= 0) {
               // now readerStorable is empty. we now provide the readed data.
               return ((pos != oldpos) ? (pos - oldpos) : -1);
            }

            if (this.buffer == null) {
               this.buffer = ByteChunk.allocate(maxBufferSize);
            }

            // read succeeded. buffer the readed data.

            this.buffer.copyFrom(pos, buffer, byteOffset, bufferReaded);
            byteOffset += bufferReaded;
            byteCount -= bufferReaded;
            pos += bufferReaded;
            bufferSize += bufferReaded;

            // A short read that leaves pos inside the header returns early; only a request that
            // fills the header exactly and still wants more goes on.
            if ((byteCount == 0) || (pos < maxBufferSize)) {
               return ((pos != oldpos) ? (pos - oldpos) : -1);
            }
         }

         // Reached only with pos at or above maxBufferSize, so the file's offset 0 lines up with
         // logical offset maxBufferSize.
         ensureBufferedFile();

         // we can't buffer any more bytes, just read them from the underlying
         // stream.

         bufferStorable = stream.read(buffer, byteOffset, byteCount);
         // A -1 from the source leaves pos unchanged.
         if (bufferStorable > 0) {
            pos += bufferStorable;
         }

         return ((pos != oldpos) ? (pos - oldpos) : -1);
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public void reset() throws IOException {
      pos = markPos;
      // A mark past the header is a file offset: with maxBufferSize 32768, a mark at 40000 seeks
      // the file to 7232.
      int filePos = pos - maxBufferSize;

      if (filePos >= 0) {
         try {
            bufferedStream.getChannel().position(filePos);
         } catch (IOException e) {
            lastError = e;
            throw lastError;
         }
      }
   }

   @Override
   public void rewind() throws IOException {
      // pos is reset before the check, so it is already 0 when the no-rewind hint makes this
      // throw.
      pos = 0;

      try {
         if (noBufferFile) {
            throw new IOException("Unable to rewind.");
         }

         if (bufferedStream != null) {
            bufferedStream.getChannel().position(0);
         }
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   @Override
   public long skip(long byteCount) throws IOException {
      throwIfClosed();

      if (byteCount <= 0) {
         return 0;
      }

      int oldpos = pos;

      // there is still some data in the buffer, that's a good sign.

      int readerStorable =
            (int) Math.max(0, Math.min(bufferSize - pos, byteCount));

      if (readerStorable > 0) {
         byteCount -= readerStorable;
         pos += readerStorable;

         if (byteCount == 0) {
            return pos - oldpos;
         }
      }

      try {
         // now byte pos has reached the endpoint of buffer. we need read it
         // from the underlying stream.

         int bufferStorable =
               (int) Math.max(0, Math.min(maxBufferSize - pos, byteCount));
         if (bufferStorable > 0) {
            if (buffer == null) {
               buffer = ByteChunk.allocate(maxBufferSize);
            }

            int bufferReaded = buffer.read(stream, pos, bufferStorable);
            if (bufferReaded <= 0) {
               return pos - oldpos;
            }

            byteCount -= bufferReaded;
            pos += bufferReaded;
            bufferSize += bufferReaded;

            if ((byteCount == 0) || (pos < maxBufferSize)) {
               return pos - oldpos;
            }
         }

         ensureBufferedFile();

         // Past the header the skip goes to the temp file, or to the source when spilling is off.
         long skipedCount = stream.skip(byteCount);
         if (skipedCount > 0) {
            pos += skipedCount;
         }

         return pos - oldpos;
      } catch (IOException e) {
         lastError = e;
         throw lastError;
      }
   }

   private void ensureBufferedFile() throws IOException {
      if ((bufferedStream != null) || noBufferFile) {
         return;
      }

      SystemClock.uptimeMillis();

      // Drains everything left in the source into the temp file in one go through a ByteChunk I/O
      // buffer, then closes the source; the output file counts against StrictIO's descriptor limit
      // while open.
      File file = Graffito.get().newTempFile();
      ByteChunk bufferChunk = ByteChunk.bufferIO();
      FileOutputStream outputStream = null;

      try {
         outputStream = StrictIO.openFileOutput(file, false);

         int bytesCount;
         while ((bytesCount = stream.read(
               bufferChunk.array(),
               bufferChunk.offset(),
               bufferChunk.allocSize())) > 0)
         {
            outputStream.write(
                  bufferChunk.array(), bufferChunk.offset(), bytesCount);
         }
      }
      finally {
         Objects.closeSilently(outputStream);
         Objects.closeSilently(bufferChunk);
      }

      Objects.closeSilently(stream);

      // From here on reads and skips go to the file, which reset and rewind seek through its
      // channel.
      this.stream =
            this.bufferedStream = StrictIO.openFileInput(this.bufferedFile = file);
   }

   private void throwIfClosed() throws IOException {
      if (closed) {
         lastError = new IOException("Stream is closed.");
         throw lastError;
      }
   }

   private static final int HEADER_SIZE = 32768;

   private volatile ByteChunk buffer;
   private volatile InputStream stream;
   private int bufferSize;
   private int maxBufferSize;
   private volatile File bufferedFile;
   private volatile FileInputStream bufferedStream;
   private volatile boolean closed;
   private volatile boolean noBufferFile;
   private byte[] singleByte;
   private IOException lastError;
   private int markPos;
   private int pos;
}
