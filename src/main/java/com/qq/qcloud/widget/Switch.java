package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import app.res.PullToRefreshAttrs;

import com.qq.qcloud.R;

/**
 * A two-state toggle switch widget. The user may drag the "thumb" back and
 * forth to choose the selected option, or simply tap to toggle as if it were a
 * checkbox.
 */
public class Switch extends CompoundButton {

    /**
     * When false, toggle() and setCheckedInternal ignore changes. setChecked still applies.
     */
    public boolean toggleEnabled = true;
    public Drawable thumbDrawable;
    public Drawable trackDrawable;
    public Drawable offDrawable;
    public Drawable onDrawable;

    public int thumbTextPadding;
    public int switchMinWidth;
    public int switchPadding;
    public boolean splitTrack;

    public CharSequence textOn;
    public CharSequence textOff;

    /**
     * Scratch rect shared by every getPadding call, so read it right after the call that filled
     * it.
     */
    public final Rect tempRect = new Rect();
    public static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    public boolean realSize = false;

    /**
     * Pixels from the track's inner left edge, kept within 0..getThumbScrollRange().
     */
    public float thumbPosition;
    public int switchWidth;
    public int switchHeight;
    public int thumbWidth;

    public int switchLeft;
    public int switchTop;
    public int switchRight;
    public int switchBottom;

    /**
     * 0 is idle, 1 is down on the thumb but still within slop, 2 is dragging.
     */
    public int touchMode;
    public int touchSlop;
    public float touchX;
    public float touchY;
    /**
     * Fed every event in onTouchEvent. It is cleared when a non-drag gesture ends.
     */
    public VelocityTracker velocityTracker = VelocityTracker.obtain();
    public int minFlingVelocity;

    public Layout onLayout;
    public Layout offLayout;
    public TextPaint textPaint;
    public ColorStateList textColors;

    public PasswordToggleTransformation transformationMethod;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Resources res = getResources();
        textPaint.density = res.getDisplayMetrics().density;

        // The numeric indexes below must follow the attribute order in PullToRefreshAttrs.Switch.
        TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.Switch, defStyle, R.style.WYStyle_Switch);
        thumbDrawable = a.getDrawable(6);
        offDrawable = a.getDrawable(8);
        onDrawable = a.getDrawable(9);
        textOn = a.getText(5);
        textOff = a.getText(4);

        thumbTextPadding = a.getDimensionPixelSize(7, 0);
        switchMinWidth = a.getDimensionPixelSize(1, 0);
        switchPadding = a.getDimensionPixelSize(2, 0);
        // Defaults to true. onDraw draws the thumb only when this is true.
        splitTrack = a.getBoolean(0, true);

        // A value of 0 means no appearance was given. In that case textColors stays null and
        // onDraw leaves the paint color unchanged.
        int appearance = a.getResourceId(3, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        a.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // trackDrawable is not read from attributes. Only setChecked assigns it, and onMeasure and
        // onDraw dereference it.
        setChecked(isChecked());

        // Setting a listener also makes the view clickable, so taps reach performClick, which
        // calls toggle().
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to do here; the checked state is toggled by performClick()
            }
        });
    }

    /**
     * Sets the switch text color, size, style and caps transformation from the
     * specified TextAppearance resource.
     */
    public void setSwitchTextAppearance(Context context, int resid) {
        TypedArray appearance = context.obtainStyledAttributes(resid, PullToRefreshAttrs.TextAppearanceSwitch2);

        ColorStateList colors;
        int ts;

        colors = appearance.getColorStateList(2);
        if (colors != null) {
            textColors = colors;
        } else {
            // If no color set in TextAppearance, default to the view's
            // textColor
            textColors = getTextColors();
        }

        // A size of 0 means unset and keeps the current paint size. Layout is requested only on a
        // real change.
        ts = appearance.getDimensionPixelSize(3, 0);
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                requestLayout();
            }
        }

        // -1 means not given. setSwitchTypefaceStyle maps 1 to 3 to sans, serif and monospace, and
        // any other value leaves the default.
        int typefaceIndex = appearance.getInt(8, -1);
        int styleIndex = appearance.getInt(7, -1);

        setSwitchTypefaceStyle(typefaceIndex, styleIndex);

        boolean allCaps = appearance.getBoolean(1, false);
        if (allCaps) {
            transformationMethod = new AllCapsTransformation(getContext());
            transformationMethod.setPasswordVisible(true);
        } else {
            transformationMethod = null;
        }

        onLayout = null;
        offLayout = null;
        requestLayout();
        appearance.recycle();
    }

    /**
     * @return the default padding after the thumb of the switch when a label is
     *         set in the text attribute
     */
    public int getSwitchPadding() {
        return switchPadding;
    }

    /**
     * Set the amount of space between the thumb of the switch and any label
     * specified via the text attribute This value is expressed in pixels.
     *
     * @param pixels
     *            the amount of padding in pixels
     */
    public void setSwitchPadding(int pixels) {
        switchPadding = pixels;
        requestLayout();
    }

    /**
     * @return the minimum width of the switch in pixels
     */
    public int getSwitchMinWidth() {
        return switchMinWidth;
    }

    /**
     * Set the minimum width of the switch in pixels.
     *
     * @param pixels
     *            the minimum width in pixels
     */
    public void setSwitchMinWidth(int pixels) {
        switchMinWidth = pixels;
        requestLayout();
    }

    /**
     * Returns the amount of padding on either side of text in the switch thumb.
     *
     * @return amount of padding in pixels
     */
    public int getThumbTextPadding() {
        return thumbTextPadding;
    }

    /**
     * Sets the amount of padding on either side of text in the switch thumb.
     *
     * @param pixels
     *            the amount of padding in pixels
     */
    public void setThumbTextPadding(int pixels) {
        thumbTextPadding = pixels;
        requestLayout();
    }

    /**
     * Sets the thumb Drawable.
     *
     * @param thumb
     *            Drawable representing the thumb
     */
    public void setThumbDrawable(Drawable thumb) {
        thumbDrawable = thumb;
        requestLayout();
    }

    public void setThumbResource(int resid) {
        setThumbDrawable(getContext().getResources().getDrawable(resid));
    }

    /**
     * Retrieve the current drawable for the switch's thumb.
     *
     * @return The current drawable for the thumb
     */
    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    /**
     * Set the Drawable used for the track that the switch slides within.
     *
     * @param track
     *            Track drawable
     */
    public void setTrackDrawable(Drawable track) {
        trackDrawable = track;
        requestLayout();
    }

    public void setTrackResource(int resid) {
        setTrackDrawable(getContext().getResources().getDrawable(resid));
    }

    /**
     * Retrieve the current drawable for the switch's track.
     *
     * @return The current drawable for the track
     */
    public Drawable getTrackDrawable() {
        return trackDrawable;
    }

    /**
     * Specifies the string used to indicate the on or checked state in the
     * switch.
     *
     * @param textOn
     *            The text displayed in the on state
     * @see #getTextOn()
     * @see #setTextOff(CharSequence)
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        onLayout = null;
        requestLayout();
    }

    /**
     * Specifies the string used to indicate the off or unchecked state in the
     * switch.
     *
     * @param textOff
     *            The text displayed in the off state
     * @see #getTextOff()
     * @see #setTextOn(CharSequence)
     */
    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        offLayout = null;
        requestLayout();
    }

    /**
     * @return The text displayed when the switch is toggled to the on state.
     */
    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * @return The text displayed when the switch is toggled to the off state.
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * Sets whether the switch may change its checked state by toggling or
     * dragging.
     */
    public void setToggleEnable(boolean enable) {
        toggleEnabled = enable;
    }

    /**
     * Sets whether the switch takes its size from the measure specs instead of
     * the track drawable's intrinsic size.
     */
    public void setIsRealSize(boolean isRealSize) {
        realSize = isRealSize;
    }

    @Override
    public void toggle() {
        if (toggleEnabled) {
            super.toggle();
        }
    }

    /**
     * Sets the checked state of this view if toggling is enabled
     *
     * @param checked
     *            true to check the view, false to uncheck it
     */
    public final void setCheckedInternal(boolean checked) {
        if (toggleEnabled) {
            setChecked(checked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Runs after super so isChecked() already reflects the new state.
        setThumbPosition(isChecked());

        if (checked) {
            trackDrawable = onDrawable;
        } else {
            trackDrawable = offDrawable;
        }

        invalidate();
    }

    public final void cancelTouch(MotionEvent event) {
        // Sends a cancel copy to CompoundButton so it drops its pressed state and no click toggles
        // the state on top of the drag. The original event is left untouched.
        final MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            final float x = ev.getX();
            final float y = ev.getY();
            // A drag can only start from a touch on the thumb. Other touches are left to click
            // handling.
            if (isEnabled() && hitThumb(x, y)) {
                touchMode = 1;
                touchX = x;
                touchY = y;
            }
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            switch (touchMode) {
            case 1: {
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = x - touchX;
                final float dy = y - touchY;
                // Moving past slop on either axis starts a drag. The parent is then told not to
                // intercept, so a scrolling container cannot take the gesture.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    touchMode = 2;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = x;
                    touchY = y;
                    return true;
                }
                break;
            }

            case 2: {
                final float x = ev.getX();
                final float dx = x - touchX;
                // Clamped to the range. With range 40, position 35 and dx 12, the result is 40.
                final float newPos = Math.max(0, Math.min(thumbPosition + dx, getThumbScrollRange()));
                // touchX moves only when the thumb does. After hitting an end, the thumb resumes
                // only once the finger comes back to where it stopped.
                if (newPos != thumbPosition) {
                    thumbPosition = newPos;
                    touchX = x;
                    invalidate();
                }
                return true;
            }
            }
            break;
        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // A drag ends through stopDrag and is not passed to super. A tap (mode 0 or 1) falls
            // through so super can click.
            if (touchMode == 2) {
                stopDrag(ev);
                return true;
            }
            touchMode = 0;
            velocityTracker.clear();
            break;
        }
        }

        return super.onTouchEvent(ev);
    }

    public final void stopDrag(MotionEvent ev) {
        touchMode = 0;

        // Only an ACTION_UP on an enabled view commits a new state. A cancel snaps back to the
        // current state.
        final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        cancelTouch(ev);

        if (commitChange) {
            // The unit 1000 gives pixels per second, the same unit as minFlingVelocity. A fast
            // fling decides by direction alone: right checks, left unchecks.
            velocityTracker.computeCurrentVelocity(1000);
            final float xvel = velocityTracker.getXVelocity();
            boolean newState;
            if (Math.abs(xvel) > minFlingVelocity) {
                newState = xvel > 0;
            } else {
                newState = getTargetCheckedState();
            }

            setCheckedInternal(newState);
        } else {
            setCheckedInternal(isChecked());
        }
        setThumbPosition(isChecked());
        invalidate();
    }

    private boolean getTargetCheckedState() {
        // Integer halving: with range 41 the midpoint is 20, so position 20 counts as checked.
        return thumbPosition >= (getThumbScrollRange() / 2);
    }

    private void setThumbPosition(boolean checked) {
        thumbPosition = checked ? getThumbScrollRange() : 0;
    }

    @Override
    public int getCompoundPaddingRight() {
        // The switch sits inside the right compound padding, so label text ends before it.
        // switchPadding is added only when there is label text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        // With no track the range is 0, so the thumb stays left and getTargetCheckedState() is
        // always true.
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(tempRect);
        // Width 60, thumb 24 and track padding 2 + 2 give a range of 32.
        return switchWidth - thumbWidth - tempRect.left - tempRect.right;
    }

    public final boolean hitThumb(float x, float y) {
        // thumbDrawable must be non-null. The hit box starts touchSlop left of the thumb and
        // extends touchSlop above and below the switch.
        thumbDrawable.getPadding(tempRect);
        final int thumbTop = switchTop;
        final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth + tempRect.left + tempRect.right + touchSlop;
        final int thumbBottom = switchBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop - touchSlop && y < thumbBottom;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;

        // Clamped to the measured size, so the track never draws past the view.
        int switchWidth = this.switchWidth > getMeasuredWidth() ? getMeasuredWidth() : this.switchWidth;
        int switchHeight = this.switchHeight > getMeasuredHeight() ? getMeasuredHeight() : this.switchHeight;

        trackDrawable.setBounds(switchLeft, switchTop, (switchLeft + switchWidth), (switchTop + switchHeight));

        trackDrawable.draw(canvas);

        canvas.save();

        trackDrawable.getPadding(tempRect);
        final int switchInnerLeft = switchLeft + tempRect.left;
        final int switchInnerTop = switchTop + tempRect.top;
        final int switchInnerRight = switchRight - tempRect.right;
        final int switchInnerBottom = switchBottom - tempRect.bottom;
        // The clip is horizontal only, to the track's inner edges, so the thumb stays within the
        // track padding. Vertically it uses the full switch height.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(tempRect);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb's own padding pushes its bounds outward so its visible part lines up with the
        // track's inner left.
        final int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);

        if (splitTrack) {
            thumbDrawable.draw(canvas);
        }

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();
        // The label follows thumb position, not isChecked(), so it flips at the halfway point
        // during a drag.
        Layout switchText = getTargetCheckedState() ? onLayout : offLayout;
        if (switchText != null) {
            final int left = (thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2;
            final int top = (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2;
            canvas.translate(left, top);
            switchText.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot holds state_checked. Without it mergeDrawableStates has no room for that
        // state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] myDrawableState = getDrawableState();

        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Lets thumb and track drawables invalidate and animate through this view.
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Built on measure and then reused while non-null. Changing the text or its appearance
        // clears them so they are rebuilt here.
        if (onLayout == null) {
            onLayout = makeLayout(textOn);
        }
        if (offLayout == null) {
            offLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(tempRect);
        final int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());

        final int switchWidth = Math.max(switchMinWidth, maxTextWidth * 2 + thumbTextPadding * 4 + tempRect.left + tempRect.right);
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = thumbDrawable.getIntrinsicWidth();

        this.switchWidth = switchWidth;

        if (realSize) {
            // MeasureSpec.getSize returns the spec size whatever the mode, which may be 0 for an
            // unspecified spec.
            this.switchHeight = MeasureSpec.getSize(heightMeasureSpec);
            this.switchWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            this.switchHeight = trackDrawable.getIntrinsicHeight();
            this.switchWidth = trackDrawable.getIntrinsicWidth();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ensures the view is at least as tall as the track's intrinsic height, even when realSize
        // takes its size from the specs.
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed here because the scroll range depends on switchWidth, which is set during
        // measure.
        setThumbPosition(isChecked());

        final int switchRight = getWidth() - getPaddingRight();

        final int switchHeight = this.switchHeight;

        int switchTop = 0;
        int switchBottom = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
        // Any gravity other than centre or bottom is treated as top.
        default:
        case Gravity.TOP:
            switchTop = getPaddingTop();
            switchBottom = switchTop + switchHeight;
            break;

        case Gravity.CENTER_VERTICAL:
            // With padding 4 and 4, height 48 and switch height 20: (4 + 44) / 2 - 10 = 14 for the
            // top and 34 for the bottom.
            switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
            switchBottom = switchTop + switchHeight;
            break;

        case Gravity.BOTTOM:
            switchBottom = getHeight() - getPaddingBottom();
            switchTop = switchBottom - switchHeight;
            break;
        }

        // The switch is anchored to the right padding edge, so its left edge is derived from its
        // width.
        this.switchLeft = switchRight - this.switchWidth;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    public final Layout makeLayout(CharSequence text) {
        text = text == null ? "" : text;
        CharSequence transformed = (transformationMethod != null) ? transformationMethod.getTransformation(text, this) : text;
        // Width is the exact text width rounded up, so the label stays on one line.
        return new StaticLayout(transformed, textPaint, (int) Math.ceil(Layout.getDesiredWidth(transformed, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    public final void setSwitchTypefaceStyle(int typefaceIndex, int styleIndex) {
        Typeface tf = null;
        switch (typefaceIndex) {
        case 1:
            tf = Typeface.SANS_SERIF;
            break;

        case 2:
            tf = Typeface.SERIF;
            break;

        case 3:
            tf = Typeface.MONOSPACE;
            break;
        }

        setSwitchTypeface2(tf, styleIndex);
    }

    /**
     * Sets the typeface and style in which the text should be displayed on the
     * switch, and turns on the fake bold and italic bits in the Paint if the
     * Typeface that you provided does not have all the bits in the style that
     * you specified.
     */
    public void setSwitchTypeface2(Typeface tf, int styleIndex) {
        if (styleIndex > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(styleIndex);
            } else {
                tf = Typeface.create(tf, styleIndex);
            }

            setSwitchTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            final int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // need holds the requested style bits the typeface lacks, and those are faked on the
            // paint. Asking for BOLD_ITALIC from a bold-only typeface leaves only ITALIC, giving a
            // -0.25 skew.
            final int need = styleIndex & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }

    /**
     * Sets the typeface in which the text should be displayed on the switch.
     */
    public void setSwitchTypeface(Typeface tf) {
        // Compares by reference. Layout and redraw are requested only when the typeface object
        // changes.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            onLayout = null;
            offLayout = null;

            requestLayout();
            invalidate();
        }
    }
}
