/*
 * Plays a single shared video described by an OutlinkItem passed in the intent. onCreate parses
 * the item into a VideoItem, then builds the yellow bar, the title bar and the
 * OutLinkVideoFragment that does the playback, and registers for events so the yellow bar follows
 * OperationsVelraToManagerForDetail; onDestroy unregisters. Title bar buttons open
 * HandleOpenInActivity or forward operation 1 to the fragment, and tapping the title centre
 * toggles a title text that hides itself after 3 seconds through message 980 in handleMsg.
 * Finishing opens the item's redirect URL when one is set.
 */
package com.qq.qcloud.outlink;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.detail.receiver.HeadSetReceiver;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.openin.HandleOpenInActivity;
import com.qq.qcloud.utils.BackPressUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.TitleBar;

import events.EventCenter;
import intent.IntentParams;
import app.notify.OperationsVelraToManagerForDetail;
import app.provider.UserActivityTracker;
import app.bar.VelraToDetailFragment;
import app.outlink.OutLinkVideoFragment;

import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * 外链页视频播放
 */
public class OutLinkVideoActivity extends BaseFragmentActivity implements HeadSetReceiver.HeadSetListener {
    /**
     * These view and item fields stay null until parseIntent and setupViews run, and are never set
     * when the intent carries no item.
     */
    public TitleBar titleBar;
    public OutlinkItem outlinkItem;
    public ListItems.VideoItem videoItem;
    public OutLinkVideoFragment videoFragment;
    public View velraTo;
    public TextView titleText;

    /**
     * The extra key must match the one parseIntent reads; the zero animations make the switch
     * instant.
     */
    public static void startForResult(Activity activity, int requestCode, OutlinkItem outlinkItem) {
        Intent intent = new Intent(activity, OutLinkVideoActivity.class);
        intent.putExtra("intent_key_item", outlinkItem);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        // 处理重定向
        if (outlinkItem != null && !TextUtils.isEmpty(outlinkItem.redirectUrl)) {
            WebViewActivity.openUrl(this, outlinkItem.redirectUrl);
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void handleMsg(Message msg) {
        // Message 980 is the auto-hide timer posted by the title centre click; it is still passed
        // on to the base handler.
        if (msg.what == 980) {
            titleText.setVisibility(View.GONE);
        }
        super.handleMsg(msg);
    }

    @Subscribe(EventMode.MAIN)
    private void handleOperationsDataAddEvent(OperationsVelraToManagerForDetail.AddedEvent event) {
        updateVelraTo();
    }

    public final void updateVelraTo() {
        // Shown only when the manager counts more than zero permanent bars and has no dismissable
        // one: a count of 2 with no dismissable bar shows it, while a count of 0 hides it whatever
        // else holds.
        setVelraToVisible(!(OperationsVelraToManagerForDetail.getInstance().countPermanent() <= 0) && !OperationsVelraToManagerForDetail.getInstance().hasDismissableBar());
    }

    /**
     * 初始化标题栏
     */
    public final void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        // Reads videoItem, so parseIntent must have succeeded first.
        titleBar.setTitleText(videoItem.getName());
        titleBar.setTitleBgColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftBtnTextAndBg(getString(R.string.close), R.drawable.transparent);
        titleBar.setInfoBtnRes(R.drawable.navbar_ic_white_save);
        titleBar.setRightMoreBtnImg(R.drawable.navbar_ic_white_download);
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back handling runs only when BackPressUtils does not take the press.
                if (!BackPressUtils.interceptBackPress(OutLinkVideoActivity.this)) {
                    onBackPressed();
                }
            }
        });

        View.OnClickListener infoBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OutLinkVideoActivity.this, HandleOpenInActivity.class);
                OutLinkVideoActivity.this.startActivity(intent);
            }
        };
        titleBar.setInfoBtnVisiblity(View.VISIBLE);
        titleBar.setInfoBtnClickListener(infoBtnListener);

        titleBar.setMoreBtnImageOptional(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Operation 1 goes to the fragment together with the current video item.
                operateItem(1);
            }
        });
        titleBar.updateTitleMargin();

        titleBar.setCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setText(videoItem.getName());
                // Showing makes the text visible and posts 980 to hide it after 3000 ms; hiding
                // drops any pending 980 first, so an old timer cannot hide the text early once it
                // is shown again.
                if (titleText.getVisibility() == View.GONE) {
                    titleText.setVisibility(View.VISIBLE);
                    getHandler().sendEmptyMessageDelayed(980, 3000);
                } else {
                    getHandler().removeMessages(980);
                    titleText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 黄条
     */
    public final void setVelraToVisible(boolean visible) {
        // velraTo is null until setupViews looks it up, so calls before that only log.
        if (DeviceUtils2.isDebugMode()) {
            LogUtils.logVerbose("OutLinkVideoActivity", "get dawang " + visible);
        }
        if (velraTo != null) {
            velraTo.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            LogUtils.logDebug("OutLinkVideoActivity", "no yellow bar container");
        }
    }

    /**
     * 加载数据
     */
    public final boolean parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The class loader lets the OutlinkItem Parcelable be rebuilt from the extras.
            intent.setExtrasClassLoader(OutlinkItem.class.getClassLoader());
            IntentParams params = new IntentParams(intent);
            OutlinkItem outlinkItem = (OutlinkItem) params.getParcelable("intent_key_item");
            if (outlinkItem != null) {
                // Only these fields go into the VideoItem; mode and redirectUrl stay on
                // outlinkItem, which setupViews and finish read.
                ListItems.VideoItem videoItem = new ListItems.VideoItem();
                videoItem.setPassword(outlinkItem.password);
                videoItem.setName(outlinkItem.fileName);
                videoItem.setTitle(outlinkItem.title);
                videoItem.setCreateTime(outlinkItem.createTime);
                videoItem.setSize(outlinkItem.fileSize);
                videoItem.setShareKey(outlinkItem.shareKey);
                videoItem.setThumbUrl(outlinkItem.thumbUrl);
                this.videoItem = videoItem;
                this.outlinkItem = outlinkItem;
                return true;
            }
        }
        // False when there is no intent or no item; onCreate then shows a failure bubble and
        // finishes.
        return false;
    }

    /**
     * Order matters: the yellow bar container and titleText are looked up before initTitleBar and
     * updateVelraTo use them, and videoItem and outlinkItem must already be set by parseIntent.
     */
    public final void setupViews() {
        velraTo = findViewById(R.id.yellow_bar_container);
        setupVelraTo();
        updateVelraTo();

        titleText = (TextView) findViewById(R.id.text_title_detail);

        initTitleBar();

        ViewGroup viewContainer = (ViewGroup) findViewById(R.id.view_container);
        viewContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the tagged fragment, so it is
        // reused rather than adding a second one; a new fragment gets true when the item's mode is
        // 1.
        videoFragment = (OutLinkVideoFragment) manager.findFragmentByTag("tag_detail");
        if (videoFragment == null) {
            videoFragment = OutLinkVideoFragment.newInstance(videoItem, outlinkItem.mode == 1);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.view_container, videoFragment, "tag_detail");
            transaction.commit();
        }
        // Applied to both the reused and the newly added fragment.
        videoFragment.setShowState(true);
    }

    public final void setupVelraTo() {
        VelraToDetailFragment velraToFragment = new VelraToDetailFragment();
        // 详情页黄条需要过滤的 id
        long[] filterBarIds = new long[]{-3L, -4L, 0L, 9223372036854775805L};
        // The same array goes to the fragment and to the shared manager so both skip the same ids;
        // replace swaps out any bar fragment already in the container.
        velraToFragment.setIgnoredIds(filterBarIds);
        OperationsVelraToManagerForDetail.getInstance().setFilterIds(filterBarIds);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.yellow_bar, velraToFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Marks the result OK for a caller that used startForResult, before the default back
        // handling runs.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Allows a longer title in landscape (30 ems) than in portrait (18); any other orientation
        // value leaves the limit as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBar.setTitleTextMaxEms(30);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setTitleTextMaxEms(18);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_view_outlink_video);

        // Registration happens only after the views exist, because the event subscriber updates
        // the yellow bar.
        if (parseIntent()) {
            setupViews();
            EventCenter.getInstance().register(this);
        } else {
            showBubbleFail(R.string.file_not_exist);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The fragment gets the key first; only when it does not consume it does the activity
        // handle it.
        if (null != videoFragment && videoFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onHeadSetDisconnected() {
        if (videoFragment != null) {
            // Forwards the disconnect to the fragment as message 10 on its handler; nothing
            // happens before the fragment exists.
            videoFragment.getHandler().sendEmptyMessage(10);
        }
    }

    public final void operateItem(int operation) {
        if (videoFragment != null) {
            // Does nothing until setupViews has created or found the fragment.
            videoFragment.performItemOperation(videoItem, operation);
        }
    }


    public void setTitleBarPaddingTop(int top) {
        if (titleBar != null) {
            // Only the top padding changes; the other three are kept.
            titleBar.setPadding(titleBar.getPaddingLeft(), top, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    public void setTitleBarVisible(int visibility) {
        titleBar.setVisibility(visibility);
        // Hiding the title bar also hides the yellow bar, while showing it recomputes the bar's
        // visibility instead of forcing it on.
        if (visibility == View.VISIBLE) {
            updateVelraTo();
        } else {
            setVelraToVisible(false);
        }
    }

    public void setLeftButtonCloseMode(boolean closeMode) {
        // Close mode shows the close text on a transparent background; otherwise the text is
        // cleared and a back icon is shown.
        if (closeMode) {
            titleBar.setLeftBtnTextAndBg(getString(R.string.close), R.drawable.transparent);
        } else {
            titleBar.setLeftBtnTextAndBg("", R.drawable.navbar_ic_white_back);
        }
    }

}
