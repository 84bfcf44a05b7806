/*
 * Shows a text box, optionally prefilled from the launching intent, and on send returns the
 * trimmed text to the caller. onCreate reads the title_key and edit_text_key extras, and onClick
 * checks the field before finishing with the text under content_key.
 */
package com.qq.qcloud.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;

public class ShareSendActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_send);
        // getExtras() has to be non-null here, so the launching intent must carry extras or
        // onCreate throws.
        setTitleText(getIntent().getExtras().getString("title_key"));
        findViewById(R.id.send_button).setOnClickListener(this);
        textInput = (EditText) findViewById(R.id.share_send_text_id);
        String editText = getIntent().getExtras().getString("edit_text_key");
        if (editText != null && !"".equals(editText)) {
            textInput.setText(editText);
        }
    }

    @Override
    public void onClick(View v) {
        String contentText = textInput.getText().toString().trim();
        if (contentText == null || "".equals(contentText)) {
            showBubble("请输入您的分享内容。");
        } else {
            Intent result = new Intent();
            result.putExtra("content_key", contentText);
            // The caller receives the trimmed text under content_key together with the result code
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED, result);
            finish();
        }
    }
}
