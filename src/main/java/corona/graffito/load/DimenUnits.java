package corona.graffito.load;

import android.content.Context;
import android.util.TypedValue;

/**
 * Units of the sizes given to a load; X and Y convert a size to pixels along each axis.
 */
public enum DimenUnits {
    PX(TypedValue.COMPLEX_UNIT_PX),
    DP(TypedValue.COMPLEX_UNIT_DIP),
    SP(TypedValue.COMPLEX_UNIT_SP);

    private final int unit;

    DimenUnits(int unit) {
        this.unit = unit;
    }

    /**
     * Convert a horizontal size to pixels.
     */
    public int X(Context context, int size) {
        return toPixels(context, size);
    }

    /**
     * Convert a vertical size to pixels.
     */
    public int Y(Context context, int size) {
        return toPixels(context, size);
    }

    private int toPixels(Context context, int size) {
        if (this == PX) {
            return size;
        }
        return Math.round(TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
    }
}
