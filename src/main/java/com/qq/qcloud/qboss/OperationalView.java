/*
 * Shows a full-screen splash promotion: an image, an optional animated GIF scaled to the screen, a
 * skip countdown, and optional text lines. show() fills the views, wires the click handlers and
 * then calls layoutText, which inflates the text stub only for text modes 1 and 2 and positions it
 * from textPosition. A tap on the image reports once and opens the jump URL through
 * SplashActivity, while both skip controls call its onTimeout.
 */
package com.qq.qcloud.qboss;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.SplashActivity;
import com.qq.qcloud.helper.ScreenHelper;
import com.qq.qcloud.widget.SkipTextView;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 运营位控件
 * 
 */
public class OperationalView extends FrameLayout {

	private ImageView splashImage;
	private ViewStub textStub;
	private TextView firstLine;
	private TextView secondLine;
	private ImageView logoView;
	private ImageView skipView;
	private GifImageView gifSplash;
	/**
	 * Read only by the image click listener; once the activity is collected the tap opens nothing.
	 */
	private WeakReference<Activity> activityRef;
	private SkipTextView skipTextView;

	public OperationalView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Inflates into this view, so the lookups below find children; the text lines and logo live in
	 * the stub layout and are looked up only after it is inflated.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.qz_activity_operational_splash, this);
		splashImage = (ImageView) findViewById(R.id.splashFromNet);
		textStub = (ViewStub) findViewById(R.id.stub_text);
		skipView = (ImageView) findViewById(R.id.skip_splash);
		gifSplash = (GifImageView) findViewById(R.id.gif_splash);
		skipTextView = (SkipTextView) findViewById(R.id.skip_textview);
	}

	/**
	 * 布局运营位
	 * 
	 * @param activity
	 * @param info
	 *            运营位信息
	 * @param bitmap
	 *            运营位图片
	 * @param gif
	 *            要展示的gif
	 */
	public void show(final Activity activity, final OperationalInfo info,
			Bitmap bitmap, GifDrawable gif) {
		splashImage.setImageBitmap(bitmap);
		activityRef = new WeakReference<Activity>(activity);
		// The GIF is set up only when both it and its view exist; otherwise gifSplash keeps its
		// layout visibility.
		if (gif != null && gifSplash != null) {
			VelneliaApplication app = VelneliaApplication.getInstance();
			// The usable height excludes the status bar; for example a 1080x2160 screen with a 60
			// px bar is scaled from 1080x1920 to 1080x2100, and a null matrix falls back to
			// CENTER_CROP.
			int screenHeight = ScreenHelper.getScreenHeight(app)
					- ScreenHelper.getStatusBarHeight(app);
			Matrix matrix = com.qq.qcloud.utils.graphics.MatrixUtils
					.createScaleMatrix(ScreenHelper.getScreenWidth(app),
							screenHeight, 1080, 1920);
			if (matrix == null) {
				gifSplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				gifSplash.setScaleType(ImageView.ScaleType.MATRIX);
				gifSplash.setImageMatrix(matrix);
			}
			gifSplash.setImageDrawable(gif);
			gifSplash.setVisibility(View.VISIBLE);
		}
		
		// splashDuration is divided by 1000 for the countdown, so 3000 gives 3.
		skipTextView.setCount(SplashActivity.splashDuration / 1000L);
		
		splashImage.setOnClickListener(new View.OnClickListener() {

			// Set only after a tap with a non-empty jumpUrl, so taps without a URL never lock the
			// listener but any tap after the first valid one is ignored.
			private boolean clicked = false;

			@Override
			public void onClick(View v) {
				if (clicked) {
					return;
				}
				if (info != null && !TextUtils.isEmpty(info.jumpUrl)) {
					clicked = true;
					QbossManager.getInstance().report(info.reportId,
							0, 1);
					Activity target = null;
					if (activityRef != null) {
						target = activityRef.get();
					}
					// Other activity types consume the tap without opening anything, since clicked
					// is already true.
					if (target != null && target instanceof SplashActivity) {
						((SplashActivity) target)
								.openUrl(info.jumpUrl);
					}
				}
			}
		});
		skipView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both skip controls end the splash the same way; on any other activity a tap does
				// nothing.
				if (activity instanceof SplashActivity) {
					((SplashActivity) activity).onTimeout();
				}
			}
		});
		skipTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity instanceof SplashActivity) {
					((SplashActivity) activity).onTimeout();
				}
			}
		});
		
		// layoutText reads info without a null check, so info must be non-null here.
		layoutText(info);
	}

	private void layoutText(OperationalInfo info) {
		// 0 means both lines present, 1 only the second, 2 only the first, 3 neither.
		int state = 0;
		boolean hasFirst = !TextUtils.isEmpty(info.firstLineText);
		boolean hasSecond = !TextUtils.isEmpty(info.secondLineText);
		if (hasFirst && hasSecond) {
			state = 0;
		} else if (!hasFirst && hasSecond) {
			state = 1;
		} else if (hasFirst && !hasSecond) {
			state = 2;
		} else if (!hasFirst && !hasSecond) {
			state = 3;
		}
		// Other text modes leave the stub uninflated, so no text is shown.
		if (info.textMode == 1 || info.textMode == 2) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Codes 1 to 5 map to top-left, bottom-left, top-right, bottom-right and centre; any
			// other value keeps the LayoutParams default gravity.
			if (info.textPosition == 1) {// 左上
				lp.gravity = Gravity.TOP | Gravity.LEFT;
				lp.topMargin = 0;
			} else if (info.textPosition == 3) {// 右上
				lp.gravity = Gravity.TOP | Gravity.RIGHT;
				lp.topMargin = 0;
			} else if (info.textPosition == 2) {// 左下
				lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
				lp.bottomMargin = 0;
			} else if (info.textPosition == 4) {// 右下
				lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				lp.bottomMargin = 0;
			} else if (info.textPosition == 5) {// 居中
				lp.gravity = Gravity.CENTER;
			}
			textStub.setLayoutParams(lp);
			textStub.setLayoutResource(R.layout.qz_viewstub_splash_text);
			// A ViewStub inflates only once and leaves its parent, so show() with mode 1 or 2 can
			// run only once per view.
			textStub.inflate();
			// These ids exist only in the stub layout, so they must be looked up after inflate().
			firstLine = (TextView) findViewById(R.id.first_line);
			secondLine = (TextView) findViewById(R.id.second_line);
			logoView = (ImageView) findViewById(R.id.qz_logo);

			applyTextGravity(info.textMode, info.textPosition);

			if (firstLine != null && secondLine != null) {
				firstLine.setText(info.firstLineText);
				secondLine.setText(info.secondLineText);
				switch (state) {
				case 0:
					firstLine.setVisibility(View.VISIBLE);
					secondLine.setVisibility(View.VISIBLE);
					logoView.setVisibility(View.VISIBLE);
					break;
				case 1:
					firstLine.setVisibility(View.GONE);
					secondLine.setVisibility(View.VISIBLE);
					logoView.setVisibility(View.VISIBLE);
					break;
				case 2:
					firstLine.setVisibility(View.VISIBLE);
					secondLine.setVisibility(View.GONE);
					logoView.setVisibility(View.VISIBLE);
					break;
				case 3:
					firstLine.setVisibility(View.GONE);
					secondLine.setVisibility(View.GONE);
					logoView.setVisibility(View.GONE);
					break;
				default:
					firstLine.setVisibility(View.GONE);
					secondLine.setVisibility(View.GONE);
					logoView.setVisibility(View.GONE);
					break;

				}
			}
			
			// Runs after the switch, so the logo ends GONE whatever state chose.
			logoView.setVisibility(View.GONE);
		}
	}

	/**
	 * The mode check always passes from layoutText; padding values are raw pixels, and only
	 * horizontal alignment is set here because top or bottom placement comes from the stub's
	 * layout params.
	 */
	private void applyTextGravity(int mode, int gravity) {
		LinearLayout container = (LinearLayout) findViewById(R.id.qz_splash_text_stub_container);
		if (mode == 1 || mode == 2) {
			container.setPadding(20, 93, 20, 38);
		}
		if (gravity == 1) {
			container.setGravity(Gravity.LEFT);
		} else if (gravity == 3) {
			container.setGravity(Gravity.RIGHT);
		} else if (gravity == 2) {
			container.setGravity(Gravity.LEFT);
		} else if (gravity == 4) {
			container.setGravity(Gravity.RIGHT);
		} else if (gravity == 5) {
			container.setGravity(Gravity.CENTER);
		}
	}
}
