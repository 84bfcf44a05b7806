/*
 * Stacks a top and a bottom view at full size and switches between them with a two-finger pinch.
 * States run from 1 to 3: state 2 shows the top view alone, while states 1 and 3 show the bottom
 * view. Multi-touch events go to a ScaleGestureDetector, whose listener picks the next state from
 * the pinch direction and distance, fades the top view and reports the start of the transition
 * once. finishTransition then commits the state on scale end. Subclasses supply both views, and
 * these are created inside the base constructor, before any subclass field initializers run.
 */
package com.qq.qcloud.frw.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.qq.qcloud.utils.LogUtils;

public abstract class GestureSwitchableLayoutBase extends FrameLayout {
    /**
     * Minimum change in finger span, in pixels, measured from the span at the start of the
     * gesture, before a state change is considered.
     */
    public final float spanThreshold = 300f;
    public View topView;
    public View bottomView;
    /**
     * Current state, from 1 to 3; setState ignores any other value.
     */
    public int state;
    /**
     * The state finishTransition will commit. It is reset to state on each scale step and set to
     * -1 after a commit.
     */
    public int nextState;
    public boolean switchable = true;
    public LayoutInflater inflater;
    public ScaleGestureDetector.OnScaleGestureListener scaleListener;
    public ScaleGestureDetector scaleDetector;
    public StateChangeListener stateChangeListener;
    /**
     * Set when onTransitionStart fires, so each gesture reports its start only once.
     * finishTransition clears it and then sends onTransitionEnd.
     */
    public boolean stateChangeNotified = false;
    /**
     * Span recorded at the first scale step of a gesture; 0 means not yet recorded.
     * finishTransition resets it to 0.
     */
    public float preSpan;
    /**
     * Factor from the previous scale step, multiplied by the current factor to work out the top
     * view's fade.
     */
    public float lastScaleFactor;

    public FrameLayout.LayoutParams layoutParams;

    public final void initViews(Context context) {
        state = 2;
        nextState = 2;
        inflater = LayoutInflater.from(context);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        topView = createTopView();
        bottomView = createBottomView();
        // The bottom view is added first so the top view is drawn above it.
        addView(bottomView, layoutParams);
        addView(topView, layoutParams);
        // State 2 shows the top view alone, as setState(2) does.
        bottomView.setVisibility(View.GONE);
        scaleListener = new ScaleListener();
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
    }

    public GestureSwitchableLayoutBase(Context context) {
        super(context);
        initViews(context);
    }

    public GestureSwitchableLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GestureSwitchableLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.logInfo("fypoint", " down x : " + ev.getX() + " y : " + ev.getY());
        }
        // With two or more pointers and switching enabled, the event goes only to the scale
        // detector and children never receive it. When switching is off, multi-touch reaches
        // children as usual.
        if (ev.getPointerCount() > 1 && switchable) {
            scaleDetector.onTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getState() {
        return state;
    }

    public abstract View createTopView();

    public abstract View createBottomView();

    public View getBottomView() {
        return bottomView;
    }

    public View getTopView() {
        return topView;
    }

    public final void clearFocusFrom(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.clearChildFocus(view);
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Reapplying the current state undoes any visibility and alpha changes a gesture has
            // already made.
            if (!switchable) {
                setState(state);
                return false;
            }

            LogUtils.logInfo("fyprogress", "ges in pro  : " + detector.isInProgress());

            final float factor = detector.getScaleFactor();
            // preSpan is recorded only on the first step, so spanOffset is the distance from where
            // the pinch began. Example: a start span of 200 and a current span of 550 give an
            // offset of 350, which exceeds 300, so spreading from state 2 targets state 3.
            if (preSpan == 0) {
                preSpan = detector.getCurrentSpan();
            }
            final float spanOffset = Math.abs(detector.getCurrentSpan() - preSpan);
            final float scaleFactor = lastScaleFactor * factor;

            LogUtils.logInfo("fyspan", " span offset  : " + spanOffset + " preSpan : " + preSpan + " curSpan : " + detector.getCurrentSpan());

            View needChangeAlphaView = topView;

            // Starting from state means a step below the threshold leaves nextState unchanged and
            // no transition is reported. From state 2, spreading targets 3 and pinching targets 1;
            // from state 1 only spreading returns to 2, and from state 3 only pinching does.
            nextState = state;
            if (state == 2) {
                if (factor > 1 && spanOffset > spanThreshold) {
                    bottomView.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    // The top view fades as the fingers spread. Example: a scaleFactor of 1.25
                    // gives alpha 0.8.
                    applyAlpha(needChangeAlphaView, 1 / scaleFactor);
                    nextState = 3;
                } else if (factor < 1 && spanOffset > spanThreshold) {
                    bottomView.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    applyAlpha(needChangeAlphaView, factor);
                    nextState = 1;
                }
            } else if (state == 1) {
                if (factor > 1 && spanOffset > spanThreshold) {
                    bottomView.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    // The top view fades back in. Example: a scaleFactor of 1.25 gives alpha 1 -
                    // 0.8 = 0.2.
                    applyAlpha(needChangeAlphaView, 1 - 1 / scaleFactor);
                    nextState = 2;
                }
            } else if (state == 3) {
                if (factor < 1 && spanOffset > spanThreshold) {
                    bottomView.setVisibility(View.VISIBLE);
                    topView.setVisibility(View.VISIBLE);
                    applyAlpha(needChangeAlphaView, 1 - scaleFactor);
                    nextState = 2;
                }
            }

            LogUtils.logInfo("fystate", "mstate : " + state + " nextState : " + nextState);

            lastScaleFactor = factor;
            if (preSpan == 0) {
                preSpan = detector.getCurrentSpan();
            }

            // Only the first step whose target differs from state fires onTransitionStart, passing
            // that step's direction and focus point.
            if (stateChangeListener != null && (!stateChangeNotified)) {
                if (state != nextState) {
                    stateChangeListener.onTransitionStart(state, nextState, isScalingUp(detector), detector.getFocusX(), detector.getFocusY());
                    stateChangeNotified = true;
                }
            }

            LogUtils.logInfo("fypoint", " detector x : " + detector.getFocusX() + " y : " + detector.getFocusY());

            // Returning false makes the detector keep accumulating from its earlier reference, so
            // the next factor is not measured only from this step.
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            finishTransition();
        }
    }

    public boolean isScalingUp(ScaleGestureDetector detector) {
        // A factor of exactly 1 counts as scaling up.
        return detector.getScaleFactor() >= 1f;
    }

	/**
	 * Sets alpha on the view and on its direct children only; deeper descendants are not set one
	 * by one.
	 */
	public final void applyAlpha(View view, float alphaValue) {
		view.setAlpha(alphaValue);
		if (view instanceof ViewGroup) {
		    ViewGroup vg = (ViewGroup) view;
		    for (int i = 0; i < vg.getChildCount(); i++) {
		        vg.getChildAt(i).setAlpha(alphaValue);
		    }
		}
	}
	
    public final void finishTransition () {
        // Commits nextState even when no transition started. If nextState still equals state, this
        // only restores visibility and alpha. Setting nextState to -1 means a second call without
        // a new gesture is logged and ignored by setState.
        setState(nextState);
        nextState = -1;
        if (stateChangeListener != null && stateChangeNotified) {
            stateChangeNotified = false;
            stateChangeListener.onTransitionEnd();
        }
        preSpan = 0;
    }

    public void setStateChangeListener(StateChangeListener mStateChangeListener) {
        this.stateChangeListener = mStateChangeListener;
    }

    public void setSwitchable(boolean switchable) {
        this.switchable = switchable;
    }

    public void setState(int stateValue) {
        // Values outside 1 to 3 are logged, leave state unchanged and trigger no listener call.
        if (stateValue < 1 || stateValue > 3) {
            LogUtils.logInfo("switchableLayoutBase", "set error state : " + stateValue);
        } else {
            state = stateValue;

            // states 1 and 3 show the bottom view, state 2 shows the top view
            switch (state) {
                case 1:
                case 3:
                    bottomView.setVisibility(View.VISIBLE);
                    // Focus is cleared from the view that is about to be hidden, so a hidden child
                    // does not keep focus.
                    clearFocusFrom(topView);
                    try{
                    topView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        LogUtils.logError("switchableLayoutBase", e.toString());
                    }
                    break;
                case 2:
                    clearFocusFrom(bottomView);
                    try{
                    bottomView.setVisibility(View.GONE);
                    topView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogUtils.logError("switchableLayoutBase", e.toString());
                    }
                    // Restores full alpha on the top view and its direct children after a gesture
                    // has faded them.
                    topView.setAlpha(1f);
                    if (topView instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) topView;
                        for (int i = 0; i < vg.getChildCount(); i++) {
                            vg.getChildAt(i).setAlpha(1f);
                        }
                    }
                    break;
            }

            // Called on every valid setState, including when the state has not changed.
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(state);
            }
        }
    }

    /**
     * onTransitionStart comes at most once per gesture, onTransitionEnd only after a start, and
     * onStateChanged after each accepted setState.
     */
    public static interface StateChangeListener {
        public void onStateChanged(int state);

        /**
         * @param scaleUp
         *            是否是放大手势
         * @param focusX
         *            手势焦点x
         * @param focusY
         *            手势焦点y
         */
        public void onTransitionStart(int fromState, int toState, boolean scaleUp, float focusX, float focusY);

        public void onTransitionEnd();
    }
}
