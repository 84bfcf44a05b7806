/*
 * Shows a locked-account warning whose text is the ps_warn_locked_tip string filled with the UIN
 * from the intent, or with -1 when no UIN extra is passed.
 */
package com.qq.qcloud.ps;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;

public class PSWarnActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ps_warn);
		
		final Intent intent = getIntent();
		Long uin = intent.getLongExtra("UIN", -1);
		String message = this.getResources().getString(R.string.ps_warn_locked_tip, String.valueOf(uin));
		final TextView textTips = (TextView) findViewById(R.id.ps_warn_txt);
		textTips.setText(message);
	}
}
