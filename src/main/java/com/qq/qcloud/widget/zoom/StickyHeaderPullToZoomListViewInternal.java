/*
 * Grows the list's header view when the user drags down at the top of the list, then springs it
 * back when the gesture ends. Touch handling tracks one pointer's vertical movement, and
 * handlePullMove turns each delta into a zoom ratio clamped between 1 and 2 that sets the header's
 * layout height. finishPull starts a decelerating animation back to the natural height, which
 * onLayout captures once; while that height is zero, every zoom path stays idle. An internal
 * scroll listener takes the place of any caller's listener: it records the first visible position
 * that ACTION_DOWN checks, reports progress to the ZoomListener and then forwards to the caller.
 * setHeader must run before touches or scrolls arrive, because those paths read headerView without
 * a null check.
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

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

public class StickyHeaderPullToZoomListViewInternal extends
		StickyListHeadersListView {

	private PullToZoomListView.ZoomListener zoomListener;
	private View headerView;
	private AbsListView.OnScrollListener userScrollListener;

	/**
	 * Computes (t-1)^5+1, which runs from 0 to 1 and covers most of the distance early: at input
	 * 0.5 it returns 1-0.03125 = 0.96875.
	 */
	private static final Interpolator DECELERATE_INTERPOLATOR = new Interpolator() {
		@Override
		public float getInterpolation(float input) {
			float t = input - 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	// Maximum zoom ratio
	private final float maxZoomRatio = 2.0f;
	/**
	 * Set only by handlePullMove, always in [1, maxZoomRatio], and used as the start value and
	 * duration scale of the reset animation.
	 */
	private float zoomRatio;// zoom丅始终为放大的比例

	private int firstVisibleItem;//第一个入口ListView的第一个child的position
	/**
	 * Unclamped ratio of pulled height to natural height, reseeded on each ACTION_DOWN from the
	 * header's current bottom.
	 */
	private float pullRatio; // 下拉的比率，用headView的高度自适应
	private boolean zoomable = true;

	/**
	 * Natural header height, captured on the first layout where it is nonzero; zero means not
	 * ready and disables the zoom logic.
	 */
	private int headerHeight;
	/**
	 * Subtracted from the header bottom before dividing by headerHeight to give the progress value
	 * passed to onZoom.
	 */
	private int topLayoutHeight;
	private static final int INVALID_POINTER = -1;
	private int touchSlop;
	private float downX;

	private float lastY;
	private int activePointerId = INVALID_POINTER;

	public StickyHeaderPullToZoomListViewInternal(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouchSlop(context);
	}

	public StickyHeaderPullToZoomListViewInternal(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}

	public StickyHeaderPullToZoomListViewInternal(Context context) {
		super(context);
		initTouchSlop(context);
	}
	
	/**
	 * 下拉开始
	 */
	private void onPullStart() {
		
	}

	private float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * 结束手势
	 */
	private void finishPull(){
		activePointerId = INVALID_POINTER;
		// Animates back only when the header is taller than its natural height, so a plain tap or
		// an upward drag triggers no reset.
		if(headerView.getBottom() > headerHeight){
			LogUtils.logDebug("PullToZoomListViewInternal", "finish pull headcontainer bottom=" + headerView.getBottom() + "; headerheight=" + headerHeight);
			if (zoomListener != null) {
				zoomListener.onZoomFinish();
			}
			animateHeaderReset();
		}
	}

	private void initTouchSlop(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}

	/**
	 * 最大放大倍率的回弹动画
	 */
	private void animateHeaderReset() {
		// Create an animator that will bring the header size back to its
		// original size
		final ValueAnimator valueAnimation = ValueAnimator.ofFloat(zoomRatio,
				1);

		// Set the interpolator for the animation
		valueAnimation.setInterpolator(DECELERATE_INTERPOLATOR);

		// For every step in the animation, update the header height
		valueAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float currentZoom = (Float) animation.getAnimatedValue();

				// Update the height of the header
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView
						.getLayoutParams();
				// With headerHeight 400 and a frame value of 1.5 the height becomes 600; the
				// duration is 200 ms per unit of zoom, so a reset from 2.0 takes 400 ms.
				params.height = (int) (headerHeight * currentZoom);
				headerView.setLayoutParams(params);
			}
		});

		// The time it will take for the animation to finish is proportional to
		// the current zoom ratio
		valueAnimation.setDuration((long) (200 * zoomRatio));
		valueAnimation.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Records the Y here as well, so moves still have a baseline when a child view
			// consumed the down event.
			lastY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!zoomable) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		super.onLayout(changed, l, t, r, b);
		
		// Runs only until a nonzero height is seen, so later layouts skip this block. Pinning the
		// layout height to the measured value makes every later resize an absolute pixel height.
		if (headerHeight == 0 && headerView != null) {
			int headHeight = headerView.getHeight();
			if (headHeight != 0) {
				headerHeight = headHeight;
				if (zoomListener != null) {
					zoomListener.onHeaderReady();
				}
			}
			ViewGroup.LayoutParams initialHeaderLayoutParams = headerView.getLayoutParams();
			if (initialHeaderLayoutParams != null && headerHeight != 0) {
				initialHeaderLayoutParams.height = headerHeight;
				headerView.setLayoutParams(initialHeaderLayoutParams);
			}
			LogUtils.logDebug("PullToZoomListViewInternal",
					"onLayout --> mHeaderHeight=" + headerHeight);
			if (zoomListener != null && headerHeight == 0) {
				zoomListener.onZoom(0);
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!zoomable) {
			return super.onTouchEvent(event);
		}
		// Masking drops the pointer-index bits so that secondary-pointer actions such as
		// ACTION_POINTER_UP match the cases below.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		int index;

		switch (action) {
			// A pull only starts when the header is measured and the first list position is
			// visible.
			case MotionEvent.ACTION_DOWN:
				//检查是否处于第一个item才滑动顶部
				if (headerHeight != 0 && firstVisibleItem == 0) {
					index = MotionEventCompat.getActionIndex(event);
					// 记录按下时候的坐标
					activePointerId = MotionEventCompat.getPointerId(event, index);
					if (activePointerId != INVALID_POINTER) {
						downX = MotionEventCompat.getX(event, index);
						lastY = MotionEventCompat.getY(event, index);
						onPullStart();
						// With the header fully shown, bottom equals headerHeight and the ratio
						// starts at 1.0.
						pullRatio = headerView.getBottom()*1.0f / headerHeight;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				index = MotionEventCompat.getActionIndex(event);
				activePointerId = MotionEventCompat.getPointerId(event, index);
				if (activePointerId == INVALID_POINTER || headerHeight == 0) {
					finishPull();
					break;
				}
				
				LogUtils.logDebug("PullToZoomListViewInternal", "headcontainer bottom=" + headerView.getBottom() + "; headerheight=" + headerHeight
						+ ";mTopLayoutHeight=" + topLayoutHeight);
					
				// Once the header is fully visible or enlarged, the move resizes it. Otherwise
				// only progress is reported, for example bottom 300, topLayoutHeight 100,
				// headerHeight 400 gives 0.5.
				if (headerView.getBottom() >= headerHeight) {
					if(handlePullMove(event, index)) {
						return super.onTouchEvent(event);
					}
					return true;
				} else {
					if(null != zoomListener)
						zoomListener.onZoom((headerView.getBottom() *1.0f- topLayoutHeight) / headerHeight);
				}
				lastY = MotionEventCompat.getY(event, index);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				finishPull();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				index = MotionEventCompat.getActionIndex(event);
				final int pointerId = MotionEventCompat.getPointerId(event, index);
				// Lifting a secondary finger ends the pull only if it is the tracked pointer.
				if (pointerId == activePointerId) {
					finishPull();
				}
				break;
		}

		return super.onTouchEvent(event);
	}

	private boolean handlePullMove(MotionEvent event, int index) {
		final ViewGroup.LayoutParams params = headerView.getLayoutParams();

		float y = MotionEventCompat.getY(event, index);
		float diffY = (y - lastY);
		float realDistance = diffY + headerView.getBottom();
		// The test reduces to realDistance/headerHeight <= pullRatio. With ratio 1 and header 400,
		// a 10 px upward move gives 390/400 = 0.975, so the height stays pinned at its natural
		// value.
		if (pullRatio <= 1.0 && (realDistance / headerHeight - pullRatio) / 2 + pullRatio <= pullRatio) {
			params.height = headerHeight;
			headerView.setLayoutParams(params);
			return true;
		}

		/***下拉因子***/
		float factor = 0.5f;
		// Calculate the ratio of the overscroll and update the layout parameters
		pullRatio = (factor * diffY * (headerHeight * 1.0f / params.height) + params.height) * 1.0f / headerHeight;
		zoomRatio = clamp(pullRatio, 1.0f, maxZoomRatio);
		params.height = (int) (headerHeight * zoomRatio);
		headerView.setLayoutParams(params);
		lastY = y;
		return true;
	}

	/**
	 * Set the header view of the list
	 *
	 * @param hv
	 *            - the header view, must be a ViewGroup
	 */
	public void setHeader(View hv) {
		if (hv instanceof ViewGroup) {
			headerView = hv;
		} else {
			// Only a ViewGroup is accepted; anything else is rejected before the header is added.
			throw new IllegalArgumentException("must be view group");
		}
		this.addHeaderView(headerView);
		// Registers through super because this class's override only stores the caller's listener.
		super.setOnScrollListener(new HeaderScrollListener());
	}

	//重写父类的方法，添加回调
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// The caller's listener is never registered with the list itself; HeaderScrollListener
		// calls it, and that listener is installed only by setHeader.
		this.userScrollListener = l;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
		if (headerView != null) {
			headerView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置缩放监听回调
	 *
	 * @param zoomListener
	 */
	public void setOnZoomListener(PullToZoomListView.ZoomListener zoomListener) {
		this.zoomListener = zoomListener;
	}

	/**
	 * 设置顶部布局高度，用于判断缩放
	 */
	public void setTopLayoutHeight(int topLayoutHeight) {
		this.topLayoutHeight = topLayoutHeight;
	}

	class HeaderScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (userScrollListener != null) {
				userScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
			firstVisibleItem = first;
			// Until the header height is known, scroll events are only forwarded.
			if (headerHeight == 0){
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, first, visibleCount, totalCount);
				}
				return;
			}
			LogUtils.logDebug("PullToZoomListViewInternal", "firstVisibleItem=" + first);
			// Past position 1 the header is off screen, so the listener gets progress 0.
			if (first > 1) {
				//滚动的时候显示顶部
				if (zoomListener != null) {
					zoomListener.onZoom(0);
				}
			} else {
				int top = headerView.getTop();
				int bottom = headerView.getBottom();
				if (top < 0) {
					LogUtils.logDebug("PullToZoomListViewInternal", "onScroll headcontainer bottom=" + bottom + "; mMesureHeight=" + headerView.getMeasuredHeight());
					// tv is the hidden part of the header; when it is under 30% of the height, the
					// header content shifts by 30% of it, e.g. header 400, bottom 340: tv 60,
					// scrollTo(0, -18).
					float tv = headerHeight - bottom;
					if (tv > 0 && tv < 0.30 * headerHeight) {
						headerView.scrollTo(0, -(int) (tv * 0.3));
					} 
				} else if (top != 0) {
					//Restore the scroll
					headerView.scrollTo(0, 0);
					if (zoomListener != null) {
						zoomListener.onZoom((headerView.getBottom() * 1.0f - topLayoutHeight) / headerHeight);
					}
				}
			}

			//判断锚点
			if (zoomListener != null) {
				// Subtracting the header count gives a position relative to the first adapter row,
				// which is negative while header rows are first.
				zoomListener.onScrolled(first - getHeaderViewsCount());
			}

			if (userScrollListener != null) {
				userScrollListener.onScroll(view, first, visibleCount, totalCount);
			}
		}
	}
}
