/*
 * Draws a fast-scroll panel that slides in from the right edge; position is the panel's left x,
 * moved by scrollBy and by a pendingScroll that is applied once per draw. draw compares position
 * with thresholds derived in setWidth (minPosition, barStart plus or minus
 * FastScrollerPanel.offsetPx, and width) to pick what to draw. Further left it draws the year
 * ruler, label and selector, near barStart only the bar, and past width nothing. The case drawn is
 * stored in state and read through getScrollState. init must run first, since it measures sizes,
 * loads the drawables and sets the width; setYearCounts, setText, setRange and setThumbY supply
 * what is drawn.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.international.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class FastScrollerDrawable extends Drawable {
    /**
     * These sizes are static and computed only while still zero, so every instance shares the
     * values from the first context's display metrics.
     */
    public static int maxPanelWidth = 0;
    public static int barWidth = 0;
    public static int labelWidth = 0;
    public static int dividerWidth = 0;
    public static int panelHeight = 0;
    public static int touchSlop = 0;

    public Context context;
    public DisplayMetrics metrics;
    public Drawable panelBackground;
    public Drawable barSelector;
    public Drawable rulerBackground;
    public Rect padding;
    public float top;
    public float bottom;
    public Paint largeTextPaint;
    public Paint smallTextPaint;
    public Paint accentPaint;
    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
    public boolean hasData = false;
    /**
     * Pairs of year and item count; totalCount holds the sum of the counts.
     */
    public List<Pair<Integer, Integer>> yearCounts = new ArrayList<Pair<Integer, Integer>>();
    public int totalCount;
    public Rect textBounds = new Rect();
    public int barStart;
    public int width;
    public int labelStart;
    public float position;
    public float thumbY;

    public float pendingScroll;
    public int minPosition;
    /**
     * Set by draw: 4 at or left of minPosition, 2 within offsetPx of barStart, 0 past width, and
     * -1 in the two ranges between them.
     */
    public int state;
    public int textPadding;
    public void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        if (maxPanelWidth == 0) {
            // dp are converted to pixels; for example 160 dp on a density of 2 gives 320 px.
            maxPanelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, metrics);
        }
        if (barWidth == 0) {
            barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
        }
        if (labelWidth == 0) {
            labelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
        }
        if (dividerWidth == 0) {
            dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        }
        this.context = context;
        Resources res = context.getResources();
        panelBackground = res.getDrawable(R.drawable.fast_scroller_panel_bg);
        rulerBackground = res.getDrawable(R.drawable.fast_scroll_bar_ruler_bg);
        if (panelHeight == 0) {
            panelHeight = panelBackground.getIntrinsicHeight();
            // The slop is a third of the panel height, for example 30 px for a 90 px panel, and
            // widens hitTest above and below the panel.
            touchSlop = panelHeight / 3;
        }
        padding = new Rect();
        panelBackground.getPadding(padding);

        barSelector = res.getDrawable(R.drawable.fast_scroller_panel_bar_selector);
        // setWidth also sets position to width, so a new drawable starts fully off to the right.
        setWidth(metrics.widthPixels);

        float largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, res.getDisplayMetrics());
        float smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
        largeTextPaint = new Paint();
        largeTextPaint.setColor(Color.BLACK);
        largeTextPaint.setTextSize(largeTextSize);
        smallTextPaint = new Paint();
        smallTextPaint.setColor(Color.BLACK);
        smallTextPaint.setTextSize(smallTextSize);
        accentPaint = new Paint();
        accentPaint.setColor(Color.RED);
        accentPaint.setTextSize(smallTextSize);
    }

    public FastScrollerDrawable(Context context) {
        init(context);
    }

    public void drawLabel(Canvas cv, float baseX, float baseY) {
        int saveCount = cv.save();
        // labelY is the sum of the panel's inner top and bottom, so halving it gives the vertical
        // center; taking ascent plus descent away before halving puts the baseline where the text
        // is centered on that line.
        float step1 = (baseY - largeTextPaint.ascent() - largeTextPaint.descent()) / 2;
        // Text is drawn only when both strings are non-empty; in a Chinese locale they are joined
        // directly ("a" and "b" give "ab"), elsewhere with a slash ("a/b").
        if (!TextUtils.isEmpty(secondaryText) && !TextUtils.isEmpty(primaryText)) {
            cv.drawText(LocaleUtils.isChineseLocale(VelneliaApplication.getInstance()) ? primaryText + secondaryText : primaryText + "/" + secondaryText, baseX, step1, largeTextPaint);
            cv.restoreToCount(saveCount);
        }
    }

    public void drawYears(Canvas cv, float baseX) {

        // Since ascent is negative, the first baseline sits half a large-text line height below
        // top.
        float baseY = top - (largeTextPaint.ascent() - largeTextPaint.descent()) / 2;
        float height = bottom - top;
        // Each year label takes one small-text line height plus two extra descents of room.
        float itemHeight = smallTextPaint.descent() + smallTextPaint.descent() + smallTextPaint.descent() - smallTextPaint.ascent();
        // The space left after every label takes itemHeight plus 20 px is shared out by count; for
        // example height 1000, itemHeight 30 and 4 years leave 800 px, and a year holding 25 of
        // 100 items gets 200 px below its label.
        float drawHeight = height - ((itemHeight + 20) * yearCounts.size());
        // When the labels alone do not fit, the ruler is not drawn at all.
        if (drawHeight <= 0) return;

        for (Pair<Integer, Integer> pair : yearCounts) {
            int year = pair.first;
            int count = pair.second;
            float countHeight = (float) count / (float) totalCount * drawHeight;
            String text = VelneliaApplication.getInstance().getString(R.string.only_year, year);
            // The label's box, widened by textPadding on the left and right, becomes the bounds of
            // the ruler background behind the text.
            textBounds.left = (int) baseX - textPadding;
            textBounds.top = (int) (baseY + smallTextPaint.ascent() - smallTextPaint.descent());
            textBounds.right = textPadding + (int) (baseX + smallTextPaint.measureText(text));
            textBounds.bottom = (int) (baseY + smallTextPaint.descent() + smallTextPaint.descent());

            rulerBackground.setBounds(textBounds);
            rulerBackground.draw(cv);

            cv.drawText(text, baseX, baseY,
                    smallTextPaint);

            // The next label moves down by the label height, a 20 px gap, and this year's share of
            // drawHeight.
            baseY = baseY + itemHeight + 20 + countHeight;
        }
    }

    public void drawSelector(Canvas cv, float baseY) {
        int selectorWidth = barSelector.getIntrinsicWidth();
        int selectorHeight = barSelector.getIntrinsicHeight();
        float right = width - padding.right;
        // The selector is right-aligned inside the panel padding and centered on half of baseY,
        // which is the panel's inner center when labelY is passed.
        barSelector.setBounds((int) (right - selectorWidth), (int) ((baseY - selectorHeight) / 2),
                (int) right, (int) ((baseY + selectorHeight) / 2));
        barSelector.draw(cv);
    }

    public int getScrollState() {
        return state;
    }

    @Override
    public void draw(@NonNull Canvas cv) {
        // The pending delta is added once and cleared at the end of draw, so each setPendingScroll
        // moves the panel only once.
        position += pendingScroll;
        int panelEnd = (int) (thumbY + panelHeight);
        float labelX = position + padding.left;
        // The inner top and bottom are added, not averaged; drawLabel and drawSelector halve the
        // sum.
        float labelY = padding.top + thumbY + thumbY + panelHeight - padding.bottom;

        // Fully open: position is held at minPosition, so the panel never opens wider than
        // maxPanelWidth from the right edge; for example width 1080 and 320 px give 760.
        if (position <= minPosition) {
            drawYears(cv, labelStart);
            position = minPosition;
            labelX = position + padding.left;
            panelBackground.setBounds((int) position, (int) thumbY, width, panelEnd);
            panelBackground.draw(cv);
            drawLabel(cv, labelX, labelY);
            drawSelector(cv, labelY);
            state = 4;

        } else if (position <= barStart - FastScrollerPanel.offsetPx) {
            drawYears(cv, labelStart);

            panelBackground.setBounds((int) position, (int) thumbY, width, panelEnd);
            panelBackground.draw(cv);
            drawSelector(cv, labelY);
            drawLabel(cv, labelX, labelY);
            state = -1;

        } else if (position <= barStart + FastScrollerPanel.offsetPx) {
            cv.translate(position - barStart, 0);
            panelBackground.setBounds(barStart, (int) thumbY, width, panelEnd);
            panelBackground.draw(cv);
            drawSelector(cv, labelY);
            state = 2;

        } else if (position <= width) {
            cv.translate(position - barStart, 0);
            panelBackground.setBounds(barStart, (int) thumbY, width, panelEnd);
            panelBackground.draw(cv);
            drawSelector(cv, labelY);
            state = -1;

        } else {
            // Past the right edge position is held at width, so it never drifts further right than
            // fully hidden.
            position = width;
            cv.drawColor(Color.TRANSPARENT);
            state = 0;

        }

        pendingScroll = 0;
    }

    public float getThumbY() {
        return thumbY;
    }

    public boolean hitTest(float x, float y) {
        // A hit needs x between the panel's left edge and the right edge, and y within the panel
        // extended by touchSlop above and below.
        return x >= position && x <= width && y >= thumbY - touchSlop && y <= thumbY + panelHeight + touchSlop;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 0xFF) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void scrollBy(float delta) {
        position += delta;
    }

    public void setPendingScroll(float delta) {
        pendingScroll = delta;
    }

    public void setRange(int actionBarHeight, int contentHeight) {
        // top and bottom bound the vertical space that drawYears lays the year ruler into.
        top = actionBarHeight;
        bottom = contentHeight;
    }

    public void setThumbY(float thumbY) {
        this.thumbY = thumbY;
    }

    public void setText(String primary, String secondary, String tertiary) {
        // All three strings must be non-empty; otherwise the earlier text stays.
        if (TextUtils.isEmpty(primary) || TextUtils.isEmpty(secondary) || TextUtils.isEmpty(tertiary)) {
            return;
        }
        primaryText = primary;
        secondaryText = secondary;
        tertiaryText = tertiary;
    }

    /**
     * Derives every draw threshold from the width; for example width 1080, barWidth 80 and
     * maxPanelWidth 320 give barStart 1000, minPosition 760 and labelStart 840, with position
     * starting at 1080.
     */
    public void setWidth(int width) {
        this.width = width;
        this.position = width;
        this.barStart = width - barWidth;
        this.minPosition = width - maxPanelWidth;
        this.labelStart = width - maxPanelWidth + barWidth;
        this.pendingScroll = 0;
    }

    public void setYearCounts(List<Pair<Integer, Integer>> yearCounts) {
        // The entries are copied into this drawable's own list and totalCount is recomputed;
        // hasData becomes true even for a null or empty list.
        this.yearCounts.clear();
        if (CollectionUtils.isNotEmpty(yearCounts)) {
            this.yearCounts.addAll(yearCounts);
        }
        totalCount = 0;
        for (Pair<Integer, Integer> pair : this.yearCounts) {
            totalCount += pair.second;
        }
        this.hasData = true;
    }
}
