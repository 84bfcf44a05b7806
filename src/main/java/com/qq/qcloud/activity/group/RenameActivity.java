/*
 * Renames a share group. The group is looked up by the key in the intent, and its directory name
 * is prefilled and selected. The finish button asks GroupService to rename it. The outcome comes
 * back through a listener that is registered with GroupService in onCreate and removed in
 * onDestroy. On success the message is shown and the screen closes. On failure the message, or a
 * default text when it is empty, is shown and the screen stays open for another try.
 */
package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.fragment.group.presenter.GroupActionListener;
import com.qq.qcloud.fragment.group.presenter.GroupService;

/**
 * 群组改名：输入新名称，点完成后由 GroupService 给群组的目录改名；
 * 改名结果到来时给出提示，成功则关闭页面。
 */
public class RenameActivity extends BaseFragmentActivity {
    private static final String EXTRA_GROUP_KEY = "group_key";

    private Group group;
    private EditText nameEdit;

    private final GroupActionListener renameListener = new GroupActionListener() {
        @Override
        public void onNameChanged(boolean success, String message) {
            // A result that arrives while the screen is already closing shows nothing.
            if (isFinishing()) {
                return;
            }
            if (success) {
                Toast.makeText(RenameActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(RenameActivity.this,
                        !TextUtils.isEmpty(message) ? message : getString(R.string.rename_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static void start(Activity activity, String groupKey) {
        Intent intent = new Intent(activity, RenameActivity.class);
        intent.putExtra(EXTRA_GROUP_KEY, groupKey);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = GroupService.getInstance().getGroup(getIntent().getStringExtra(EXTRA_GROUP_KEY));
        // Without a known group or its directory there is nothing to rename, so the screen closes
        // before any view is built or the listener is registered.
        if (group == null || group.dir == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_rename);
        setTitleText(R.string.action_rename);
        nameEdit = (EditText) findViewById(R.id.rename_edit);
        nameEdit.setText(group.dir.mDirName);
        nameEdit.selectAll();
        setRightTextBtn(R.string.finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename(nameEdit.getText().toString().trim());
            }
        });
        GroupService.getInstance().addListener(renameListener);
    }

    @Override
    public void onDestroy() {
        GroupService.getInstance().removeListener(renameListener);
        super.onDestroy();
    }

    private void rename(String newName) {
        // A blank name, after trimming, is refused with a toast and no request is sent.
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(this, R.string.rename_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // An unchanged name closes the screen without sending a request, so no toast appears.
        if (newName.equals(group.dir.mDirName)) {
            finish();
            return;
        }
        // Nothing is shown here; the outcome arrives later through renameListener.onNameChanged.
        GroupService.getInstance().renameGroup(group, newName);
    }
}
