/*
 * Draws a stacked usage bar. A background strip comes first, then each segment is drawn left to
 * right with a width proportional to its share of fullValue, each followed by a 2 px white gap,
 * and a mask drawable is drawn over the whole width last. Segments are added with addSegment,
 * which invalidates, and the total is set with setFullValue, which does not. When timer is
 * non-null, each segment's secondaryValue is drawn instead of its value.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.qq.qcloud.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public class CategoryProcessBar extends View {

    /**
     * Only its nullness is used: null draws Segment.value, otherwise Segment.secondaryValue.
     */
    public Timer timer;

    public class Segment {
        public long value;
        public long secondaryValue;
        public int color;
    }

    public CategoryProcessBar(Context context) {
        this(context, null);
    }

    public CategoryProcessBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryProcessBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearSegments(){
        segments.clear();
    }

    /**
     * Resolves a resource ID through getDrawable, so it takes a colour ID or a drawable ID; a new
     * Drawable is fetched on every call, including every draw.
     */
    public final Drawable getColorDrawable(int color) {
        return getContext().getResources().getDrawable(color);
    }

    /**
     * Always returns true; segments are drawn in the order they are added.
     */
    public boolean addSegment(int color, long value) {
        Segment segment = new Segment();
        segment.color = color;
        segment.value = value;
        segments.add(segment);
        invalidate();
        return true;
    }

    public ArrayList<Segment> segments = new ArrayList<Segment>();
    public long fullValue;

    @Override
    public void onDraw(Canvas canvas) {

        Drawable backgroundDrawable = getColorDrawable(R.color.manager_space_backgound);
        int width = this.getWidth();
        int height = this.getHeight();
        // The bar occupies y 20 to 50 regardless of the view height; later steps keep the bottom
        // at top + 30.
        Rect rect = new Rect(0, 20, width, 50);
        backgroundDrawable.setBounds(rect);
        backgroundDrawable.draw(canvas);

        // A zero total draws only the background and the mask, which also avoids dividing by zero
        // below.
        if (fullValue == 0) {
            rect.left = 0;
            rect.right = 0 + getWidth();
            Drawable maskDrawable = getColorDrawable(R.drawable.manager_space_combined_shape);
            maskDrawable.setBounds(rect);
            maskDrawable.draw(canvas);
            return;
        }

        long offsetX = 0;
        Iterator<Segment> iterator = segments.iterator();
        while (iterator.hasNext()) {
            Segment segment = iterator.next();
            long value = 0;
            if (timer == null) {
                value = segment.value;
            }else{
                value = segment.secondaryValue;
            }
            // Example: a width of 300, a value of 25 and a total of 100 give 75 px. Values whose
            // widths sum past the total can extend beyond the view.
            int segmentWidth = (int) (width * value / fullValue);
            // A zero value adds neither a bar nor a white gap.
            if (value == 0) {
                continue;
            }
            // A non-zero value always gets at least 2 px, so tiny shares stay visible; for
            // example, 1 of 1000 over 300 px rounds to 0 and becomes 2.
            if (value != 0 && segmentWidth < 2) {
                segmentWidth = 2;
            }
            rect.left = (int) offsetX;
            offsetX += segmentWidth;
            rect.right = (int) offsetX;
            Drawable drawable = getColorDrawable(segment.color);
            rect.bottom = rect.top + 30;
            drawable.setBounds(rect);
            drawable.draw(canvas);

            // The 2 px white gap follows each drawn segment, including the last.
            rect.left = (int) offsetX;
            offsetX += 2;
            rect.right = (int) offsetX;
            Drawable white = getColorDrawable(R.color.white);
            rect.bottom = rect.top + 30;
            white.setBounds(rect);
            white.draw(canvas);

        }

        rect.left = 0;
        rect.right = 0 + getWidth();
        Drawable maskDrawable = getColorDrawable(R.drawable.manager_space_combined_shape);
        maskDrawable.setBounds(rect);
        maskDrawable.draw(canvas);
    }

    public void setFullValue(long value) {
        fullValue = value;
    }
}
