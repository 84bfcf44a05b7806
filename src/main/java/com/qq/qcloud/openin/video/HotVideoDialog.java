/*
 * Shows a prompt for a shared video, with its title and thumbnail taken from an OutlinkItem in the
 * intent extra "outlink_item", and either closes or hands the item on to OutLinkVideoActivity. The
 * activity finishes itself on close, on continue, and at once when the extra is missing.
 */
package com.qq.qcloud.openin.video;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.outlink.OutLinkVideoActivity;
import com.qq.qcloud.outlink.OutlinkItem;
import com.qq.qcloud.utils.DeviceUtils2;

import app.provider.UserActivityTracker;

public class HotVideoDialog extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 且 target 不低于 28 时不强制设置方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getTargetSdkVersion() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// force portrait
        }

        setContentViewNoTitle(R.layout.dialog_hot_video);
        final OutlinkItem item = getIntent().getParcelableExtra("outlink_item");
        // Without an item there is nothing to show, so the activity ends before any view is bound.
        if (item == null) {
            finish();
            return;
        }
        TextView textView = (TextView) findViewById(R.id.video_title);
        textView.setText(item.title);
        ImageBox videoThumb = (ImageBox) findViewById(R.id.video_thumb);
        // The same drawable serves as the placeholder while loading and as the fallback when
        // loading fails.
        videoThumb.setPlaceholderRes(R.drawable.video_play_bg).setFallbackRes(R.drawable.video_play_bg)
                .setImageUrl(item.thumbUrl);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.continue_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts playback with request code 1000 and the same item, then finishes so this
                // prompt does not stay under the player.
                OutLinkVideoActivity.startForResult(HotVideoDialog.this, 1000, item);
                finish();
            }
        });
    }

    @Override
    public void onUserInteraction() {
        // Records each touch or key interaction before the default handling.
        UserActivityTracker.recordUserInteraction();
        super.onUserInteraction();
    }
}
