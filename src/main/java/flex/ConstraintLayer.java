/*
 * Places each child on its own against its parent, with no regard to its siblings. A child's size
 * and its alignment keywords give an x and y. When the parent is an a_2, that rect goes through
 * clampRect before it reaches the child's s.
 */
package flex;

import android.content.Context;

import com.tencent.ams.mosaic.jsengine.animation.layer.a_2;
import com.tencent.ams.mosaic.jsengine.component.Component;

public class ConstraintLayer extends ContainerLayer {

    public ConstraintLayer(Context c, String key, float w, float h) {
        super(c, key, w, h);
    }

    public final void alignChild(a_2 child) {
        if (child == null) {
            return;
        }
        float childWidth = child.getWidth();
        float childHeight = child.getHeight();

        Component parent = child.k();
        float parentWidth = 0;
        float parentHeight = 0;
        a_2 parentLayer = null;
        // When child.k() is not an a_2, the parent size stays 0 and the final rect skips
        // clampRect, keeping float sizes.
        if (parent instanceof a_2) {
            parentLayer = (a_2) parent;
            parentWidth = parentLayer.getWidth();
            parentHeight = parentLayer.getHeight();
        }

        // A size of -1 fills the parent minus the margins
        boolean widthWrapped = childWidth == -1;
        if (widthWrapped) {
            childWidth = parentWidth - child.g() - child.i();
        }
        boolean heightWrapped = childHeight == -1;
        if (heightWrapped) {
            childHeight = parentHeight - child.j() - child.f();
        }

        Float x = null;
        Float y = null;
        // Keywords apply in array order, so a later one overrides an earlier one on the same axis,
        // and unknown keywords are ignored. Centering is skipped on an axis whose size was -1,
        // leaving that axis to other keywords or to the child.g() or child.j() default. Example:
        // parent width 100, child width 40, child.i() 5 and "right" give x = 100 - 40 - 5 = 55.
        String[] alignments = child.d();
        if (alignments != null) {
            for (String alignment : alignments) {
                switch (alignment) {
                    case "top":
                        y = child.j();
                        break;
                    case "center_horizontal":
                        if (!widthWrapped) {
                            x = (parentWidth - childWidth) / 2;
                        }
                        break;
                    case "center_vertical":
                        if (!heightWrapped) {
                            y = (parentHeight - childHeight) / 2;
                        }
                        break;
                    case "bottom":
                        y = parentHeight - childHeight - child.f();
                        break;
                    case "left":
                        x = child.g();
                        break;
                    case "right":
                        x = parentWidth - childWidth - child.i();
                        break;
                    case "center":
                        if (!widthWrapped) {
                            x = (parentWidth - childWidth) / 2;
                        }
                        if (!heightWrapped) {
                            y = (parentHeight - childHeight) / 2;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        if (x == null) {
            x = child.g();
        }
        if (y == null) {
            y = child.j();
        }

        // With an a_2 parent, clampRect adds this layer's n() and o() and may clip, and the width
        // and height are then truncated to int. Both branches add child.l() and child.m() to the
        // position last.
        if (parentLayer != null) {
            float[] xywh = clampRect(x, y, childWidth, childHeight, parentWidth, parentHeight);
            child.s(
                    xywh[0] + child.l(),
                    xywh[1] + child.m(),
                    (int) xywh[2],
                    (int) xywh[3]
            );
        } else {
            child.s(
                    x + child.l(),
                    y + child.m(),
                    childWidth,
                    childHeight
            );
        }
    }

    @Override
    public void layoutChildren() {
        // Each child is aligned separately, in list order.
        for (a_2 child : children) {
            alignChild(child);
        }
    }
}
