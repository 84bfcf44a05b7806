/*
 * A FrameLayout that paints a progress button: a background drawable installed as the view
 * background, a filled progress region, and centred text with an optional icon placed before or
 * after it. Setters store a value and call invalidate, whose override copies cornerRadius into
 * both drawables before the redraw. onDraw paints the text in the progress colour first. It then
 * opens a layer clipped to the filled width and repaints the fill, the bitmap icon and the text in
 * a second colour, so text that crosses the fill edge changes colour at that edge. When iconMode
 * is 1, a child ProgressBar is moved into the icon slot on each size change.
 */
package com.tencent.ams.mosaic.jsengine.component.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.ams.fusion.widget.utils.Utils;

public class ProgressButton extends FrameLayout {

    /**
     * Defaults in pixels, converted once when the class loads.
     */
    public static final float defaultTextSize = Utils.dp2px(16.0f);
    public static final float defaultCornerRadius = Utils.dp2px(8.0f);

    /**
     * progressBackgroundDrawable becomes the view background in initView; progressDrawable is
     * drawn only by onDraw, always with full view bounds and then clipped.
     */
    public final GradientDrawable progressBackgroundDrawable = new GradientDrawable();
    public final GradientDrawable progressDrawable = new GradientDrawable();

    // 圆角半径
    public float cornerRadius = defaultCornerRadius;
    // 字体大小
    public float textSize = defaultTextSize;
    // 当前进度，默认是 100 %
    public float progress = 100;

    public String text;
    public Paint textPaint;
    public Paint progressTextPaint;

    /**
     * Cached baseline, where 0 means not yet computed; see getTextBaseLineY.
     */
    public float textBaseLineY;

    public Bitmap icon;
    /**
     * iconMode 0 lets onDraw paint the icon bitmap; iconMode 1 reserves the icon slot for
     * progressBar instead, see hasIcon and onSizeChanged.
     */
    public int iconMode;
    public int iconWidth;
    public int iconHeight;
    /**
     * Only the exact string "right" puts the icon after the text; any other value, null included,
     * puts it before.
     */
    public String iconAlign;
    public float iconTextSpacing;

    public Paint iconPaint;

    public ProgressBar progressBar;

    public Path rectPath;

    public ProgressButton(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Returns the left edge of the text-plus-icon block centred in the measured width. Example:
     * width 300, iconWidth 20, text 100 and spacing 10 give a 130 px block starting at 150 - 65 =
     * 85; with no icon, 100 px of text starts at 100.
     */
    private float getCenterContentX() {
        float centerX;
        float textWidth = getTextWidth();
        if (hasIcon()) {
            centerX = getMeasuredWidth() / 2f - (iconWidth + textWidth + iconTextSpacing) / 2f;
        } else {
            centerX = (getMeasuredWidth() - textWidth) / 2f;
        }
        return centerX;
    }

    /**
     * Created lazily and reused across draws; bitmap filtering smooths the icon when it is drawn.
     */
    private Paint getIconPaint() {
        if (iconPaint == null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            iconPaint = paint;
        }
        return iconPaint;
    }

    /**
     * The icon goes after the text when aligned right, otherwise at the block start. With the
     * numbers above, a right icon sits at 85 + 100 + 10 = 195 and a left one at 85. Returns 0 when
     * there is no icon.
     */
    private float getIconPositionX() {
        float x = 0;
        if (hasIcon()) {
            if (isIconRight()) {
                x = getCenterContentX() + getTextWidth() + iconTextSpacing;
            } else {
                x = getMeasuredWidth() / 2f - (iconWidth + getTextWidth() + iconTextSpacing) / 2f;
            }
        }
        return x;
    }

    /**
     * Centres vertically using the declared iconHeight, not the bitmap's own height.
     */
    private float getIconPositionY() {
        float y = 0;
        if (hasIcon()) {
            y = (getMeasuredHeight() - iconHeight) / 2f;
        }
        return y;
    }

    /**
     * Centres the text vertically from font metrics, e.g. height 100, top -30, bottom 8 gives 50 +
     * 15 - 4 = 61. The height halving is integer division and the result is truncated to whole
     * pixels. Once nonzero the value is cached, so later size or text size changes do not
     * recompute it.
     */
    private float getTextBaseLineY() {
        if (textBaseLineY == 0) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            textBaseLineY = (int) (getMeasuredHeight() / 2 - top / 2 - bottom / 2);
        }
        return textBaseLineY;
    }

    /**
     * Mirror of getIconPositionX: with a right icon the text starts the block (85 in the example),
     * with a left icon it follows the icon and spacing (115).
     */
    private float getTextPositionX() {
        float x;
        if (hasIcon()) {
            if (isIconRight()) {
                x = getMeasuredWidth() / 2f - (iconWidth + getTextWidth() + iconTextSpacing) / 2f;
            } else {
                x = getCenterContentX() + iconWidth + iconTextSpacing;
            }
        } else {
            x = getCenterContentX();
        }
        return x;
    }

    /**
     * Width of the text's pixel bounds; 0 when text is null or empty.
     */
    private float getTextWidth() {
        return measureText(textSize, text).width();
    }

    /**
     * Reuses one Path, rewinding it instead of allocating a new one on every draw.
     */
    public final Path getRectPath(RectF rect) {
        if (rectPath == null) {
            rectPath = new Path();
        } else {
            rectPath.rewind();
        }
        rectPath.addRect(rect, Path.Direction.CW);
        rectPath.close();
        return rectPath;
    }

    /**
     * Bold, white, left-aligned paint at the current textSize; both text paints start from this.
     */
    public final Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFakeBoldText(true);
        return paint;
    }

    /**
     * Measures with a fresh paint set only to the given size. Null or empty text returns an empty
     * Rect, so its width is 0.
     */
    public final Rect measureText(float textSize, String text) {
        Rect bounds = new Rect();
        if (TextUtils.isEmpty(text)) {
            return bounds;
        }
        Paint tempPaint = new Paint();
        tempPaint.setTextSize(textSize);
        tempPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * True for a bitmap icon, or for iconMode 1 even without a bitmap, so positioning leaves room
     * for the icon slot in both cases.
     */
    public final boolean hasIcon() {
        return icon != null || iconMode == 1;
    }

    // 初始化View
    public final void initView(Context context) {
        // textPaint draws the text outside the fill; progressTextPaint draws it over the fill.
        textPaint = createTextPaint();
        progressTextPaint = createTextPaint();
        // 默认背景灰色
        progressBackgroundDrawable.setColor(0xFFF2F2F2);
        setBackgroundDrawable(progressBackgroundDrawable);
        // 默认进度区域红色
        progressDrawable.setColor(Color.RED);
        setClickable(true);
    }

    public final boolean isIconRight() {
        return "right".equals(iconAlign);
    }

    @Override
    public void invalidate() {
        // Every setter ends in invalidate, so this keeps both drawables' corner radius in step
        // with cornerRadius before each redraw.
        progressBackgroundDrawable.setCornerRadius(cornerRadius);
        progressDrawable.setCornerRadius(cornerRadius);
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The first text pass spans the whole width in textPaint; the clipped layer below repaints
        // the filled part, so only the unfilled part keeps that colour.
        float textPositionX = getTextPositionX();

        // 绘制按钮文字，此时的文字颜色应该为progressColor
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, textPositionX, getTextBaseLineY(), textPaint);
        }

        // 绘制进度
        if (progress >= 0 && progress <= 100) {
            // Fill width scales the measured width, e.g. progress 40 on 300 px gives 120 px. The
            // drawable keeps full bounds and is clipped, so its right end is cut straight at the
            // fill edge.
            float progressWidth = getMeasuredWidth() * (progress / 100);
            RectF rectF = new RectF(0, 0, progressWidth, getMeasuredHeight());
            // The layer is restored at the end of this block, so the clip does not affect later
            // drawing.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.clipPath(getRectPath(rectF), Region.Op.INTERSECT);
            progressDrawable.setBounds(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()));
            progressDrawable.draw(canvas);

            // The bitmap appears only inside the filled area and only in iconMode 0.
            if (icon != null && iconMode == 0) {
                canvas.drawBitmap(icon, getIconPositionX(), getIconPositionY(), getIconPaint());
            }

            // 绘制进度文字，文字颜色为白色
            if (!TextUtils.isEmpty(text)) {
                canvas.drawText(text, textPositionX, getTextBaseLineY(), progressTextPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The icon slot depends on the measured size, so in iconMode 1 the child ProgressBar is
        // repositioned on every size change. A missing LayoutParams becomes an iconWidth square.
        if (iconMode == 1 && progressBar != null) {
            LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(iconWidth, iconWidth);
            }
            layoutParams.leftMargin = (int) getIconPositionX();
            layoutParams.topMargin = (int) getIconPositionY();
            progressBar.setLayoutParams(layoutParams);
        }
    }

    // 设置圆角半径
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    // 设置当前进度
    public void setProgress(float progress) {
        // Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0, so onDraw's range check passes
        // for values set here.
        this.progress = Math.max(Math.min(progress, 100), 0);
        invalidate();
    }

    // 设置背景颜色
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        progressBackgroundDrawable.setColor(progressBackgroundColor);
        invalidate();
    }

    // 设置进度样式区域颜色
    public void setProgressColor(int progressColor) {
        // The progress colour also tints textPaint, so text outside the fill matches the fill
        // colour.
        progressDrawable.setColor(progressColor);
        // 设置文字画笔颜色
        textPaint.setColor(progressColor);
        invalidate();
    }

    // 设置按钮文字
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    // 设置文字颜色
    public void setTextColor(int textColor) {
        // Only the text drawn over the fill takes this colour.
        progressTextPaint.setColor(textColor);
        invalidate();
    }

    // 设置文字大小
    public void setTextSize(float textSize) {
        // textSize also drives measureText, so the content block and both positions shift with it.
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        progressTextPaint.setTextSize(textSize);
        invalidate();
    }
}
