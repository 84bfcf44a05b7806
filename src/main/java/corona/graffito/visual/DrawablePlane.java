/*
 * Shows a drawable or an Image through a StyledDrawable wrapper, applying default and per-call
 * styles and optionally animating each change with a Transition. Every show, setStyle, clearStyle
 * and clear call funnels into apply, which merges the styles, picks the transition, swaps the
 * image and drawable, and sets the visual styles with invalidation locked so the wrapper redraws
 * once. While a transition runs, the outgoing drawable sits in a second wrapper with the old
 * styles, and draw lets the transition paint both until it reports completion, then recycles the
 * old one. A MyWatchCat holds the same image and wrappers so they can still be released on the
 * main thread when the plane is finalized.
 */
package corona.graffito.visual;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import corona.graffito.image.Image;
import corona.graffito.memory.WatchCat;
import corona.graffito.util.Contexts;
import corona.graffito.util.Options;

public class DrawablePlane extends DelegatedDrawable implements
        ImagePlane<DrawablePlane>, Recyclable {

    /**
     * Mirrors the plane's image and wrappers; onFinalize reposts itself to the main handler when
     * called off the main thread, then recycles the drawables held by both wrappers and closes the
     * image if still open.
     */
    public static class MyWatchCat extends WatchCat<DrawablePlane> {
        private volatile Image<?> image = null;
        private volatile StyledDrawable current = null;
        private volatile StyledDrawable previous = null;
        public MyWatchCat(DrawablePlane owner) {
            super(owner);
        }
        @Override
        public void onFinalize() {
            if (!Contexts.isMainThread()) {
                Contexts.getMainHandler().post(this);
            } else {
                if (previous != null) {
                    Drawables.detachAndRecycle(previous.setCurrent(null));
                    previous = null;
                }
                if (current != null) {
                    Drawables.detachAndRecycle(current.setCurrent(null));
                    current = null;
                }
                if (image != null) {
                    if (!image.isClosed()) image.close();
                    image = null;
                }
            }
        }
    }

    /**
     * Locked empty options used whenever a caller passes no styles.
     */
    private static final Options EMPTY_STYLES = new Options().asLocked();

    private volatile Image<?> currImage = null;
    private final StyledDrawable current;
    /**
     * Styles set through setStyle; they persist and are merged beneath per-call styles on each
     * show.
     */
    private final Options defStyles;
    /**
     * Scratch options reused by apply, setStyle and clearStyle; apply clears them only after it
     * has finished reading styles.
     */
    private final Options tempStyles;
    private StyledDrawable previous;
    private Transition transition;
    private AnimateMode animateMode;
    /**
     * True from the start of a transition until draw sees it finish; draw uses it to start
     * playback in AFTER_TRANSIT mode once.
     */
    private boolean transiting;

    private final MyWatchCat watchCat;

    public DrawablePlane() {
        current = new StyledDrawable();
        current.setCallback(this);

        defStyles = new Options();
        tempStyles = new Options();

        previous = null;
        transition = null;
        animateMode = AnimateMode.AFTER_TRANSIT;
        transiting = false;

        watchCat = new MyWatchCat(this);
        // Shared with the watcher so the wrapper's drawable can be recycled if the plane is
        // finalized.
        watchCat.current = current;
    }

    private DrawablePlane apply(Image<?> image, Drawable source,
                                Options appliedStyles, boolean reapply, boolean reset) {

        Options styles;
        // Three modes: reset (from clear) works from empty options and forces every style setter
        // below; reapply (from setStyle or clearStyle) uses only the changed key; otherwise the
        // defaults are copied first and the per-call styles second, so per-call values win.
        if (reset) styles = tempStyles.clear();
        else if (reapply) styles = appliedStyles;
        else styles = tempStyles.clear()
                    .setAll(defStyles).setAll(appliedStyles);

        // Locked so the many setters below cause one invalidation at unlock instead of one each.
        current.lockInvalidate();

        boolean shouldTransit = false;
        if (!reset) {
            // A reset never transits; otherwise a transition is wanted when none is held or the
            // held one is still running.
            shouldTransit = transition == null ||
                    transition.isRunning();
        }

        // obtain target transition.
        if (!reapply || shouldTransit) {
            // Cloned so this plane starts and stops its own instance, not the one stored in the
            // style options.
            Transition targetTransition = styles.get(ImageStyle.TRANSITION);
            targetTransition = targetTransition != null ?
                    targetTransition.clone() : null;

            // stop current transition if there is one.
            if (transition != null) transition.stop();
            transition = targetTransition;

            if (transition != null) {
                transition.stop();
                // When a transition is installed but not wanted yet, it is left stopped until a
                // drawable change starts it below.
                if (shouldTransit) {
                    transiting = true;
                    transition.start();
                }
            }
        }

        // obtain target animate mode, store it.
        animateMode = styles.get(ImageStyle.ANIMATE_MODE);

        // set new image and new drawable.
        if (!reapply) {

            // save the new image and close the old one.
            Image<?> oldImage = currImage;
            // Shared with the watcher; the old image is closed only if it differs, so re-showing
            // the same image keeps it open.
            currImage = image;
            watchCat.image = currImage;
            if (oldImage != null && oldImage != image) oldImage.close();

            // if source is null, and new image is drawable,
            // then get new drawable from new image.
            if (source == null && image != null && image.isDrawable())
                source = image.asDrawable(null);

            // detach the old drawable, recycle it if possible.
            Drawable lost = current.setCurrent(source);
            current.getCurrent();
            // Setting the same drawable again changes nothing, so no transition, recycling or
            // playback change happens.
            if (lost != current.getCurrent()) {
                boolean play;
                if (transition != null) {
                    // With a transition, the old drawable moves into previous and the new one
                    // plays at once only in IMMEDIATE mode (AFTER_TRANSIT starts it in draw);
                    // without one, it plays unless MANUAL and the old drawable is recycled
                    // immediately.
                    play = animateMode == AnimateMode.IMMEDIATE;
                    savePrevious(lost);
                    transiting = true;
                    transition.start();
                } else {
                    play = animateMode != AnimateMode.MANUAL;
                    Drawables.detachAndRecycle(lost);
                }
                if (play) current.start();
                else current.stop();
            }
        }

        // set other styles.
        if (reset || styles.contains(ImageStyle.SCALE))
            current.setScale(styles.get(ImageStyle.SCALE));
        // Each style is applied only when its key is present, so a setStyle call touches just that
        // key; on reset every setter runs using the empty options.
        if (reset || styles.contains(ImageStyle.MATRIX))
            current.setMatrix(styles.get(ImageStyle.MATRIX));
        if (reset || styles.contains(ImageStyle.FOCUS_POINT))
            current.setFocus(styles.get(ImageStyle.FOCUS_POINT));
        if (reset || styles.contains(ImageStyle.ROTATION))
            current.setRotation(styles.get(ImageStyle.ROTATION));
        if (reset || styles.contains(ImageStyle.BORDER_COLOR))
            current.setBorderColor(styles.get(ImageStyle.BORDER_COLOR));
        if (reset || styles.contains(ImageStyle.BORDER_WIDTH))
            current.setBorderWidth(styles.get(ImageStyle.BORDER_WIDTH));
        if (reset || styles.contains(ImageStyle.OUTLINE)) {
            Outline outline = styles.get(ImageStyle.OUTLINE);
            // Cloned so the wrapper owns its own outline instance.
            if (outline != null) outline = outline.clone();
            current.setOutline(outline);
        }
        if (reset || styles.contains(ImageStyle.OUTLINE_MODE))
            current.setOutlineMode(styles.get(ImageStyle.OUTLINE_MODE));

        // unlock the invalidate of current drawable.
        current.unlockAndInvalidate();
        // In the show path the merged styles live in tempStyles, so they are cleared only after
        // all reads above.
        tempStyles.clear();
        onDrawingUpdated();
        return this;
    }

    /**
     * Runs from apply before the new styles reach current, so copying current's styles here gives
     * the outgoing drawable its old look. The wrapper is created once, registered with the
     * watcher, and any drawable it still held is recycled when replaced.
     */
    private void savePrevious(Drawable source) {
        if (previous == null) {
            previous = new StyledDrawable();
            watchCat.previous = previous;
            previous.setCallback(this);
        }
        previous.lockInvalidate();
        Drawables.detachAndRecycle(previous.setCurrent(source));
        Outline o = current.getOutline();
        if (o != null) o = o.clone();
        previous.setScale(current.getScale())
            .setRotation(current.getRotation())
            .setMatrix(current.getMatrix())
            .setFocus(current.getFocus())
            .setBorderWidth(current.getBorderWidth())
            .setBorderColor(current.getBorderColor())
            .setOutline(o, current.getOutlineMode());
        // Copied because this wrapper is not the delegate and so gets no bounds updates of its
        // own.
        previous.setBounds(getBounds());
        previous.unlockAndInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A true result from transition.draw, or having no transition, is treated as finished: the
        // transition is dropped, the old drawable recycled and only current drawn.
        if (transition == null || transition.draw(canvas, previous, current)) {
            if (transiting) {
                transiting = false;
                transition = null;
                if (animateMode == AnimateMode.AFTER_TRANSIT)
                    current.start();
            }
            if (previous != null)
                Drawables.detachAndRecycle(previous.setCurrent(null));
            current.draw(canvas);
        } else {
            // Still running, so another frame is requested to keep the animation going.
            transiting = true;
            invalidateSelf();
        }
    }

    public Drawable getCurrent() {
        return current.getCurrent();
    }

    @Override
    public Drawable getDrawable() {
        return current.getCurrent();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getStyle(ImageStyle<T> style) {
        // Reads live values from the wrapper and the plane rather than from defStyles, so it
        // reports what is shown; unknown keys get their default value.
        if (style == ImageStyle.SCALE) return (T) current.getScale();
        else if (style == ImageStyle.MATRIX) return (T) current.getMatrix();
        else if (style == ImageStyle.FOCUS_POINT) return (T) current.getFocus();
        else if (style == ImageStyle.ROTATION) return (T) Integer.valueOf(current.getRotation());
        else if (style == ImageStyle.BORDER_COLOR) return (T) Integer.valueOf(current.getBorderColor());
        else if (style == ImageStyle.BORDER_WIDTH) return (T) Float.valueOf(current.getBorderWidth());
        else if (style == ImageStyle.TRANSITION) return (T) transition;
        else if (style == ImageStyle.ANIMATE_MODE) return (T) animateMode;
        else if (style == ImageStyle.OUTLINE) return (T) current.getOutline();
        else if (style == ImageStyle.OUTLINE_MODE) return (T) current.getOutlineMode();
        else return style.getDefValue();
    }

    @Override
    public Drawable internalDrawable() {
        return current;
    }

    @Override
    public boolean isPlaying() {
        return current.isRunning();
    }

    @Override
    public void onBoundsChange(Rect newBounds) {
        // Keeps the outgoing wrapper the same size as current while the transition still paints
        // it.
        if (transition != null && transition.isRunning() && previous != null)
            previous.setBounds(newBounds);
        super.onBoundsChange(newBounds);
    }

    public void onDrawingUpdated() {
    }

    @Override
    public void recycle() {
        // Releases everything the plane holds: stops the transition, recycles both wrappers'
        // drawables and closes the image.
        if (transition != null) transition.stop();
        if (previous != null)
            Drawables.detachAndRecycle(previous.setCurrent(null));
        Drawables.detachAndRecycle(current.setCurrent(null));
        if (currImage != null) {
            currImage.close();
            currImage = null;
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (transition != null && transition.isRunning() && previous != null)
            previous.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public DrawablePlane clear() {
        defStyles.clear();
        // Forgets all defaults and runs apply in reset mode, which also drops the image and
        // drawable.
        return apply(null, null, null, false, true);
    }

    @Override
    public <T> DrawablePlane clearStyle(ImageStyle<T> style) {
        defStyles.remove(style);
        // Writes the key's default value as a one-key reapply, after removing it from the defaults
        // used by later shows.
        return apply(null, null, tempStyles.set(style, style.getDefValue()), true, false);
    }

    @Override
    public DrawablePlane play() {
        current.start();
        // Stops the outgoing wrapper so only the current drawable animates.
        if (previous != null) previous.stop();
        return this;
    }

    @Override
    public <T> DrawablePlane setStyle(ImageStyle<T> style, T value) {
        // Stored as a default for later shows and applied at once through a one-key reapply.
        defStyles.set(style, value);
        tempStyles.clear().set(style, value);
        return apply(null, null, tempStyles, true, false);
    }

    @Override
    public DrawablePlane stop() {
        current.stop();
        if (previous != null) previous.stop();
        return this;
    }

    @Override
    public DrawablePlane show(Drawable source) {
        return show(source, EMPTY_STYLES);
    }

    @Override
    public DrawablePlane show(Drawable source, Options style) {
        // A null style is replaced with the empty locked options so apply always merges something.
        return apply(null, source, style == null ? EMPTY_STYLES : style,
                false, false);
    }

    @Override
    public DrawablePlane show(Image<?> image) {
        return show(image, EMPTY_STYLES);
    }

    @Override
    public DrawablePlane show(Image<?> image, Options style) {
        return apply(image, null, style == null ? EMPTY_STYLES : style,
                false, false);
    }

}
