/*
 * Keeps GeoListItem records in memory keyed by poiId and backed by PoiDbHelper. getInstance builds
 * the one shared cache and fills it from the database before publishing it. cachePois adds items
 * to the map at once and writes them to the database on the application thread pool. getPoi reads
 * only the map and returns null for an empty or unknown id.
 */
package com.qq.qcloud.poi;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.args.GeoListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiCache
{
    public Map<String, GeoListItem> poiMap = new HashMap<>();
    public static final Object LOCK = new Object();
    public static volatile PoiCache instance;

    /**
     * Double-checked creation under LOCK, so loadAll runs only once; instance is volatile and is
     * published only after loading completes.
     */
    public static PoiCache getInstance()
    {
        if (instance == null)
        {
            synchronized (LOCK)
            {
                if (instance == null)
                {
                    PoiCache cache = new PoiCache();
                    cache.loadAll();
                    instance = cache;
                }
            }
        }
        return instance;
    }

    /**
     * The map is updated on the calling thread but the insert runs later on a pool thread, so save
     * reads this same list object after the method has returned.
     */
    public void cachePois(final List<GeoListItem> geoListItems)
    {
        for (GeoListItem item : geoListItems)
        {
            poiMap.put(item.poiId, item);
        }
        VelneliaApplication.getInstance().getThreadPool().submit(new Runnable()
        {
            @Override
            public void run()
            {
                save(geoListItems);
            }
        });
    }

    public GeoListItem getPoi(String poiId)
    {
        if (TextUtils.isEmpty(poiId))
        {
            return null;
        }
        return poiMap.get(poiId);
    }

    /**
     * Rows sharing a poiId overwrite one another, so the last one returned wins.
     */
    public final void loadAll()
    {
        List<GeoListItem> items = PoiDbHelper.queryAll();
        for (GeoListItem item : items)
        {
            poiMap.put(item.poiId, item);
        }
    }

    public void save(final List<GeoListItem> geoListItems)
    {
        PoiDbHelper.insertAll(geoListItems);
    }

}
