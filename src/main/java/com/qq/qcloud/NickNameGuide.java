/*
 * Asks for a device nickname during a guided flow. The field is prefilled with the device name
 * from ConfigManager. Next saves the input and hands off to ActivityNavigator, and BACK cannot
 * leave the screen.
 */
package com.qq.qcloud;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.config.ConfigManager;

public class NickNameGuide extends BaseActivity implements android.view.View.OnClickListener {
    private View nextButton;
    private EditText nickNameInput;
    private View clearButton;
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.disableLock();
        this.setContentView(R.layout.nick_name_guide);
        this.nextButton = this.findViewById(R.id.btn_next);
        this.nickNameInput = (EditText) this.findViewById(R.id.et_nickName);
        this.clearButton = this.findViewById(R.id.clear);
        this.nextButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        final String c = ConfigManager.getInstance().getDeviceName();
        this.nickNameInput.setText(c);
        // Focus is requested after the prefill, so the field opens with the current name ready to
        // edit.
        this.nickNameInput.setOnFocusChangeListener(new NickNameFocusListener(this));
        this.nickNameInput.requestFocus();
    }
    
    @Override
    public void onClick(final View view) {
        if (this.nextButton == view) {
            // Whitespace-only input is rejected, but the text is stored untrimmed, so "  Phone "
            // keeps its spaces.
            if (this.nickNameInput.getEditableText().toString().trim().equals("")) {
                final String string = this.getString(R.string.toast_device_name_null);
                new ToastBuilder(this).setMessage(string).show(0);
            }
            else {
                ConfigManager.getInstance().setDeviceName(this.nickNameInput.getEditableText().toString());
                ActivityNavigator.startNextActivity(this);
                // Finishing removes this step from the back stack once the name is saved.
                this.finish();
            }
        }
        else if (view == this.clearButton) {
            // Clearing also refocuses the field so typing can start right away.
            this.nickNameInput.setText("");
            this.nickNameInput.requestFocus();
        }
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // BACK is swallowed so this step cannot be skipped.
        if (n == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(n, keyEvent);
    }
}
