package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.fragment.group.MemberFragment;

/**
 * 群成员页：承载 MemberFragment，显示一个群组的成员。
 */
public class MemberActivity extends FragmentActivity {
    private static final String TAG_MEMBERS = "group_members";

    public static void startMember(Activity activity, String groupKey) {
        Intent intent = new Intent(activity, MemberActivity.class);
        intent.putExtra("group_key", groupKey);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, MemberFragment.newInstance(getIntent().getStringExtra("group_key")), TAG_MEMBERS)
                    .commit();
        }
    }

    /**
     * Called by the fragment after the member list changed: the menu, which depends on the
     * members (e.g. whether this user may manage them), is built again.
     */
    public void refresh() {
        invalidateOptionsMenu();
    }
}
