package model;

import java.util.Objects;

/**
 * A picture that a view shows at a much larger size than the view: where it was seen and how big
 * both are. Two records of the same picture in the same view are equal whenever they were found.
 */
public class BigBitmapInfo {
    public final String pageName;
    public final String viewDesc;
    public final String viewHierarchy;
    public final int viewWidth;
    public final int viewHeight;
    public final int bitmapWidth;
    public final int bitmapHeight;
    public final int type;
    public final long recordTime;
    public final String text;
    public final long detectTime;

    public BigBitmapInfo(String pageName, String viewDesc, String viewHierarchy, int viewWidth, int viewHeight,
                         int bitmapWidth, int bitmapHeight, int type, long recordTime, String text, long detectTime) {
        this.pageName = pageName;
        this.viewDesc = viewDesc;
        this.viewHierarchy = viewHierarchy;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.type = type;
        this.recordTime = recordTime;
        this.text = text;
        this.detectTime = detectTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BigBitmapInfo)) {
            return false;
        }
        BigBitmapInfo other = (BigBitmapInfo) o;
        return viewWidth == other.viewWidth && viewHeight == other.viewHeight
                && bitmapWidth == other.bitmapWidth && bitmapHeight == other.bitmapHeight
                && type == other.type
                && Objects.equals(pageName, other.pageName)
                && Objects.equals(viewDesc, other.viewDesc)
                && Objects.equals(viewHierarchy, other.viewHierarchy);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageName, viewDesc, viewHierarchy, viewWidth, viewHeight, bitmapWidth, bitmapHeight, type);
    }
}
