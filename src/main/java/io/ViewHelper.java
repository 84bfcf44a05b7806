package io;

import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view through its own base drawing, and moves the view to a software layer while it
 * shows an image too large for a hardware texture.
 */
public class ViewHelper {

    /** A view whose own drawing the helper calls. */
    public interface CanvasDrawer {
        void drawBase(Canvas canvas);
    }

    private final View view;
    private final int originalLayerType;
    private boolean fixHardwareRestrictions;

    public ViewHelper(View view) {
        this.view = view;
        this.originalLayerType = view.getLayerType();
    }

    /**
     * True moves the view to a software layer, false gives it back the layer it had.
     */
    public void setFixHardwareRestrictions(boolean fix) {
        if (fix == fixHardwareRestrictions) {
            return;
        }
        fixHardwareRestrictions = fix;
        view.setLayerType(fix ? View.LAYER_TYPE_SOFTWARE : originalLayerType, null);
    }

    public void draw(Canvas canvas, CanvasDrawer drawer) {
        drawer.drawBase(canvas);
    }

    /** Gives the view back the layer it had. */
    public void close() {
        setFixHardwareRestrictions(false);
    }
}
