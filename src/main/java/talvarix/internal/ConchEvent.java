/*
 * Carries two long values and an optional CommandPacket across Android Parcels. writeToParcel
 * writes createdAt, expiresAt, the payload's serialized byte length and, only when that length is
 * positive, the bytes. fromParcel reads them back in the same order and parses the bytes with
 * ConfigCodec into a new CommandPacket, so a null payload or a zero length comes back as a null
 * payload.
 */
package talvarix.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConchEvent
  implements Parcelable
{
  public long createdAt = 0L;
  public long expiresAt = 0L;
  public CommandPacket payload = null;
  
  /**
   * Not written to or read from the parcel, so it is null on every instance built by fromParcel.
   */
  public Object attachment = null;
  
  /**
   * The first argument is stored as createdAt and the second as expiresAt; fromParcel passes them
   * in that order.
   */
  public ConchEvent(long cmd, long seq, CommandPacket packet)
  {
    createdAt = cmd;
    expiresAt = seq;
    payload = packet;
  }
  
  public static final Parcelable.Creator<ConchEvent> CREATOR = new Parcelable.Creator()
  {
    @Override
    public ConchEvent createFromParcel(Parcel in)
    {
      return ConchEvent.fromParcel(in);
    }
    
    @Override
    public ConchEvent[] newArray(int size)
    {
      return new ConchEvent[size];
    }
  };
  
  public static ConchEvent fromParcel(Parcel in)
  {
    CommandPacket payload = null;
    long created = in.readLong();
    long expires = in.readLong();
    int length = in.readInt();
    byte[] payloadData = null;
    // A zero or negative length leaves payloadData null, so no bytes are read and the payload
    // stays null.
    if (length > 0)
    {
      payloadData = new byte[length];
      in.readByteArray(payloadData);
    }
    if ((payloadData != null) && (length != 0)) {
      payload = ConfigCodec.parseFrom(payloadData, new CommandPacket());
    }
    return new ConchEvent(created, expires, payload);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int arg)
  {
    out.writeLong(createdAt);
    out.writeLong(expiresAt);
    byte[] data = new byte[0];
    if (payload != null) {
      data = ConfigCodec.serialize(payload);
    }
    out.writeInt(data.length);
    // Bytes are written only for a positive length, which matches fromParcel reading no array when
    // the length is 0.
    if (data.length > 0) {
      out.writeByteArray(data);
    }
  }
}
