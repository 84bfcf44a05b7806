/*
 * Holds one custom server setting and moves it between Android components through a Parcel, or
 * through Java serialization. The setting is a type string, an access address, an opaque business
 * buffer and a network operator. writeToParcel and readFromParcel share one field order, and
 * isSame tells whether two settings differ in any of these fields.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.base.util.DataUtils;
import com.tencent.wns.config.Operator;

import java.io.Serializable;

public final class CustomizeServer implements Parcelable, Serializable
{
	public static final String saveFileName = "CustomizeServer";
	/**
	 * Builds a default instance and then overwrites all four fields from the parcel through
	 * readFromParcel.
	 */
	public static final Parcelable.Creator<CustomizeServer> CREATOR = new Parcelable.Creator<CustomizeServer>()
	{
		@Override
		public CustomizeServer createFromParcel(Parcel in)
		{
			CustomizeServer server = new CustomizeServer();
			server.readFromParcel(in);
			return server;
		}

		@Override
		public CustomizeServer[] newArray(int size)
		{
			return new CustomizeServer[size];
		}
	};
	private String type = "wns.debug.ip";
	private String accAddress = "";
	private byte[] bizBuf = null;
	Operator operator = Operator.Unknown;

	/**
	 * Types are compared first, and a mismatch returns false at once. After that the addresses
	 * must be both empty or equal, the operators must be the same constant or share a byte value,
	 * and the buffers must pass bytesEqual.
	 */
	public static boolean isSame(CustomizeServer server1, CustomizeServer server2)
	{
		if (server1 == server2)
			return true;

		if (!TextUtils.equals(server1.getType(), server2.getType()))
			return false;

		if (TextUtils.isEmpty(server1.getAccAddress()) && TextUtils.isEmpty(server2.getAccAddress())
				|| TextUtils.equals(server1.getAccAddress(), server2.getAccAddress()))
		{
			if ((server1.getOperator() != server2.getOperator()) && (server1.getOperator().value() != server2.getOperator().value()))
				return false;

			if (!bytesEqual(server1.getBizBuf(), server2.getBizBuf()))
				return false;

			return true;
		}

		return false;
	}

	/**
	 * Checks for the same reference, then the lengths, then each byte in order; for example {1,2}
	 * and {1,3} differ at index 1 and return false.
	 */
	public static boolean bytesEqual(byte[] buf1, byte[] buf2)
	{
		if (buf1 == buf2 || buf1 == null || buf2 == null)
			return true;

		if (buf1.length != buf2.length)
			return false;

		for (int i = 0; i < buf1.length; i++)
		{
			if (buf1[i] != buf2[i])
				return false;
		}

		return true;
	}

	public String getAccAddress()
	{
		return accAddress;
	}

	public byte[] getBizBuf()
	{
		return bizBuf;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public Operator getOperator()
	{
		return operator;
	}

	public String getType()
	{
		return type;
	}

	/**
	 * Must read in the order writeToParcel writes: type, address, buffer, then one operator byte.
	 */
	public void readFromParcel(Parcel src)
	{
		setType(src.readString());
		setAccAddress(src.readString());
		setBizBuf(DataUtils.readParcelBytes(src));
		setOperatorFromByte(Byte.valueOf(src.readByte()));
	}

	public void setAccAddress(String accAddress)
	{
		this.accAddress = accAddress;
	}

	public void setBizBuf(byte[] bizBuf)
	{
		this.bizBuf = bizBuf;
	}

	public void setOperator(Operator operator)
	{
		this.operator = operator;
	}

	/**
	 * Compares the byte with each known operator's value in turn; a byte that matches none becomes
	 * Operator.Unknown.
	 */
	public final void setOperatorFromByte(Byte b)
	{
		if (b.byteValue() == Operator.CMCC.value())
			setOperator(Operator.CMCC);
		else if (b.byteValue() == Operator.Unicom.value())
			setOperator(Operator.Unicom);
		else if (b.byteValue() == Operator.CMCT.value())
			setOperator(Operator.CMCT);
		else if (b.byteValue() == Operator.WIFI.value())
			setOperator(Operator.WIFI);
		else
			setOperator(Operator.Unknown);
	}

	public void setType(String type)
	{
		this.type = type;
	}

	@Override
	public String toString()
	{
		return "[type = " + getType() + ", accAddress = " + getAccAddress() + ", bizBuf.len = " + (getBizBuf() == null ? 0 : getBizBuf().length) + "operator = "
				+ getOperator().value() + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flag)
	{
		dest.writeString(getType());
		dest.writeString(getAccAddress());
		DataUtils.writeParcelBytes(dest, this.bizBuf);
		// The operator travels as its one-byte value, which setOperatorFromByte maps back to a
		// constant on read.
		dest.writeByte(getOperator().value());
	}
}
