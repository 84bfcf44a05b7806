/*
 * Edits a name locally and hands it back to the caller's onActivityResult under the same "name"
 * key it came in with; nothing goes to a server. The finish button trims the input, refuses an
 * empty name with a toast, and otherwise sets RESULT_OK and closes.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qq.qcloud.R;

/**
 * 重命名一个还不是云端文件的名称（例如扫描件保存前的名字）：输入新名称，点完成后
 * 以 "name" 返回给调用方，不访问服务器。
 */
public class RenameNoneFileItemActivity extends BaseFragmentActivity {
    private static final String EXTRA_NAME = "name";

    private EditText nameEdit;

    public static void start(Activity activity, String name, int requestCode) {
        Intent intent = new Intent(activity, RenameNoneFileItemActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        setTitleText(R.string.action_rename);
        nameEdit = (EditText) findViewById(R.id.rename_edit);
        // A missing name leaves the field empty rather than closing the screen.
        String name = getIntent().getStringExtra(EXTRA_NAME);
        if (name != null) {
            nameEdit.setText(name);
            nameEdit.selectAll();
        }
        setRightTextBtn(R.string.finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnName(nameEdit.getText().toString().trim());
            }
        });
    }

    private void returnName(String newName) {
        // Unlike RenameActivity, an unchanged name still returns RESULT_OK with that name.
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(this, R.string.rename_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_NAME, newName);
        setResult(RESULT_OK, data);
        finish();
    }
}
