/*
 * Builds the video upload-quality picker. It inflates one layout into itself, finds two option
 * rows with check boxes and a membership text, and wires them by the current user's VIP status.
 * Members start on original-file upload and can switch between the two options, and the handlers
 * keep exactly one of them checked. Other users start on high-quality upload and get a text that
 * opens the VIP payment page. refreshVipState later moves a bar into member mode, setHDUpload
 * forces a choice from outside, and isOriginFileChecked reports the current choice.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.meta.config.UserConfig;

public class NewVideoQualityBar extends LinearLayout {
	
	public AnimateCheckBox highQualityCheckBox; // 高清上传
	public AnimateCheckBox originFileCheckBox; // 原文件上传
 	public TextView highQualityText; // 高清上传标题
	public TextView originFileText; // 原文件上传标题
	public TextView vipText; // 会员权益跳转文本
	public View highQualityView; // 高清上传层
	public View originFileView; // 原文件上传层
	public View qualityContent; // 窗口整体内容
	public LayoutInflater inflater;
	public String aid = "an_wyvip_videocompressupload_picker_video";

	public NewVideoQualityBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NewVideoQualityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewVideoQualityBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Returns the hosting activity only when the view's context is itself a FragmentActivity; for
	 * any other context it returns null.
	 */
	private FragmentActivity getActivity() {
		Context context = getContext();
		if (context instanceof FragmentActivity) {
			return (FragmentActivity) context;
		} else {
			return null;
		}
	}
	
	private VelneliaApplication getApp(){
		return VelneliaApplication.getInstance();
	}

	public final void init() {
		inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so addView gives the root this LinearLayout's default layout
		// params; bindViews then searches from this, which finds the inflated views only because
		// addView has already run.
		final View basictModeView = inflater.inflate(R.layout.widget_video_qualite_new, null);
		addView(basictModeView);
		bindViews(this);
	}

	public final void bindViews(View basictModeView) {
		highQualityText = (TextView) basictModeView.findViewById(R.id.high_qulity_textview);
		originFileText = (TextView) basictModeView.findViewById(R.id.origin_file_textview);
		highQualityCheckBox = (AnimateCheckBox) basictModeView.findViewById(R.id.high_qulity_checkbox);
		originFileCheckBox = (AnimateCheckBox) basictModeView.findViewById(R.id.origin_file_checkbox);
		highQualityView = basictModeView.findViewById(R.id.high_qulity);
		originFileView = basictModeView.findViewById(R.id.origin_file);
		vipText = (TextView) basictModeView.findViewById(R.id.vip_textview);
		qualityContent = basictModeView.findViewById(R.id.video_quality_content);
		// A null user info counts as not VIP, so the bar falls into the non-member branch.
		UserConfig.UserInfo info = VelneliaApplication.getInstance().getUserInfo();
		highQualityCheckBox.setCheckedDrawable(R.drawable.ico_checkbox_dian);
		originFileCheckBox.setCheckedDrawable(R.drawable.ico_checkbox_dian);
		if (info != null && info.isVip()) {
			highQualityCheckBox.uncheck();
			originFileCheckBox.check();
			originFileText.setTextColor(getResources().getColor(R.color.black));
			vipText.setText(R.string.video_vip_wording);
			// In member mode the high-quality option answers taps on its whole row, while the
			// original-file option answers taps on its check box; each handler checks its own box
			// and clears the other.
			highQualityView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Acting only when the box is unchecked keeps a repeated tap from replaying
					// the check animation.
					if (!highQualityCheckBox.isChecked()) {
						highQualityCheckBox.checkAnimated();
						originFileCheckBox.uncheck();
					}
				}
			});
			originFileCheckBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!originFileCheckBox.isChecked()) {
						highQualityCheckBox.uncheck();
						originFileCheckBox.checkAnimated();
					}
				}
			});
		} else {
			// Non-members default to high quality; this branch attaches a tap handler only to the
			// membership text, not to either option.
			highQualityCheckBox.check();
			originFileCheckBox.uncheck();
			vipText.setText(R.string.video_open_vip);
			vipText.setTextColor(getResources().getColor(R.color.text_color_default_blue));
			vipText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the VIP payment page with a fixed source tag; getActivity passes null
					// here when the context is not a FragmentActivity.
					VipPayWebViewActivity.openUrl(NewVideoQualityBar.this.getActivity(), "an_wyvip_share_valid_top");
				}
			});
		}
	}
	
	public void setAID(String aid) {
		this.aid = aid;
	}

	/**
	 * Falls back to the application's VIP flag when the check box is missing, matching the member
	 * default of original-file upload.
	 */
	public boolean isOriginFileChecked() {
		if (null != originFileCheckBox) {
			return (originFileCheckBox.isChecked());
		} else {
			if (getApp().isVip()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * 按当前用户状态刷新VIP相关界面
	 */
	public void refreshVipState() {
		// Only switches into member mode; for non-members nothing changes. It re-attaches both
		// option handlers, grays and disables the membership text so it no longer opens the
		// payment page, and resets the choice to original file, overriding any earlier selection.
		UserConfig.UserInfo info = VelneliaApplication.getInstance().getUserInfo();
		if (info != null && info.isVip()) {
			originFileText.setTextColor(getResources().getColor(R.color.black));
			vipText.setText(R.string.video_vip_wording);
			vipText.setTextColor(getResources().getColor(R.color.text_color_default_gray));
			vipText.setClickable(false);
			vipText.setEnabled(false);
			highQualityView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!highQualityCheckBox.isChecked()) {
						highQualityCheckBox.checkAnimated();
						originFileCheckBox.uncheck();
					}
				}
			});
			originFileCheckBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!originFileCheckBox.isChecked()) {
						highQualityCheckBox.uncheck();
						originFileCheckBox.checkAnimated();
					}
				}
			});
			
			highQualityCheckBox.uncheck();
			originFileCheckBox.check();
		}
	}
	
	/**
	 * Keeps exactly one box checked: true selects high quality, false selects original file; does
	 * nothing when either box is null.
	 */
	public void setHDUpload(boolean hd){
		if(null != originFileCheckBox && null != highQualityCheckBox){
			if(hd){
				originFileCheckBox.uncheck();
				highQualityCheckBox.check();
			}else{
				highQualityCheckBox.uncheck();
				originFileCheckBox.check();
			}
		}
	}
}
