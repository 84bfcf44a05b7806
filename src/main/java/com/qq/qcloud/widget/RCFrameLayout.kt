package com.qq.qcloud.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import res.Styleables

/**
 * A frame layout with rounded corners.
 * @see FrameLayout
 */
class RCFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 是否支持 Path Clip，API < 28 默认不支持，使用另外的绘制方案
     */
    private val supportsPathClip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /**
     * Paint object ([Paint]) used to draw rounded-corner view, and also used as mask.
     */
    private val paint = Paint()

    /**
     * An array of 8 radius for corners configuration.
     * The corners are ordered top-left, top-right, bottom-right, bottom-left
     */
    private val radii = FloatArray(BORDER_RADIUS_COUNT)

    /**
     * The bounds of [RCFrameLayout].
     */
    private val bounds = RectF()

    /**
     * The path to perform as mask to draw rounded-corner.
     */
    private val clipPath = Path()

    /**
     * `true` if this layout should have round corners
     */
    private var roundCornersEnabled = true

    init {
        initPaint()

        // The TypedArray is recycled right after reading and must not be touched afterwards.
        context.obtainStyledAttributes(attrs, Styleables.RCFrameLayout).run {
            readAttributes(this)
            recycle()
        }
    }

    /**
     * Updates the specified radius in pixels.
     */
    fun setRadius(radius: Float) {
        // Sets both the x and y radius of every corner.
        for (i in radii.indices) {
            radii[i] = radius
        }
        clipPath.reset()
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        postInvalidate()
    }

    /**
     * 使用 Path Clip 实现的 dispatchDraw
     */
    private fun dispatchDrawWithClip(canvas: Canvas) {
        canvas.save()
        // Children are clipped here whether or not roundCornersEnabled is set.
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    /**
     * 使用 Layer Bitmap 实现的 dispatchDraw
     */
    private fun dispatchDrawWithLayer(canvas: Canvas) {
        // Draw child views on a new layer
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)

        // Mask the layer with the rounded-corner path
        canvas.drawPath(clipPath, paint)
        // Restoring composites the masked layer, so corners outside the path stay transparent.
        canvas.restore()
    }

    /**
     * 使用 Path Clip 实现的 draw
     */
    private fun drawWithClip(canvas: Canvas) {
        if (roundCornersEnabled) {
            canvas.save()
            canvas.clipPath(clipPath)
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    /**
     * 使用 Layer Bitmap 实现的 draw
     */
    private fun drawWithLayer(canvas: Canvas) {
        if (roundCornersEnabled) {
            // Draw child views on a new layer
            canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)

            // Mask the layer with the rounded-corner path
            canvas.drawPath(clipPath, paint)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (supportsPathClip) {
            dispatchDrawWithClip(canvas)
        } else {
            dispatchDrawWithLayer(canvas)
        }
    }

    /**
     * The super call is made inside drawWithClip and drawWithLayer.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        if (supportsPathClip) {
            drawWithClip(canvas)
        } else {
            drawWithLayer(canvas)
        }
    }

    private fun initPaint() {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // DST_IN uses only the paint's alpha, so the opaque white fill keeps the content inside
        // the path unchanged.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    private fun readAttributes(a: TypedArray) {
        roundCornersEnabled = a.getBoolean(2, true)
        // A value at index 3 sets all corners alike; otherwise each corner is read on its own,
        // defaulting to 0, a square corner.
        if (a.hasValue(3)) {
            val dimen = a.getDimensionPixelSize(3, 0).toFloat()
            for (i in 0 until radii.size) {
                radii[i] = dimen
            }
        } else {
            // Pairs follow addRoundRect's order: index 4 top-left, 5 top-right, 1 bottom-right, 0
            // bottom-left.
            radii[0] = a.getDimensionPixelSize(4, 0).toFloat()
            radii[1] = radii[0]
            radii[2] = a.getDimensionPixelSize(5, 0).toFloat()
            radii[3] = radii[2]
            radii[4] = a.getDimensionPixelSize(1, 0).toFloat()
            radii[5] = radii[4]
            radii[6] = a.getDimensionPixelSize(0, 0).toFloat()
            radii[7] = radii[6]
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds are inset by padding; w = 200, h = 100 and padding 10 give (10, 10, 190, 90).
        bounds.left = paddingLeft.toFloat()
        bounds.top = paddingTop.toFloat()
        bounds.right = w - paddingRight.toFloat()
        bounds.bottom = h - paddingBottom.toFloat()
        // Without the reset, each size change would add another rectangle to the path.
        clipPath.reset()
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
    }

    companion object {

        /**
         * One x and one y radius for each of the four corners, as addRoundRect expects.
         */
        private const val BORDER_RADIUS_COUNT = 8

    }
}
