/*
 * Base for input streams that can go back to the start or to a mark at any distance, so
 * markSupported is always true and both subclasses here ignore readlimit. of picks a
 * FileChannel-based FileStream for file input and a buffering DelegatedStream for anything else,
 * and the returned stream takes over the given one.
 */
package corona.graffito.io;

import corona.graffito.GLang;
import corona.graffito.memory.ByteChunk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class RewindableStream extends InputStream {
   public static RewindableStream of(@GLang.Consumable InputStream stream)
         throws IOException
   {
      if (stream instanceof FileInputStream) {
         return new FileStream((FileInputStream) stream);
      }

      return new DelegatedStream(stream);
   }

   public abstract IOException lastError();

   @Override
   public abstract void mark(int readlimit);

   @Override
   public abstract void reset() throws IOException;

   public abstract void rewind() throws IOException;

   public void hintNoRewind() {
   }

   @Override
   public final boolean markSupported() {
      return true;
   }

   /**
    * Copies from the current position to end of stream in chunk-sized reads; the chunk is closed
    * even when a read or write fails.
    */
   public void writeTo(OutputStream stream) throws IOException {
      ByteChunk chunk = ByteChunk.bufferIO();

      try {
         int readed;
         while ((readed = read(
               chunk.array(), chunk.offset(), chunk.allocSize())) > 0)
         {
            stream.write(chunk.array(), chunk.offset(), readed);
         }
      }
      finally {
         chunk.close();
      }
   }
}
