/*
 * Hosts a two-page picker for starting a download: page 0 holds a local torrent list and page 1 a
 * URL entry form. Two header buttons switch the pages and keep their selected state in step with
 * the pager. onCreate registers with the default EventBus before building the views, and onDestroy
 * unregisters it. While registered, each AddUrlTask.TaskAddedEvent re-checks
 * BtDownloadState.tryCount to show or hide the empty view that carries the VIP prompt. The back
 * key and the cancel button both finish the activity, and a RESULT_OK for request 10001 finishes
 * it too.
 */
package com.qq.qcloud.btdownload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerBaseActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.global.ui.MainFramePager;
import com.qq.qcloud.widget.VipView;

import app.event.EventBus;
import app.provider.UserActivityTracker;
import app.btdownload.AddUrlTask;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class AddBTDownloadActivity extends PickerBaseActivity implements View.OnClickListener {
    public View emptyView;
    public MainFramePager pager;
    /**
     * Index of the page last requested through selectPage; it starts at 0, matching the first
     * page, so selectPage(0) does nothing until another page has been chosen.
     */
    public int currentPage = 0;
    public View btDownloadButton;
    public View urlDownloadButton;
    public View cancelButton;
    public VipView vipView;

    /**
     * Runs on the main thread and does nothing once the activity is finishing; otherwise it shows
     * the empty view when no tries are left (tryCount of 0 or below) and hides it when tries
     * remain.
     */
    @Subscribe(EventMode.MAIN)
    private void handleBtCoupCountEvent(AddUrlTask.TaskAddedEvent event) {
        if(isFinishing()){
            return;
        }

        emptyView.setVisibility(BtDownloadState.tryCount <= 0 ? View.VISIBLE : View.GONE);
    }


    public final void initPager() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Positions other than 0 and 1 fall through to null; getCount limits positions to
                // these two.
                BaseFragment f = null;
                switch (position) {
                    case 0:
                        f = LocalTorrentPickerFragment.newInstance(null);
                        break;
                    case 1:
                        f = new UrlAddFragment();
                        break;
                    default:
                        break;
                }
                return f;
            }
        };
        pager = (MainFramePager) findViewById(R.id.fw_container);
        pager.setAdapter(adapter);
        // A limit of 2 covers both pages, so the pager is asked to keep the off-screen fragment as
        // well.
        pager.setOffscreenPageLimit(2);
        // currentPage is already 0 here, so this call returns without touching the pager.
        selectPage(0);
    }

    public final void initViews() {
        setContentViewNoTitle(R.layout.activity_addbtdownload);
        initPager();
        btDownloadButton = findViewById(R.id.bt_download_btn);
        urlDownloadButton = findViewById(R.id.url_download_btn);
        cancelButton = findViewById(R.id.btdownload_cancel_btn);
        btDownloadButton.setOnClickListener(this);
        urlDownloadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The torrent tab starts selected to match page 0.
        btDownloadButton.setSelected(true);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(BtDownloadState.tryCount <= 0 ? View.VISIBLE : View.GONE);
        vipView = (VipView) findViewById(R.id.open_vip_view);
        vipView.setTips(getString(R.string.btdownload_open_vip_tips));
        // 1226 is the request code that onActivityResult checks when the VIP flow returns.
        vipView.setOpenVipAction(this, null, "an_wyvip_btdownload", 1226);
        // VIP or SVIP users get the empty view hidden at startup regardless of tryCount.
        if (VelneliaApplication.getInstance().isVip() || VelneliaApplication.getInstance().isSvip()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the pager without animation; calling it with the page already current is a no-op.
     */
    public final void selectPage(int page) {
        if (page == currentPage)
            return;
        currentPage = page;
        pager.setCurrentItem(page, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }else if(requestCode == 1226){
            if (getApp().isVip()) {
                emptyView.setVisibility(BtDownloadState.tryCount <= 0 ? View.VISIBLE : View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Each tab button selects its page and sets both button states, so exactly one button
        // shows as selected.
        switch (v.getId()) {
            case R.id.bt_download_btn:
                selectPage(0);
                urlDownloadButton.setSelected(false);
                btDownloadButton.setSelected(true);
                break;
            case R.id.url_download_btn:
                selectPage(1);
                urlDownloadButton.setSelected(true);
                btDownloadButton.setSelected(false);
                break;
            case R.id.btdownload_cancel_btn:
                finish();
                break;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so bus events stop reaching this instance after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the activity on release and consumes the event; other keys get the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
    @Override
    public void onUserInteraction(){
        // Reports each user touch or key interaction to UserActivityTracker before the default
        // handling.
        UserActivityTracker.onUserActive();
        super.onUserInteraction();
    }
}
