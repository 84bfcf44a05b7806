package corona.graffito.visual;

import android.graphics.Matrix;
import android.graphics.PointF;

import corona.graffito.util.Option;

/**
 * Typed style key read by a drawable plane. Each constant pairs a string id with the value used
 * when nothing was set; MATRIX, FOCUS_POINT, OUTLINE and TRANSITION default to null, so readers
 * must handle null.
 */
public class ImageStyle<T> extends Option<T> {

    /**
     * Scaling algorithm by {@link Scale}.
     */
    public static final ImageStyle<Scale> SCALE = new ImageStyle<>("G.visual.style.scale", Scale.FIT_CENTER);

    /**
     * The {@link Matrix} used by {@link #SCALE}.
     */
    public static final ImageStyle<Matrix> MATRIX = new ImageStyle<>("G.visual.style.matrix", null);

    /**
     * Focus point of the image.
     */
    public static final ImageStyle<PointF> FOCUS_POINT = new ImageStyle<>("G.visual.style.focus", null);

    /**
     * Rotation of the image.
     */
    public static final ImageStyle<Integer> ROTATION = new ImageStyle<>("G.visual.style.rotate", 0);

    /**
     * Color of the border.
     */
    public static final ImageStyle<Integer> BORDER_COLOR = new ImageStyle<>("G.visual.style.border_color", 0);

    /**
     * Width of the border.
     */
    public static final ImageStyle<Float> BORDER_WIDTH = new ImageStyle<>("G.visual.style.border_width", 0f);

    /**
     * The {@link Outline} of the image.
     */
    public static final ImageStyle<Outline> OUTLINE = new ImageStyle<>("G.visual.style.outline", null);

    /**
     * How to show the outline.
     */
    public static final ImageStyle<Outline.Mode> OUTLINE_MODE = new ImageStyle<>("G.visual.style.outline_mode", Outline.Mode.CONTAINER);

    /**
     * How to play the transition.
     */
    public static final ImageStyle<Transition> TRANSITION = new ImageStyle<>("G.visual.style.transition", null);

    /**
     * How to play animations.
     */
    public static final ImageStyle<AnimateMode> ANIMATE_MODE = new ImageStyle<>("G.visual.style.animate_mode", AnimateMode.AFTER_TRANSIT);

    /**
     * The id must be unique among options, since it identifies the key; the third argument to the
     * parent is always null here.
     */
    public ImageStyle(String id, T defVal) {
        super(id, defVal, null);
    }

}
