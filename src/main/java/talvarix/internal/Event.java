/*
 * A Parcelable record of one result: error codes, card and request details, phone identifiers,
 * network data and the fetch time. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. detailInfo and phoneGetResult are not parceled, so a copy made from a
 * Parcel has a fresh ProductInfo and a null phoneGetResult.
 */
package talvarix.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class Event
        implements Parcelable
{
  /**
   * Rebuilds instances through the Parcel constructor; the raw Creator is given the Event method
   * signatures.
   */
  public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator()
  {
    @Override
    public final Event createFromParcel(Parcel parcel)
    {
      return new Event(parcel);
    }
    
    @Override
    public final Event[] newArray(int size)
    {
      return new Event[size];
    }
  };
  public String apnName;
  public ProductInfo detailInfo = new ProductInfo();
  public int errorCode;
  public long fetchTime;
  public int freeType;
  public String iccid;
  public String imsi;
  public boolean isKingCard;
  public int networkCode;
  public String otherData;
  public String phoneNum;
  public PhoneGetResult phoneGetResult;
  public int requestParamType;
  public String requestParamValue;
  public int requestType = 0;
  public int subErrCode;
  
  public Event()
  {
  }

  /**
   * Sets subErrCode -20011, an empty PhoneGetResult and the current time; the byte value is never
   * read.
   */
  public Event(byte unused)
  {

    this.errorCode = 0;
    this.subErrCode = -20011;
    this.phoneGetResult = new PhoneGetResult();
    this.fetchTime = System.currentTimeMillis();
  }
  
  /**
   * Leaves fetchTime at 0 and phoneGetResult null, unlike the other value constructors.
   */
  public Event(int errorCode, int subErrCode)
  {

    this.errorCode = errorCode;
    this.subErrCode = subErrCode;
  }
  
  /**
   * Stamps the fetch time with now; subErrCode stays 0 and phoneGetResult null.
   */
  public Event(int errorCode)
  {

    this.errorCode = errorCode;
    this.fetchTime = System.currentTimeMillis();
  }
  
  public Event(Parcel parcel)
  {

    this.errorCode = parcel.readInt();
    this.subErrCode = parcel.readInt();
    // The boolean travels as one byte, 1 or 0, matching writeToParcel.
    this.isKingCard = parcel.readByte() != 0;
    this.freeType = parcel.readInt();
    this.requestType = parcel.readInt();
    this.requestParamType = parcel.readInt();
    this.requestParamValue = parcel.readString();
    this.phoneNum = parcel.readString();
    this.imsi = parcel.readString();
    this.iccid = parcel.readString();
    this.fetchTime = parcel.readLong();
    this.networkCode = parcel.readInt();
    this.otherData = parcel.readString();
    this.apnName = parcel.readString();
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * Includes detailInfo and phoneGetResult, which the parcel leaves out.
   */
  public final String toString()
  {
    return "OrderCheckResultEx{errorCode=" + this.errorCode + ", subErrCode=" + this.subErrCode + ", isKingCard=" + this.isKingCard + ", freeType=" + this.freeType + ", requestType=" + this.requestType + ", requestParamType=" + this.requestParamType + ", requestParamValue='" + this.requestParamValue + '\'' + ", phoneNum='" + this.phoneNum + '\'' + ", imsi='" + this.imsi + '\'' + ", iccid='" + this.iccid + '\'' + ", fetchTime=" + this.fetchTime + ", networkCode=" + this.networkCode + ", detailInfo=" + this.detailInfo + ", phoneGetResult=" + this.phoneGetResult + ", otherData='" + this.otherData + '\'' + ", apnName='" + this.apnName + '\'' + '}';
  }
  
  /**
   * flags is not used; every field goes out in the order the Parcel constructor reads it.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.errorCode);
    parcel.writeInt(this.subErrCode);
    parcel.writeByte((byte) (this.isKingCard ? 1 : 0));
    parcel.writeInt(this.freeType);
    parcel.writeInt(this.requestType);
    parcel.writeInt(this.requestParamType);
    parcel.writeString(this.requestParamValue);
    parcel.writeString(this.phoneNum);
    parcel.writeString(this.imsi);
    parcel.writeString(this.iccid);
    parcel.writeLong(this.fetchTime);
    parcel.writeInt(this.networkCode);
    parcel.writeString(this.otherData);
    parcel.writeString(this.apnName);
  }

}
