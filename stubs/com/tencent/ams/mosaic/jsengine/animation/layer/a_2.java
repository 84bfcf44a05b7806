// Stand-in for the mosaic JS engine's layer component base (com.tencent.ams.mosaic.jsengine.animation.layer): a component that owns one fusion AnimatorLayer and places it.
package com.tencent.ams.mosaic.jsengine.animation.layer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.mosaic.jsengine.component.Component;

public abstract class a_2<T extends AnimatorLayer> implements Component {
    /** x, y, width and height of the component, in dp. */
    protected float m;
    protected float n;
    protected float e;
    protected float f;
    /** The layer this component draws with. */
    protected T p;

    private Component parent;
    private LayerAnimationSource animationSource;
    private String[] alignments;
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private float offsetX;
    private float offsetY;

    public a_2(Context context, String key, float width, float height) {
        e = width;
        f = height;
        p = a();
    }

    /** Builds the layer of this component. */
    @NonNull
    public abstract T a();

    /** Draws the layer. */
    public void b(Canvas canvas) {
        if (p != null) {
            p.draw(canvas);
        }
    }

    /** The alignment keywords set by the script. */
    public String[] d() {
        return alignments;
    }

    /** The animation the script set on this component, or null. */
    public LayerAnimationSource e() {
        return animationSource;
    }

    /** Bottom margin. */
    public float f() {
        return marginBottom;
    }

    /** Left margin. */
    public float g() {
        return marginLeft;
    }

    public T h() {
        return p;
    }

    /** Right margin. */
    public float i() {
        return marginRight;
    }

    /** Top margin. */
    public float j() {
        return marginTop;
    }

    /** The parent component, or null. */
    public Component k() {
        return parent;
    }

    /** Horizontal translation added to the laid-out position. */
    public float l() {
        return offsetX;
    }

    /** Vertical translation added to the laid-out position. */
    public float m() {
        return offsetY;
    }

    /** Left of this component. */
    public float n() {
        return m;
    }

    /** Top of this component. */
    public float o() {
        return n;
    }

    /** Ends a draw step started by q. */
    public void p(Canvas canvas) {
        canvas.restore();
    }

    /** Starts a draw step: later transforms apply to this layer only. */
    public void q(Canvas canvas) {
        canvas.save();
    }

    /** Releases the layer's animation. */
    public void r() {
        if (p != null) {
            p.setAnimator(null);
        }
    }

    /** Places the component and its layer (position and size in dp). */
    public void s(float x, float y, float width, float height) {
        m = x;
        n = y;
        u(width, height);
        if (p != null) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            p.setX(x * density);
            p.setY(y * density);
            p.setWidth((int) (width * density));
            p.setHeight((int) (height * density));
        }
    }

    public void t(Component parent) {
        this.parent = parent;
    }

    public void u(float width, float height) {
        e = width;
        f = height;
    }

    public float getWidth() {
        return e;
    }

    public float getHeight() {
        return f;
    }
}
