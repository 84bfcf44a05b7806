/*
 * Splits the screen width into columnCount cells and picks the ImageSpec nearer that cell width.
 * The getters ignore their Context argument and return 0 and null until computeLayout has run.
 */
package com.qq.qcloud.framework.content;

import android.content.Context;

import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageSpec;

public class ThumbLayout {

    public Context context;
    public int cellWidth;
    public ImageSpec imageSpec;

    public ThumbLayout(Context context) {
        this.context = context;
    }

    public ImageSpec getImageSpec(Context context) {
        return imageSpec;
    }

    public int getCellWidth(Context context) {
        return cellWidth;
    }

    public void computeLayout(int columnCount) {
        int paddingWidth;
        // Ten columns get no gaps; any other count gets a 2dp gap between neighbours. columnCount
        // must be positive, since it divides the width.
        if (columnCount == 10) {
            paddingWidth = 0;
        } else {
            // Example: if 2dp is 4px, 4 columns on a 1080px screen give padding 12 and cell 267,
            // which is 53 from 320 but 139 from 128, so LARGE.
            paddingWidth = UIHelper2.dpToPx(context, 2.0F) * (columnCount - 1);
        }
        int cellWidth = (UIHelper2.getScreenWidth(context) - paddingWidth) / columnCount;
        this.cellWidth = cellWidth;
        // pick the spec whose size is closer to the cell width
        if (Math.abs(this.cellWidth - 128) - Math.abs(this.cellWidth - 320) > 0) {
            imageSpec = ImageSpec.LARGE;
        } else {
            // Also taken on a tie, e.g. width 224 is 96 from both sizes.
            imageSpec = ImageSpec.MIDDLE;
        }
    }

}
