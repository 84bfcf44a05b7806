/*
 * Converts ProtoMessage objects to and from bytes through ByteReader and ByteWriter, with UTF-8 as
 * the string encoding.
 */
package talvarix.internal;

public final class SharkCodec
{
  /**
   * Calls recyle, then fills the given message in place and returns that same object. Null input
   * and parse exceptions both yield null, so a caller cannot tell these cases apart.
   */
  public static <T extends ProtoMessage> T parseMessage(byte[] data, T message)
  {
    if ((data == null) || (message == null))
      return null;
    try
    {
      message.recyle();
      ByteReader reader = new ByteReader(data);
      reader.setEncoding("UTF-8");
      message.readFrom(reader);
      return message;
    } catch (Exception e) {
    }
    return null;
  }

  public static byte[] serializeMessage(ProtoMessage message)
  {
    ByteWriter writer = new ByteWriter((byte)0);
    writer.setEncoding("UTF-8");
    message.writeTo(writer);
    return writer.toByteArray();
  }
}
