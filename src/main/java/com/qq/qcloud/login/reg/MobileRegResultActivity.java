/*
 * Confirms a finished registration by showing the phone with its country code and the new account
 * number, all read from the application's registration info filled by MobileRegInputPswdActivity.
 * The first window focus change takes one screenshot of the screen and writes it as a JPEG on a
 * worker thread. The button clears the activity stack and opens the root activity with AUTO_LOGIN
 * true.
 */
package com.qq.qcloud.login.reg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public class MobileRegResultActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private final String tag = "MobileRegResultActivity";
	private VelneliaApplication app;
	/**
	 * Set at the start of captureScreen, so later focus changes, including losing focus, never
	 * capture again.
	 */
	private boolean captured = false;

	private TextView bindQqText;
	private TextView phoneText;
	private Button useButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityWithoutLock();
		setContentView(R.layout.reg_mobile_result);
		initTitleBar();

		app = VelneliaApplication.getInstance();
		bindQqText = (TextView) findViewById(R.id.bind_qq);
		phoneText = (TextView) findViewById(R.id.phone);
		useButton = (Button) findViewById(R.id.reg_touse);
		useButton.setOnClickListener(this);

		String countryCode = app.getRegInfo().getCountryCode();
		phoneText.setText("+" + countryCode + " " + app.getRegInfo().getPhone());
		bindQqText.setText(String.valueOf(app.getRegInfo().getUin()));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!captured) {
			captureScreen();
		}
	}

	private void initTitleBar() {
		// The back button is hidden, so the only way on from this screen is the use button.
		hideLeftBtn();
		setTitleText(R.string.velnelia_mobile_reg_succ);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		VelneliaApplication.getInstance().getActivityStack().finishAllExcept(this);
		Intent intent = new Intent(this, VelneliaRootActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("AUTO_LOGIN", true);
		intent.putExtra("skip_splash", true);
		intent.putExtra("internal_jump", true);
		startActivity(intent);
		finish();
	}

	// Takes a screenshot of the result screen once and saves it in the background
	public void captureScreen() {
		captured = true;
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The decor view's drawing cache is cropped to the display width and height reported by
		// the window manager.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(),
				0, 0, width, height);
		// The cache is released once the bitmap exists; the bitmap goes to a plain thread so the
		// file writing runs off the UI thread.
		view.destroyDrawingCache();
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveBitmap(bitmap);
			}

		}).start();
	}

	private void saveBitmap(Bitmap b) {
		String path = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ getString(R.string.save_file_to_default_dir);
		// The file is named after the registered phone, e.g. "12345678.jpg", inside the save
		// directory under external storage; an existing file with that name is deleted and
		// replaced.
		String jpegName = path + "/" + app.getRegInfo().getPhone() + ".jpg";
		FileOutputStream fout = null;
		File f = new File(path);
		try {

			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File(jpegName);
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			fout = new FileOutputStream(f);
			// JPEG quality is 50 on the 0 to 100 scale.
			b.compress(Bitmap.CompressFormat.JPEG, 50, fout);
			fout.flush();
			fout.close();
			if (f.exists())
				FileUtils.scanFile(VelneliaApplication.getInstance(), f);
		} catch (Exception e) {
			// Any failure, from creating the directory to writing the file, is only logged, and
			// the screenshot is dropped.
			AppLog.e(tag, "save Pic error", e);
		}
	}
}
