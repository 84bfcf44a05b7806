/*
 * Drawable that paints one bitmap at the canvas origin, unscaled to its bounds, through a single
 * dithered and filtered Paint. Its intrinsic and minimum sizes both come from the bitmap given at
 * construction, and alpha and color filter changes are applied to that Paint.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class PlainBitmapDrawable extends Drawable {
  public Bitmap bitmap;
  public int width;
  public int height;
  public Paint paint;

  public PlainBitmapDrawable(Bitmap bitmap) {
    this.bitmap = bitmap;

    // Width and height are read only here, so assigning bitmap later leaves the reported size
    // unchanged; a null bitmap gives a zero-sized drawable.
    if (bitmap != null) {
      width = bitmap.getWidth();
      height = bitmap.getHeight();
    } else {
      width = 0;
      height = 0;
    }

    paint = new Paint();
    paint.setDither(true);
    paint.setFilterBitmap(true);
  }

  @Override
  public void draw(Canvas canvas) {
    // A recycled bitmap is skipped, since drawing one throws.
    if (bitmap != null && !bitmap.isRecycled())
      canvas.drawBitmap(bitmap, 0, 0, paint);
  }

  @Override
  public int getOpacity() {
    // Reported as translucent whatever the bitmap holds.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  @Override
  public int getIntrinsicWidth() {
    return width;
  }

  @Override
  public int getIntrinsicHeight() {
    return height;
  }

  @Override
  public int getMinimumWidth() {
    return width;
  }

  @Override
  public int getMinimumHeight() {
    return height;
  }
}
