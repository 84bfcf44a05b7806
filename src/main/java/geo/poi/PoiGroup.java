/*
 * Collects PoiItems that share a country, province or city into one group at a given level.
 * Callers set the level, then call setNames and setSortKeys, then add items with addPoi, which
 * merges each item's media set, tracks the largest times and picks a representative. The level
 * then drives getKey, getDisplayName, getSortKey and getSortInitial. updateMatched tests getKey
 * against a set of keys.
 */
package geo.poi;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.AZNameTranslator;
import com.qq.qcloud.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PoiGroup {
    /**
     * 3 is country, 2 is province, 1 is city and 0 is ungrouped, as getKey and the switches below
     * read it.
     */
    public int level = 0;
    public String country;
    public String province;
    public String city;
    public String rawCountry;
    public String rawProvince;
    public String rawCity;
    public String countryKey;
    public String provinceKey;
    public String cityKey;
    public long maxCreatedTime = 0;
    public long latestTime = 0;
    public ListItems.CommonItem representative;
    public Set<ListItems.CommonItem> items = new HashSet<ListItems.CommonItem>();
    public Set<PoiItem> poiItems = new HashSet<PoiItem>();
    public boolean matched;

    public void addPoi(PoiItem poi) {
        poiItems.add(poi);
        // items is a set, so media held by several PoiItems are counted once by getItemCount.
        items.addAll(poi.items);
        if (poi.maxTime > maxCreatedTime) {
            maxCreatedTime = poi.maxTime;
        }
        // The representative comes from the PoiItem with the largest maxSize seen so far; on a
        // tie, the earlier one stays.
        if (poi.maxSize > latestTime) {
            latestTime = poi.maxSize;
            representative = poi.source;
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * A null or empty collection clears matched; otherwise the group is matched when its getKey
     * string is in the collection.
     */
    public boolean updateMatched(Collection<String> set) {
        if (CollectionUtils.isNotEmpty(set)) {
            matched = set.contains(getKey());
        } else {
            matched = false;
        }
        return matched;
    }

    public void setNames(String country, String province, String city) {
        if (country != null) {
            this.country = country.trim();
        }
        // An empty country, or the literal text "null", falls back to the China string resource;
        // the same text for a province or city becomes "".
        if (TextUtils.isEmpty(this.country) || this.country.equals("null")) {
            this.country = VelneliaApplication.getInstance().getString(R.string.china);
        }
        if (province != null) {
            this.province = province.trim();
        }
        if(TextUtils.isEmpty(this.province)|| this.province.equals("null")){
            this.province = "";
        }
        if (city != null) {
            this.city = city.trim();
        }
        if(TextUtils.isEmpty(this.city)|| this.city.equals("null")){
            this.city = "";
        }
    }

    /**
     * The three inputs fill rawCountry, rawProvince and rawCity and their index letters, and each
     * key defaults to "#" when empty. Call this after setLevel, because the street branch can
     * raise the level.
     */
    public void setSortKeys(String district, String town, String street) {
        if (district != null) {
            rawCountry = district.trim();
            countryKey = AZNameTranslator.getIndexLetter(rawCountry);
        }
        if (TextUtils.isEmpty(countryKey)) {
            countryKey = "#";
        }
        if (town != null) {
            rawProvince = town.trim();
            provinceKey = AZNameTranslator.getIndexLetter(rawProvince);
        }
        if (TextUtils.isEmpty(provinceKey)) {
            provinceKey = "#";
        }
        if (street != null) {
            rawCity = street.trim();
            // 如果街道为空，并且省子键不为#时，使用省子键
            if (!TextUtils.isEmpty(rawCity) || TextUtils.equals(provinceKey, "#")) {
                // With an empty street and a provinceKey other than "#", cityKey copies
                // provinceKey, and a level 1 or 0 group becomes level 2, so getKey and
                // getDisplayName then stop at province.
                cityKey = AZNameTranslator.getIndexLetter(rawCity);
            } else {
                cityKey = provinceKey;
                if (level < 2) {
                    setLevel(2);// 修改级别从市至省级
                }
            }
        }
        if (TextUtils.isEmpty(cityKey)) {
            cityKey = "#";
        }
    }

    public ListItems.CommonItem getRepresentative() {
        return representative;
    }

    public List<ListItems.CommonItem> getItems() {
        return new ArrayList<ListItems.CommonItem>(items);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Full names list the parts below the group's own level: level 2 gives the city, level 3 gives
     * the province, a space and the city, and level 1 or any other level gives "".
     */
    public String getDisplayName(boolean fullname) {
        if (fullname) {
            StringBuilder sb = new StringBuilder();
            switch (level) {
            case 2:// 省级，使用[城市]
                return sb.append(city).toString();
            case 3:// 国家級，使用[省]+[城市]
                return sb.append(province).append(" ").append(city).toString();
            case 1:
            default:
                return "";
            }
        } else {
            switch (level) {
            case 2:
                return province;
            case 3:
                return country;
            case 1:
            default:
                return city;
            }
        }
    }

    public String getKey() {
        StringBuilder sb = new StringBuilder();
        switch (level) {
        case 1:// 城市
            // Parts are joined with File.separator; for example, country A, province B and city C
            // at level 1 give "A/B/C" where the separator is "/".
            sb.append(country).append(File.separator).append(province).append(File.separator)
                    .append(city);
            break;
        case 2:// 省份
            sb.append(country).append(File.separator).append(province);
            break;
        case 3:
            sb.append(country);
            break;
        case 0:
        default:
            break;
        }
        return sb.toString();
    }

    public List<PoiItem> getPois() {
        return new ArrayList<PoiItem>(poiItems);
    }

    public String getCountry() {
        if(TextUtils.isEmpty(country)){
            return VelneliaApplication.getInstance().getString(R.string.china);
        }
        return country;
    }

    /**
     * Level 0 and unknown levels fall back to the city key.
     */
    public String getSortKey() {
        switch (level) {
        case 3:
            return countryKey;
        case 2:
            return provinceKey;
        case 1:
            return cityKey;
        case 0:
        default:
            return cityKey;
        }
    }

    public String getSortInitial() {
        switch (level) {
        case 3:
            return rawCountry;
        case 2:
            return rawProvince;
        case 1:
            return rawCity;
        case 0:
        default:
            return rawCity;
        }
    }

    public String getProvince() {
        if(TextUtils.isEmpty(province)){
            return "";
        }
        return province;
    }

    public String getCity() {
        if(TextUtils.isEmpty(city)){
            return "";
        }
        return city;
    }

    /**
     * poiItems is a HashSet, so which item comes first is not fixed.
     */
    public PoiItem getFirstPoi() {
        for (PoiItem poi : poiItems) {
            return poi;
        }
        return null;
    }

    public int getLevel() {
        return level;
    }

}
