/*
 * A four-digit code pad. Each digit key pushes onto codeStack up to four digits, the delete key
 * pops one, and the four indicator images show how many are entered. At four digits the listener
 * receives them joined in entry order. changeTitle slides the header out, swaps the title and
 * clears the code, then slides it back in. While that runs, key presses are queued in
 * pendingClicks and replayed when it finishes.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class InputCodeWidget extends LinearLayout implements View.OnClickListener
{
	
	/**
	 * Entered digits, oldest at the bottom; the size stays between 0 and 4.
	 */
	public Stack<Integer> codeStack = new Stack<Integer>();
	public ImageView[] codeViews;
	public TextView titleView;
	public OnEventListener eventListener;
	
	/**
	 * True from changeTitle until its second animation ends; while set, onClick only queues
	 * presses.
	 */
	public boolean animating = false;
	public List<View> pendingClicks;

	public InputCodeWidget(Context context) {
		super(context);
		initViews();
	}

	public InputCodeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public interface OnEventListener {
		public void onInputComplete(String code);
	}

	@Override
	public boolean isInEditMode() {
		return false;
	}

	private String getCode() {
		// Stack iterates from bottom to top, so keys 1, 2, 3, 4 pressed in that order give "1234".
		Iterator<Integer> i = codeStack.iterator();
		StringBuilder b = new StringBuilder();
		while (i.hasNext()) {
			b.append(i.next());
		}
		return b.toString();
	}

	public void clearCode() {
		codeStack.clear();
		updateCodeViews();
	}
	
	public final void initViews()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.widget_input_code, this);
		titleView = (TextView) findViewById(R.id.input_code_title);
		pendingClicks = new ArrayList<View>();
		// The order of this array sets which indicator fills first.
		codeViews = new ImageView[4];
		codeViews[0] = (ImageView) findViewById(R.id.editText1);
		codeViews[1] = (ImageView) findViewById(R.id.editText2);
		codeViews[2] = (ImageView) findViewById(R.id.editText3);
		codeViews[3] = (ImageView) findViewById(R.id.editText4);
		
		findViewById(R.id.key_0).setOnClickListener(this);
		findViewById(R.id.key_1).setOnClickListener(this);
		findViewById(R.id.key_2).setOnClickListener(this);
		findViewById(R.id.key_3).setOnClickListener(this);
		findViewById(R.id.key_4).setOnClickListener(this);
		findViewById(R.id.key_5).setOnClickListener(this);
		findViewById(R.id.key_6).setOnClickListener(this);
		findViewById(R.id.key_7).setOnClickListener(this);
		findViewById(R.id.key_8).setOnClickListener(this);
		findViewById(R.id.key_9).setOnClickListener(this);
		findViewById(R.id.key_del).setOnClickListener(this);
	}

	public void setTitle(int id) {
		titleView.setText(id);
	}

	public void changeTitle(final int title) {
		// Set before the animations start so presses made during the transition are queued at
		// once.
		animating = true;
		final View header = findViewById(R.id.input_header);
		final Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
		final Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
		showAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The title and code change only while the header is out of view.
				setTitle(title);
				clearCode();
				header.startAnimation(hideAnim);
			}
		});
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				// Replay stops if a replayed press starts another changeTitle, leaving the rest
				// queued for that one.
				while (!animating && !pendingClicks.isEmpty()) {
					View v = pendingClicks.remove(0);
					onClick(v);
				}
			}
		});
		header.startAnimation(showAnim);
	}

	public final void updateCodeViews() {
		int len = codeStack.size();
		for (int i = 0; i < codeViews.length; i++) {
			// The first len indicators show as filled: with two digits entered, views 0 and 1 are
			// on and 2 and 3 are off.
			if (i < len) {
				codeViews[i].setBackgroundResource(R.drawable.widget_input_on);
			} else {
				codeViews[i].setBackgroundResource(R.drawable.widget_input_off);
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		if (animating) {
			pendingClicks.add(v);
			return;
		}
		// Stays 0 for an id not matched below, which then counts as the digit 0.
		int key = 0;
		switch (v.getId()) {
		case R.id.key_0:
			key = 0;
			break;
		case R.id.key_1:
			key = 1;
			break;
		case R.id.key_2:
			key = 2;
			break;
		case R.id.key_3:
			key = 3;
			break;
		case R.id.key_4:
			key = 4;
			break;
		case R.id.key_5:
			key = 5;
			break;
		case R.id.key_6:
			key = 6;
			break;
		case R.id.key_7:
			key = 7;
			break;
		case R.id.key_8:
			key = 8;
			break;
		case R.id.key_9:
			key = 9;
			break;
		case R.id.key_del:
			// 11 marks delete; it is not a digit.
			key = 11;
			break;
		}
		
		if (key == 11)
		{
			if (!codeStack.isEmpty()) {
				codeStack.pop();
			}
		} else if (codeStack.size() < 4) {
			// A further digit is dropped once four are entered.
			codeStack.push(key);
		}
		LogUtil.debug("InputCodeWidget", "code length:" + codeStack.size());
		updateCodeViews();
		
		// Fires on every press that leaves four digits, so another digit press at four reports the
		// same code again; a delete drops the count to three and does not fire.
		if (codeStack.size() == 4 && eventListener != null) {
			eventListener.onInputComplete(getCode());
		}
	}
	
	public void setOnEventListener(OnEventListener eventListener) 
	{
		this.eventListener = eventListener;
	}
}
