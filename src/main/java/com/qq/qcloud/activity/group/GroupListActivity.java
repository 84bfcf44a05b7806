package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.group.ui.GroupListFragment;

/**
 * 群组列表页：承载 GroupListFragment，intent 的 extras 原样作为它的参数
 * （邀请入群的 group key、复制到群组的批次 id 等）。
 */
public class GroupListActivity extends FragmentActivity {
    private static final String TAG_GROUP_LIST = "group_list";

    public static void start(Activity activity) {
        startGroupList(activity);
    }

    public static void startGroupList(Activity activity) {
        activity.startActivity(new Intent(activity, GroupListActivity.class));
    }

    /**
     * A null bundle opens the plain list.
     */
    public static void startGroupListWithBundle(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, GroupListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the list in selection mode to copy the batch of files stored under batchId into a
     * group.
     */
    public static void startGroupListForCopy(Activity activity, String batchId) {
        Intent intent = new Intent(activity, GroupListActivity.class);
        intent.putExtra("group_copy_batch_id", batchId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the list back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GroupListFragment.newInstance(getIntent().getExtras()), TAG_GROUP_LIST)
                    .commit();
        }
    }
}
