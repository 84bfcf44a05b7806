/*
 * Launches the feed detail screen. start() packs the feed's id, the title and the hasTime flag
 * into the intent. onCreate turns those extras into a FeedDetailFragment that fills the content
 * area.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.model.recent.Feed;

import app.recent.FeedDetailFragment;

/**
 * 最近动态的详情页：承载 FeedDetailFragment，显示一条动态里的全部文件。hasTime 为 true 的动态
 * 按列表显示（带时间），否则按四列网格。
 */
public class TorlaVelDetailActivity extends FragmentActivity {
    private static final String EXTRA_FEED_ID = "feed_id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_HAS_TIME = "has_time";
    private static final String TAG_DETAIL = "feed_detail";

    /**
     * Only feed.feedId travels in the intent, not the Feed itself; the fragment works from the id.
     */
    public static void start(Activity activity, Feed feed, String title, boolean hasTime) {
        Intent intent = new Intent(activity, TorlaVelDetailActivity.class);
        intent.putExtra(EXTRA_FEED_ID, feed.feedId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HAS_TIME, hasTime);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the fragment back from the fragment manager under TAG_DETAIL.
        // Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing has_time extra reads as false, which gives the grid layout.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FeedDetailFragment.newInstance(intent.getStringExtra(EXTRA_FEED_ID),
                            intent.getStringExtra(EXTRA_TITLE), intent.getBooleanExtra(EXTRA_HAS_TIME, false)), TAG_DETAIL)
                    .commit();
        }
    }
}
