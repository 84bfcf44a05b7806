/*
 * Places a text layer according to its horizontal alignment. The s override stores x and y in m
 * and n, calls u(width, height), and then calls updateLayout, which converts positions with
 * DisplayUtils.dpToPx and sets the X and Y of p. ComponentTextLayer ellipsizes at the end, adds
 * 4dp of extra line spacing, and runs the inherited text drawing between q(canvas) and p(canvas).
 */
package animation.component;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.animatorview.layer.TextLayer;
import com.tencent.ams.fusion.widget.utils.Utils;
import com.tencent.ams.mosaic.jsengine.animation.layer.a_2;

import utils.DisplayUtils;

/**
 * 文本图层组件
 */
public class TextComponent
        extends a_2<TextComponent.ComponentTextLayer> implements com.tencent.ams.mosaic.jsengine.component.Component {
    /**
     * Both fields are read by updateLayout, so set them before s. A null align leaves X unchanged,
     * and textSize feeds the Y offset.
     */
    public float textSize;
    public Paint.Align align;

    @Override
    public void s(float x, float y, float width, float height) {
        m = x;
        n = y;
        u(width, height);
        updateLayout(x, y);
    }

    @NonNull
    @Override
    public ComponentTextLayer a() {
        return new ComponentTextLayer();
    }

    public final void updateLayout(float x, float y) {
        if (p != null) {
            if (align == Paint.Align.LEFT) {
                p.setX(DisplayUtils.dpToPx(x));
            } else if (align == Paint.Align.CENTER) {
                // Example: x=10 and e=100 convert 60 dp for CENTER and 110 dp for RIGHT.
                p.setX(DisplayUtils.dpToPx(x + e / 2.0F));
            } else if (align == Paint.Align.RIGHT) {
                p.setX(DisplayUtils.dpToPx(x + e));
            }
            // The baseline offset is added to the already converted y rather than being passed
            // through dpToPx.
            p.setY(DisplayUtils.dpToPx(y) + Utils.getTextPaintBaselineToTop(textSize));
        }
    }

    protected TextComponent() {
        super(null, null, 0, 0);
    }

    public class ComponentTextLayer extends TextLayer {
        public ComponentTextLayer() {
            super();
            setEllipsizeAtEnd(true);
            setLineSpacingExtra(DisplayUtils.dpToPx(4));
        }

        @Override
        public void draw(Canvas canvas) {
            q(canvas);
            super.draw(canvas);
            p(canvas);
        }
    }
}
