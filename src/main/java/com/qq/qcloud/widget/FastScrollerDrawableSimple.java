/*
 * Draws the same sliding panel as FastScrollerDrawable with the same thresholds and state values,
 * but never draws the year ruler. Before choosing a case it keeps position from going left of
 * barStart. Past the right edge it draws nothing but, unlike the parent, leaves position where it
 * is.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;

public class FastScrollerDrawableSimple extends FastScrollerDrawable {
    public FastScrollerDrawableSimple(Context context) {
        super(context);
    }

    @Override
    public void draw(@NonNull Canvas cv) {
        position += pendingScroll;
        // Held here, before any threshold is tested, so the panel's left edge stays at barStart or
        // to its right.
        if (position <= barStart) {
            position = barStart;
        }
        int panelEnd = (int) (thumbY + panelHeight);
        float labelX = position + padding.left;
        float labelY = padding.top + thumbY + thumbY + panelHeight - padding.bottom;

        if (position <= minPosition) {
            position = minPosition;
            labelX = position + padding.left;
            panelBackground.setBounds((int) position, (int) thumbY, width, panelEnd);
            panelBackground.draw(cv);
            drawLabel(cv, labelX, labelY);
            drawSelector(cv, labelY);
            state = 4;

        } else if (position <= barStart - FastScrollerPanel.offsetPx) {

            panelBackground.setBounds((int) position, (int) thumbY, width, panelEnd);
            panelBackground.draw(cv);
            drawLabel(cv, labelX, labelY);
            drawSelector(cv, labelY);
            state = -1;

        } else if (position <= barStart + FastScrollerPanel.offsetPx) {
            // The shift follows the finger; for example position 1020 with barStart 1000 moves the
            // canvas 20 px right.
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
            // position is not reset to width here, so a later leftward scroll must first cover the
            // overshoot before the bar shows again.
            cv.drawColor(Color.TRANSPARENT);
            state = 0;

        }
        pendingScroll = 0;
    }
}
