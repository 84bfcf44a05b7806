/*
 * Full-screen splash view that shows an ad image, a GIF file, or both, and reports the user's skip
 * and jump taps to an OperationListener. Callers set the ad item, GIF file, show type and
 * listener, then call showSplash. showSplash picks image-load steps from splashType, runs them
 * together in a ConcurrentStep and reports the outcome to the given StepCallback. Each step
 * reports false at once when its view or source is missing, and otherwise forwards the load
 * result.
 */
package app.splash;

import AlreTra.AdItem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ad.AdPos;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.ad.AdUtilsKt;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import com.qq.qcloud.widget.SkipTextView;

import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import java.io.File;
import java.lang.ref.WeakReference;

import stepcore.Step;
import stepcore.StepCallback;
import step.ConcurrentStep;

public class SplashOperationView extends FrameLayout {
	public ImageBox splashImage;
	public ImageBox gifSplashImage;
	public SkipTextView skipView;
	/**
	 * These are the values of splashType. showSplash treats any value other than TYPE_GIF or
	 * TYPE_AD_AND_GIF like TYPE_IMAGE.
	 */
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_GIF = 1;
	public static final int TYPE_AD_AND_GIF = 2;

	public int splashType;
	public File gifFile = null;
	public File imageFile = null;

	public AdItem adItem = null;
	public OperationListener listener;
	public LinearLayout jumpButton;

	public SplashOperationView(Activity context) {
		super(context);
		initViews(context);

	}

	/**
	 * Called from the constructor, so skipView and the other views exist before any setter runs.
	 * The layout params of the jump button, skip view and bottom logo come from AdUtilsKt helpers
	 * for this activity.
	 */
	public final void initViews(Activity context) {
		LayoutInflater.from(context).inflate(R.layout.layout_operation_view, this);
		splashImage = (ImageBox) findViewById(R.id.ib_splash);
		gifSplashImage = (ImageBox) findViewById(R.id.ib_gif_splash);
		skipView = (SkipTextView) findViewById(R.id.stv_skip_splash);
		jumpButton = (LinearLayout) findViewById(R.id.ll_jump_btn);
		jumpButton.setLayoutParams(AdUtilsKt.getJumpButtonLayoutParams(context));
		jumpButton.setVisibility(VISIBLE);
		skipView.setLayoutParams(AdUtilsKt.getSkipLayoutParams(context));
		View alreTraLogo = findViewById(R.id.ll_alretra_bottom_logo);
		alreTraLogo.setLayoutParams(AdUtilsKt.getBottomLogoLayoutParams(context));
		// The type starts as TYPE_IMAGE, so without a call to setShowType only the ad image is
		// loaded.
		splashType = TYPE_IMAGE;

		skipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSkip();
				}
			}

		});
		// A second skip target with the same behaviour. Neither skip handler removes itself, so
		// repeated taps can call onSkip more than once.
		findViewById(R.id.iv_skip_splash).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSkip();
				}
			}

		});
		jumpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing its own listener first means onJump fires at most once, even on
				// repeated taps.
				jumpButton.setOnClickListener(null);
				if (listener != null) {
					listener.onJump();
				}
			}

		});
	}

	public void showSplash(final StepCallback callback) {
		if (callback == null) {
			return;
		}
		LogUtils.logVerbose("OperationalView", "splash type: " + splashType);
		// The jump button text is replaced only when the ad supplies one, while both text colours
		// always come from the ad.
		if (null != adItem) {
			TextView jumpButtonText = (TextView) findViewById(R.id.tv_jump_btn);
			String buttonText = AdUtilsKt.getJumpButtonText(adItem);
			if (null != buttonText) {
				jumpButtonText.setText(buttonText);
			}
			jumpButtonText.setTextColor(AdUtilsKt.getJumpButtonTextColor(adItem));

			TextView adTipText = (TextView) findViewById(R.id.tv_ad_tip);
			adTipText.setTextColor(AdUtilsKt.getAdTipTextColor(adItem));
		}
		final ConcurrentStep step = new ConcurrentStep();
		// The switch both chooses the load steps and shows or hides the two image views. For
		// example, TYPE_AD_AND_GIF loads the GIF file and the ad image concurrently with both
		// views visible.
		switch (splashType) {
			case TYPE_GIF:
				step.addStep(new ImageFileLoadTask(gifSplashImage, gifFile));
				splashImage.setVisibility(GONE);
				gifSplashImage.setVisibility(VISIBLE);
				break;
			case TYPE_AD_AND_GIF:
				step.addStep(new ImageFileLoadTask(gifSplashImage, gifFile))
						.addStep(new AdImageLoadTask(splashImage, adItem));
				splashImage.setVisibility(VISIBLE);
				gifSplashImage.setVisibility(VISIBLE);
				break;
			default:
				step.addStep(new AdImageLoadTask(splashImage, adItem));
				splashImage.setVisibility(VISIBLE);
				gifSplashImage.setVisibility(GONE);
				break;
		}
		//execute show
		step.start(callback);
	}


	public int getSplashType() {
		return splashType;
	}


	public void setAdItem(AdItem adItem) {
		this.adItem = adItem;
	}

	public void setGifFile(File gifFile) {
		this.gifFile = gifFile;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	public void setOperationViewListener(OperationListener listener) {
		this.listener = listener;
	}

	public interface OperationListener {
		void onSkip();

		void onJump();
	}

	/**
	 * Loads a local image file into an ImageBox, scaled against a 1080 by 1920 baseline. It
	 * reports success or failure when the image loader notifies its observer.
	 */
	public static class ImageFileLoadTask implements Step {
		public ImageBox imageView;
		public File imageFile;

		public ImageFileLoadTask(ImageBox imageBox, File file) {
			imageView = imageBox;
			imageFile = file;
		}

		@Override
		public void start(@NonNull StepCallback callback) {
			if (imageView == null) {
				callback.onResult(false);
				return;
			}
			if (!FileUtils2.isFileExists(imageFile)) {
				callback.onResult(false);
				return;
			}
			applyScaleType();

			// The observer is attached before setImageFile so that the completion or failure of
			// this load reaches the callback.
			imageView.setObserver(new LoadObserverAdapter(callback));
			imageView.setImageFile(imageFile);

		}

		@Override
		public void cancel() {

		}

		/**
		 * Uses the application context when the view has none. The height excludes the status bar:
		 * a 1080 by 2340 screen with an 80 pixel status bar gives 1080 by 2260 against the
		 * baseline. If getMatrix returns null, the view falls back to CENTER_CROP.
		 */
		public final void applyScaleType() {
			Context context;
			if (imageView.getContext() == null) {
				context = VelneliaApplication.getInstance();
			} else {
				context = imageView.getContext();
			}
			int screenWidth = UIHelper2.getScreenWidth(context);
			int screenHeight = UIHelper2.getScreenHeight(context) - UIHelper2.getStatusBarHeight(context);
			// 取1080P为分辨率基准线
			int baseWidth = 1080;
			int baseHeight = 1920;
			Matrix matrix = BitmapUtils.getMatrix(screenWidth, screenHeight, baseWidth, baseHeight);
			if (matrix == null) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageView.setImageMatrix(matrix);
			}
		}
	}

	/**
	 * Shows the launch-splash ad image through AdService, passing R.drawable.splash along. It
	 * fails fast when the view is null or the ad is not downloaded for SPLASH_LAUNCH.
	 */
	public static class AdImageLoadTask implements Step {
		public ImageBox imageView;
		public AdItem adItem;

		public AdImageLoadTask(ImageBox imageBox, AdItem adItem) {
			imageView = imageBox;
			this.adItem = adItem;
		}

		@Override
		public void start(@NonNull StepCallback callback) {
			if (imageView == null) {
				callback.onResult(false);
				return;
			}
			if (!AdService.getInstance().isDownloaded(adItem, AdPos.SPLASH_LAUNCH)) {
				callback.onResult(false);
				return;
			}
			AdService.getInstance().showImage(imageView, R.drawable.splash, adItem, AdPos.SPLASH_LAUNCH, 0, s -> {
				// The boolean outcome from AdService is forwarded unchanged to the step callback.
				callback.onResult(s);
				return null;
			});
		}

		@Override
		public void cancel() {

		}
	}

	/**
	 * Bridges image-loader events to a StepCallback: a completed load reports true, a failed or
	 * cancelled load reports false, and start and progress events are ignored. The callback is
	 * held weakly, so if it has been garbage-collected the result is dropped.
	 */
	public static class LoadObserverAdapter implements LoadObserver {
		public WeakReference<StepCallback> callbackRef;

		public LoadObserverAdapter(StepCallback callback) {
			callbackRef = new WeakReference<>(callback);
		}

		public final void notifyResult(boolean success) {
			StepCallback callback = callbackRef.get();
			if (callback != null) {
				callback.onResult(success);
			}
		}

		@Override
		public void onLoadStarted(long taskId, Object key) {

		}

		@Override
		public void onLoadProgress(long taskId, Object key, Object subKey, float progress, float total, DataUnit unit) {

		}

		@Override
		public void onLoadCompleted(long taskId, Object key, Image<?> image, DataFrom dataFrom) {
			notifyResult(true);
		}

		@Override
		public void onLoadFailed(long taskId, Object key, Throwable error) {
			notifyResult(false);
		}

		@Override
		public void onLoadCancelled(long taskId, Object key) {
			notifyResult(false);
		}
	}

	public void setShowType(int showType) {
		this.splashType = showType;
	}

	public void setSkipTextCount(int count) {
		skipView.setCountManually(count);
	}
}
