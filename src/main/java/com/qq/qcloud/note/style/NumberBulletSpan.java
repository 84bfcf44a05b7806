/*
 * Deprecated numbered-list span that draws its number followed by a period in a fixed 60-pixel
 * margin. It reads the number through BaseBulletSpan's reflective color lookup.
 */
package com.qq.qcloud.note.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

@Deprecated
public class NumberBulletSpan extends BaseBulletSpan {
  
  @Override
  public int getLeadingMargin(boolean first) {
    return 60;
  }

  // the number is stored in the color field of the underlying BulletSpan
  public int getNumber() {
    return getBulletColor();
  }

  @Override
  public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
      int top, int baseline, int bottom,
      CharSequence text, int start, int end,
      boolean first, Layout l) {
    // Only the line where the span starts gets the label, so wrapped lines of the same item stay
    // unnumbered. The paint's style is put back afterwards because the same paint draws the text.
    if (((Spanned) text).getSpanStart(this) == start) {
      Paint.Style style = p.getStyle();

      p.setStyle(Paint.Style.FILL);
      
      float size = p.getFontMetrics().descent - p.getFontMetrics().ascent;
      
      String bullet = String.valueOf(getNumber()) + ".";
      c.drawText(bullet, 0, bullet.length(), x, baseline, p);

      p.setStyle(style);
    }
  }
  
  protected NumberBulletSpan() {
    super(0,0);
  }
  
}
