/*
 * Compresses and decompresses whole byte arrays in memory with zlib deflate and inflate streams.
 * Each method returns null if the stream operation fails.
 */
package talvarix.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class ZipUtils
{
  public static byte[] compress(byte[] data)
  {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    DeflaterOutputStream deflaterOut = new DeflaterOutputStream(byteOut);
    try {
      deflaterOut.write(data);
      // finish must come before toByteArray so the deflater writes its remaining output and
      // trailer; without it, the result would be truncated.
      deflaterOut.finish();
      return byteOut.toByteArray();
    } catch (Exception e) {
    } finally {
      try {
        byteOut.close();
        deflaterOut.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static byte[] decompress(byte[] data)
  {
    ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
    InflaterInputStream inflaterIn = new InflaterInputStream(byteIn);
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    try {
      // The buffer is sized to the input but never zero, because reading into an empty buffer
      // returns 0 and the loop would never end.
      byte[] buffer = new byte[Math.max(data.length, 1)];
      while (true)
      {
        // Reads until end of stream. Corrupt input throws inside the try, so the method returns
        // null.
        int read = inflaterIn.read(buffer);
        if (read == -1)
          break;
        byteOut.write(buffer, 0, read);
      }
      return byteOut.toByteArray();
    } catch (Exception e) {
    } finally {
      try {
        byteIn.close();
        inflaterIn.close();
        byteOut.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
