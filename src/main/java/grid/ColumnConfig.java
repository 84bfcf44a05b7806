package grid;

import android.content.Context;

/**
 * Column count of the cloud album grid for a layout type (PathSettings.getLayoutType): 1 big
 * pictures, 2 standard, 3 month thumbnails, which are packed without gaps (see ThumbLayout).
 */
public class ColumnConfig {

    public static int columnsForMode(Context context, int viewMode) {
        switch (viewMode) {
            case 1:
                return 3;
            case 3:
                return 10;
            default:
                return 4;
        }
    }
}
