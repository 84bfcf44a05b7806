/*
 * A bar holding a video quality switch that only VIP users can toggle. Other users who tap it see
 * a prompt to buy VIP. inflateView adds the layout and runs initViews, which wires this object as
 * both the click and the check listener, then updateSwitchState sets the switch from the
 * application's VIP flag. Clicks from the close button, the "open VIP" link and the switch all
 * arrive in one onClick and are told apart by identity.
 */
package com.qq.qcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.report.ReportDispatcher;

public class VideoQualityBar extends RelativeLayout implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener {
	
	/**开通vip使用的aid*/
	public String aid = "an_wyvip_videocompressupload_picker_video";
	
	public LayoutInflater inflater;
	public View vipLayout;
	public Switch switchButton;
	public View closeBtn;
	public View openVipText;
	public View qualityLayout;
	/**
	 * Set only through onCheckedChanged while the user is a VIP.
	 */
	public boolean checked = false;
	
	public VideoQualityBar(Context context) {
		super(context);
		inflateView();
	}
	
	public VideoQualityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
	}

	public VideoQualityBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView();
	}

	public final void initViews(final View view) {
		switchButton = (Switch) view.findViewById(R.id.switch_button);
		switchButton.setOnCheckedChangeListener(this);
		switchButton.setOnClickListener(this);
        vipLayout = view.findViewById(R.id.layout_vip);
        closeBtn = view.findViewById(R.id.img_close);
        closeBtn.setOnClickListener(this);
        openVipText = view.findViewById(R.id.text_open_vip);
        openVipText.setOnClickListener(this);
        qualityLayout = view.findViewById(R.id.layout_video_quality);
        updateSwitchState();
	}
	
	/**
	 * Inflates without a parent and then adds the view to this bar, so initViews can look up
	 * children through this.
	 */
	public final void inflateView() {
		inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.widget_video_quality, null);
        addView(view);
        initViews(this);
	}
	
	/**
	 * Hides the VIP prompt and, for a VIP, enables the switch and turns it on. Otherwise the
	 * switch is disabled and turned off.
	 */
	public void updateSwitchState(){
		vipLayout.setVisibility(View.GONE);
		boolean isVip = getApp().isVip();
		switchButton.setToggleEnable(isVip);
		switchButton.setChecked(isVip);
	}
	
	public void setAID(String aid){
		this.aid = aid;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(getApp().isVip()){
			checked = isChecked;
			if(isChecked){
				ReportDispatcher.reportById(34005);
			}else{
				ReportDispatcher.reportById(34004);
			}
		}else{
			ReportDispatcher.reportById(34004);
		}
	}

	@Override
	public void onClick(View view) {
		if(view == closeBtn){
			vipLayout.setVisibility(View.GONE);
		}
		else if(view == openVipText){
			// The pay page opens only when the view's context is an Activity, using the current
			// aid, which setAID can change.
			if(getActivity() != null){
				VipPayWebViewActivity.openUrl(getActivity(), aid);
			}
		}
		else if(view == switchButton){
			// A non-VIP tapping the switch sees the VIP prompt, while for a VIP the check listener
			// handles the change.
			if(!getApp().isVip()){
				vipLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private VelneliaApplication getApp() {
		return VelneliaApplication.getInstance();
	}
	
	  private Activity getActivity(){
	    	Context context = getContext();
			if (context instanceof Activity) {
	            return (Activity) context;
	        }else{
	        	return null;
	        }
	}

	public void setChangedListener(OnQualityChangedListener listener) {
	}

	public interface OnQualityChangedListener {
	}
}
