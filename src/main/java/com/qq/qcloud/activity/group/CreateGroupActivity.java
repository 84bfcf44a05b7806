package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.fragment.group.presenter.GroupService;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

import java.util.ArrayList;

import app.action.FileSystemServiceHelper;

/**
 * 创建共享组页面: the user names the new share group (prefilled with the suggested title) and
 * creates it. On success the result carries the new group's key under "group_key"; when it was
 * started with selected items, the new group's feed opens and copies them in.
 */
public class CreateGroupActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_BATCH_ID = "batch_id";

    private EditText groupNameEdit;
    private String batchId;

    public static void startForResult(Activity activity, int requestCode, String title) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The items are kept in the item cache under a fresh batch id, which the group feed takes
     * after the group exists. The list is copied, so the caller may clear its own afterwards.
     */
    public static void startForResultWithItems(Activity activity, int requestCode, String title, ArrayList<ListItems.CommonItem> items) {
        String batchId = "create-group" + System.currentTimeMillis();
        MetaItemQuery.putItemCache(batchId, new ArrayList<>(items));
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BATCH_ID, batchId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        setTitleText(R.string.share_group_create_title_name);
        batchId = getIntent().getStringExtra(EXTRA_BATCH_ID);
        groupNameEdit = (EditText) findViewById(R.id.group_name);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            groupNameEdit.setText(title);
            groupNameEdit.setSelection(title.length());
        }
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            createGroup();
        }
    }

    private void createGroup() {
        String name = groupNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        showLoadingDialog(getString(R.string.share_group_create_title_name));
        FileSystemServiceHelper.createGroup(name, getUin(), new ResultReceiver(getHandler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                runOnUiThread(() -> onGroupCreated(resultCode, resultData));
            }
        });
    }

    private void onGroupCreated(int resultCode, Bundle resultData) {
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        Group group = resultData == null ? null : (Group) resultData.getParcelable("com.qq.qcloud.extra.RESULT");
        if (resultCode != 0 || group == null || group.dir == null) {
            showBubbleFail(R.string.create_group_failed);
            return;
        }
        String groupKey = group.dir.mDirKey;
        showBubbleSucc(getString(R.string.share_group_create_group_success, group.dir.mDirName));
        // The group list on screen shows the new group once the groups are listed again.
        GroupService.getInstance().refreshGroupList();
        if (batchId != null) {
            GroupFeedActivity.startGroupFeedForPicker(this, groupKey, batchId);
            batchId = null;
        }
        Intent data = new Intent();
        data.putExtra("group_key", groupKey);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Items of a batch that no group feed took (the user left without creating) are dropped.
        if (batchId != null) {
            MetaItemQuery.takeItemCache(batchId);
        }
        super.onDestroy();
    }
}
