/*
 * Base for layers that hold child a_2 layers: the children list keeps layout order, and the group
 * returned by drawGroup() holds each child's h() layer. addChild, removeChild and clear update
 * both together, and subclasses supply placement through layoutChildren. Each b pass sets every
 * grouped layer's bounds, runs super.b, re-runs layoutChildren and then calls b on every child, so
 * each child's s has been applied before its own b.
 */
package flex;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.animatorview.animator.Animator;
import com.tencent.ams.fusion.widget.animatorview.animator.KeepAnimator;
import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.mosaic.jsengine.animation.layer.a_2;

import java.util.ArrayList;
import java.util.List;

import util.AdListener;

public abstract class ContainerLayer extends a_2<ChildDrawGroup> {
    public final List<a_2> children = new ArrayList<>();
    /**
     * When true, clampRect trims child rects to the parent bounds; it is false by default.
     */
    public boolean clip;

    public ContainerLayer(Context context, String key, float frameWidth, float frameHeight) {
        super(context, key, frameWidth, frameHeight);
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    /**
     * Offsets the child rect by this layer's origin and, when clipping is on,
     * keeps it inside the parent bounds.
     */
    public float[] clampRect(float x, float y, float width, float height,
                             float parentW, float parentH) {
        // Clipping only pulls the left and top edges in and shrinks width and height, and it never
        // moves a child left or up. Example: n() 10, parentW 100, x 80 and width 40 give childLeft
        // 90 and a right edge of 110, so width becomes 20. A trimmed size is truncated to int and
        // floored at 0.
        float left = n();
        float top = o();
        float childLeft = left + x;
        float childTop = top + y;
        float childWidth = width;
        float childHeight = height;
        if (clip) {
            if (childLeft < left) {
                childLeft = left;
            }
            float right = left + parentW;
            if (childLeft + childWidth > right) {
                childWidth = (int) (right - childLeft);
                if (childWidth < 0) {
                    childWidth = 0;
                }
            }
            if (childTop < top) {
                childTop = top;
            }
            float bottom = top + parentH;
            if (childTop + childHeight > bottom) {
                childHeight = (int) (bottom - childTop);
                if (childHeight < 0) {
                    childHeight = 0;
                }
            }
        }
        return new float[]{childLeft, childTop, childWidth, childHeight};
    }

    public void clear() {
        children.clear();
        p.clear();
    }

    /**
     * Unlike addChild, this does not re-run layoutChildren.
     */
    public void removeChild(a_2 child) {
        children.remove(child);
        p.removeLayer(child.h());
    }

    @Override
    public void b(Canvas c) {
        updateChildBounds();
        super.b(c);
        layoutChildren();
        if (children != null) {
            for (a_2 child : children) {
                child.b(c);
            }
        }
    }

    @Override
    public void r() {
        super.r();
        for (a_2 child : children) {
            child.r();
        }
    }

    public abstract void layoutChildren();

    /**
     * Null and already-present children are skipped. The new child gets t(this) and its h() layer
     * joins the group before layoutChildren re-places all children, and the animator from
     * child.e().d(child) is then set on that h() layer.
     */
    public void addChild(a_2 child) {
        if (child != null && !children.contains(child)) {
            children.add(child);
            child.t(this);
            p.addLayers(child.h());
            layoutChildren();
            Animator childAnim = null;
            if (child.e() != null) {
                childAnim = (Animator) child.e().d(child);
            }
            AnimatorLayer childLayer = child.h();
            // Children without their own animator still need one to be drawn
            if (childAnim == null) {
                childAnim = new KeepAnimator(childLayer);
                childLayer.setAnimator(childAnim);
            } else {
                childLayer.setAnimator(childAnim);
            }
        }
    }

    @NonNull
    @Override
    public ChildDrawGroup a() {
        return new ChildDrawGroup();
    }

    public final ChildDrawGroup drawGroup() {
        return p;
    }

    /**
     * Every layer in the group gets the same bounds: x, y, width and height come from this layer's
     * m, n, e and f, converted with AdListener.toPx, with width and height truncated to int.
     */
    public void updateChildBounds() {
        ChildDrawGroup childDrawGroup = drawGroup();
        if (childDrawGroup != null) {
            for (AnimatorLayer layer : childDrawGroup.getLayers()) {
                layer.setX(AdListener.toPx(m));
                layer.setY(AdListener.toPx(n));
                layer.setWidth((int) AdListener.toPx(e));
                layer.setHeight((int) AdListener.toPx(f));
            }
        }
    }
}
