/*
 * Holds one media entry's label, URL, duration and flags as public fields with getters. The
 * three-argument constructor delegates with flags 0. The no-argument constructor leaves the
 * strings null and the numbers 0.
 */
package media.model;

@SuppressWarnings("WeakerAccess")
public final class MediaItem {
    public String label;
    public String url;
    public int duration;
    public int flags;

    public MediaItem() {
    }

    public String getLabel() {
        return label;
    }

    public int getFlags() {
        return flags;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public MediaItem(String label, String url, int duration) {
        this(label, url, duration, 0);
    }

    public MediaItem(String label, String url, int duration, int flags) {
        this.label = label;
        this.url = url;
        this.duration = duration;
        this.flags = flags;
    }
}
