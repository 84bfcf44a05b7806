/*
 * A custom title bar that inflates a fixed layout into this RelativeLayout and keeps each part
 * (back button, close button, title and subtitle, right text button, "more" and info icons, check
 * mark) in public fields for callers to change. initViews must run first, and the constructors
 * call it. Every setter below only changes those cached views. The right text button and the
 * "more" icon are kept one-at-a-time by setRightBtnText and setMoreBtnImage, while setRightTextBtn
 * and setRightIconBtn let both show. updateTitleMargin lines the title up after layout by
 * measuring whichever left button is visible.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.LogUtils;

/**
 * 标题栏
 */
public class TitleBar extends RelativeLayout {
	
	/**整个标题栏*/
    public View titleContainer;
    
    /**左侧标题文字*/
    public TextView leftBtn;
    
    /**左侧关闭按钮文字*/
    public TextView leftCloseBtn;
    
    /**中间标题文字*/
    public TextView titleText;
    
    /**中间功能部分的Container*/
    public ViewGroup titleTextContainer;
    
    /**中间标题描述文字*/
    public TextView titleDescText;
    
    /**右侧标题按钮文字*/
    public TextView rightBtn;
    
    /**右侧标题更多按钮*/
    public ImageView moreBtn;
    
    /**info图标*/
    public ImageView infoBtn;
    
    /**
     * Shown or removed by setCheckState.
     */
    public View checkView;
    
    public AnimateCheckBox selectState;
    
    /**
     * Shown or removed by setRightView.
     */
    public View rightView;
    
    /**表示和左边按钮或者标题头的偏移量*/
    public final int leftMarginOffset = 15;
    
    /**
     * Inflates the bar, then fills the centre container with the title text layout before any
     * lookups, because the title and subtitle views live in that second layout. Each setter needs
     * these fields to be non-null.
     */
    public final void initViews(Context context) {
    	LayoutInflater inflater = LayoutInflater.from(context);
    	inflater.inflate(R.layout.widget_default_title_bar, this);

    	titleTextContainer = (ViewGroup) findViewById(R.id.fw_title_text_container);
    	inflater.inflate(R.layout.widget_default_title_text, titleTextContainer);
    	
    	// In the layout editor preview, only titleTextContainer is assigned and every other field
    	// stays null, so setters must not be called there.
    	if (isInEditMode()) {
    		return;
    	}
    	titleContainer = findViewById(R.id.title_container);
        leftBtn = (TextView) findViewById(R.id.title_btn_back);
        titleText = (TextView) findViewById(R.id.title_text);
        // The title stays hidden until one of the setTitle… methods gives it text and makes it
        // visible.
        titleText.setVisibility(View.INVISIBLE);
        titleDescText = (TextView) findViewById(R.id.title_text_desc);
        // setFlags replaces the paint's whole flag set, so underline becomes the only flag on the
        // subtitle's paint.
        titleDescText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        moreBtn = (ImageView) findViewById(R.id.title_btn_more);
        // The right-hand icons start GONE and the text buttons start INVISIBLE. INVISIBLE views
        // still take up layout space, but GONE views do not.
        moreBtn.setVisibility(View.GONE);
        infoBtn = (ImageView) findViewById(R.id.title_btn_info);
        infoBtn.setVisibility(View.GONE);
        rightBtn = (TextView) findViewById(R.id.title_btn_right);
        rightBtn.setVisibility(View.INVISIBLE);
        leftCloseBtn = (TextView) findViewById(R.id.title_btn_left_close);
        // The close button starts INVISIBLE, and updateTitleMargin treats that as "not shown".
        leftCloseBtn.setVisibility(View.INVISIBLE);
        checkView = findViewById(R.id.check_view);
        selectState = (AnimateCheckBox) findViewById(R.id.select_state);
        rightView = findViewById(R.id.right_view);
    }
    
    /**
     * Both constructors build the full view tree at once, so the fields are ready as soon as the
     * object exists.
     */
    public TitleBar(Context context) {
        super(context);
        initViews(context);
    }
    
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    /**
     * set right button text and listener
     * 
     * @param text right button text
     * @param listener
     */
    public void setRightBtnText(String text, View.OnClickListener listener) {
    	rightBtn.setText(text);
    	rightBtn.setOnClickListener(listener);
    	// Shows the text button and removes the "more" icon, so only one of the two occupies the
    	// right side.
    	rightBtn.setVisibility(View.VISIBLE);
    	moreBtn.setVisibility(View.GONE);
    }
    
    /**
     * Only set listener and not change image resource if resId is 0
     * @param resId
     * @param listener
     */
    public void setMoreBtnImageOptional(int resId, View.OnClickListener listener) {
    	// The listener is always replaced. With resId 0, the icon already in the layout stays.
    	moreBtn.setOnClickListener(listener);
    	if(resId != 0) {
    		moreBtn.setImageResource(resId);
    	}
    	moreBtn.setVisibility(View.VISIBLE);
    	// Hides the text button but keeps its space, because INVISIBLE is used and not GONE.
    	rightBtn.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Works like setMoreBtnImageOptional, except the image is always set, so resId must be a real
     * drawable.
     */
    public void setMoreBtnImage(int resId, View.OnClickListener listener) {
		moreBtn.setOnClickListener(listener);
		moreBtn.setImageResource(resId);
		moreBtn.setVisibility(View.VISIBLE);
    	rightBtn.setVisibility(View.INVISIBLE);
    }
    
    /**
     * set left button text
     * 
     * @param text
     * @param drawableId
     */
    public void setLeftBtnTextAndBg(String text, int drawableId) {
    	leftBtn.setText(text);
    	// drawableId becomes the button's background, so the text is drawn over it.
    	leftBtn.setBackgroundResource(drawableId);
    }

    /** Same as setLeftBtnTextAndBg. */
    public void setLeftBtn(String text, int drawableId) {
        setLeftBtnTextAndBg(text, drawableId);
    }

    /**
     * Passes the drawable to setLeftBtnTextAndBg as well, so it becomes the background and not a
     * compound icon beside the text.
     */
    public void setLeftBtnTextAndIcon(String text, int drawableId) {
        setLeftBtnTextAndBg(text, drawableId);
    }

    /** The right side shows an image button instead of the text button; same as setMoreBtnImage. */
    public void setRightBtnIcon(int resId, View.OnClickListener listener) {
        setMoreBtnImage(resId, listener);
    }

    /** Same as setTitleTextWithColor. */
    public void setTitleWithColor(String str, int colorId) {
        setTitleTextWithColor(str, colorId);
    }
    
    /**
     * set title description
     * 
     * @param str
     * @param colorId
     */
    public void setTitleDescTextColor(String str, int colorId) {
    	// colorId is a color resource id and is resolved through getResources().getColor().
    	// Passing a raw color int here would fail the lookup.
    	titleDescText.setTextColor(getResources().getColor(colorId));
    	titleDescText.setText(str);
    	titleDescText.setVisibility(View.VISIBLE);
    }
    
    /**
     * set title text resource and color
     * 
     * @param strId
     * @param colorId
     */
    public void setTitleTextResWithColor(int strId, int colorId) {
        titleText.setTextColor(getResources().getColor(colorId));
        titleText.setText(strId);
        titleText.setVisibility(View.VISIBLE);
    }
    
    /**
     * set title text and color
     * 
     * @param str
     * @param colorId
     */
    public void setTitleTextWithColor(String str, int colorId) {
        titleText.setTextColor(getResources().getColor(colorId));
        titleText.setText(str);
        titleText.setVisibility(View.VISIBLE);
    }
    
    /**
     * set right button state
     * 
     * @param isEnabled
     * @param color
     */
    public void setRightBtnState(boolean isEnabled, int color) {
    	// Here color is a ready color int, not a resource id, unlike the colorId parameters above.
    	rightBtn.setEnabled(isEnabled);
    	rightBtn.setTextColor(color);
    }
    
    /**
     * set left button state
     * 
     * @param isEnabled
     * @param color
     */
    public void setLeftBtnState(boolean isEnabled, int color) {
    	leftBtn.setEnabled(isEnabled);
    	leftBtn.setTextColor(color);
    }
    
    /**
     * hide right button text
     */
    public void hideRightBtn() {
    	// Does not touch the "more" icon, so any icon already shown stays.
    	rightBtn.setVisibility(View.INVISIBLE);
    }

	/**
	 * Sets the title container's left margin to the space taken by the left-side button. If the
	 * close button is not VISIBLE, this is back-button width plus its leftMargin (80 + 12 gives
	 * 92). Otherwise it is close-button width plus its leftMargin plus leftMarginOffset (100 + 10
	 * + 15 gives 125).
	 */
	public void updateTitleMargin() {
		// Posting defers the measurement until after the next layout pass. Before that, getWidth()
		// would return 0 and the margin would collapse.
		titleTextContainer.post(new Runnable() {
			@Override
			public void run() {
				int leftBtnWidth = 0;
				int margin = 0;
				View titleCloseView = findViewById(R.id.title_btn_left_close);
				// Both INVISIBLE and GONE count as hidden, so the back button is measured in both
				// cases.
				if (titleCloseView.getVisibility() != View.VISIBLE) {
					leftBtnWidth = getLeftBtn(TitleBar.this).getWidth() +
							((RelativeLayout.LayoutParams)getLeftBtn(TitleBar.this).getLayoutParams()).leftMargin;
				} else {
					leftBtnWidth = titleCloseView.getWidth() + ((RelativeLayout.LayoutParams)titleCloseView.getLayoutParams()).leftMargin;
					leftBtnWidth += leftMarginOffset;
				}
				
		    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getTitleTextContainer(TitleBar.this).getLayoutParams();
		        margin = leftBtnWidth;
		            
		        params.leftMargin = leftBtnWidth;
		        LogUtils.logVerbose("TitleBar", "set title margin:" + margin);
		        // Setting the layout params again requests a new layout so the new margin takes
		        // effect.
		        getTitleTextContainer(TitleBar.this).setLayoutParams(params);
			}
		});
	}

    @Override
    @SuppressWarnings("deprecation")
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    }
    
    /**
     * The static accessors return the fields directly. updateTitleMargin uses them from inside its
     * Runnable.
     */
    public static TextView getLeftBtn(TitleBar titleBar) {
    	return titleBar.leftBtn;
    }
    
    public static ViewGroup getTitleTextContainer(TitleBar titleBar) {
    	return titleBar.titleTextContainer;
    }

    public void setCenterClickListener(View.OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }
    
    public void setCenterDescClickListener(View.OnClickListener listener) {
    	titleDescText.setOnClickListener(listener);
    }
    
    public void setCheckState(boolean isChecked) {
    	// GONE frees the check mark's space, so it does not leave a gap when unchecked.
    	checkView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    public void setInfoBtnClickListener(View.OnClickListener listener) {
        infoBtn.setOnClickListener(listener);
    }
    
    public void setInfoBtnRes(int resId) {
    	infoBtn.setImageResource(resId);
    }
    
    /**
     * Expects one of the View visibility constants (VISIBLE, INVISIBLE or GONE).
     */
    public void setInfoBtnVisiblity(int visible) {
    	infoBtn.setVisibility(visible);
    }

    public void showLeftBtn() {
        getLeftBtn(this).setVisibility(View.VISIBLE);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setLeftBtnImg(int iconResId) {
        // Loads the drawable and installs it as the whole background, which replaces any
        // background set by setLeftBtnTextAndBg.
        leftBtn.setBackgroundDrawable(getResources().getDrawable(iconResId));
    }

    public void setLeftBtnText(String text) {
        leftBtn.setText(text);
    }

    /** Shows the right button only when it has text to show. */
    public void updateRightButton() {
        // An empty or null label gives GONE and any text gives VISIBLE. This overrides the
        // INVISIBLE state left by the other right-side methods.
        rightBtn.setVisibility(android.text.TextUtils.isEmpty(rightBtn.getText()) ? View.GONE : View.VISIBLE);
    }
    
    public void setLeftBtnTextColor(int iconColor) {
        leftBtn.setTextColor(iconColor);
    }
    
    public void setLeftBtnTextDrawable(Drawable drawable) {
        leftBtn.setBackgroundDrawable(drawable);
    }
    
    public void setLeftBtnTextGravity(int gravity) {
        leftBtn.setGravity(gravity);
    }
    
    public void setLeftCloseTextBg(int iconResId) {
        leftCloseBtn.setBackgroundResource(iconResId);
    }
    
    public void setLeftCloseTextDrawable(Drawable drawable) {
        leftCloseBtn.setBackgroundDrawable(drawable);
    }

    public void setLeftCloseTextListener(View.OnClickListener listener) {
        leftCloseBtn.setOnClickListener(listener);
    }
    
    public void setLeftCloseTextVisible(boolean visible) {
        // Hiding uses GONE, whereas initViews starts the button INVISIBLE. updateTitleMargin
        // treats both as hidden.
        leftCloseBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void setRightBtnEnabled(boolean enabled) {
        rightBtn.setEnabled(enabled);
    }

    public void setRightBtnMoreVisiblity(int visible) {
        // Changes only the "more" icon and leaves the text button as it is.
        moreBtn.setVisibility(visible);
    }

    public void setRightBtnTextBg(int iconResId) {
        rightBtn.setBackgroundResource(iconResId);
    }

    public void setRightBtnTextColor(int iconResId) {
        // The argument is passed straight to setTextColor, so it must be a color int despite its
        // name.
        rightBtn.setTextColor(iconResId);
    }

    public void setRightBtnTextSize(float textSize) {
        // textSize is in dp.
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setRightMoreBtnImg(int iconResId) {
        moreBtn.setImageResource(iconResId);
    }
    
    public void setRightView(boolean isRealRightView) {
    	// Uses the inherited VISIBLE and GONE constants from View.
    	rightView.setVisibility(isRealRightView ? VISIBLE : GONE);
    }

    /** A text button on the right that stays beside the more icon. */
    public void setRightTextBtn(String text, View.OnClickListener listener) {
        // Unlike setRightBtnText, this leaves the "more" icon as it is, so both can appear
        // together.
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
    }

    /** The more icon on the right, beside the text button. */
    public void setRightIconBtn(int resId, View.OnClickListener listener) {
        // Unlike setMoreBtnImage, this does not hide the text button.
        moreBtn.setImageResource(resId);
        moreBtn.setOnClickListener(listener);
        moreBtn.setVisibility(View.VISIBLE);
    }

    /** White bar with dark title text. */
    public void setLightStyle() {
        // Changes only colors. Calling setTitleTextWithColor later overrides the title color
        // again.
        titleContainer.setBackgroundColor(android.graphics.Color.WHITE);
        titleText.setTextColor(android.graphics.Color.BLACK);
        titleDescText.setTextColor(android.graphics.Color.BLACK);
    }

    /** Black bar with light title text. */
    public void setDarkStyle() {
        titleContainer.setBackgroundColor(android.graphics.Color.BLACK);
        titleText.setTextColor(android.graphics.Color.WHITE);
        titleDescText.setTextColor(android.graphics.Color.WHITE);
    }

    public void setTitleBg(int titleBgResId) {
        titleContainer.setBackgroundResource(titleBgResId);
    }
    
    public void setTitleBgColor(int titleBgResId) {
    	// The argument goes to setBackgroundColor, so it is a color int despite its name.
    	titleContainer.setBackgroundColor(titleBgResId);
    }

    public void setTitleBgColorAlpha(float alpha) {
        // Only a background that already exists can be faded. Without one, the call does nothing.
        Drawable drawable = titleContainer.getBackground();
        if (null != drawable) {
            // Maps 0.0 to 1.0 onto 0 to 255. For example, 0.5 gives 127 after the int cast
            // truncates.
            int newAlpha = (int) (alpha * 255);
            // mutate() gives this view its own drawable state, so the alpha change does not spread
            // to other views sharing the same resource drawable.
            drawable.mutate().setAlpha(newAlpha);
        }
    }

    public void setTitleDescText(String  textId) {
    	// Despite the name textId, this takes literal text, not a string resource id.
    	titleDescText.setText(textId);
    	titleDescText.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int textId) {
        // The int overload takes a string resource id, while the String overload below takes
        // literal text. Both make the title visible.
        titleText.setText(textId);
        titleText.setVisibility(View.VISIBLE);
    }
    public void setTitleText(String text) {
        titleText.setText(text);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleTextMaxEms(int maxEms) {
        // Limits the title's width to maxEms ems.
        titleText.setMaxEms(maxEms);
    }
    
    public void setTitleTextSize(float textSize) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so textSize is in dp.
        titleText.setTextSize(1, textSize);
    }
}
