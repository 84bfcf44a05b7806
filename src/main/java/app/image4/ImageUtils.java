/*
 * Bitmap helpers for cropping to a centered square, scaling with the aspect ratio kept, converting
 * drawables, reading EXIF rotation and writing bitmaps to disk. saveScaled ties them together: it
 * calls scaleToSize, then cropToSquare for square specs, then saveBitmap, which picks PNG or JPEG
 * and writes through compressToFile. The create and scale wrappers retry up to three times after
 * an OutOfMemoryError, collecting garbage and sleeping a second between tries, and return null
 * when every try fails.
 */
package app.image4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.exifinterface.media.ExifInterface;

import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.LogUtils;

import corona.graffito.image.SingleBitmapDrawable;

import app.collect.CursorUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Cuts out the centered square whose side is the shorter edge, so a 400 by 300 bitmap gives
     * cropX 50 and a 300 by 300 result. A square source is returned as is, so callers must compare
     * references before recycling.
     */
    public static Bitmap cropToSquare(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        if (w == h) {
            return source;
        }
        int cropX = 0;
        int cropY = 0;
        int cropWidth = 0;
        if (w > h) { // 长图
            cropWidth = h;
            cropX = (w - h) / 2;
            cropY = 0;
        } else if (w < h) { // 高图
            cropWidth = w;
            cropX = 0;
            cropY = (h - w) / 2;
        }
        return cropBitmap(source, cropX, cropY, cropWidth, cropWidth);
    }

	/**
	 * 截取图片指定区域
	 *
	 * @param clipX 截取框左上角X
	 * @param clipY 截取框左上角Y
	 * @param desiredWidth 截取框宽度
	 * @param desiredHeight 截取框高度
	 */
	public static Bitmap cropBitmap(Bitmap source, int clipX, int clipY, int desiredWidth,
			int desiredHeight) {
		return safeCreateBitmap(source, clipX, clipY, desiredWidth, desiredHeight, null, true);
	}

	public static Bitmap safeCreateBitmap(Bitmap src, int x, int y, int width, int height,
			Matrix matrix, boolean filter) {
		Bitmap bitmap = null;
		// Makes up to three attempts. Only OutOfMemoryError is retried, and other exceptions from
		// createBitmap reach the caller; break leaves the loop after the first success.
		for (int i = 0; i < 3; i++) {
			try {
				bitmap = Bitmap.createBitmap(src, x, y, width, height, matrix, filter);
			} catch (OutOfMemoryError e) {
				LogUtils.logWarnError("ImageUtils", e);
				System.gc();
				System.gc();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
				continue;
			}
			break;
		}
		return bitmap;
	}

	public static Bitmap safeScaleBitmap(Bitmap src, int width, int height, boolean filter) {
		Bitmap bitmap = null;
		// Unlike safeCreateBitmap, any other exception is logged and retried too, without the
		// pause.
		for (int i = 0; i < 3; i++) {
			try {
				bitmap = Bitmap.createScaledBitmap(src, width, height, filter);
			} catch (OutOfMemoryError e) {
				LogUtils.logWarnError("ImageUtils", e);
				System.gc();
				System.gc();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
				continue;
			} catch (Exception e) {
				LogUtils.logErrorThrowable("ImageUtils", "create BitMap", e);
				continue;
			}
			break;
		}
		return bitmap;
	}

	/**
	 * drawable->bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// Drawables with no intrinsic size return -1, which createBitmap rejects, so null is
		// returned for them.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Scales so one side matches the target while the other keeps the aspect ratio. A portrait 300
	 * by 600 source with destWidth 150 becomes 150 by 300. A landscape or square source keys on
	 * destHeight, so 600 by 300 with destHeight 100 becomes 200 by 100. A target side of zero or
	 * less falls back to the source side.
	 */
	public static Bitmap scaleToSize(Bitmap source, int destWidth, int destHeight) {
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();

		if (destWidth <= 0) {
			destWidth = srcWidth;
		}
		if (destHeight <= 0) {
			destHeight = srcHeight;
		}

		int scaledWidth = 0;
		int scaledHeight = 0;
		if (srcHeight > srcWidth) { // 高图
			scaledHeight = srcHeight * destWidth / srcWidth;
			scaledWidth = destWidth;
		} else { // 长图
			scaledWidth = srcWidth * destHeight / srcHeight;
			scaledHeight = destHeight;
		}
		source = safeScaleBitmap(source, scaledWidth, scaledHeight, true);
		if (source == null) {
			LogUtils.logWarn("ImageUtils", "cannot SCALE source bitmap");
			return null;
		} else {
			return source;
		}
	}

	/**
	 * Writes source at quality 80 after scaling, and after cropping too when spec is square.
	 * Bitmaps made along the way are recycled, but source never is. Returns false when scaling or
	 * cropping yields null or the write fails.
	 */
	public static boolean saveScaled(Bitmap source, File target, ImageSpec spec) {
		Bitmap scaled = scaleToSize(source, spec.getWidth(), spec.getHeight());
		if (spec.isSquare()) {
			Bitmap cropped = cropToSquare(scaled);
			if (cropped == null) {
				LogUtils.logWarn("ImageUtils", "cannot CLIP source bitmap");
			}
			// cropToSquare can return its input, so scaled is recycled only when a new bitmap
			// replaced it and it is not the caller's source.
			if (scaled != cropped && scaled != source) {
				scaled.recycle();
			}
			scaled = cropped;
		}
		boolean ret = false;
		if (scaled != null) {
			ret = saveBitmap(scaled, 80, target.getAbsolutePath());

			if (scaled != source) {
				scaled.recycle();
			}
		}
		return ret;
	}

	public static Bitmap getBitmapFrom(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// Only these two drawable types expose a backing bitmap; every other type yields null
		// here, while drawableToBitmap draws into a new bitmap instead.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}else if(drawable instanceof SingleBitmapDrawable){
			return ((SingleBitmapDrawable) drawable).getBitmap();
		} else {
			return null;
		}
	}

	/**
	 * Returns null on any failure, including a missing file; the stream is closed in every case.
	 */
	public static ExifInterface readExif(String path) {
		ExifInterface exifInterface = null;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(path));
			exifInterface = new ExifInterface(in);
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("ImageUtils", "getExifByStream error, filePath=" + path, e);
		} finally {
			CursorUtils.closeQuietly(in);
		}
		return exifInterface;
	}

	public static int getRotation(File file) {

		int ori = 0;
		ExifInterface exif = ImageUtils.readExif(file.getAbsolutePath());

		if (exif == null) {
			return ori;
		}
		int oriAttr = exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
				0);
		// Only the three pure rotation values map to degrees. Flipped, transposed, normal and
		// unknown orientations give 0, as does a missing tag through the default of 0.
		switch (oriAttr) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			ori = 90;
			break;

		case ExifInterface.ORIENTATION_ROTATE_180:
			ori = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			ori = 270;
			break;
		default:
			ori = 0;
			break;
		}

		return ori;
	}

	/**
	 * 按指定的质量保存图片到指定路径下，质量范围0-100
	 */
	public static boolean saveBitmap(Bitmap b, int quality, String path) {
		Bitmap.CompressFormat format;
		if (b.hasAlpha()) {
			format = Bitmap.CompressFormat.PNG;
		} else {
			format = Bitmap.CompressFormat.JPEG;
		}
		return compressToFile(b, quality, path, format);
	}

	/**
	 * 按指定的质量保存图片到指定路径下，质量范围0-100
	 */
	public static boolean compressToFile(Bitmap bitmap, int quality, String filePath,
			Bitmap.CompressFormat format) {
		File file = new File(filePath);
		// The bitmap is written to a sibling file with .tmp appended and is renamed onto the
		// target only after compress succeeds, so the target path receives the image only then.
		// The result of the rename is the return value.
		File tempFile = new File(filePath + ".tmp");
		OutputStream stream = null;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(tempFile), 8192);
			boolean ret = bitmap.compress(
					format == null ? (bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
							: Bitmap.CompressFormat.JPEG) : format, quality, stream);
			if (ret) {
				stream.flush();
				return tempFile.renameTo(file);
			} else {
				return false;
			}
		} catch (IOException e) {
			LogUtils.logWarnError("ImageUtils", e);
			return false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
