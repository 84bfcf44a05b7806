/*
 * Fast-scroll panel for a PDF viewer that shows a page counter in its label. setPageProgress
 * stores the page count here and forwards the current page to a PDFScrollerPanelDrawable. While
 * the user drags, onTouchEvent turns the touch position into a page index with positionToPage and
 * updates that drawable. onDraw replaces the drawable whenever the view's aspect flips between
 * portrait and landscape.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

public class PDFScrollerPanel extends FastScrollerPanel {
    public Context context;
    public int pages = 0;
    public boolean landscape = false;

    public PDFScrollerPanel(Context context){
        this(context, null);
    }

    public PDFScrollerPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFScrollerPanel(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.context = context;
        fastScrollerBar = new PDFScrollerPanelDrawable(context, false);
    }

    @Override
    public void scrollToPosition(float y, int duration) {
        super.scrollToPosition(y, duration);
        scheduleAutoHide();
    }

    public final int positionToPage(float progress){
        // Scales a 0..1 ratio to a page index; e.g. with 10 pages 0.95 gives 9, and 1.0 gives 10,
        // which is pulled back to 9. While pages is still 0 the result is -1.
        int p = (int) Math.floor(pages * progress);

        // 如果刚好到pages这个状态，返回pages-1，也就是最后一个合法值
        return p == pages ? p-1 : p;
    }

    public void setPageProgress(int current, int totalPages){
        // A zero total is ignored, so pages keeps its last known count.
        if (totalPages == 0) {
            return;
        }

        pages = totalPages;
        ((PDFScrollerPanelDrawable)fastScrollerBar).setPageProgress(current, totalPages);
    }

    @Override
    public void onDraw(Canvas canvas){
        boolean newLandscape = getWidth() > getHeight();

        // 根据横竖屏切换不同的滑动条
        if (newLandscape != landscape) {
            // The new drawable starts with no page progress, so its label shows initial values
            // until the next setPageProgress or drag.
            landscape = newLandscape;
            fastScrollerBar = new PDFScrollerPanelDrawable(context, landscape);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_MOVE){
            int current = positionToPage(getScrollRatio(event.getY()));
            ((PDFScrollerPanelDrawable) fastScrollerBar).setPageProgress(current, pages);
            targetState = 4;
        }

        // On a fresh press, any pending message 1949 queued on the inherited handler is dropped
        // before the base class handles the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && handler.hasMessages(1949)){
            handler.removeMessages(1949);
        }

        return super.onTouchEvent(event);
    }
}
