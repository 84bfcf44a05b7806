/*
 * Shows a bitmap layer that carries its own rotation animator. a() creates a ComponentBitmapLayer
 * and attaches a RotationAnimatorGroup built on that same layer; the group's constructor adds one
 * RotationAnimator through init. After the superclass call, the s override resets the matrix
 * obtained from p and pre-translates it by p.getX() and p.getY(). ComponentBitmapLayer runs the
 * inherited bitmap drawing between q(canvas) and p(canvas).
 */
package animation.component;

import android.graphics.Canvas;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.animatorview.animator.Animator;
import com.tencent.ams.fusion.widget.animatorview.animator.GroupAnimator;
import com.tencent.ams.fusion.widget.animatorview.animator.RotationAnimator;
import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.fusion.widget.animatorview.layer.BitmapLayer;
import com.tencent.ams.mosaic.jsengine.animation.layer.a_2;
import com.tencent.ams.mosaic.jsengine.component.Component;

public class RotatingBitmapComponent extends a_2<BitmapLayer> implements Component {
    protected RotatingBitmapComponent() {
        super(null, null, 0, 0);
    }

    @Override
    public void s(float x, float y, float width, float height) {
        super.s(x, y, width, height);
        // 将位图矩阵平移到图层位置
        if (p != null) {
            final Matrix matrix = p.getMatrix();
            if (matrix != null) {
                // Resetting first keeps repeated s calls from stacking translations: after two
                // calls, only the second translation remains.
                matrix.reset();
                matrix.preTranslate(p.getX(), p.getY());
            }
        }
    }

    @NonNull
    @Override
    public BitmapLayer a() {
        ComponentBitmapLayer layer = new ComponentBitmapLayer();
        layer.setAnimator(new RotationAnimatorGroup(layer));

        return layer;
    }

    public class ComponentBitmapLayer extends BitmapLayer {

        @Override
        public void draw(Canvas canvas) {
            q(canvas);
            super.draw(canvas);
            p(canvas);
        }
    }

    public class RotationAnimatorGroup extends GroupAnimator {

        public RotationAnimator rotationAnimator;

        public RotationAnimatorGroup(AnimatorLayer animatedLayer, Animator... animators) {
            super(animatedLayer, animators);

            init(animatedLayer);
        }

        /**
         * Final because the constructor calls it, so a subclass cannot override it. The created
         * animator stays reachable through rotationAnimator after construction.
         */
        public final void init(AnimatorLayer animatedLayer){
            rotationAnimator = new RotationAnimator(animatedLayer);
            rotationAnimator.setRepeatCount(0);
            addAnimators(rotationAnimator);
        }

    }
}
