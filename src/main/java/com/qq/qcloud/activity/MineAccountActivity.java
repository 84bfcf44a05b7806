/*
 * Shows the signed-in account: the avatar and name passed in the launching intent, the login type,
 * a VIP badge, and a VIP status line whose text and report id depend on the user info. The
 * privilege link opens the pay page with request code 1213. When it returns, onActivityResult
 * refreshes the status from the application's current user info. The logout button shows a confirm
 * dialog tagged logout, and onDialogClick handles its positive id 100. On destroy a fresh user
 * info query starts if the user is still logged in.
 */
package com.qq.qcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FormatUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.provider.UserActivityTracker;

import app.settings.AppConfig;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import app.action.ServiceActions;

public class MineAccountActivity extends BaseFragmentActivity implements View.OnClickListener {
	public ImageBox avatarImage;
	public TextView userNameText;
	public ImageBox vipFlagImage;
	public ImageView vipLightImage;
	public TextView vipDeadlineText;
	public TextView morePrivilegeText;
    public ImageView accountIcon;
	public TextView accountInfoText;
	public TextView logoutButton;

	/**
	 * Report id sent when the privilege link is tapped. updateAccountInfo sets it; while it is
	 * still 0, nothing is reported.
	 */
	public int vipEventId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		setTitleText(R.string.mine_name_account);
		setLeftBtnText(getResources().getString(R.string.tab_mine));

		initViews();
	}

	public final void initViews() {
		avatarImage = (ImageBox) findViewById(R.id.user_image);
		userNameText = (TextView) findViewById(R.id.user_name);
		vipFlagImage = (ImageBox) findViewById(R.id.vip_flag_icon);
		vipLightImage = (ImageView)findViewById(R.id.img_vip_light);
		vipDeadlineText = (TextView) findViewById(R.id.text_vip_deadtime);
		morePrivilegeText = (TextView)findViewById(R.id.text_more_privilege);
		morePrivilegeText.setOnClickListener(this);

        accountIcon = (ImageView) findViewById(R.id.account_icon);
        accountInfoText = (TextView) findViewById(R.id.account_info);
		logoutButton = (TextView) findViewById(R.id.account_logout);

		// Both the placeholder and the fallback use the default avatar, so a missing or failing
		// user_image URL still shows an image.
		avatarImage.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar)
				.setImageUrl(this.getIntent().getStringExtra("user_image"));
		userNameText.setText(this.getIntent().getStringExtra("user_name"));
        logoutButton.setOnClickListener(this);

        updateAccountInfo(VelneliaApplication.getInstance().getUserInfo());
    }

	/**
	 * Does nothing without user info. The badge shows only when a VIP level URL is stored, and its
	 * fallback image follows isVip. The status line has three cases. A current VIP or super VIP
	 * gets the renew label, the formatted end date and report id 42033. A lapsed VIP gets the open
	 * label, the expired text and 42032. Anyone else gets the open label, 42032 and the space
	 * limit converted by FormatUtils.toKilobytes.
	 */
	public final void updateAccountInfo(UserConfig.UserInfo userInfo) {
		if (userInfo == null)
			return;

        if (VelneliaApplication.getInstance().isWxLogin()) {
            accountIcon.setImageResource(R.drawable.wechat_sumbol);
            accountInfoText.setText(R.string.tools_account_login_wx);

        } else {
            accountIcon.setImageResource(R.drawable.qq_sumbol);
            accountInfoText.setText(R.string.tools_account_login_qq);
        }
        String url = PreferenceUtil.getVipLevelUrl();
        if(TextUtils.isEmpty(url)){
            vipFlagImage.setVisibility(View.GONE);
        }else{
            vipFlagImage.setVisibility(View.VISIBLE);
            vipFlagImage.setImageUrl(url);
        }

        if(userInfo.isVip()) {
            vipFlagImage.setFallbackRes(R.drawable.vip_1_default);
        } else {
            vipFlagImage.setFallbackRes(R.drawable.vip_off);
        }

		if (userInfo.isVipSuper() || userInfo.isVip()) {
            String date = DateUtils.formatDate(userInfo.getVipEndTime());
            String endTime = getString(R.string.account_expired, date);
            morePrivilegeText.setText(R.string.renewals_vip);
            vipEventId = 42033;
			// Only this branch makes the link visible; the other branches leave its visibility as
			// the layout or an earlier call set it.
			morePrivilegeText.setVisibility(View.VISIBLE);
            vipDeadlineText.setText(endTime);

		} else if (userInfo.isOldVip() || userInfo.isOldSuperVip()) {
            morePrivilegeText.setText(R.string.open_vip);
            vipEventId = 42032;
			vipDeadlineText.setText(R.string.tools_vip_passed);
			
		} else {
            int space = FormatUtils.toKilobytes(AppConfig.getSpaceLimit(true,true));
            morePrivilegeText.setText(R.string.open_vip);
            vipEventId = 42032;
			vipDeadlineText.setText(getString(R.string.tools_super_vip_space, space));
		}
	}

	@Override
	public boolean onDialogClick(int dialogId, Bundle args) {
		switch (dialogId) {

			// This is the positive button id set in onClick. The dialog is dismissed before logout
			// starts. Other ids, including the negative 101, go to the base class.
			case 100:
				dismissLogoutDialog();
				VelneliaApplication.getInstance().logout(MineAccountActivity.this, true);
				return true;
			default:
				return super.onDialogClick(dialogId, args);
		}
	}

	/**
	 * Looks the dialog up by the same logout tag used to show it, so it does nothing if that
	 * dialog is not attached.
	 */
	public final void dismissLogoutDialog() {
		BaseDialogFragment dialog = (AlertDialogFragment) this.getSupportFragmentManager().
				findFragmentByTag("logout");
		if (dialog != null)
			dialog.dismiss();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code passed when the privilege link launches the pay page.
            case 1213:
                UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
                updateAccountInfo(userInfo);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_logout:
                AlertDialogFragment.Builder.create()
						.setMessage(getString(R.string.setting_logout_message))
						.setTitleGravity(Gravity.LEFT)
						.setPositiveId(100).setNegativeId(101)
                        .build(). show(this.getSupportFragmentManager(), "logout");
				ReportDispatcher.reportById(42031);
				break;
            case R.id.text_more_privilege:

            	VipPayWebViewActivity.launchForResult(
            			this, "an_wd_avatar_kthy",
                        1213);

                if (vipEventId != 0) {
                    ReportDispatcher.reportById(vipEventId);
                }
                break;
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Skipped once the user is no longer logged in; null is passed as the callback.
		if(getApp().isLoggedIn()) {
			ServiceActions.queryUserInfo(null, false);
		}
	}

	@Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // msg.obj must be a Boolean. It selects the already-signed or sign label for the right
            // title button.
            case 896:
                final boolean isSigned = (Boolean)msg.obj;
                if (isSigned) {
                    setRightTextBtn(MineAccountActivity.this.getString(R.string.already_sign));
                } else {
                    setRightTextBtn(MineAccountActivity.this.getString(R.string.sign));
                }
        }
    }
    
    @Override
    public void onUserInteraction(){
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
