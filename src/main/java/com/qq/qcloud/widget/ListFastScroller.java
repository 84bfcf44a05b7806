/*
 * Draws a section index bar over a ListView: a translucent rounded bar of section titles on the
 * right, and a large centered bubble for the selected section or the overlay text. Touching the
 * bar jumps the list to the section under the finger. Visibility is a four-state machine (0
 * hidden, 1 fading in, 2 visible, 3 fading out) driven by setState and FadeHandler, which steps
 * alpha every 10 ms and invalidates the list to redraw. onSizeChanged must run before drawIndex or
 * onTouchEvent, since it creates indexBounds, and sections are taken only from an adapter that is
 * a SectionIndexer.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.lang.ref.SoftReference;

public class ListFastScroller {

	public ListView listView = null;
	public SectionIndexer sectionIndexer = null;
	/**
	 * Cast from the indexer's sections; stays null when the adapter is not a SectionIndexer.
	 */
	public String[] sections = null;

	// 显示状态  0-隐藏  1-fade in  2-显示可见  3-fade out
	public int state = 0;

	public Handler fadeHandler;
	/**
	 * Runs from 0 to 1 and scales the bar and title opacity; FadeHandler moves it in steps.
	 */
	public float alpha;

	public float scaledDensity;  // 渲染大小
	public float density;  // 显示密度

	public float indexWidth;  // 索引条宽度
	public float indexPadding;  // 索引条边距
	public String overlayText;  // 居中显示文字
	public float cornerRadius;  // 圆角半径
	public RectF indexBounds;  // 索引条位置
	public int viewWidth, viewHeight;  // 视图尺寸
	public int selectedIndex = -1;  // 选择section索引
	public boolean dragging = false;  // 是否正在拖动
	public boolean autoHide = false;  // 是否自动隐藏

	public ListFastScroller(Context context, ListView listView) {
		// density sizes the bar, and scaledDensity sizes the text, so the text follows the user's
		// font scale.
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		this.listView = listView;
		this.setAdapter(listView.getAdapter());

		indexWidth = 20 * density;
		indexPadding = 10 * density;
		cornerRadius = 5 * density;

		fadeHandler = new FadeHandler(this);
	}

	/**
	 * 判断坐标是否在索引条内
	 */
	public final boolean isInside(float x, float y) {
		// No right bound is checked, so any x at or right of the bar's left edge counts, the right
		// margin included.
		return x >= indexBounds.left && y >= indexBounds.top && y <= indexBounds.top + indexBounds.height();
	}

	/**
	 * 渲染
	 */
	public void drawIndex(Canvas cv) {
		// 不显示
		if (state == 0) return;

		// 索引条圆角矩形
		Paint bfPaint = new Paint();
		bfPaint.setColor(Color.BLACK);
		// Even at full alpha the bar background reaches only 64 of 255.
		bfPaint.setAlpha((int) (alpha * 64));
		bfPaint.setAntiAlias(true);
		cv.drawRoundRect(indexBounds, 5 * density, 5 * density, bfPaint);

		if (sections != null && sections.length > 0) {
			// 中间圆角矩形
			if (selectedIndex >= 0 || !TextUtils.isEmpty(overlayText)) {
				// A selected section takes priority over the overlay text.
				String content = "";
				if (selectedIndex >= 0)
					content = sections[selectedIndex];
				else if (!TextUtils.isEmpty(overlayText))
					content = overlayText;

				Paint tfPaint = new Paint();
				tfPaint.setColor(Color.BLACK);
				tfPaint.setAlpha(96);
				tfPaint.setAntiAlias(true);
				tfPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

				Paint centerFont = new Paint();
				centerFont.setColor(Color.WHITE);
				centerFont.setAntiAlias(true);
				centerFont.setTextSize(50 * scaledDensity);

				float width = centerFont.measureText(content);
				float height = centerFont.descent() - centerFont.ascent();
				// The bubble is a square whose side is the text height plus twice the corner
				// radius, centered in the view; the text width does not change its size.
				float padding = cornerRadius * 2;
				float size = height + padding;
				RectF bounds = new RectF((viewWidth - size) / 2, (viewHeight - size) / 2, (viewWidth - size) / 2 + size, (viewHeight - size) / 2 + size);
				cv.drawRoundRect(bounds, 5 * density, 5 * density, tfPaint);
				// The text is centered across the square, with its baseline a corner radius below
				// the top plus the ascent; the 1 px offsets shift the glyphs slightly.
				cv.drawText(content, bounds.left + (size - width) / 2 - 1, bounds.top + cornerRadius - centerFont.ascent() + 1, centerFont);
			}

			// 字体相关
			Paint ttfPaint = new Paint();
			ttfPaint.setColor(Color.WHITE);
			ttfPaint.setAlpha((int) (alpha * 255));
			ttfPaint.setAntiAlias(true);
			ttfPaint.setTextSize(12 * scaledDensity);

			// 每个section高度
			float sectionHeight = (indexBounds.height() - indexPadding * 2) / sections.length;
			// 文字y坐标补偿
			float yOffset = (sectionHeight - (ttfPaint.descent() - ttfPaint.ascent())) / 2;

			// 绘制文字
			for (int i = 0; i < sections.length; i++) {
				float xOffset = (indexWidth - ttfPaint.measureText(sections[i]))/2;
				cv.drawText(sections[i], indexBounds.left + xOffset, indexBounds.top + indexPadding + i * sectionHeight + yOffset - ttfPaint.ascent(), ttfPaint);
			}
		}
	}

	/**
	 * 延迟更新
	 */
	public final void scheduleUpdate(long delay) {
		// Removing first keeps one fade message at most, so a new schedule replaces any earlier
		// one.
		fadeHandler.removeMessages(0);
		fadeHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
	}

	public static class FadeHandler extends Handler {

		/**
		 * Held softly so the handler does not keep the scroller strongly reachable; once it is
		 * cleared, messages are ignored.
		 */
		public SoftReference<ListFastScroller> indexerRef;

		public FadeHandler(ListFastScroller view) {
			indexerRef = new SoftReference<ListFastScroller>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ListFastScroller indexer = indexerRef.get();
			if (indexer == null) return;

			// 状态机
			switch (getState(indexer)) {
				case 1: {
					// = 拉大
					addAlpha(indexer, (1.0f - getAlpha(indexer)) * 0.2);
					// > 0.9 时转换状态
					if (getAlpha(indexer) > 0.9) {
						setAlpha(indexer, 1);
						transitionTo(indexer, 2);
					}

					getListView(indexer).invalidate();
					// This tick is still posted after the switch to state 2 has removed pending
					// messages, so one more tick reaches the state 2 case.
					scheduleFade(indexer, 10);
				} break;

				case 2: {
					// 自动隐藏
					if (isAutoHide(indexer))
						transitionTo(indexer, 3);

				} break;

				case 3: {
					// = 缩小
					subtractAlpha(indexer, getAlpha(indexer) * 0.2);
					// < 0.1 时转换状态
					if (getAlpha(indexer) < 0.1) {
						setAlpha(indexer, 0);
						transitionTo(indexer, 0);
					}
					getListView(indexer).invalidate();
					scheduleFade(indexer, 10);
				} break;

			}
		}
	}

	/**
	 * 获取所在section
	 */
	public final int getSectionAt(float y) {
		// Above the padded area gives the first section and below it the last; for example top 10,
		// padding 10, 20 px slots and y 75 give (75 - 20) / 20 = 2.
		if (sections == null || sections.length == 0) return 0;
		if (y < indexBounds.top + indexPadding) return 0;
		if (y >= indexBounds.top + indexBounds.height() - indexPadding) return sections.length - 1;
		return (int) ((y - indexBounds.top - indexPadding) / ((indexBounds.height() - indexPadding * 2) / sections.length));
	}

	public void fadeOutIfVisible() {
		// Only a fully visible bar starts fading; a hidden or fading bar is left as it is.
		if (this.state == 2)
			this.setState(3);
	}

	/**
	 * When ListView's width or height changed, should recalculate the new position
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// The bar is indexWidth wide against the right edge, with indexPadding on every side.
		indexBounds = new RectF(w - indexPadding - indexWidth, indexPadding, w - indexPadding, h - indexPadding);
	}

	/**
	 * Deliver touch event to the fast scroller. If a event has been consumed, it will returns true to ListView, otherwise it will
	 * returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A hidden bar or a touch outside it returns false, so the list handles the touch
				// itself.
				if (state == 0) return false;
				if (!isInside(event.getX(), event.getY())) return false;
				// State 2 cancels pending fade messages, so the bar does not fade while being
				// dragged.
				this.setState(2);
				dragging = true;
				selectedIndex = getSectionAt(event.getY());
				listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
				return true;
			}

			case MotionEvent.ACTION_MOVE: {
				if (!dragging) return false;
				// Moves outside the bar are still consumed while dragging but leave the selection
				// unchanged.
				if (isInside(event.getX(), event.getY())) {
					selectedIndex = getSectionAt(event.getY());
					listView.setSelection(sectionIndexer.getPositionForSection(selectedIndex));
				}
				return true;
			}

			// Up always falls through to return false, so the list also sees the release.
			case MotionEvent.ACTION_UP: {
				if (this.dragging) {
					dragging = false;
					this.selectedIndex = -1;
				}

				// Auto hidden situation
				if (this.autoHide && this.state == 2)
					this.setState(3);
			} break;
		}

		return false;
	}

	public void setAdapter(Adapter adapter) {
		// Any other adapter leaves the earlier indexer and sections in place.
		if (adapter instanceof SectionIndexer) {
			this.sectionIndexer = (SectionIndexer) adapter;
			this.sections = (String[]) sectionIndexer.getSections();
		}
	}

	public void setOverlayText(String text) {
		// While a section is selected the overlay text is dropped, not kept for later.
		if (this.selectedIndex >= 0)
			this.overlayText = null;
		else
			this.overlayText = text;
	}

	public final void setState(int state) {
		// Values outside 0 to 3 are ignored and leave the state unchanged.
		if (state < 0 || state > 3) return;

		// The assignment happens before the test, so state 0 is also stored, and then only the
		// pending messages are cancelled.
		if ((this.state = state) != 0) {
			switch (state) {
				case 1: {
					this.alpha = 0;
					// The fade-in starts from alpha 0 on the handler's next tick.
					scheduleUpdate(0);
				} break;

				case 2: {
					fadeHandler.removeMessages(0);
				} break;

				case 3: {
					this.alpha = 1;
					// The fade-out waits 3000 ms at full alpha before its first step.
					scheduleUpdate(3000);
				} break;
			}
		} else {
			fadeHandler.removeMessages(0);
		}

	}

	/**
	 * Hidden starts a fade-in; fading out restarts state 3, which puts alpha back to 1 and delays
	 * the fade by 3000 ms again; states 1 and 2 are left alone.
	 */
	public void show() {
		if (state == 0) {
			// 显示索引条并渐显
			this.setState(1);
		} else if (state == 3) {
			// 索引条渐隐
			this.setState(3);
		}
	}

	/**
	 * Static accessors through which FadeHandler reads and changes the scroller's fields.
	 */
	public static int getState(ListFastScroller indexer) {
		return indexer.state;
	}

	public static float getAlpha(ListFastScroller indexer) {
		return indexer.alpha;
	}

	public static float setAlpha(ListFastScroller indexer, float alpha) {
		return indexer.alpha = alpha;
	}

	public static float addAlpha(ListFastScroller indexer, double delta) {
		return indexer.alpha += delta;
	}

	public static float subtractAlpha(ListFastScroller indexer, double delta) {
		return indexer.alpha -= delta;
	}

	public static void transitionTo(ListFastScroller indexer, int state) {
		indexer.setState(state);
	}

	public static ListView getListView(ListFastScroller indexer) {
		return indexer.listView;
	}

	public static void scheduleFade(ListFastScroller indexer, long delay) {
		indexer.scheduleUpdate(delay);
	}

	public static boolean isAutoHide(ListFastScroller indexer) {
		return indexer.autoHide;
	}
}
