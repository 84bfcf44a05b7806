/*
 * Static helpers that decode bitmaps from files, streams and resources, and scale, rotate, recycle
 * and JPEG-encode them. File decoding can run twice: a bounds-only pass picks a power-of-two
 * sample size, then a real decode follows. Decodes that need rotation turn the bitmap by the angle
 * from ImageUtils.getRotation. Most decode paths log failures and return null instead of throwing.
 * A lone OutOfMemoryError in the rotating decoders also ends as null.
 */
package com.qq.qcloud.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.collect.CursorUtils;

import app.image4.ImageUtils;

public class BitmapUtils {
	
	public static final String TAG = "BitmapUtil";

	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The quality of 100 keeps JPEG loss low, but JPEG cannot store alpha, so any transparency
		// is lost.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap decodeBitmap(String path){
		File file = new File(path);
		// The rotation is read before decoding and applied in degrees afterwards, only when it is
		// nonzero.
		int orientation = ImageUtils.getRotation(file);
		
		Bitmap bitmap = null;
		try {
			// This decodes at full size with no sampling. A large image can raise
			// OutOfMemoryError, which is caught below and ends as null.
			bitmap = decodeStreamSilently(file.getAbsolutePath(), null);
			if (bitmap == null) {
				LogUtils.logError(TAG, "cannot create image thumb: " + path);
				return null;
			}
			if (orientation != 0) { // 旋转
				Matrix matrix = new Matrix();
				matrix.postRotate(orientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} catch(OutOfMemoryError e) {
			LogUtils.logErrorThrowable(TAG, "decode file", e);
		}
		// This is reached when the OutOfMemoryError was caught before a bitmap was assigned.
		if (bitmap == null) {
			LogUtils.logError(TAG, "cannot create image thumb: " + path);
			return null;
		}
		return bitmap;
	}
	
	public static Bitmap decodeResource(Resources res, int id) {
		TypedValue value = new TypedValue();
		res.openRawResource(id, value);
		
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    // Turning off inScaled keeps the resource at its stored pixel size instead of scaling it
	    // to the screen density.
	    opts.inScaled = false;
	    return BitmapFactory.decodeResource(res, id, opts);
	}
	
	public static Bitmap decodeResourceStreamSilently(Resources res, int id, BitmapFactory.Options opts) {
		Drawable drawable = ContextCompat.getDrawable(VelneliaApplication.getInstance(), id);
		// BitmapFactory cannot decode vector drawables, so they are drawn to a bitmap instead. In
		// that branch, res and opts are ignored.
		if (drawable instanceof VectorDrawable) {
			return ImageUtils.drawableToBitmap(drawable);
		}
		Bitmap bitmap = null;
        BufferedInputStream stream = null;
        try {
        	TypedValue value = new TypedValue();
            stream = new BufferedInputStream(res.openRawResource(id, value));
            // TypedValue carries the resource's density, which decodeResourceStream uses when opts
            // leaves the density unset.
            bitmap = BitmapFactory.decodeResourceStream(res, value, stream, null, opts);
        } catch (Exception e) {
            LogUtils.logErrorThrowable(TAG, "decodeResourceStreamSilently error", e);
        } finally {
        	CursorUtils.closeQuietly(stream);
        }
        return bitmap;
	}

	public static Bitmap decodeStreamSilently(String path, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		BufferedInputStream stream = null;
		try {
			stream = new BufferedInputStream(new FileInputStream(path));
			bitmap = opts == null ? BitmapFactory.decodeStream(stream) : BitmapFactory.decodeStream(stream, null, opts);
		} catch (FileNotFoundException e) {
			LogUtils.logErrorThrowable(TAG, "decodeStreamSilently error", e);
		} finally {
			CursorUtils.closeQuietly(stream);
		}
		return bitmap;
	}

	public static Bitmap decodeStreamSilentlyWithScale(File file, int inputDensity, DisplayMetrics metrics) {
		// A missing file returns null without logging.
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			// The stream is closed inside the stream overload through its buffered wrapper.
			return decodeStreamSilentlyWithScale(fis, inputDensity, metrics);
		} catch (FileNotFoundException e) {
			LogUtils.logErrorThrowable(TAG, "decodeStreamSilently error", e);
		}
		return null;
	}
	
	public static Matrix getMatrix(int width, int height, int newWidth, int newHeight) {
		 Matrix mMatrix = new Matrix();
		 mMatrix.postScale(1.0f, 1.0f);
         // This scales by old size over new size, so a width of 200 with a new width of 100 gives
         // scaleW 2.0. The earlier postScale(1, 1) leaves the matrix unchanged.
         float scaleW = ((float) width) / newWidth;
     	 float scaleH = ((float) height) / newHeight;
     	 mMatrix.postScale(scaleW, scaleH);
		return mMatrix;
	}

	private static Bitmap matrixBitmap(Bitmap bitmap, int width, int height, Matrix matrix) {
		Bitmap newBitmap = null;
		try {
			// On OutOfMemoryError this returns null, and scaleBitMap then falls back to the source
			// bitmap.
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {
			LogUtils.logErrorThrowable(TAG, "catch out of mem " + "Matrix ", e);
		}
		return newBitmap;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
		Matrix matrix = new Matrix();
		matrix.reset();
		// Angles that are multiples of 360 keep the identity matrix. Other angles rotate about the
		// centre, and the output size follows the rotated bounds.
		if (angle % 360 != 0) {
			matrix.postRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * safe recycle the bitmap
	 * 
	 */
	public static void safeRecycle(Bitmap bitmap) {
		// Checking isRecycled lets this be called more than once on the same bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static Bitmap scaleBitMap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scaling 400x200 to 100x100 gives scaleW 0.25 and scaleH 0.5.
		float scaleW = ((float) newWidth) / width;
		float scaleH = ((float) newHeight) / height;
		matrix.postScale(scaleW, scaleH);
		Bitmap newBitmap = null;
		try {
			newBitmap = matrixBitmap(bitmap, width, height, matrix);
		} catch (Exception e) {
		}
		return newBitmap != null ? newBitmap : bitmap;
	}
	
	public static Bitmap decodeStreamSilentlyWithScale(InputStream stream, int density, DisplayMetrics outMetrics) {
		if (stream == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = true;
		// A nonpositive density falls back to 320. The decoder scales by target over input
		// density, so 320 to a 480 dpi screen enlarges 1.5 times.
		opts.inDensity = density > 0 ? density : 320;
		opts.inTargetDensity = outMetrics == null ? Resources.getSystem().getDisplayMetrics().densityDpi : outMetrics.densityDpi;
		return decodeStreamSilently(stream, opts);
	}
	
	public static Bitmap decodeStreamSilently(InputStream stream, BitmapFactory.Options opts) {
		if (stream == null) {
			return null;
		}
		BufferedInputStream bStream = null;
		try {
			bStream = new BufferedInputStream(stream);
			return opts == null ? BitmapFactory.decodeStream(bStream) : BitmapFactory.decodeStream(bStream, null, opts);
		} finally {
			// Closing the wrapper also closes the caller's stream.
			CursorUtils.closeQuietly(bStream);
		}
	}
	
	public static Bitmap decodeBitmap(String sourcePath, int minSideLength, int maxNumOfPixels) {
		File file = new File(sourcePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds pass only fills outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		decodeStreamSilently(file.getAbsolutePath(),options);
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		// pick a power-of-two sample size from the smaller of the width and height ratios
		int inSampleSize = 0;
		if (minSideLength > 0 && maxNumOfPixels > 0) {
			double widthRato = bitmapWidth * 1.0f / minSideLength;
			// maxNumOfPixels is used here as a divisor for the height. With a 4000x3000 image, 500
			// and 1000 give ratios 8.0 and 3.0. The minimum is 3, and highestOneBit gives a sample
			// size of 2.
			double heightRato = bitmapHeight * 1.0f / maxNumOfPixels;
			int maxSize = (int) Math.min(widthRato, heightRato);
			if (maxSize > 1) {
				inSampleSize = Integer.highestOneBit(maxSize);
			}
		}
		// Nonpositive arguments, or a ratio of at most 1, leave the sample size at 1.
		if (inSampleSize == 0) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;
		// This must be reset, or the second decode would again return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		
		int orientation = ImageUtils.getRotation(file);
		Bitmap bitmap = null;
		try {
			bitmap = decodeStreamSilently(file.getAbsolutePath(),options);
			if (bitmap == null) {
				LogUtils.logError(TAG, "cannot create image thumb: " + sourcePath);
				return null;
			}
			if (orientation != 0) {// adjust
				Matrix matrix = new Matrix();
				matrix.postRotate(orientation);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
			}
		} catch (OutOfMemoryError e) {
			LogUtils.logErrorThrowable(TAG, "decode file", e);
		}
		// This is reached when the OutOfMemoryError was caught before a bitmap was assigned.
		if (bitmap == null) {
			LogUtils.logError(TAG, "cannot create image thumb: " + sourcePath);
			return null;
		}
		return bitmap;
	}
}
