package util;

import java.util.ArrayList;
import java.util.List;

import media.model.MediaItem;

/**
 * Splits an ad's resources into those the ad cannot be shown without (flag
 * FLAG_AFFECT_DISPLAY set) and the optional rest.
 */
public class ResourceUtils {
    public static final int FLAG_AFFECT_DISPLAY = 1;

    public static List<MediaItem> getAffectDisplayResourceList(List<MediaItem> resource) {
        return filter(resource, true);
    }

    public static List<MediaItem> getNoAffectDisplayResourceList(List<MediaItem> resource) {
        return filter(resource, false);
    }

    private static List<MediaItem> filter(List<MediaItem> resource, boolean affectDisplay) {
        List<MediaItem> result = new ArrayList<>();
        if (resource == null) {
            return result;
        }
        for (MediaItem item : resource) {
            if (item != null && ((item.getFlags() & FLAG_AFFECT_DISPLAY) != 0) == affectDisplay) {
                result.add(item);
            }
        }
        return result;
    }
}
