/*
 * Drawable for the PDF fast scroller that anchors its bar and page label to the right edge of the
 * display width and draws the label as current/total. The constructor fixes the geometry once from
 * the inherited display metrics, so a change of orientation needs a new instance, as
 * PDFScrollerPanel creates.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.qq.qcloud.R;

public class PDFScrollerPanelDrawable extends FastScrollerDrawable {
    public int currentPage;
    public int totalPages;

    public PDFScrollerPanelDrawable(Context context, boolean landscape){
        super(context);
        // The panel is at most 100 dp wide; at density 3 that is 300 px.
        maxPanelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, metrics);

        if (landscape) {
            // In landscape the larger display side is written into the inherited metrics object's
            // widthPixels, e.g. 1080x1920 metrics become 1920 wide.
            metrics.widthPixels = Math.max(metrics.heightPixels, metrics.widthPixels);
        }

        // Everything is measured back from the right edge: with a width of 1080 and a 300 px
        // panel, minPosition is 780 and the label starts barWidth px further right.
        position = metrics.widthPixels;
        barStart = metrics.widthPixels - barWidth;
        minPosition = metrics.widthPixels - maxPanelWidth;
        labelStart = metrics.widthPixels - maxPanelWidth + barWidth;

        smallTextPaint.setColor(Color.WHITE);
        Resources res = this.context.getResources();
        float smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, res.getDisplayMetrics());
        smallTextPaint.setTextSize(smallTextSize);

        barSelector = res.getDrawable(R.drawable.pdf_slider_icon);

        panelBackground = res.getDrawable(R.drawable.pdf_slider_bg);
        panelHeight = panelBackground.getIntrinsicHeight();
        // Touch tolerance is a third of the background's intrinsic height.
        touchSlop = panelHeight / 3;

        padding = new Rect();
        panelBackground.getPadding(padding);
    }

    /**
     * Draws nothing in place of the base implementation.
     */
    @Override
    public void drawYears(Canvas canvas, float maxTextWidth){
    }

    @Override
    public void drawLabel(Canvas canvas, float x, float y){
        int saveCount = canvas.save();
        // Centers the text vertically between 0 and y, since ascent is negative; e.g. y 60, ascent
        // -30 and descent 8 give a baseline of 41.
        float baseline = (y - smallTextPaint.ascent() - smallTextPaint.descent()) / 2;
        canvas.drawText(currentPage + "/" + totalPages, x, baseline, smallTextPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void draw(@NonNull Canvas canvas){
        super.draw(canvas);
    }

    public void setPageProgress(int current, int totalPages){
        if (totalPages == 0) {
            return;
        }

        // Stores the 0-based page as 1-based for display, so page 0 of 12 reads 1/12; a zero total
        // leaves the previous values.
        this.currentPage = current + 1;
        this.totalPages = totalPages;
    }

    public enum LeftLength {
        MAX,
        NONE;
    }
}
