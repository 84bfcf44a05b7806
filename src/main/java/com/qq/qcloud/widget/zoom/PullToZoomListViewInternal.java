/*
 * ListView that stretches its first header view while the user drags down at the top of the list,
 * then animates the header back to its rest height on release. onLayout or setHeaderLayoutParams
 * fixes the rest height, and the internal scroll listener tracks the first visible item and
 * reports collapse ratios. onTouchEvent uses both to decide whether a move stretches the header.
 * setHeader must come first: it installs the scroll listener and supplies the view that the touch
 * and scroll handling read directly.
 */
package com.qq.qcloud.widget.zoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.qq.qcloud.utils.LogUtils;

public class PullToZoomListViewInternal extends ListView {
	public View headerView;
	/**
	 * Rest height of the header in pixels; 0 means not yet known, which stops a pull from starting
	 * and skips the header logic in scrolling.
	 */
	public int headerHeight;
	public int firstVisibleItem;
	public float headerRatio;
	public float lastY;
	/**
	 * Pointer that drives the pull; -1 means none.
	 */
	public int activePointerId = -1;
	public final float maxPullRatio = 2f;
	public int topLayoutHeight;
	public int touchSlop;
	public float downX;
	/**
	 * Scale actually applied, which is headerRatio clamped to [1, maxPullRatio]; the release
	 * animation starts from it and bases its duration on it.
	 */
	public float zoomScale;
	public OnScrollListener scrollListener;
	public PullToZoomListView.ZoomListener zoomListener;

	/**
	 * Ease-out curve (input - 1)^5 + 1: 0 maps to 0, 1 maps to 1 and 0.5 maps to 0.96875, so most
	 * of the shrink happens early.
	 */
	public static final Interpolator zoomInterpolator = new Interpolator() {
		public float getInterpolation(float input) {
			return (float) Math.pow(input - 1, 5) + 1.0f;
		}
	};

	public final void onTouchDown() {
	}

	public final float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	public PullToZoomListViewInternal(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initTouchSlop(context);
	}

	public PullToZoomListViewInternal(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}

	public PullToZoomListViewInternal(Context context) {
		super(context);
		initTouchSlop(context);
	}

	/**
	 * Clears the active pointer. The listener is notified and the shrink animation started only
	 * when the header bottom extends past its rest height.
	 */
	public final void finishPull() {
		activePointerId = -1;
		if (headerView.getBottom() > headerHeight) {
			LogUtils.logDebug("PullToZoomListViewInternal",
					"finish pull headcontainer bottom=" + headerView.getBottom()
							+ "; headerheight=" + headerHeight);
			if (zoomListener != null) {
				zoomListener.onZoomFinish();
			}
			animateHeaderBack();
		}
	}

	public final void initTouchSlop(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(config);
	}

	public final void animateHeaderBack() {

		// Each frame sets the height to headerHeight times the animated value, e.g. from 400 * 1.5
		// = 600 down to 400.
		ValueAnimator animator = ValueAnimator.ofFloat(zoomScale, 1f);
		animator.setInterpolator(zoomInterpolator);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float ratio = (Float) animation.getAnimatedValue();
				android.widget.AbsListView.LayoutParams layoutParams = (android.widget.AbsListView.LayoutParams) headerView
						.getLayoutParams();
				layoutParams.height = (int) (headerHeight * ratio);
				headerView.setLayoutParams(layoutParams);
			}

		});
		// Duration grows with the stretch: scale 1.5 gives 300 ms, and the maximum scale 2 gives
		// 400 ms.
		animator.setDuration((long) (zoomScale * 200));
		animator.start();

	}

	public final boolean handleHeaderPull(MotionEvent event, final int pointerIndex) {
		ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
		final float dy = MotionEventCompat.getY(event, pointerIndex) - lastY;
		float preHeight = dy + headerView.getBottom();
		float factor = 0.5f;
		float preRatio = preHeight / (headerHeight * 1f);
		// 下拉高度到底部尺寸
		if (headerRatio <= 1
				&& (headerRatio + (preRatio - headerRatio) / 2 <= headerRatio)) {
			layoutParams.height = headerHeight;
			headerView.setLayoutParams(layoutParams);
			return true;
		}

		// Half the finger travel, damped further by rest/current height, is added to the current
		// height. With rest height 400, a 100 px move at height 400 gives (50 + 400) / 400 =
		// 1.125, and the same move at height 600 gives (33.3 + 600) / 400 ≈ 1.58.
		headerRatio = (dy * factor * (headerHeight * 1f / layoutParams.height) + layoutParams.height)
				* 1f / headerHeight;
		zoomScale = clamp(headerRatio, 1f, maxPullRatio);
		layoutParams.height = (int) (headerHeight * zoomScale);

		headerView.setLayoutParams(layoutParams);

		// lastY advances only on this path. The pinned branch above leaves it as it is, so the
		// next move is measured from the older position.
		lastY = MotionEventCompat.getY(event, pointerIndex);
		return true;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 首次布局后取得头部高度
		if (headerHeight == 0 && headerView != null) {
			headerHeight = headerView.getHeight();
			if (headerHeight != 0 && zoomListener != null) {
				zoomListener.onHeaderReady();
			}
			LogUtils.logDebug("PullToZoomListViewInternal", "onLayout --> mHeaderHeight=" + headerHeight);
			if (zoomListener != null && headerHeight == 0) {
				zoomListener.onZoom(0);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		// Only lifting the pointer that drives the pull ends it.
		case MotionEvent.ACTION_POINTER_UP:
			if (MotionEventCompat.getPointerId(event, MotionEventCompat
					.getActionIndex(event)) == activePointerId) {
				finishPull();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishPull();
			break;
		case MotionEvent.ACTION_MOVE: {
			int pointIndex = MotionEventCompat.getActionIndex(event);
			activePointerId = MotionEventCompat.getPointerId(event, pointIndex);
			if (activePointerId == -1 || headerHeight == 0) {
				finishPull();
				break;
			}
			LogUtils.logDebug("PullToZoomListViewInternal", "headcontainer bottom="
					+ headerView.getBottom() + "; headerheight="
					+ headerHeight + ";mTopLayoutHeight=" + topLayoutHeight);
			// With the header at or past its rest height, the move stretches it. handleHeaderPull
			// always returns true, so the event is then passed on to ListView as well.
			if (headerView.getBottom() >= headerHeight) {
				if (handleHeaderPull(event, pointIndex)) {
					return super.onTouchEvent(event);
				}
				return true;
			}
			// With the header partly scrolled away, this reports how much of it remains, e.g.
			// bottom 300, top layout height 100 and rest height 400 give 0.5.
			if (zoomListener != null) {
				zoomListener.onZoom((headerView.getBottom() * 1f - topLayoutHeight) / headerHeight);
			}
			lastY = MotionEventCompat.getY(event, pointIndex);
			break;
		}
		case MotionEvent.ACTION_DOWN: {

			// A pull starts only when the rest height is known and the first list item is at the
			// top.
			if (headerHeight == 0 || firstVisibleItem != 0) {
				break;
			}

			int pointIndex = MotionEventCompat.getActionIndex(event);
			activePointerId = MotionEventCompat.getPointerId(event, pointIndex);

			if (activePointerId != -1) {
				downX = MotionEventCompat.getX(event, pointIndex);
				lastY = MotionEventCompat.getY(event, pointIndex);
				onTouchDown();
				// Both operands are int, so the ratio is truncated: bottom 400 over rest height
				// 400 gives 1, and bottom 300 gives 0.
				headerRatio = headerView.getBottom() / headerHeight;
			}
			break;
		}
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	public void setHeader(View header) {
		if (header instanceof ViewGroup) {
			headerView = (ViewGroup) header;
		} else {
			throw new IllegalArgumentException("must be view group");
		}
		addHeaderView(headerView);
		LogUtils.logDebug("PullToZoomListViewInternal", "headerheight=" + headerView.getMeasuredHeight());
		// Goes through super because this class's setOnScrollListener only stores the caller's
		// listener, and ZoomScrollListener forwards to that listener.
		super.setOnScrollListener(new ZoomScrollListener());
	}

	public void setHeaderLayoutParams(LayoutParams layoutParams) {
		if (headerView != null) {
			headerView.setLayoutParams(layoutParams);
			// Adopts the given height as the rest height; the call does nothing before setHeader.
			headerHeight = layoutParams.height;
		}
	}

	/**
	 * Keeps firstVisibleItem current for onTouchEvent, shifts the header content while the header
	 * scrolls off, and forwards every event to the caller's listener.
	 */
	public class ZoomScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			PullToZoomListViewInternal.this.firstVisibleItem = firstVisibleItem;
			if (headerHeight == 0) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
				return;
			}
			LogUtils.logDebug("PullToZoomListViewInternal", "firstVisibleItem=" + firstVisibleItem);
			// When item 2 or a later item is first, the header is off screen and a ratio of 0 is
			// reported.
			if (firstVisibleItem > 1) {
				if (zoomListener != null) {
					zoomListener.onZoom(0);
				}
			} else {

				if (headerView.getTop() <= 0) {
					LogUtils.logDebug("PullToZoomListViewInternal",
							"onScroll headcontainer bottom="
									+ headerView.getBottom()
									+ "; mMesureHeight="
									+ headerView.getMeasuredHeight());
					// Pixels of the header scrolled off the top. For a small hide, under 30% of
					// the rest height, the content shifts down by 30% of the hidden amount: rest
					// 400 and bottom 340 give offset 60 and scrollTo(0, -18). A larger hide, or
					// none, resets any shift.
					double offset = headerHeight - headerView.getBottom();
					if (offset > 0 && offset < headerHeight * 0.3) {
						headerView.scrollTo(0, -(int) (offset * 0.3));
					} else {
						if (headerView.getScrollY() != 0) {
							headerView.scrollTo(0, 0);
						}
					}
				} else {
					headerView.scrollTo(0, 0);
				}

				if (zoomListener != null) {
					zoomListener.onZoom((headerView.getBottom() * 1f - topLayoutHeight) / headerHeight);
				}
			}
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnZoomListener(PullToZoomListView.ZoomListener l) {
		zoomListener = l;
	}

	/**
	 * This value is subtracted from the header bottom before dividing by the rest height in every
	 * onZoom ratio.
	 */
	public void setTopLayoutHeight(int height) {
		topLayoutHeight = height;
	}
}
