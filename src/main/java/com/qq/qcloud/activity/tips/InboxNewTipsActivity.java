/*
 * Welcome screen for the inbox feature, started by showIfNeeded until the user has seen it once.
 * bindViews fills in the shared tips layout with the inbox logo, title and text, and sets the
 * "shown" preference as soon as the views are bound. Both the close icon and the action button
 * only finish the activity, and bindData has nothing to load.
 */
package com.qq.qcloud.activity.tips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.utils.PreferenceUtil;

import app.provider.UserActivityTracker;

public class InboxNewTipsActivity extends CommonTipsActivity {

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupLayout() {
        setContentViewNoTitle(R.layout.activity_appeals);
    }

    @Override
    public void bindViews() {
        ImageView icon = (ImageView) findViewById(R.id.header);
        // The header image gets a white background behind the logo, replacing whatever the shared
        // appeals layout uses.
        icon.setBackgroundColor(getResources().getColor(R.color.white));
        icon.setImageResource(R.drawable.ic_inbox_logo);
        TextView title = (TextView) findViewById(R.id.appeals_title);
        title.setText(R.string.welcome_use_inbox);
        title.getPaint().setFakeBoldText(true);

        TextView tips = (TextView) findViewById(R.id.appeals_tips);
        tips.setTextColor(getResources().getColor(R.color.task_bt_text_color));
        tips.setText(R.string.inbox_tips);
        // setPadding takes raw pixels, so these values do not scale with screen density.
        tips.setPadding(40, 10, 40, 40);

        // The flag is set when the screen is built, not when the user taps, so leaving by the back
        // key also counts as seen.
        PreferenceUtil.setInboxTipsShown();

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InboxNewTipsActivity.this.finish();
            }
        });
        TextView btn = (TextView) findViewById(R.id.appeals);
        btn.setText(R.string.start_collect);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InboxNewTipsActivity.this.finish();
            }
        });
    }

    @Override
    public void bindData() {

    }

    /** Same as showIfNeeded. */
    public static void showTips(Activity activity) {
        showIfNeeded(activity);
    }

    public static void showIfNeeded(Activity activity) {
        // When the VipUtil check returns true, that check takes over and the inbox tips are not
        // shown on this call.
        if (VipUtil.checkUserCleanStatusAndShow(activity, 2)) {
            return;
        }
        // The preference flag set in bindViews keeps this from launching a second time.
        if (!PreferenceUtil.isInboxTipsShown()) {
            activity.startActivity(new Intent(activity, InboxNewTipsActivity.class));
        }
    }
}
