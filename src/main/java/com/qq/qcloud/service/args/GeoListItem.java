/*
 * Built from eight strings through the public constructor, which fills each alias pair at once;
 * displayName is set separately and is read only by getPoiName. writeToParcel stores the eight
 * constructor values in constructor order followed by displayName, and the Parcel constructor
 * reads them back in that order. The alias fields and the empty province-to-street fields are
 * therefore rebuilt by the constructor and initializers rather than written. Equality and hashing
 * use poiId alone.
 */
package com.qq.qcloud.service.args;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One point of interest (POI) as the geo commands return it and the POI cache stores it, passed
 * through a Parcel. Readers use several names for the same value (poiId/id, locationName/name,
 * nationName/country, addr/address, cityName/city, nationLetter/countrySortKey,
 * cityLetter/citySortKey); the constructor sets them together. The geo reply carries no province,
 * district, town or street, so those stay empty.
 */
public class GeoListItem implements Parcelable {

    public String poiId;
    public String id;
    public String cityName;
    public String nationName;
    public String country;
    public String locationName;
    public String name;
    /**
     * The public constructor does not set this, so it stays null until assigned.
     */
    public String displayName;
    public String nationLetter;
    public String cityLetter;
    public String locationLetter;
    public String addr;
    public String address;
    public String city;
    public String countrySortKey;
    public String citySortKey;
    /**
     * These five are never written to a Parcel, so a copy read back always has them empty, even if
     * they were changed before writing.
     */
    public String province = "";
    public String provinceSortKey = "";
    public String district = "";
    public String town = "";
    public String street = "";

    public GeoListItem(String poiId, String cityName, String nationName, String locationName,
                       String nationLetter, String cityLetter, String locationLetter, String addr) {
        this.poiId = poiId;
        this.id = poiId;
        this.cityName = cityName;
        this.city = cityName;
        this.nationName = nationName;
        this.country = nationName;
        this.locationName = locationName;
        this.name = locationName;
        this.nationLetter = nationLetter;
        this.countrySortKey = nationLetter;
        this.cityLetter = cityLetter;
        this.citySortKey = cityLetter;
        this.locationLetter = locationLetter;
        this.addr = addr;
        this.address = addr;
    }

    protected GeoListItem(Parcel in) {
        // The reads must follow writeToParcel's order: poiId, cityName, nationName, locationName,
        // nationLetter, cityLetter, locationLetter, addr. Java evaluates the arguments left to
        // right, so this order holds. A change made only to an alias such as id or city does not
        // survive the Parcel.
        this(in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
        // displayName is read last, matching the last write.
        this.displayName = in.readString();
    }

    public String getPoiId() {
        return poiId;
    }

    public String getLocationName() {
        return locationName;
    }

    /** 展示用的地点名：有展示名时用展示名，否则用地点名 */
    public String getPoiName() {
        // With displayName null or "", the result is locationName, because isEmpty covers both.
        return TextUtils.isEmpty(displayName) ? locationName : displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoListItem)) {
            return false;
        }
        // Items with the same poiId are equal even when every other field differs. Two items with
        // a null poiId are also equal, because TextUtils.equals(null, null) is true.
        return TextUtils.equals(poiId, ((GeoListItem) o).poiId);
    }

    @Override
    public int hashCode() {
        // A null poiId hashes to 0, which keeps hashing consistent with equals.
        return poiId == null ? 0 : poiId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeString(cityName);
        dest.writeString(nationName);
        dest.writeString(locationName);
        dest.writeString(nationLetter);
        dest.writeString(cityLetter);
        dest.writeString(locationLetter);
        dest.writeString(addr);
        dest.writeString(displayName);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items through the Parcel constructor.
     */
    public static final Creator<GeoListItem> CREATOR = new Creator<GeoListItem>() {
        @Override
        public GeoListItem createFromParcel(Parcel in) {
            return new GeoListItem(in);
        }

        @Override
        public GeoListItem[] newArray(int size) {
            return new GeoListItem[size];
        }
    };
}
