/*
 * Draws a fast-scroll handle through a FastScrollerDrawable and animates it between three display
 * states: hidden (none), shown (mid) and expanded with its panel (max). Touch events and messages
 * on a main-thread handler only set targetState. Each onDraw then nudges the drawable by offsetPx
 * toward that state and copies targetState into state once the drawable reports it has arrived,
 * invalidating again until then. Outside code moves the handle by passing a ratio to
 * scrollToPosition, while a finger drag moves the thumb directly and reports a ratio to
 * OnFastScrollListener. The position conversions rely on updateScrollRange having run first;
 * before that they return fallback values.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.qcloud.utils.LogUtils;

import java.util.List;

public class FastScrollerPanel extends View {
	/**
	 * Message codes handled by the switch in the handler created in the constructor.
	 */
	static final int SCROLL_ACTIVE = 1951;
	static final int AUTO_HIDE = 1949;
	static final int AUTO_SCROLL = 1950;
	static final int CHECK_SPECIAL_POSITION = 1952;

	/**
	 * Scroller has no handle on screen
	 */
	private static final int SCROLL_STATE_NONE = 0;

	/**
	 * Scroller has active handle
	 */
	private static final int SCROLL_STATE_MID = SCROLL_STATE_NONE + 2;

	/**
	 * Scroller has active handle, and with panel shown
	 */
	private static final int SCROLL_STATE_MAX = SCROLL_STATE_NONE + 4;

	/**
	 * Static, so every panel constructed overwrites the shared per-frame step used by all
	 * instances.
	 */
	public static float offsetPx;

	/**
	 * State the drawable has actually reached; it is changed only in onDraw, once the animation
	 * arrives at targetState.
	 */
	public int state;

	public int targetState;

	/**
	 * Integer.MIN_VALUE marks a range not yet computed; until then toClampedPosition and
	 * toScrollPosition return topOffset and getScrollRatio returns 0.
	 */
	public int scrollRange;

	public int topOffset;

	public int bottomOffset;

	public FastScrollerDrawable fastScrollerBar;

	public OnFastScrollListener onFastScrollListener;

	public PanelViewCreator panelViewCreator;

	public SpecialPositionListener specialPositionListener;

	public boolean alwaysShow;

	/**
	 * Bound to the main looper, so every message runs on the UI thread and can call invalidate
	 * directly.
	 */
	public Handler handler;

	public FastScrollerPanel(Context context) {
		this(context, null);
	}

	public FastScrollerPanel(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// time constraint used for auto hiding
	private static final int AUTO_HIDE_DELAY = 3000;

	public FastScrollerPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		state = SCROLL_STATE_NONE;
		targetState = SCROLL_STATE_NONE;
		scrollRange = Integer.MIN_VALUE;
		lastTouchY = 0;
		fastScrollerBar = new FastScrollerDrawable(context);
		fastScrollerBar.setText("", "", "");
		// 5dp in pixels; for example, at a density of 3 each animation frame moves the drawable
		// 15px.
		offsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FastScrollerPanel.AUTO_HIDE:
					LogUtils.logDebug("FastScrollerPanel:", "auto hide without offset");
					targetState = SCROLL_STATE_NONE;
					invalidate();
					break;
				case FastScrollerPanel.AUTO_SCROLL:
					// msg.obj carries the boxed Float produced by toScrollPosition in
					// scrollToPosition.
					float thumbY = (Float) msg.obj;
					// A hidden handle, or one heading to hidden, is asked to show at mid. Any
					// other target, such as max during a drag, is left alone.
					if (targetState == SCROLL_STATE_NONE || state == SCROLL_STATE_NONE) {
						targetState = SCROLL_STATE_MID;
					}
					fastScrollerBar.setThumbY(thumbY);
					if(panelViewCreator != null){
						// The fraction is of the whole view height, not of scrollRange; for
						// example, thumbY 600 in a 1200px view gives 0.5.
						panelViewCreator.onPanelScroll(thumbY / getHeight());
					}
					invalidate();
					break;
				case FastScrollerPanel.SCROLL_ACTIVE:
					if (targetState == SCROLL_STATE_NONE || state == SCROLL_STATE_NONE) {
						targetState = SCROLL_STATE_MID;
					}
					invalidate();
					break;
				case FastScrollerPanel.CHECK_SPECIAL_POSITION:
					float y = fastScrollerBar.getThumbY();
					if(specialPositionListener != null){
						// Within 50px of either end of the thumb's range, the listener is told the
						// edge was reached.
						if(y <= topOffset + 50){
							LogUtils.logDebug("devuser", "isTop");
							specialPositionListener.onReachTop();
						} else if(y + FastScrollerDrawable.panelHeight + 50 >= getHeight() - bottomOffset){
							LogUtils.logDebug("devuser", "isBottom");
							specialPositionListener.end();
						}
					}
                    break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * 设置滑动到顶部或底部时的回调接口
	 */
	public void setSpecialPosition(SpecialPositionListener specialPositionListener){
		this.specialPositionListener = specialPositionListener;
	}

	public void setPanelViewCreator(PanelViewCreator panelViewCreator){
		this.panelViewCreator = panelViewCreator;
	}

	/**
	 * schedule an auto hide message, we don't want scroller to stay when no
	 * operation for some while
	 */
	public void scheduleAutoHide() {
		// Clearing the pending message restarts the full 3000ms countdown instead of letting an
		// older one fire early.
		if (handler.hasMessages(FastScrollerPanel.AUTO_HIDE)) {
			handler.removeMessages(FastScrollerPanel.AUTO_HIDE);
		}

		int delay = AUTO_HIDE_DELAY;
		handler.sendEmptyMessageDelayed(FastScrollerPanel.AUTO_HIDE, delay);
	}

	/**
	 * Converts a touch y to the panel's top edge so the panel centres on the finger. Example:
	 * topOffset 100, panelHeight 80 and scrollRange 500 turn y=300 into 300-100-40=160, which
	 * gives 260; y=50 goes negative, clamps to 0 and gives 100.
	 */
	public final float toClampedPosition(float getY) {

		if (scrollRange == Integer.MIN_VALUE)
			return topOffset;

		float res = Math.round(getY - topOffset - (FastScrollerDrawable.panelHeight >> 1));
		if (res <= 0) {
			res = 0;
		}

		if (res >= scrollRange) {
			res = scrollRange;
		}

		return res + topOffset;
	}

	public float lastTouchY = 0;

	/**
	 * Uses the same clamping as toClampedPosition but returns a fraction of the range; with the
	 * same numbers, y=300 gives 160/500 = 0.32.
	 */
	public float getScrollRatio(float getY) {
		if (scrollRange == Integer.MIN_VALUE)
			return 0;
		float res = Math.round(getY - topOffset - (FastScrollerDrawable.panelHeight >> 1));
		if (res <= 0) {
			res = 0;
		}

		if (res >= scrollRange) {
			res = scrollRange;
		}

		return res / (float) scrollRange;
	}

	/**
	 * The reverse of getScrollRatio: with topOffset 100 and scrollRange 500, ratio 0.32 rounds to
	 * 160 and returns 260. Ratios below 0 or above 1 are clamped to the ends of the track.
	 */
	public final float toScrollPosition(float ratio) {

		if (scrollRange == Integer.MIN_VALUE)
			return topOffset;

		float res = Math.round(ratio * scrollRange);
		if (res <= 0) {
			res = 0;
		}

		if (res >= scrollRange) {
			res = scrollRange;
		}

		return res + topOffset;
	}

	/**
	 * Depends on getHeight, so it gives a usable range only after layout. Example: height 1200,
	 * topOffset 100, bottomOffset 50 and panelHeight 80 give 970.
	 */
	public final void updateScrollRange() {
		scrollRange = getHeight() - topOffset - bottomOffset - FastScrollerDrawable.panelHeight;
		fastScrollerBar.setRange(topOffset, getHeight() - topOffset - bottomOffset);
	}

	public void setPanelText(String text1, String text2, String text3) {
		fastScrollerBar.setText(text1, text2, text3);
	}

	/**
	 * Despite its name, getY is treated as a ratio. While the user holds the expanded panel,
	 * outside positions are ignored: only panelViewCreator is updated, and at most one
	 * special-position check is kept pending, 500ms out. Otherwise any queued AUTO_SCROLL is
	 * replaced, so only the latest position is applied.
	 */
	public void scrollToPosition(float getY, int messageId) {
		if (handler.hasMessages(AUTO_HIDE)) {
			handler.removeMessages(AUTO_HIDE);
		}

		if (state == SCROLL_STATE_MAX || targetState == SCROLL_STATE_MAX) {
			if (panelViewCreator != null) {
                panelViewCreator.onPanelScroll(fastScrollerBar.getThumbY()/(getHeight()));
                if(!handler.hasMessages(CHECK_SPECIAL_POSITION)){
                    handler.sendEmptyMessageDelayed(CHECK_SPECIAL_POSITION, 500);
                }
			}
			return;
		}
		updateScrollRange();
		float scrollPosition = toScrollPosition(getY);
		// If the thumb is already at the target, only a request to show the handle is sent, and no
		// scroll message.
		if (scrollPosition == fastScrollerBar.getThumbY()) {
			if (!handler.hasMessages(FastScrollerPanel.SCROLL_ACTIVE)) {
				handler.sendEmptyMessage(FastScrollerPanel.SCROLL_ACTIVE);
			}
			return;
		}
		if (handler.hasMessages(AUTO_SCROLL)) {
			handler.removeMessages(AUTO_SCROLL);
		}
		Message msg = handler.obtainMessage(AUTO_SCROLL);
		msg.arg1 = messageId;
		msg.obj = scrollPosition;
		handler.sendMessage(msg);
	}

	public void setPanelStyle(int res) {
		fastScrollerBar.setWidth(res);
	}

	public void setSpecialPositions(List<Pair<Integer, Integer>> spPoistionsList) {
		fastScrollerBar.setYearCounts(spPoistionsList);
	}

	/**
	 * Each frame applies one step: a negative offset moves toward showing (none to mid, mid to
	 * max) and a positive one toward hiding. Reaching mid from none or from max schedules the
	 * auto-hide. In state none with target none nothing is drawn, which keeps the handle hidden.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		switch (state) {
		case SCROLL_STATE_NONE:
			if (targetState == SCROLL_STATE_MID) {
				fastScrollerBar.setPendingScroll(-offsetPx);
				fastScrollerBar.draw(canvas);

				if (fastScrollerBar.getScrollState() == targetState) {
					state = targetState;
					LogUtils.logDebug("FastScrollerPanel:", "none to mid finished");
					scheduleAutoHide();
				} else
					invalidate();
			}
			break;
		case SCROLL_STATE_MID:
			if (targetState == SCROLL_STATE_NONE) {
				fastScrollerBar.setPendingScroll(offsetPx);
				fastScrollerBar.draw(canvas);
				if (fastScrollerBar.getScrollState() == targetState) {
					state = targetState;
					LogUtils.logDebug("FastScrollerPanel:", "mid to none finished");
				} else
					invalidate();
			} else if (targetState == SCROLL_STATE_MAX) {
				fastScrollerBar.setPendingScroll(-offsetPx);
				fastScrollerBar.draw(canvas);
				if (fastScrollerBar.getScrollState() == targetState) {
					state = targetState;
					LogUtils.logDebug("FastScrollerPanel:", "mid to max finished");
				} else
					invalidate();
			} else {
				// Target is mid while already at mid: the frame is drawn first, and a showing step
				// is applied only if the drawable has not yet reported mid.
				fastScrollerBar.draw(canvas);
				if (fastScrollerBar.getScrollState() == targetState) {
					state = targetState;
					LogUtils.logDebug("FastScrollerPanel:", "mid to mid finished");
				} else {
					fastScrollerBar.setPendingScroll(-offsetPx);
					invalidate();
				}
			}
			break;
		case SCROLL_STATE_MAX:
			if (targetState == SCROLL_STATE_MID) {
				fastScrollerBar.setPendingScroll(offsetPx);
				fastScrollerBar.draw(canvas);

				if (fastScrollerBar.getScrollState() == targetState) {
					state = targetState;
					LogUtils.logDebug("FastScrollerPanel:", "max to mid finished");
					scheduleAutoHide();
				} else
					invalidate();
			} else if (targetState == SCROLL_STATE_MAX) {
				fastScrollerBar.draw(canvas);
			}
			break;
		default:
			break;
		}
	}

	public interface OnFastScrollListener {
		public void onFastScroll(float scrollRatio);

		public void onFinishFastScroll(float scrollRatio);
	}

	public interface PanelViewCreator {
		void onPanelScroll(float mProgress);
	}

	public interface SpecialPositionListener{
		void onReachTop();
		void end();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event while hidden, or outside the handle, is declined by returning false,
			// and the view two levels up may intercept again.
			if (state == SCROLL_STATE_NONE || !fastScrollerBar.hitTest(event.getX(), event.getY())) {
				getParent().getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			// Claims the gesture so the ancestor two levels up does not take the move events. A
			// press on the handle in mid expands it to max.
			getParent().getParent().requestDisallowInterceptTouchEvent(true);
			if (state == SCROLL_STATE_MID) {
				targetState = SCROLL_STATE_MAX;
				invalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE:

			updateScrollRange();
			float scrollPosition = toClampedPosition(event.getY());

			// The drawable gets the negative absolute distance moved, whichever direction the
			// finger went.
			fastScrollerBar.scrollBy(-Math.abs(fastScrollerBar.getThumbY() - scrollPosition));
			fastScrollerBar.setThumbY(scrollPosition);
			if (onFastScrollListener != null)
				onFastScrollListener.onFastScroll(getScrollRatio(event.getY()));
			lastTouchY = scrollPosition;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing during or after expansion sends the panel back to mid and reports the
			// final ratio. The max-to-mid step in onDraw then schedules the auto-hide.
			if (state == SCROLL_STATE_MAX || (state == SCROLL_STATE_MID && targetState == SCROLL_STATE_MAX)) {
				targetState = SCROLL_STATE_MID;
				if (onFastScrollListener != null)
					onFastScrollListener.onFinishFastScroll(getScrollRatio(event.getY()));
				invalidate();
			}
			break;
		}

		// Accepted gestures return true so the later move and up events keep arriving here.
		return true;
	}

	public void setAlwaysShow(boolean show) {
		alwaysShow = show;
	}

	/**
	 * Only takes effect while the offset is still 0, so the first non-zero value sticks and later
	 * calls are ignored.
	 */
	public void setBottomOffset(int bottomOffset) {
		if (this.bottomOffset == 0)
			this.bottomOffset = bottomOffset;
	}

	public void setOnFastScrollListener(OnFastScrollListener listener) {
		onFastScrollListener = listener;
	}

	/**
	 * Same first-non-zero-wins rule as setBottomOffset.
	 */
	public void setTopOffset(int topOffset) {
		if (this.topOffset == 0)
			this.topOffset = topOffset;
	}
}
