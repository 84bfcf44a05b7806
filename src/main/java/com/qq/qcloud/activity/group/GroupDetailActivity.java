package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.activity.BaseFragmentActivity;

import app.group.ui.GroupFileFragment;

/**
 * 群组详情页：显示一个群组的文件（或其中某个目录），承载 GroupFileFragment；
 * intent 的 extras（group_key、dir_key、dir_name、group_uin）即它的参数。
 */
public class GroupDetailActivity extends BaseFragmentActivity {
    private static final String TAG_GROUP_FILES = "group_files";

    /** Posted when the group list was synced or its flags refreshed. */
    public static class GroupDetailPlaceholder {
    }

    /** Posted when a group has new feeds, so the entry's red dot is updated. */
    public static class NewGroupFeedEvent {
    }

    public static void start(Activity activity, String groupKey) {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("group_key", groupKey);
        activity.startActivity(intent);
    }

    /**
     * Opens the group on one of its directories, owned by ownerUin.
     */
    public static void start(Activity activity, String groupKey, String dirKey, String dirName, long ownerUin) {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra("group_key", groupKey);
        intent.putExtra("dir_key", dirKey);
        intent.putExtra("dir_name", dirName);
        intent.putExtra("group_uin", ownerUin);
        activity.startActivity(intent);
    }

    public static void startGroupDetailFull(Activity activity, String groupKey, String dirKey, String dirName, long ownerUin) {
        start(activity, groupKey, dirKey, dirName, ownerUin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the files back by itself.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GroupFileFragment.newInstance(args), TAG_GROUP_FILES)
                    .commit();
        }
    }
}
