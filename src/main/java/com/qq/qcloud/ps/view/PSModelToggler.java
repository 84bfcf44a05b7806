/*
 * Two-position slider that switches photo upload between auto and manual mode. The mode is saved
 * as a boolean in the "qqdisk.pref.main" preferences, under a key prefixed by the current
 * PersonalSpaceInfo user prefix. The slider sits at a left margin of -5dp for auto and 60dp for
 * manual. Dragging moves the slider, and on release settleSlider picks a mode from the drag
 * direction and the slider position. Changing to manual takes effect at once. Changing to auto, by
 * drag or click, opens a confirmation dialog whose listeners receive this toggler.
 * switchToAutoMode saves auto mode, notifies the listener and redraws the slider.
 */
package com.qq.qcloud.ps.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.PersonalSpaceInfo;
import com.qq.qcloud.R;
import com.qq.qcloud.util.DialogHelper;

import org.slf4j.LoggerFactory;

/**
 * auto and manual mode switch
 *
 */
public class PSModelToggler extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * The per-user prefix keeps a separate mode for each account. A missing key reads as false,
	 * which means manual mode.
	 */
	private static final String PREF_PS_MODEL = "qqdisk.pref.ps.mode.auto";
	
	private boolean dragging;
	/**
	 * lastX is the reference point for the next drag step, while downX and upX give the overall
	 * drag direction.
	 */
	private float lastX = 0;
	private float downX = 0;
	private float upX = 0;
	private SharedPreferences prefs;
	
	private TextView autoText;
	private TextView manualText;
	private ImageView slider;
	ModeChangeListener modeListener;
	
	// Switches to auto mode after the user confirmed it
	static void switchToAutoMode(PSModelToggler toggler) {
		// The mode is saved before the listener is called, so isAutoMode already returns true
		// inside onModeChanged.
		toggler.saveMode(true);
		if (toggler.modeListener != null)
			toggler.modeListener.onModeChanged(true);
		toggler.refreshMode();
	}
	
	public PSModelToggler(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragging = false;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());  
        layoutInflater.inflate(R.layout.ps_model_toggler, this);  
        
		prefs = getContext().getSharedPreferences("qqdisk.pref.main",
				Context.MODE_PRIVATE);
		
		autoText = (TextView) findViewById(R.id.ps_model_auto_text);
		manualText = (TextView) findViewById(R.id.ps_model_manual_text);
		slider = (ImageView) findViewById(R.id.ps_model_slider);
		
		// Touches on the slider drive dragging, and clicks anywhere on the toggler switch the
		// mode.
		slider.setOnTouchListener(this);
		setOnClickListener(this);
		
        refreshMode();
	}
	
	public final void setModeListener(ModeChangeListener listener){
	    modeListener = listener;
	}
	
	final void refreshMode() {		
		String userKey = PersonalSpaceInfo.getInstance().prefix() + PREF_PS_MODEL;
		boolean isAutoModel = prefs.getBoolean(userKey, false);

		if (isAutoModel) {
			autoText.setVisibility(View.VISIBLE);
			manualText.setVisibility(View.GONE);
			// Pixel margins come from dp times density, rounded. Example: at density 2, -5dp gives
			// -(int)10.5 = -10 and 60dp gives (int)120.5 = 120.
			setSliderPosition(-(int)(5 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f));
		} else {
			autoText.setVisibility(View.GONE);
			manualText.setVisibility(View.VISIBLE);
			setSliderPosition((int) (60 * getContext().getResources()
					.getDisplayMetrics().density + 0.5f));
		}
	}
		
	private void saveMode(boolean auto){
		String userKey = PersonalSpaceInfo.getInstance().prefix() + PREF_PS_MODEL;
		// commit writes synchronously, so the new value is stored before the log line and before
		// callers read it back.
		prefs.edit().putBoolean(userKey, auto).commit();
		LoggerFactory.getLogger("PSModelToggler").info("model:" + auto);
	}
	
	private boolean isAutoMode(){
		String userKey = PersonalSpaceInfo.getInstance().prefix() + PREF_PS_MODEL;
		return prefs.getBoolean(userKey, false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragging = true;
			lastX = event.getX();
			downX = event.getX();
			LoggerFactory.getLogger("PSModelToggler").info("down");
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (dragging) {
				// delta is positive when the finger moved left. Each step of at least 10px moves
				// the slider 10px the same way. lastX only advances when a step is taken, so
				// smaller moves add up until they reach the threshold.
				int delta = (int) (lastX - event.getX());
				//Damper effect
				if(Math.abs(delta) >= 10){
					LoggerFactory.getLogger("PSModelToggler").info("delta=" + delta);
					if(delta > 0){
						moveSlider(-10);						
					}
					else{
						moveSlider(10);						
					}						
					lastX = event.getX();
				}						
			}
		}		
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getX();
			if (dragging)
				settleSlider();
			dragging = false;
		}
		else if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (dragging)
				settleSlider();
			dragging = false;
		}

		// Returning false leaves the event unconsumed, so the slider's own touch handling still
		// runs.
		return false;
	}

	private void settleSlider() {
		boolean right = false;
		boolean left = false;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)slider.getLayoutParams();
		int auto_position = (int)(60 * getContext().getResources().getDisplayMetrics().density + 0.5f);

		// upX equal to downX sets neither flag, so only the position-based branches below can
		// apply.
		if(upX - downX > 0)
			right = true;
		if(upX - downX < 0)
			left = true;
		
		// Example at density 2, where auto_position is 120: a rightward drag ending at margin 10
		// or more while in auto mode switches to manual.
		if(right && layoutParams.leftMargin >= 10 
			&& isAutoMode())		
		{
			layoutParams.leftMargin = auto_position;			
			
			saveMode(false);
			if(modeListener != null)
			    modeListener.onModeChanged(false);
			
			refreshMode();
			slider.setLayoutParams(layoutParams); 
		}
		else if(left && layoutParams.leftMargin < auto_position - 10
			&& !isAutoMode())
		{
			autoText.setVisibility(View.VISIBLE);
			manualText.setVisibility(View.GONE);
			layoutParams.leftMargin = -(int)(5 * getContext().getResources().getDisplayMetrics().density + 0.5f);
			showModeDialog();	
			slider.setLayoutParams(layoutParams); 
		}
		else if(layoutParams.leftMargin >= auto_position / 2
			&& isAutoMode())
		{
			layoutParams.leftMargin = auto_position;
			slider.setLayoutParams(layoutParams); 
			saveMode(false);
			if(modeListener != null)
                modeListener.onModeChanged(false);
			refreshMode();
		}
		else if(!isAutoMode())
		{
			autoText.setVisibility(View.VISIBLE);
			manualText.setVisibility(View.GONE);
			layoutParams.leftMargin = -(int)(5 * getContext().getResources().getDisplayMetrics().density + 0.5f);
			slider.setLayoutParams(layoutParams); 
			showModeDialog();	
		}
		else{
			// Auto mode with the slider left of halfway snaps back to the saved position.
			refreshMode();
		}
	}
	
	private void showModeDialog(){
		Dialog dialog = DialogHelper.createDialog(getContext(), 
						getContext().getResources().getString(R.string.ps_dlg_chmode_title),
						getContext().getResources().getString(R.string.ps_dlg_chmode_message),
						getContext().getResources().getString(R.string.ps_dlg_chmode_no),
						getContext().getResources().getString(R.string.ps_dlg_chmode_yes),
						new ModeCancelListener(this),
						new ModeConfirmListener(this));
		
		// A cancelled dialog is handled by its own listener, separate from the two button
		// listeners.
		dialog.setOnCancelListener(new ModeDismissListener(this));
		dialog.show();
	}
	
	private void moveSlider(int delta){
		int auto_position = (int)(60 * getContext().getResources().getDisplayMetrics().density + 0.5f);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)slider.getLayoutParams();		
		int initialMargin = -(int)(5 * getContext().getResources().getDisplayMetrics().density + 0.5f);

		layoutParams.leftMargin += delta;

		// Clamps the margin between -5dp and 60dp so the slider cannot be dragged past either end.
		if(layoutParams.leftMargin >= auto_position)
			layoutParams.leftMargin = auto_position;
		if(layoutParams.leftMargin < initialMargin)
			layoutParams.leftMargin = initialMargin;
		slider.setLayoutParams(layoutParams); 
	}
	
	private void setSliderPosition(int pos){
		int auto_position = (int)(60 * getContext().getResources().getDisplayMetrics().density + 0.5f);
		int initialMargin = -(int)(5 * getContext().getResources().getDisplayMetrics().density + 0.5f);		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)slider.getLayoutParams();
		
		layoutParams.leftMargin = pos;
		if(layoutParams.leftMargin >= auto_position)
			layoutParams.leftMargin = auto_position;
		if(layoutParams.leftMargin < initialMargin)
			layoutParams.leftMargin = initialMargin;
		slider.setLayoutParams(layoutParams); 
	}

	@Override
	public void onClick(View v) {
		// Leaving auto mode needs no confirmation, but entering it always goes through the dialog.
		if(isAutoMode()){
			saveMode(false);
			refreshMode();
			if(modeListener != null)
			    modeListener.onModeChanged(false);
		}
		else{
			showModeDialog();
		}
	}
}
