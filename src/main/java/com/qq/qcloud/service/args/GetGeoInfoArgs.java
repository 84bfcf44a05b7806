/*
 * Carries a location, an item id, a directory key and a list of item ids across Parcel boundaries.
 * CREATOR rebuilds the object with the Parcel constructor, which reads the fields in the same
 * order writeToParcel writes them.
 */
package com.qq.qcloud.service.args;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.qcloud.adapter.ListItems;

import java.util.ArrayList;
import java.util.Collection;

public class GetGeoInfoArgs implements Parcelable {

  public final double latitude;
  public final double longitude;
  public String address;

  public final long itemId;

  // 所在的目录key
  public final String dirKey;
  // 需要获取geo信息的item id列表
  public ArrayList<Long> itemIds;

  /**
   * items must be non-null. Only each item's id is kept, in iteration order.
   */
  public GetGeoInfoArgs(String address, double latitude, double longitude, long id, String dirKey, Collection<ListItems.CommonItem> items) {
    this.address = address;
    this.latitude = latitude;
    this.longitude = longitude;
    this.itemId = id;
    this.dirKey = dirKey;
    this.itemIds = new ArrayList<>();
    for (ListItems.CommonItem item : items) {
      itemIds.add(item.id);
    }
  }

  public boolean hasItemId() {
    // An id of 0 or below counts as no item.
    return itemId > 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    GetGeoInfoArgs that = (GetGeoInfoArgs) o;
    // Equality compares only itemId, so two args with different coordinates or lists but the same
    // id are equal.
    return this.itemId == that.itemId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match the reads in the Parcel constructor; changing one without the other
    // shifts every field.
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
    dest.writeLong(itemId);
    dest.writeString(address);
    dest.writeString(dirKey);
    dest.writeSerializable(itemIds);
  }

  public static final Parcelable.Creator<GetGeoInfoArgs> CREATOR =
          new Parcelable.Creator<GetGeoInfoArgs>() {
            @Override
            public GetGeoInfoArgs createFromParcel(Parcel source) {
              return new GetGeoInfoArgs(source);
            }

            @Override
            public GetGeoInfoArgs[] newArray(int size) {
              return new GetGeoInfoArgs[size];
            }
          };

  public GetGeoInfoArgs(Parcel in) {
    latitude = in.readDouble();
    longitude = in.readDouble();
    itemId = in.readLong();
    address = in.readString();
    dirKey = in.readString();
    // The list was written as a Serializable, so it is read back with an unchecked cast.
    itemIds = (ArrayList<Long>) in.readSerializable();
  }
}
