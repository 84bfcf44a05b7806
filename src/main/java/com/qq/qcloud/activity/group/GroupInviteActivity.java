/*
 * Shows the screen after a group is created and lets the user invite others by sharing the group's
 * link to QQ or WeChat. Choosing a channel builds a one-item share request for the group directory
 * and hands the reply to GetShareLinkReceiver, which closes the loading dialog and performs the
 * share. Both the done button and Back end the screen with RESULT_OK and an empty intent.
 */
package com.qq.qcloud.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.report.ReportHelper;
import com.qq.qcloud.service.ShareLinkService;
import com.qq.qcloud.share.helper.ShareHelper;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteActivity extends BaseFragmentActivity {
    private Group group;
    /**
     * Package-visible so GetShareLinkReceiver can call shareToQQ on it; it is created in initData.
     */
    ShareHelper shareManager;

    public GroupInviteActivity() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * The group goes in as a parcelable under "group_item". Without it the title uses the default
     * string, but shareToChannel reads group.dir and needs it non-null.
     */
    public static void start(Activity activity, int requestCode, Group group) {
        Intent intent = new Intent(activity, GroupInviteActivity.class);
        intent.putExtra("group_item", group);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because setupView reads group for the title.
        this.initData();
        this.setupView();
    }


    public void initData(){
        Intent intent = this.getIntent();
        this.group = intent.getParcelableExtra("group_item");
        shareManager = new ShareHelper();
    }

    public void setupView(){
        setContentView(R.layout.activity_create_group_completed);
        if(group!=null){
            setTitleText(group.dir.mDirName);
        }else{
            setTitleText(R.string.share_group_create_title_name);
        }
        hideLeftBtnbg();
        // Returns RESULT_OK with an empty data intent, so the caller gets no group key from this
        // button.
        setRightTextBtn("完成",new OnClickListener(){
               @Override
               public void onClick(View v) {
                   Intent data = new Intent();
                   setResult(RESULT_OK,data);
                   finish();
               }
        });
    }

    /**
     * Maps the WeChat view to channel 1 and the QQ view to channel 0; any other id is ignored.
     */
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.wechat_invite: {
                shareToChannel(1);
                break;
            }
            case R.id.qq_invite: {
                shareToChannel(0);
                break;
            }
        }
    }

    // -1：返回组key并结束，0：分享到QQ，1：分享到微信
    final void shareToChannel(int shareChannelIndex) {
        if (shareChannelIndex == -1) {
            Intent data = new Intent();
            data.putExtra("group_key", this.group.dir.mDirKey);
            setResult(RESULT_OK, data);
            finish();
            return;
        } else {
            // The request carries a single item: the group directory's key, its parent key and the
            // current uin.
            ShareItemArgs shareItem = new ShareItemArgs();
            List<ShareItemArgs> shareItems = new ArrayList<ShareItemArgs>(1);
            shareItem.key = this.group.dir.mDirKey;
            shareItem.parentKey =  this.group.dir.mPdirKey;
            shareItem.uin = getUin();
            shareItems.add(shareItem);
            // The dialog stays up until GetShareLinkReceiver dismisses it when the result arrives.
            showLoadingDialog(true, getString(R.string.loading_data));
            if (shareChannelIndex == 0) {
                ReportHelper.report(38006);
                // Both channels send the same request. They differ only in the report code and in
                // the channel passed to the receiver.
                ShareLinkService.requestShareLink(null, null, shareItems, 1, new GetShareLinkReceiver(this, new Handler(), shareChannelIndex,this.group.dir.mDirName));
            } else if (shareChannelIndex == 1) {
                ReportHelper.report(38005);
                ShareLinkService.requestShareLink(null, null, shareItems, 1, new GetShareLinkReceiver(this, new Handler(), shareChannelIndex,this.group.dir.mDirName));
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the activity is finishing, key-ups are not consumed. Otherwise Back ends the
        // screen with RESULT_OK, just like the done button.
        if (isFinishing()) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
