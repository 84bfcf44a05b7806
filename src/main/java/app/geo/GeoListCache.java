/*
 * Keeps one shared, lazily created list of GeoListItem entries, built under double-checked locking
 * on LOCK. addItem skips an item the list already contains (by equals), and getItems hands back
 * the list itself, not a copy.
 */
package app.geo;

import com.qq.qcloud.service.args.GeoListItem;

import java.util.ArrayList;

public class GeoListCache {
    public static Object LOCK = new Object();
    public static GeoListCache instance = null;
    public ArrayList<GeoListItem> items = new ArrayList<>();
    public static GeoListCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new GeoListCache();
                }
            }
        }
        return instance;
    }

    public void addItem(GeoListItem item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public ArrayList<GeoListItem> getItems() {
        return items;
    }
}
