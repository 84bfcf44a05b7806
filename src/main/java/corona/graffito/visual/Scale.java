package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * How an image is scaled into its container; each one matches an {@link ImageView.ScaleType}.
 */
public enum Scale {
    MATRIX(ImageView.ScaleType.MATRIX),
    FIT_XY(ImageView.ScaleType.FIT_XY),
    FIT_START(ImageView.ScaleType.FIT_START),
    FIT_CENTER(ImageView.ScaleType.FIT_CENTER),
    FIT_END(ImageView.ScaleType.FIT_END),
    CENTER(ImageView.ScaleType.CENTER),
    CENTER_CROP(ImageView.ScaleType.CENTER_CROP),
    CENTER_INSIDE(ImageView.ScaleType.CENTER_INSIDE),
    /** Like CENTER_CROP, but the crop keeps a focus point of the image in view. */
    FOCUS_CROP(ImageView.ScaleType.CENTER_CROP);

    public final ImageView.ScaleType scaleType;

    Scale(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * @return The scale of the given scale type, or null for null
     */
    public static Scale from(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return null;
        }
        for (Scale scale : values()) {
            if (scale.scaleType == scaleType) {
                return scale;
            }
        }
        return FIT_CENTER;
    }

    /**
     * Set the matrix that maps an image of the given size into the container.
     *
     * @param matrix    Matrix to set
     * @param container Bounds of the container
     * @param width     Image width
     * @param height    Image height
     * @param focusX    Focus of FOCUS_CROP, as a part of the width
     * @param focusY    Focus of FOCUS_CROP, as a part of the height
     * @param scale     How to scale
     * @return The matrix
     */
    public static Matrix apply(Matrix matrix, RectF container, int width, int height,
                               float focusX, float focusY, Scale scale) {
        final float cw = container.width();
        final float ch = container.height();
        final RectF src = new RectF(0, 0, width, height);
        switch (scale) {
            case MATRIX:
                break;
            case FIT_XY:
                matrix.setRectToRect(src, container, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                matrix.setRectToRect(src, container, Matrix.ScaleToFit.START);
                break;
            case FIT_CENTER:
                matrix.setRectToRect(src, container, Matrix.ScaleToFit.CENTER);
                break;
            case FIT_END:
                matrix.setRectToRect(src, container, Matrix.ScaleToFit.END);
                break;
            case CENTER:
                matrix.setTranslate(Math.round(container.left + (cw - width) * 0.5f),
                        Math.round(container.top + (ch - height) * 0.5f));
                break;
            case CENTER_INSIDE: {
                float s = (width <= cw && height <= ch) ? 1.0f : Math.min(cw / width, ch / height);
                matrix.setScale(s, s);
                matrix.postTranslate(Math.round(container.left + (cw - width * s) * 0.5f),
                        Math.round(container.top + (ch - height * s) * 0.5f));
                break;
            }
            case CENTER_CROP:
            case FOCUS_CROP: {
                float fx = scale == FOCUS_CROP ? focusX : 0.5f;
                float fy = scale == FOCUS_CROP ? focusY : 0.5f;
                float s = Math.max(cw / width, ch / height);
                float dx = cw - width * s;
                float dy = ch - height * s;
                // The focus point is put at the center of the container as far as the image
                // still covers it.
                float tx = Math.min(0, Math.max(dx, cw * 0.5f - width * s * fx));
                float ty = Math.min(0, Math.max(dy, ch * 0.5f - height * s * fy));
                matrix.setScale(s, s);
                matrix.postTranslate(Math.round(container.left + tx), Math.round(container.top + ty));
                break;
            }
        }
        return matrix;
    }
}
