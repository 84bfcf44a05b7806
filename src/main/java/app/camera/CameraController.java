/*
 * Singleton front for a camera engine, plus static helpers that turn captured bytes into bitmaps
 * and JPEG files. init builds a CameraInterface engine, each instance method forwards to it and
 * returns quietly when there is none, and release2 tears it down, so calls made before init or
 * after release2 do nothing. The static path decodes JPEG or NV21 preview bytes and mirrors and
 * rotates them with one Matrix. It then either scales by a factor or crops to the bounding box of
 * four normalized points, and saveCameraImage writes the result as a JPEG and recycles the bitmap.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.tencent.weiyun.utils.UIHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.collect.CursorUtils;
import app.collect.SingletonFactory;

import app.image4.ImageUtils;

import path.PathUtils;

/**
 * 摄像头 接口类
 *
 */
public final class CameraController {

    /**
     * Computed once when the class loads, from the application instance rather than from
     * contextRef.
     */
    public static final int screenSize = UIHelper.getScreenSize(VelneliaApplication.getInstance());

    /**
     * Set only by init when it is given a non-null context; release2 compares against it so that
     * only that same context can release the engine.
     */
    public WeakReference<Context> contextRef;

    /**
     * Preview width used when a caller passes no preview size.
     */
    public static final int defaultPreviewWidth = 480;

    /**
     * Null until init and again after release2; every forwarding method checks it first, so with
     * no engine calls do nothing and isOpened reports false.
     */
    public CameraEngine engine;

    /**
     * Implemented by CameraInterface, which init installs; every callback argument is passed
     * wrapped in a WeakReference.
     */
    public interface CameraEngine {

        /**
         * 释放摄像头相关资源
         */
        public void release();

        /**
         * 开始实时预览
         *
         * @param surface SurfaceView 已加载完成的控件,用于实时预览
         * @param rOffsetX x轴向的偏移量
         * @param rOffsetY y轴向的偏移量
         * @param cropX    x轴向的缩放控制参数
         * @param cropY    y轴向的缩放控制参数
         */
        public void startPreview(SurfaceHolder surface, int rOffsetX, int rOffsetY, int cropX, int cropY, boolean cancelsTouchFocus,
                      WeakReference<CameraCallback> cb);

        /**
         * 停止预览
         */
        public void stopPreview();

		/**
		 * 设置预览回调
		 */
		public void setPreviewCallback(WeakReference<CameraCallback> cb);
		
		/**
		 * 设置拍照回调
		 */
		public void setPictureCallback(WeakReference<CameraCallback> cb);

        /**
         * 调用拍照
         *
         * @param dir             路径
         * @param fileName        文件名
         */
        void takePicture(String dir, String fileName, boolean cancelsTouchFocus, float[] croppedRect, double scale,
               WeakReference<CameraCallback> callback);

        /**
         * 是否打开摄像头
         */
        boolean isOpened();

        void setFocusArea(Rect focusRect, WeakReference<CameraCallback> wrCallback);
        
		public void setFaceDetection(boolean open, WeakReference<CameraCallback> wrCallback);

		public void setFpsRange(int[] rate);
    }

    /**
     * Private so that instances come only through instanceFactory's create hook, which getInstance
     * uses.
     */
    private CameraController() {
    }

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);

    /**
     * getInstance passes null to this factory because its argument type is Void.
     */
    public static SingletonFactory<CameraController, Void> instanceFactory = new SingletonFactory<CameraController, Void>() {
        @Override
        public CameraController create(Void o) {
            return new CameraController();
        }
    };

    public static CameraController getInstance() {
        return instanceFactory.get(null);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // A null context keeps the previous contextRef, so release2 still matches the earlier
        // context.
        if (context != null) {
            contextRef = new WeakReference<Context>(context);
        }
        // The old engine is released before the new one is built, so re-initialising never leaves
        // a previous engine holding camera resources.
        if (engine != null) {
            engine.release();
        }
        engine = new CameraInterface();
    }

	/**
	 * 释放资源
	 */
	public void release2(Context context) {
		// A non-null context must be the one stored by init, otherwise nothing is released; a null
		// context skips this check and always releases.
		if (context != null && (contextRef == null || contextRef.get() != context)) {
			return;
		}

		if (engine == null) {
			return;
		}
		engine.release();
		// Clearing the field makes later forwarding calls do nothing until init runs again.
		this.engine = null;
	}

    public void setFocusArea(Rect focusRect, WeakReference<CameraCallback> wrCallback) {
        if (engine == null) {
            return;
        }
        engine.setFocusArea(focusRect, wrCallback);
    }

    public void setFaceDetection(boolean open, WeakReference<CameraCallback> wrCallback) {
        if (engine == null) {
            return;
        }
        engine.setFaceDetection(open, wrCallback);
    }

    public void setPreviewCallback(WeakReference<CameraCallback> wrCallback) {
        if (engine == null) {
            return;
        }
        engine.setPreviewCallback(wrCallback);
    }
	
    public void setPictureCallback(WeakReference<CameraCallback> wrCallback) {
        if (engine == null) {
            return;
        }
        engine.setPictureCallback(wrCallback);
    }

    public void startPreview(SurfaceHolder surface, int rOffsetX, int rOffsetY, int cropX, int cropY, WeakReference<CameraCallback> cb) {
        if (engine == null) {
            return;
        }
        // Passes false in the parameter position the engine interface names cancelsTouchFocus.
        engine.startPreview(surface, rOffsetX, rOffsetY, cropX, cropY, false, cb);
    }

    public void startPreviewMirror(SurfaceHolder surface, int rOffsetX, int rOffsetY, int cropX, int cropY, boolean mirror, WeakReference<CameraCallback> cb) {

        if (engine == null) {
            return;
        }
        // The mirror flag goes into the position the engine interface names cancelsTouchFocus;
        // takePicture below passes mirror the same way.
        engine.startPreview(surface, rOffsetX, rOffsetY, cropX, cropY, mirror, cb);
    }
    
    
    public void takePicture(String dir, String file, boolean mirror, float[] crop, double scale, WeakReference<CameraCallback> cb) {
 
        if (engine == null) {
            return;
        }
        engine.takePicture(dir, file, mirror, crop, scale, cb);
    }
    
    

    /**
     * 停止预览并关闭摄像头
     */
    public void cancelFocus() {
        if (engine == null) {
            return;
        }
        // Only the preview is stopped; the engine object stays, so release2 is still needed to
        // free it.
        engine.stopPreview();
    }

    public boolean isOpened() {
        if (engine == null) {
            return false;
        }
        return engine.isOpened();
	}

	public void setFpsRange(int[] fpsRange) {
		if (engine == null) {
			return;
		}
		engine.setFpsRange(fpsRange);
	}

	/**
	 * 1. 根据byte[]内存流形成bitmap 2. 经过翻转和旋转，获得新bitmap 3. 根据求得的scale，获得缩略大小
	 */
	public static Bitmap cameraDataToBitmap(boolean flip, int exifDegree, byte[] cameraData, double scale) {
		Bitmap tmp;
		// Any Throwable while decoding, including a null cameraData or running out of memory, is
		// logged and gives a null result.
		try {
			tmp = BitmapFactory.decodeByteArray(cameraData, 0, cameraData.length);
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("CameraModule", "cameraData2Bitmap error", e);
			tmp = null;
		}

		if (tmp != null) {
			int w = tmp.getWidth();
			int h = tmp.getHeight();
			// The mirror comes first and the rotation second: postScale(-1, 1) flips about the
			// y-axis, then postRotate applies exifDegree.
			Matrix matrix = new Matrix();
			if (flip) {
				matrix.postScale(-1, 1);	//镜像翻转
			}
			matrix.postRotate(exifDegree);
			Bitmap bitmap = ImageUtils.safeCreateBitmap(tmp, 0, 0, w, h, matrix, true);
			// Scaling happens only when the transform produced a new bitmap; if safeCreateBitmap
			// returns null or the same object, the decoded bitmap is returned unscaled.
			if (bitmap != null && !tmp.equals(bitmap)) {
				tmp.recycle();

				// Both sides are multiplied and truncated, e.g. 0.5 on 4000x3000 gives 2000x1500,
				// and 0.3 on a side of 1001 gives 300; a scale of zero or less keeps full size.
				if (scale > 0) {
					int widthThumbnail = (int) (bitmap.getWidth() * scale);
					int heightThumbnail = (int) (bitmap.getHeight() * scale);
					Bitmap thumbnailBitmap = ImageUtils.scaleToSize(bitmap, widthThumbnail, heightThumbnail);
					if (thumbnailBitmap != null && !bitmap.equals(thumbnailBitmap)) {
						// The intermediate is recycled only when a distinct thumbnail came back,
						// so the bitmap returned is never one this method recycled.
						bitmap.recycle();
						tmp = thumbnailBitmap;
					} else {
						tmp = bitmap;
					}
				} else {
					tmp = bitmap;
				}
			}
		}

		return tmp;
	}

	/**
	 * A crop array holds four (x, y) points, with x at even indices and y at odd ones; these four
	 * helpers read all eight entries and return the edges of the bounding box.
	 */
	public static float minX(float[] mapped) {
		float min = Math.min(mapped[0], mapped[2]);
		min = Math.min(min, mapped[4]);
		min = Math.min(min, mapped[6]);
		return min;
	}

	public static float maxX(float[] mapped) {
		float max = Math.max(mapped[0], mapped[2]);
		max = Math.max(max, mapped[4]);
		max = Math.max(max, mapped[6]);
		return max;
	}

	public static float minY(float[] mapped) {
		float min = Math.min(mapped[1], mapped[3]);
		min = Math.min(min, mapped[5]);
		min = Math.min(min, mapped[7]);
		return min;
	}

	public static float maxY(float[] mapped) {
		float max = Math.max(mapped[1], mapped[3]);
		max = Math.max(max, mapped[5]);
		max = Math.max(max, mapped[7]);
		return max;
	}

	/**
	 * @param flip 是否镜像翻转
	 * @param exifDegree 旋转角度
	 * @param cameraData 图片的数据
	 * @param crop 裁剪参数
	 * @return 形成的Bitmap
	 */
	public static Bitmap cameraDataToCroppedBitmap(boolean flip, int exifDegree, byte[] cameraData, float[] crop) {
		Bitmap tmp;
		try {
			tmp = BitmapFactory.decodeByteArray(cameraData, 0, cameraData.length);
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("CameraModule", "cameraData2Bitmap error", e);
			tmp = null;
		}

		if (tmp != null) {
			int w = tmp.getWidth();
			int h = tmp.getHeight();
			Matrix matrix = new Matrix();
			if (flip) {
				matrix.postScale(-1, 1);	//镜像翻转
			}
			matrix.postRotate(exifDegree);
			Bitmap bitmap = ImageUtils.safeCreateBitmap(tmp, 0, 0, w, h, matrix, true);
			if (bitmap != null && !tmp.equals(bitmap)) {
				tmp.recycle();
				// The crop applies only to a freshly transformed bitmap and only when there are
				// exactly eight values; any other length returns the rotated bitmap uncropped.
				if (crop != null && crop.length == 8) {
					int picWidth = bitmap.getWidth();
					int picHeight = bitmap.getHeight();
					
					// Values are fractions of the rotated size and are scaled in place, which
					// changes the caller's array; e.g. point (0.25, 0.5) on an 800x600 bitmap
					// becomes (200, 300), and passing the same array again would scale it twice.
					int oldLen = crop.length;
					for(int i = 0; i < oldLen; ) {
						crop[i] *= picWidth;
						crop[i+1] *= picHeight;
						i += 2;
					}
					
					// The rounded bounding box of the four scaled points overwrites all the
					// initial full-size edges, so a rotated quadrilateral is cropped to the
					// rectangle enclosing it.
					Rect cropRegion = new Rect(0,0, picWidth, picHeight);
					cropRegion.left = Math.round(minX(crop));
					cropRegion.top = Math.round(minY(crop));
					cropRegion.right = Math.round(maxX(crop));
					cropRegion.bottom = Math.round(maxY(crop));
					Bitmap croppedBitmap = ImageUtils.safeCreateBitmap(bitmap, cropRegion.left, cropRegion.top, cropRegion.width(), cropRegion.height(), null, false);
					if (croppedBitmap != null && !bitmap.equals(croppedBitmap)) {
						bitmap.recycle();
						tmp = croppedBitmap;
					} else {
						tmp = bitmap;
					}
				} else {
					tmp = bitmap;
				}
			}
		}

		return tmp;
	}

	/**
	 * The whole NV21 frame of previewWidth by previewHeight is compressed to JPEG at the given
	 * quality and then sent through the cropped decode path; a null crop only mirrors and rotates
	 * it. Any Throwable is logged and gives null.
	 */
	public static Bitmap previewDataToBitmap(boolean flip, int orientation, byte[] data, int previewWidth, int previewHeight, float[] crop, int quality) {
		try {
			YuvImage yuv = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			yuv.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), quality, out);
			byte[] jpgBytes = out.toByteArray();
			return cameraDataToCroppedBitmap(flip, orientation, jpgBytes, crop);
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("CameraModule", "previewData2Bitmap error", e);
		}
		return null;
	}
	
	public static String saveCameraImage(boolean flip, int exifDegree, byte[] cameraData, String dirPath, String fileName, boolean scanMediaDir, float[] crop,  double scale) {
		String saved = null;
		// A null crop selects the scaling path; when a crop is given, the scale argument is
		// ignored.
		Bitmap bitmap = (crop == null) ? cameraDataToBitmap(flip, exifDegree, cameraData, scale) : cameraDataToCroppedBitmap(flip, exifDegree, cameraData, crop);
		if (bitmap != null) {
			
			File dirFile;
			// Without a fileName the picture goes into dirPath, or into a Camera folder under the
			// storage root when dirPath is empty; with a fileName, that name is the full target
			// path and dirPath is ignored.
			if (TextUtils.isEmpty(fileName)) {
				dirPath = TextUtils.isEmpty(dirPath) ? StorageUtils.getRootPath() + "Camera" : dirPath;
				dirFile = new File(dirPath);
			} else {
				File file = new File(fileName);
				CursorUtils.prepareFile(file, true);
				
				dirFile = file.getParentFile();
			}

			// The write goes ahead only if the directory exists or could be created; otherwise
			// saved stays null.
			if (dirFile.exists() || dirFile.mkdirs()) {
				if (TextUtils.isEmpty(fileName)) {
					// Generated names follow the shared pattern, as in IMG_yyyyMMdd_HHmmss.jpg.
					String name = "IMG_" + dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
					fileName = PathUtils.joinPath(dirFile.getAbsolutePath(), name);
				}
				
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(fileName));
					// The image is written as a JPEG at quality 100; saved is set only after flush
					// succeeds, and the media scan runs only for a file that was written.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					saved = fileName;
					if (scanMediaDir) {
						CursorUtils.scanMediaFile(VelneliaApplication.getInstance().getApplicationContext(), fileName);
					}

				} catch (IOException e) {
					LogUtils.logErrorThrowable("CameraModule", "saveImageFile error ", e);
					saved = null;
				} finally {
					CursorUtils.closeQuietly(bos);
				}
				
			}

			// The bitmap is recycled whether or not the file was written, so the caller gets back
			// only the path or null.
			bitmap.recycle();
		}
		return saved;
	}
}
