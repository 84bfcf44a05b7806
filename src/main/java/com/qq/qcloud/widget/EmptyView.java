/*
 * Builds an empty-state panel by inflating a layout into itself and keeping handles to its
 * picture, two text lines, two tappable action texts with a divider, and a progress bar. Every
 * child starts hidden. Each content setter shows its child when given non-empty input and hides it
 * otherwise, so a caller only needs to set the parts it wants shown. A VipView can also be pinned
 * to the bottom of the panel and removed again.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapseEmptyView;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.DensityUtils;

public class EmptyView extends CollapseEmptyView {

	public ImageView emptyPicture;
	public TextView emptyTextFirst;
	public TextView emptyTextSecond;
	public TextView taskText;
	public ProgressBar loadingProgress;
	public TextView taskTextSnd;
    public TextView taskDivider;

	public EmptyView(Context context) {
		this(context, null);
	}
	
	public EmptyView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	/**
	 * Inflating with this view as the root attaches the layout directly, so each lookup searches
	 * this view's own tree. All children start GONE, so only children later given content by a
	 * setter appear.
	 */
	public final void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.empty_view_layout, this);
		emptyPicture = (ImageView)view.findViewById(R.id.list_empty_pic);
		emptyPicture.setVisibility(View.GONE);
		emptyTextFirst = (TextView)view.findViewById(R.id.list_empty_text_first);
		emptyTextFirst.setVisibility(View.GONE);
		emptyTextSecond = (TextView) view.findViewById(R.id.list_empty_text_second);
		emptyTextSecond.setVisibility(View.GONE);
		taskText = (TextView) view.findViewById(R.id.list_text_task);
		taskText.setVisibility(View.GONE);
		loadingProgress = (ProgressBar) view.findViewById(R.id.list_empty_loading);
		loadingProgress.setVisibility(View.GONE);
		taskTextSnd = (TextView) view.findViewById(R.id.list_text_task_snd);
		taskTextSnd.setVisibility(View.GONE);
		taskDivider =(TextView) view.findViewById(R.id.task_divider);
		taskDivider.setVisibility(View.GONE);

	}
	

	/**
	 * The picture is made visible whatever setImageResourceSafely does with the id, unlike the
	 * text setters, which check their input first.
	 */
	public void setEmptyPicture(int savedSearchEmptyFace) {
		UIHelper2.setImageResourceSafely(emptyPicture, savedSearchEmptyFace);
		emptyPicture.setVisibility(VISIBLE);
	}

	/**
	 * Null or empty text hides the line but leaves its previous text in the TextView.
	 */
	public void setEmptyTextFirst(String firstText) {
		if (!TextUtils.isEmpty(firstText)) {
			emptyTextFirst.setText(firstText);
			emptyTextFirst.setVisibility(VISIBLE);
		} else {
			emptyTextFirst.setVisibility(GONE);
		}		
	}

	/**
	 * Behaves like setEmptyTextFirst, but for the second line.
	 */
	public void setEmptyTextSecond(String firstText) {
		if (!TextUtils.isEmpty(firstText)) {
			emptyTextSecond.setText(firstText);
			emptyTextSecond.setVisibility(VISIBLE);
		} else {
			emptyTextSecond.setVisibility(GONE);
		}
	}

    /**
     * Toggles only visibility, so the text and listener from an earlier setTaskAction call remain
     * in place.
     */
    public void setTaskVisible(boolean visible) {
        taskText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The divider always follows the second action's visibility, so it never shows without that
     * action.
     */
    public void setTaskSndVisible(boolean visible) {
        taskTextSnd.setVisibility(visible ? View.VISIBLE : View.GONE);
        taskDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
	

	/**
	 * A size of zero or less keeps the current size. The color is applied in every case, and only
	 * the first line is styled; the size is read as dp.
	 */
	public void setEmptyTextStyle(float fontSize, int color) {
		if (fontSize > 0) {
			emptyTextFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		}
		emptyTextFirst.setTextColor(color);
	}

	/**
	 * The listener is attached only when there is text. With empty text the view is hidden, but
	 * any earlier listener stays attached.
	 */
	public void setTaskAction(String text, OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			taskText.setText(text);
			taskText.setOnClickListener(listener);
			taskText.setVisibility(VISIBLE);
		} else {
			taskText.setVisibility(GONE);
		}
	}

	/**
	 * Same rule as setTaskAction, with the divider shown or hidden together with the second
	 * action.
	 */
	public void setTaskSndAction(String text, OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			taskTextSnd.setText(text);
			taskTextSnd.setOnClickListener(listener);
			taskTextSnd.setVisibility(VISIBLE);
            taskDivider.setVisibility(VISIBLE);
		} else {
			taskTextSnd.setVisibility(GONE);
            taskDivider.setVisibility(GONE);
		}
	}


    public void removeVipView(VipView view){
        removeView(view);
    }
    /**
     * The view spans the full width, wraps its height and is placed with bottom gravity, lifted
     * 50dp (converted to pixels for the screen density) above the bottom edge.
     */
    public void addBottomVipView(VipView view){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = DensityUtils.dpToPx(getContext(),50.0F);

        addView(view,params);
    }

}
