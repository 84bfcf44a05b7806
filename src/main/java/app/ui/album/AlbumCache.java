/*
 * Static state shared across album screens: the gallery item now open, a rotating set of
 * placeholder colour drawables, common thumbnail load options, and a keyed handoff of item lists,
 * where cacheItems stores a list and takeItems removes it.
 */
package app.ui.album;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.tencent.weiyun.lite.utils.UIHelper;

import app.image4.ThumbnailOptions;
import corona.graffito.image.Sampler;
import corona.graffito.load.LoadOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumCache {
    public static ListItems.GalleryItem currentGalleryItem;
    public static final SparseArray<ColorDrawable> colorCache = new SparseArray<ColorDrawable>(CloudAlbumAdapter.placeholderColors.length);
    public static int colorIndex = 0;

    public static LoadOptions thumbnailOptions = new LoadOptions().sample(Sampler.ORIGINAL).sizeOf(-1).set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XXLARGE);
    public static Map<String,List<ListItems.CommonItem>> pendingItemsByKey;

    public static ListItems.GalleryItem getCurrentGalleryItem() {
        return currentGalleryItem;
    }

    public static ColorDrawable nextPlaceholderColor(Context mContext) {
        // The index moves forward before it is read, so the first call uses index 1. With four
        // colours the order is 1, 2, 3, 0, 1. Each drawable is built once per index and then taken
        // from colorCache.
        colorIndex = ++colorIndex % CloudAlbumAdapter.placeholderColors.length;
        ColorDrawable cd = colorCache.get(colorIndex);
        if (cd != null) {
            return cd;
        }
        int resId = CloudAlbumAdapter.placeholderColors[colorIndex];
        cd = new ColorDrawable(resId);
        colorCache.put(colorIndex, cd);
        return cd;
    }


    /**
     * The map is created on first use. A later call with the same key replaces the earlier list.
     */
    public static void cacheItems(String key, List<ListItems.CommonItem> items) {
        if (pendingItemsByKey == null) {
            pendingItemsByKey = new HashMap<>();
        }
        pendingItemsByKey.put(key, items);
    }

    public static List<ListItems.CommonItem> takeItems(String key) {
        if (pendingItemsByKey == null) {
            return null;
        }
        // Removing means each stored list can be taken only once; a second take for the same key
        // returns null.
        return pendingItemsByKey.remove(key);
    }

    public static void setCurrentGalleryItem(ListItems.GalleryItem item) {
        currentGalleryItem = item;
    }
}
