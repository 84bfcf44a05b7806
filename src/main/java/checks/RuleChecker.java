package checks;

import bigbitmap.detector.BigBitmapConfig;

/**
 * Judges whether a picture is too big for the view that shows it: both its sides exceed the
 * view's by more than the configured ratio.
 */
public class RuleChecker {

    public boolean check(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        float threshold = BigBitmapConfig.getThreshold();
        return bitmapWidth > viewWidth * threshold && bitmapHeight > viewHeight * threshold;
    }
}
