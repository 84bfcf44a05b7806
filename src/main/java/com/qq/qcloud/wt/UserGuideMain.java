/*
 * Shows the first-use guide. Its start button records the guide as shown, tracks a "wt" event
 * through HomeTracker, opens WifiTransferMain with FLAG_ACTIVITY_NEW_TASK and closes the guide.
 */
package com.qq.qcloud.wt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.home.HomeTracker;
import com.qq.qcloud.wt.config.ConfigManager;

/**
 * 第一次使用时显示的引导页面
 * 
 */

public class UserGuideMain extends BaseActivity implements View.OnClickListener {
	private View startButton;
	private HomeTracker homeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wt_user_guide);

		startButton = findViewById(R.id.wt_start);
		startButton.setOnClickListener(this);
		
		homeHelper = new HomeTracker(this);
	}

	@Override
	public void onClick(View v) {
		if (v == startButton) {
			// Once this flag is set, ShowRequestMain stops playing its request sound, which it
			// plays only while the guide is not shown.
			ConfigManager.getInstance().setGuideShown(true);
			homeHelper.track("wt");

			Intent intent = new Intent(this, WifiTransferMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}
}
