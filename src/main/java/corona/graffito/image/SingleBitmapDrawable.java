/*
 * Draws a single Bitmap stretched over the drawable's bounds, either directly in onDraw or, for
 * outline drawing, through a cached BitmapShader handed out on the paint between beginOutline and
 * endOutline. When built from a Shared handle it keeps its own clone of that handle, and recycle
 * closes that clone while also dropping the bitmap and shader.
 */
package corona.graffito.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;

import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;
import corona.graffito.visual.Copyable;
import corona.graffito.visual.Outlineable;
import corona.graffito.visual.PaintedDrawable;
import corona.graffito.visual.Recyclable;

public class SingleBitmapDrawable extends PaintedDrawable
      implements Copyable, Recyclable, Outlineable {
   public SingleBitmapDrawable(Bitmap bitmap) {
      this(bitmap, null);
   }

   public SingleBitmapDrawable(Shared<Bitmap> shared) {
      this(shared.get(), shared);
   }

   /**
    * Passes -1 for both sizes when bitmap is null; the clone of shared is what recycle later
    * closes, so the caller keeps the handle it passed in.
    */
   private SingleBitmapDrawable(Bitmap bitmap, Shared<Bitmap> shared) {
      super((bitmap == null) ? -1 : bitmap.getWidth(),
            (bitmap == null) ? -1 : bitmap.getHeight());

      this.bitmap = bitmap;
      this.bitmapShared = (shared == null) ? null : shared.clone();
      this.shader = null;
   }

   @Override
   public SingleBitmapDrawable clone() {
      return new SingleBitmapDrawable(bitmap, bitmapShared);
   }

   @Override
   public void cleanOutline() {
      shader = null;
   }

   @Override
   public Paint beginOutline(Matrix outHeadMatrix, RectF outBounds) {
      Bitmap bitmap = getBitmap();
      if (bitmap != null) {
         // Pre-concatenation applies the scale before the translation: for a 100x50 bitmap and
         // bounds of 200x100 at (10,20), pixel (100,50) maps to (10+100*2, 20+50*2) = (210,120).
         outHeadMatrix.preTranslate(outBounds.left, outBounds.top);
         outHeadMatrix.preScale(
               outBounds.width() / bitmap.getWidth(),
               outBounds.height() / bitmap.getHeight());

         // The shader is built once and reused until cleanOutline or recycle clears it; only the
         // local matrix changes per call.
         if (shader == null) {
            shader = new BitmapShader(
                  bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
         }

         shader.setLocalMatrix(outHeadMatrix);
      }

      // With no bitmap nothing is built, and the paint gets whatever shader is cached, which is
      // null after recycle.
      Paint ret = getPaint();
      ret.setShader(shader);

      return ret;
   }

   @Override
   public void endOutline(Paint paint) {
      paint.setShader(null);
   }

   public Bitmap getBitmap() {
      return bitmap;
   }

   @Override
   public int getOpacity() {
      Bitmap bitmap = getBitmap();
      if ((bitmap != null) && bitmap.hasAlpha()) {
         return PixelFormat.TRANSLUCENT;
      }

      return super.getOpacity();
   }

   @Override
   public void onDraw(Canvas canvas, Paint paint) {
      Bitmap bitmap = getBitmap();
      if (bitmap != null) {
         // stretches across our bounds
         canvas.drawBitmap(bitmap, null, getBounds(), paint);
      }
   }

   @Override
   public synchronized void recycle() {
      bitmap = null;
      shader = null;
      // Closes this drawable's clone of the shared handle, not the one given to the constructor.
      Objects.closeSilently(bitmapShared);
   }

   volatile Bitmap bitmap;
   volatile BitmapShader shader;
   volatile Shared<Bitmap> bitmapShared;
}
