/*
 * Shows how long shared links stay valid, offers an open-VIP or renew-VIP link, and refreshes
 * these texts once VIP information changes. onCreate inflates the layout, fills the three text
 * views through initViews and then registers the activity on the default EventBus. A VipEvent
 * delivered to updateVip posts message 600 with a one-second delay, and handleMsg then rewrites
 * all three texts. A click on the open-VIP text opens the payment web page with a fixed source
 * tag, and onDestroy unregisters from the bus.
 */
package com.qq.qcloud.share;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.helper.VipUtil;

import event.EventBus;

import app.provider.UserActivityTracker;

import app.action2.QueryUserInfoAction;

import vapor.event.Subscribe;

public class ShareActivity extends BaseFragmentActivity
		implements
			View.OnClickListener {

	public TextView vipText;
	public TextView openVipText;
	public TextView shareInfoText;

	@Subscribe
	private void updateVip(QueryUserInfoAction.VipEvent vip) {
		// Only queues a handler message; the views are updated later in handleMsg case 600, not
		// here.
		getHandler().sendEmptyMessageDelayed(600, 1000);
	}

	public final void initViews() {
		vipText = (TextView) findViewById(R.id.text_vip);
		openVipText = (TextView) findViewById(R.id.text_open_vip);
		shareInfoText = (TextView) findViewById(R.id.shareinfo_text);
		openVipText.setOnClickListener(this);

		// Both branches set the same validity text. Only the VIP branch replaces the open-VIP
		// label with the renewal wording, so a non-VIP user sees whatever text the layout defines.
		if (!VelneliaApplication.getInstance().isVip()) {
			vipText.setText(VipUtil.getShareMaxValidText());
		} else {
			vipText.setText(VipUtil.getShareMaxValidText());
			openVipText.setText(getString(R.string.renewals_vip));
		}

		shareInfoText.setText(getString(R.string.share_valid_wording3,
				VipUtil.getShareValidDays()));
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
			case 600 : {
				String ss = VipUtil.getShareMaxValidText();
				vipText.setText(ss);
				// After any VipEvent the renewal wording is shown, whether or not the user is VIP
				// at that point.
				openVipText.setText(getString(R.string.renewals_vip));
				shareInfoText.setText(getString(R.string.share_valid_wording3,
						VipUtil.getShareValidDays()));
			}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_open_vip :
				VipPayWebViewActivity.openUrl(this, "an_wyvip_share_valid_top");
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_valid);
		setTitleText(R.string.share_valid_title);
		initViews();
		// The views are bound before registering, so a refresh started by an event finds vipText
		// and the other fields already set.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onUserInteraction() {
		UserActivityTracker.onInteraction();
		super.onUserInteraction();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	
}
