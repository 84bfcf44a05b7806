/*
 * Deprecated bullet span that draws a filled dot of radius 8 in a fixed 60-pixel margin, only on
 * the line where the span starts.
 */
package com.qq.qcloud.note.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

@Deprecated
public class RoundBulletSpan extends BaseBulletSpan {
  
  public RoundBulletSpan() {
    super(-1,0);
  }
  
  @Override
  public int getLeadingMargin(boolean first) {
    return 60;
  }

  @Override
  public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
      int top, int baseline, int bottom,
      CharSequence text, int start, int end,
      boolean first, Layout l) {
    if (((Spanned) text).getSpanStart(this) == start) {
      Paint.Style style = p.getStyle();
      p.setStyle(Paint.Style.FILL);
      float radius = 8;
      // The dot's x is half the line height. On a line whose top is 0, its y moves down by a tenth
      // of bottom: top 0, bottom 40 gives (20, 24).
      float cx = (bottom - top) / 2.0f;
      float cy = top + (bottom - top) / 2.0f + (top == 0 ? bottom * 0.1f : 0);
      c.drawCircle(cx, cy, radius, p);
      p.setStyle(style);
    }
  }
}
