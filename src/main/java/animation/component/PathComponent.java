/*
 * Draws an Android Path on a canvas as one layer. The s override keeps the superclass behaviour
 * and also stores x and y, converted with DisplayUtils.dpToPx, in offsetX and offsetY. a() creates
 * the inner PathLayer, which reads those offsets on every draw. PathLayer draws layerPath, not the
 * component's path field that getPath returns, and draws nothing while layerPath is null. Its
 * empty postProgress means progress updates change nothing here.
 */
package animation.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.mosaic.jsengine.animation.layer.a_2;
import com.tencent.ams.mosaic.jsengine.component.Component;

import utils.DisplayUtils;

public class PathComponent extends a_2<PathComponent.PathLayer> implements Component {
    public Path path;
    public float offsetX;
    public float offsetY;


    @Override
    public void s(float x, float y, float width, float height) {
        super.s(x, y, width, height);
        offsetX = DisplayUtils.dpToPx(x);
        offsetY = DisplayUtils.dpToPx(y);
    }

    @NonNull
    @Override
    public PathLayer a() {
        return new PathLayer();
    }

    public Path getPath() {
        return path;
    }

    protected PathComponent() {
        super(null, null, 0, 0);
    }

    public class PathLayer extends AnimatorLayer {

        /**
         * Volatile, so a value written on another thread is seen by the next draw. Both colors
         * start transparent, which turns fill and stroke off until they are set.
         */
        public volatile int fillColor = Color.TRANSPARENT;
        public volatile int strokeColor = Color.TRANSPARENT;
        public volatile float strokeWidth;
        public volatile int strokeAlpha;
        public volatile Paint.Cap strokeCap;

        public Path layerPath;
        public final Paint strokePaint = new Paint();

        public PathLayer() {
            super();
            mPaint.setStyle(Paint.Style.FILL);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setFilterBitmap(true);
        }

        /** 移除动画相关逻辑，不接收动画变化 */
        @Override
        public void postProgress(float progress) {}

        @Override
        public void draw(Canvas canvas) {
            // Read once into a local, so a concurrent reassignment of layerPath cannot change the
            // path between the null check and the two drawPath calls.
            Path path = layerPath;
            if (path == null) {
                return;
            }
            q(canvas);
            // Translation comes before scaling, so the pivot getPx()/getPy() is measured in the
            // translated coordinates.
            canvas.translate(offsetX + mDistanceX, offsetY + mDistanceY);
            canvas.scale(mScaleX, mScaleY, getPx(), getPy());

            int color = fillColor;
            // A transparent fillColor still fills when mPaint has a shader; mPaint then keeps
            // whatever color it already had.
            if (color != Color.TRANSPARENT || mPaint.getShader() != null) {
                if (color != Color.TRANSPARENT) {
                    mPaint.setColor(color);
                }
                canvas.drawPath(path, mPaint);
            }
            if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
                strokePaint.setColor(strokeColor);
                // setAlpha after setColor replaces the color's own alpha. strokeAlpha defaults to
                // 0, so it must be set for the stroke to show.
                strokePaint.setAlpha(strokeAlpha);
                strokePaint.setStrokeWidth(strokeWidth);
                if (strokeCap != null) {
                    strokePaint.setStrokeCap(strokeCap);
                }
                canvas.drawPath(path, strokePaint);
            }
            p(canvas);
        }
    }
}
