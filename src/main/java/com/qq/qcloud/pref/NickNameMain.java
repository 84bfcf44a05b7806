/*
 * Edits the device name kept by ConfigManager. The field is prefilled with the current name and
 * focused, the clear button empties it, and save writes the name back and closes the screen. A
 * name that is empty after trimming is rejected with a toast, and the screen stays open.
 */
package com.qq.qcloud.pref;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.config.ConfigManager;

public class NickNameMain extends BaseActivity implements View.OnClickListener {

	private View saveButton;

	private EditText nickNameEdit;

	private View clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_nick_name_main);

		saveButton = findViewById(R.id.btn_save);
		nickNameEdit = (EditText) findViewById(R.id.et_nickName);
		clearButton = findViewById(R.id.clear);

		saveButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		// 获取系统设备昵称的内容
		String nickNameStr = ConfigManager.getInstance().getDeviceName();
		nickNameEdit.setText(nickNameStr);
		// 获取焦点后光标的位置移到最后一个字节
		nickNameEdit.setOnFocusChangeListener(new NickNameFocusListener(this));
		nickNameEdit.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// Only the emptiness check trims. The saved value is the untrimmed text, so "  box "
			// is stored with its spaces.
			if (nickNameEdit.getEditableText().toString().trim().equals("")) {
				String drawerlabel = getString(R.string.toast_device_name_null);
				new ToastBuilder(NickNameMain.this).setMessage(drawerlabel).show(0);
			} else {
				ConfigManager.getInstance().setDeviceName(nickNameEdit.getEditableText().toString());
				finish();
			}
		} else if (v == clearButton) {
			nickNameEdit.setText("");
		}
	}
}
