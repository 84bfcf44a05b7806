/*
 * A layout wrapping an ImageSwitcher that loads images by URI through Universal Image Loader and
 * fades from the old image to the new one. setNextImageUri and setCurrentImageUri record the URI
 * and a target view, then start an asynchronous load with this object as listener. Load callbacks
 * post a ShowImageTask to the handler created in the constructor. That task puts the bitmap on the
 * target and advances the switcher only when the target is the hidden view. The in and out
 * animations report to this object, which keeps mIsAnimating so callers can poll isAnimating.
 */
package com.qq.qcloud.plugin.albumbackup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.qq.qcloud.R;
import com.qq.qcloud.utils.Logger;

public class FadeImageSwitcher extends RelativeLayout implements
		Animation.AnimationListener, ImageLoadingListener {

	ImageSwitcher mImageSwitcher;
	/**
	 * Overwritten by every set call and read only when ShowImageTask runs, so a newer call before
	 * an older load returns redirects that older result.
	 */
	ImageView mTargetImageView;
	private DisplayImageOptions mDisplayOptions;
	private Handler mHandler;
	private Animation mInAnimation, mOutAnimation;
	/**
	 * Volatile because it is written by animation callbacks and read through isAnimating, possibly
	 * from another thread.
	 */
	private volatile boolean mIsAnimating;
	/**
	 * Last requested URI, used only to drop repeated requests for the same URI.
	 */
	private volatile String mImageUri;

	public FadeImageSwitcher(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FadeImageSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// With attachToRoot true the inflate call returns this layout, so findViewById is needed
		// to reach the switcher inside it.
		mImageSwitcher = (ImageSwitcher) LayoutInflater.from(context).inflate(
				R.layout.widget_fade_image_switcher, this, true).findViewById(
				R.id.image_switcher);
		// The layout editor preview stops here, leaving the animations, options and handler null.
		if (isInEditMode()) {
			return;
		}
		mInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.fade_in_from_left);
		mOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.fade_out_to_right);
		mInAnimation.setAnimationListener(this);
		mOutAnimation.setAnimationListener(this);
		mImageSwitcher.setInAnimation(mInAnimation);
		mImageSwitcher.setOutAnimation(mOutAnimation);
		// The first view appears without the fade; only later switches animate.
		mImageSwitcher.setAnimateFirstView(false);

		// The same placeholder serves as stub, empty-URI and failure image, and loaded bitmaps are
		// kept in the memory cache.
		mDisplayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.common_default_photo_150)
				.showImageForEmptyUri(R.drawable.common_default_photo_150)
				.showImageOnFail(R.drawable.common_default_photo_150)
				.cacheInMemory(true).build();
		// Bound to the looper of the constructing thread; load results are posted here so view
		// changes happen on that thread.
		mHandler = new Handler();
	}

	/**
	 * Restarts both dot animations on every focus change, gained or lost; it needs both icons to
	 * hold AnimationDrawables or the casts throw.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		((AnimationDrawable) ((ImageView) findViewById(R.id.icon_dots_1))
				.getDrawable()).start();
		((AnimationDrawable) ((ImageView) findViewById(R.id.icon_dots_2))
				.getDrawable()).start();
	}

	public final void setNextImageUri(String uri) {
		// A null URI is never treated as a repeat, so two null calls both start loads.
		if (uri != null && uri.equals(mImageUri)) {
			Logger.info("FadeImageSwitcher",
					"setImageUri: current uri equals with the incoming uri.");
			return;
		}
		mImageUri = uri;
		// Targets the hidden view, so ShowImageTask sees it differ from the current view and calls
		// showNext to fade it in.
		mTargetImageView = (ImageView) mImageSwitcher.getNextView();
		ImageLoader.getInstance().loadImage(mImageUri, mDisplayOptions, this);
	}

	public final void setCurrentImageUri(String uri) {
		if (uri != null && uri.equals(mImageUri)) {
			Logger.info("FadeImageSwitcher",
					"setImageUri: current uri equals with the incoming uri.");
			return;
		}
		mImageUri = uri;
		// Loads into the visible view; the task skips showNext, so this view stays shown.
		mTargetImageView = (ImageView) mImageSwitcher.getCurrentView();
		ImageLoader.getInstance().loadImage(mImageUri, mDisplayOptions, this);
	}

	public final boolean isAnimating() {
		return mIsAnimating;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		mIsAnimating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mIsAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		// On failure the target view keeps its old image, yet a load into the next view still
		// advances the switcher.
		mHandler.post(new ShowImageTask(null));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Posted rather than applied here, so the view update runs on the handler's thread.
		mHandler.post(new ShowImageTask(loadedImage));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	/**
	 * A warpper class for run ui thread.
	 */
	private class ShowImageTask implements Runnable {

		private final Bitmap image;

		public ShowImageTask(Bitmap bitmap) {
			image = bitmap;
		}

		@Override
		public void run() {
			// A null bitmap (the failure path) leaves the target's previous image in place.
			if (image != null) {
				mTargetImageView.setImageBitmap(image);
			}
			// Identity check: after setCurrentImageUri the target is the current view and no
			// switch happens; after setNextImageUri it is the other child and the switcher flips.
			if (mTargetImageView != mImageSwitcher.getCurrentView()) {
				mImageSwitcher.showNext();
			}
		}
	}
}
