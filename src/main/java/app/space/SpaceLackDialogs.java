/*
 * Helpers for running out of storage: they classify server return codes, compare used and total
 * space from the current user info, pick dialog and button texts by VIP level, read '|'-separated
 * cloud config strings and show the space-lack dialog. The dialog is shown under the tag
 * "space_lack" with button identifiers 1230 and 1231. SpaceLackDialogListener relies on these to
 * route a click to openUpgrade and to find the fragment to dismiss. getDialogMessage and
 * getOpenVipButtonText read the user info on each call, so they reflect the account as it is when
 * the dialog is built.
 */
package app.space;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.utils.FormatUtils;

import app.settings.AppConfig;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

public class SpaceLackDialogs {
	//默认购买配置，第三段为购买链接
	public static final String BUY_MORE_TIPS =  "0|" +
			VelneliaApplication.getInstance().getString(R.string.buy_more_space)
			+"|"+"https://jump.cloudapp.example/?from=3047";

	/**是否是空间不足错误码*/
	public static boolean isSpaceErrorCode(int retCode) {
		if (retCode == 1127
				|| retCode == 22000
				|| retCode == 22122) {
			return true;
		}
		return false;
	}

	public static boolean isSpaceFull(){
		UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
		if(userInfo != null){
			long total = userInfo.getTotalSpace();
			long used = userInfo.getUsedSpace();
			// A non-positive total never counts as full, whatever the used value.
			if (total > 0 && used >= total) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSpaceNearlyFull(){
		UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
		if(userInfo != null){
			long total = userInfo.getTotalSpace();
			long free = total - userInfo.getUsedSpace();
			// The threshold is 500 × 1024 × 1024 = 524,288,000, which still fits in an int. For
			// example, total 1,000,000,000 and used 600,000,000 leave 400,000,000 free, so the
			// method returns true.
			if (total > 0 && free < 500 * 1024 * 1024) {
				return true;
			}
		}
		return false;
	}

    public static boolean isSpaceFullNoNull(){
        // Requires non-null user info. Unlike isSpaceFull, used 0 with total 0 counts as full.
        if(VelneliaApplication.getInstance().getUserInfo().getUsedSpace() >= VelneliaApplication.getInstance().getUserInfo().getTotalSpace()){
            return true;
        }
        return false;
    }

	/**是否是其它空间不足错误码*/
	public static boolean isOtherSpaceErrorCode(int retCode) {
		return retCode == 1053
				|| retCode == 22081
				|| retCode == 22121;
	}

	public static DialogFragment showSpaceLackDialog(FragmentActivity activity, FragmentManager fragmentManager) {
		final AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create()
				.setMessage(activity.getString(R.string.capacity_all_used))
				.setMessageDesc(getDialogMessage())
				.setPositiveButton(getOpenVipButtonText(), 1230).setPositiveColor(R.color.edit_note_titlecolor)
				.setNegativeButton(activity.getString(R.string.cancel_text), 1231)
				.setNegativeColor(R.color.black);
		BaseDialogFragment dialogFragment = builder.build();
		dialogFragment.setDialogClickListener(new SpaceLackDialogListener(fragmentManager, activity));
		dialogFragment.show(fragmentManager, "space_lack");
		return dialogFragment;
	}

	public static String getDialogMessage() {
		UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
		String message = "";
		if (userInfo != null) {
			// Super VIP users get the continue-use text. Everyone else, including when there is no
			// user info, gets the super VIP offer with the space limit.
			if (userInfo.isVipSuper()) {
				message = VelneliaApplication.getInstance().getString(R.string.buy_capacity_continue_use);
			} else {
				message = getOpenSuperVipText();
			}
		} else {
			message = getOpenSuperVipText();
		}
		return message;
	}

	public static String getOpenVipButtonText() {
		UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
		String text = VelneliaApplication.getInstance().getString(R.string.open_vip);
		if (userInfo != null) {
			// Super VIP is checked before plain VIP, so a super member gets the buy-more label.
			// With no user info the open_vip label stays.
			if (userInfo.isVipSuper()) {
				text = VelneliaApplication.getInstance().getString(R.string.buy_more_capacity);
			} else if (userInfo.isVip()) {
				text = VelneliaApplication.getInstance().getString(R.string.upgrade_vip);
			}
		}
		return text;
	}

	public static boolean isTipsEnabled() {
		// Config fields are split on '|'. Index 0 is the enable flag and must be exactly "1",
		// indexes 1, 2 and 4 feed the getters below, and index 3 is not read here.
		String[] tips = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
				"Space_ajust_tips", "0|2016\u5e7412\u67087\u65e5|10|200|https://jump.cloudapp.example/?from=3042").split("\\|");
		return tips[0].equals("1");
	}
	public static String getTipsDate() {
		String[] tips = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
				"Space_ajust_tips","0|2016\u5e7412\u67087\u65e5|10|200|https://jump.cloudapp.example/?from=3042").split("\\|");
		return tips[1];
	}
	public static String getTipsCapacity() {
		String[] tips = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
				"Space_ajust_tips","0|2016\u5e7412\u67087\u65e5|10|200|https://jump.cloudapp.example/?from=3042").split("\\|");
		return tips[2];
	}
	public static String getTipsUrl() {
		String[] tips = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
				"Space_ajust_tips","0|2016\u5e7412\u67087\u65e5|10|200|https://jump.cloudapp.example/?from=3042").split("\\|");
		// Needs at least five fields in the config value, or this index throws
		// ArrayIndexOutOfBoundsException.
		return tips[4];
	}

	public static String getOpenSuperVipText() {
		return VelneliaApplication.getInstance().getString(R.string.open_super_vip_get_capacity, FormatUtils.toKilobytes(AppConfig.getSpaceLimit(true,true)));
	}

	/**
	 * Returns the third field of the "Space_buy" config. BUY_MORE_TIPS is passed as the fallback,
	 * and it is built through the application instance at class load, so that instance must exist
	 * before this class is first used.
	 */
	public static String getBuyLink() {
		String[] tips = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
				"Space_buy", BUY_MORE_TIPS).split("\\|");
		return tips[2];
	}
	public static String getNotSuperCapacityText() {
		return  VelneliaApplication.getInstance().getString(R.string.upload_dialog_get_not_super_vip_capacity);
	}
	public static String getSuperCapacityText() {
		return  VelneliaApplication.getInstance().getString(R.string.upload_dialog_get_super_vip_capacity);
	}

	public static String getVelraToLackText() {
		return  VelneliaApplication.getInstance().getString(R.string.yellow_bar_lack_of_capacity_and_get,FormatUtils.toKilobytes(AppConfig.getSpaceLimit(true, true)));
	}

	public static String getVelraToVipLackText() {
		return  VelneliaApplication.getInstance().getString(R.string.yellow_bar_vip_lack_of_capacity,FormatUtils.toKilobytes(AppConfig.getSpaceLimit(true, true)));
	}

	/**
	 * 超级会员打开加量购买页面，其他用户打开会员支付页面
	 *
	 * @param activity
	 * @param aid
	 */
	public static void openUpgrade(FragmentActivity activity, String aid) {
		UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
		// With no user info nothing is opened.
		if (userInfo != null) {
			if (userInfo.isVipSuper()) {
				openWebPage(activity, aid);
			} else {
				VipPayWebViewActivity.launch(activity, aid);
			}
		}
	}

	/**
	 * 拉起会员支付页面
	 */
	public static void openVipPayPage(final FragmentActivity activity, final Fragment fragment, String aid, int requestCode) {
		VipPayWebViewActivity.launchFromFragment(activity, fragment, aid, requestCode);
	}

	public static void openWebPage(Context context, String aid) {
		String url = getBuyLink();
		Intent intent = new Intent(context, WebViewActivity.class);
		// The aid is appended with '&', which presumes the buy link already carries a query part,
		// as the default one does.
		url += "&aid=" + aid;
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * 非团队模式下弹出空间不足对话框
	 *
	 */
	public static void showSpaceLackIfNeeded(FragmentActivity activity, FragmentManager fragmentManager) {
		// Builds the same dialog as showSpaceLackDialog, but only outside team mode and when
		// checkUserCleanStatusAndShow returns false. It does not return the fragment.
		if (!VelneliaApplication.getInstance().isTeamMode() && !VipUtil.checkUserCleanStatusAndShow(activity, 2)) {
			final AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create()
					.setMessage(activity.getString(R.string.capacity_all_used))
					.setMessageDesc(getDialogMessage())
					.setPositiveButton(getOpenVipButtonText(), 1230).setPositiveColor(R.color.edit_note_titlecolor)
					.setNegativeButton(activity.getString(R.string.cancel_text), 1231)
					.setNegativeColor(R.color.black);
			BaseDialogFragment dialogFragment = builder.build();
			dialogFragment.setDialogClickListener(new SpaceLackDialogListener(fragmentManager, activity));
			dialogFragment.show(fragmentManager, "space_lack");
		}
	}
}
