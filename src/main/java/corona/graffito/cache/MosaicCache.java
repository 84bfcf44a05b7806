/*
 * Holds mosaic bitmaps keyed by an authority string in an access-ordered map bounded by a byte
 * total, and looks up files of the same name in a directory obtained from Graffito. Keys given as
 * a StringKey are turned into authorities by cutting the text between "_ID=" and "_SPEC=", and
 * non-string keys yield null. Every read and write of the map and of memSize happens under the
 * entries monitor, and each put is followed by a trim to maxMemSize that drops least recently used
 * entries first.
 */
package corona.graffito.cache;

import android.text.TextUtils;

import corona.graffito.Component;
import corona.graffito.Dashboard;
import corona.graffito.Graffito;
import corona.graffito.image.BitmapImage;
import corona.graffito.image.Image;
import corona.graffito.source.Key;
import corona.graffito.source.StringKey;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MosaicCache extends Component {
    private File mosaicCacheDir;
    private LinkedHashMap<String, BitmapImage> entries;
    private int maxMemSize;
    private int memSize;

    public MosaicCache(int maxMemSize, File cacheDir) {
        Preconditions.checkArguments(maxMemSize >= 0, "Invalid memoryCache size: " + maxMemSize);
        // Access order is true, so each get moves the entry to the tail and trimToSize, which
        // removes from the head, evicts the least recently used entry first.
        this.entries = new LinkedHashMap<String, BitmapImage>(0, 0.75f, true);
        this.maxMemSize = maxMemSize;
        this.memSize = 0;
        this.mosaicCacheDir = Graffito.get().getDir("graffito-mosaic");
    }

    private String getAuthority(String imageUri) {
        // Example: "img_ID=42_SPEC=s" gives index 3 and index2 9, so the result is "42"; when
        // "_SPEC=" comes before "_ID=" or nothing lies between them, the result is null.
        if (!imageUri.contains("_ID=") || !imageUri.contains("_SPEC=")) {
            return null;
        }
        int index = imageUri.indexOf("_ID=");
        if (index < 0) return null;

        int index2 = imageUri.indexOf("_SPEC=");
        if (index2 < 0 || index2 <= index + 4) return null;

        return imageUri.substring(index + 4, index2);
    }

    private void putInternal(String authority, BitmapImage image) {
        BitmapImage evicted = null;

        // The replaced value under the same authority is closed, and its size is subtracted so
        // memSize stays equal to the sum of the stored images; a maxMemSize of 0 empties the map
        // after each put.
        synchronized (entries) {
            evicted = entries.put(authority, image);
            memSize += (image == null ? 0 : image.getSize());
            memSize -= (evicted != null ? evicted.getSize() : 0);
            Objects.closeSilently(evicted);
            trimToSize(maxMemSize);
        }
    }

    public File getFile(String authority) {
        if (TextUtils.isEmpty(authority)) {
            return null;
        } else {
            File file = new File(mosaicCacheDir, authority);
            // Returns null both for an empty authority and for a file that is not present, so
            // callers cannot tell the two cases apart.
            if (file.exists()) {
                return file;
            } else {
                return null;
            }
        }
    }

    public File getFile(Key request) {
        if (!(request instanceof StringKey)) {
            return null;
        }

        StringKey key = (StringKey) request;
        String authority = getAuthority(key.content());

        return getFile(authority);
    }

    public BitmapImage getImage(String authority) {
        if (TextUtils.isEmpty(authority)) {
            return null;
        } else {
            // The lookup is locked because an access-ordered get reorders the map; a clone is
            // returned while the stored instance stays owned by the map.
            synchronized (entries) {
                BitmapImage image = entries.get(authority);

                return (image == null) ? null : image.clone();
            }
        }
    }

    public BitmapImage getImage(Key request) {
        if (!(request instanceof StringKey)) {
            return null;
        }

        StringKey key = (StringKey) request;
        String authority = getAuthority(key.content());

        return getImage(authority);
    }

    public int memoryMaxSize() {
        return maxMemSize;
    }

    public int memorySize() {
        // memSize is not volatile, so it is read under the same monitor that guards its updates.
        synchronized (entries) {
            return memSize;
        }
    }

    @Override
    public void onStatistics(Dashboard dashboard) {
    }

    @Override
    public void onTrimMemory(float level) {
        // Defers to the Component default; trimTo is not called from here.
        super.onTrimMemory(level);
    }

    public void put(String authority, BitmapImage image) {
        // The clone is what the cache owns and later closes on eviction, so the caller keeps its
        // own reference.
        putInternal(authority, image.clone());
    }

    public void shutdown() {
        // A limit of -1 keeps the loop running until the map is empty; no flag is set, so later
        // puts are still accepted.
        trimToSize(-1);
    }

    public void trimTo(float level) {
        // Example: maxMemSize 1000 and level 0.25 give a limit of 250; a negative level gives a
        // negative limit, which empties the map.
        int size = Math.round(maxMemSize * level);
        trimToSize(size);
    }

    public void trimToSize(int size) {
        synchronized (entries) {
            final Iterator<Map.Entry<String, BitmapImage>> it = entries.entrySet().iterator();
            while (size < memSize && !entries.isEmpty()) {
                final Image removed = it.next().getValue();
                // Null values add nothing to memSize, yet they are still removed from the map.
                if (removed != null) {
                    memSize -= removed.getSize();
                    removed.close();
                }
                // Remove eldest entry. If access order is true, the eldest entry is up at the beginning of queue.
                it.remove();
            }
        }

    }
}
