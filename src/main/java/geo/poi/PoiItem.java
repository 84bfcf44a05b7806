/*
 * Represents one place bucket of media items, positioned at the coordinates of its first item. The
 * constructor copies position and times from that source. When PoiCache holds an entry for the
 * source's file id, it also fills the name and address parts and builds fullAddress. addItem and
 * removeItem change only the media set and the running maxima, and clone copies that set.
 */
package geo.poi;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.poi.PoiCache;
import com.qq.qcloud.service.args.GeoListItem;

import java.util.HashSet;
import java.util.Set;

public class PoiItem implements Cloneable {
    public double latitude;
    public double longitude;
    public String name;
    public Set<ListItems.CommonItem> items;
    public ListItems.CommonItem source;
    public String country;
    public String province;
    public String city;
    public String district;
    public String town;
    public String street;
    public String fullAddress;
    public long maxTime = 0;
    public long maxSize = 0;

    public PoiItem(ListItems.CommonItem source) {
        this.source = source;
        // name starts as the source's file id, which is also the cache key; a cache hit replaces
        // it with the cached name.
        this.name = source.getFileId();
        this.latitude = this.source.latitude;
        this.longitude = this.source.longitude;
        maxTime = this.source.createTime;
        maxSize = this.source.getTime();
        items = new HashSet<ListItems.CommonItem>();
        items.add(this.source);
        GeoListItem cacheResult = PoiCache.getInstance().getPoi(this.name);
        if (cacheResult != null) {
            name = cacheResult.name;
            country = cacheResult.country.trim();
            // An empty cached country becomes the China string resource, so fullAddress then
            // starts with that country.
            if (TextUtils.isEmpty(country))
                country = VelneliaApplication.getInstance().getString(R.string.china);
            province = cacheResult.province.trim();
            city = cacheResult.city.trim();
            district = cacheResult.district.trim();
            town = cacheResult.town.trim();
            street = cacheResult.street.trim();
            // Parts are separated by two spaces with the city last, e.g. "A  B  C"; an empty
            // province gives "A  C".
            StringBuffer fullAddr = new StringBuffer();
            fullAddr.setLength(0);
            if (!TextUtils.isEmpty(country)) {
                fullAddr.append(country).append("  ");
            }
            if (!TextUtils.isEmpty(province)) {
                fullAddr.append(province).append("  ");
            }
            if (!TextUtils.isEmpty(city)) {
                fullAddr.append(city);
            }
            fullAddress = fullAddr.toString();
        }
    }

    /**
     * Both maxima only grow, and removeItem below does not lower them.
     */
    public void addItem(ListItems.CommonItem item) {
        items.add(item);
        if (item.createTime > maxTime) {
            maxTime = item.createTime;
        }
        if (item.getTime() > maxSize) {
            maxSize = item.getTime();
        }
    }

    public boolean removeItem(ListItems.CommonItem item) {
        return items.remove(item);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PoiItem ret = (PoiItem) super.clone();
        // The media set is copied, so adding to or removing from the clone leaves this item's set
        // unchanged; other fields are shared as Object.clone leaves them.
        ret.items = new HashSet<ListItems.CommonItem>(items);
        return ret;
    }
}
