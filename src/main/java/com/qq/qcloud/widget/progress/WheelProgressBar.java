/*
 * A circular progress view that paints a full disc in backgroundColor over the whole view. It then
 * paints a pie wedge in progressColor that starts at the top and sweeps clockwise by progress
 * percent, and finally lets ImageView draw its image on top. Colors come from styled attributes,
 * and progress is a public field with no setter, so a change appears on the next draw.
 */
package com.qq.qcloud.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.res.PullToRefreshAttrs;

/**
 * 环形的進度条
 */
public class WheelProgressBar extends ImageView {

	/**
	 * 背景颜色 默认为不透明的灰色
	 */
	public int backgroundColor;

	/**
	 * 进度颜色
	 */
	public int progressColor;

	/**
	 * 进度大小。 范围为0~100
	 */
	public int progress;

	/**
	 * 决定大小
	 */
	public RectF backgroundRect, progressRect;

	/**
	 * Created on the first draw and reused for both shapes.
	 */
	public Paint p;

	/**
	 * 让控件绘制 圆形背景，圆弧进度
	 */
	public WheelProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshAttrs.WheelProgressBar);
		// Index 1 is the progress color (default red) and index 0 the background color (default
		// gray).
		progressColor = a.getColor(1, Color.RED);
		backgroundColor = a.getColor(0, Color.GRAY);
		a.recycle();
		backgroundRect = new RectF();
		progressRect = new RectF();
	}

	public WheelProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelProgressBar(Context context) {
		this(context, null);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (p == null) {
			p = new Paint();
		}
		// progress is read as a percentage without clamping; 25 gives 0.25, which is a 90 degree
		// sweep.
		float fraction = progress / 100f;
		backgroundRect.set(0, 0, this.getWidth(), this.getHeight());
		p.setAntiAlias(true);
		p.setColor(backgroundColor);
		p.setStyle(Style.FILL_AND_STROKE);
		canvas.drawArc(backgroundRect, 0, 360, true, p);

		progressRect.set(0, 0, this.getWidth(), this.getHeight());
		p.setAntiAlias(true);
		p.setColor(progressColor);
		p.setStyle(Style.FILL_AND_STROKE);
		// Starting at -90 puts the wedge's start at twelve o'clock, since 0 degrees points right
		// and angles grow clockwise. useCenter true draws a filled wedge rather than a bare arc.
		canvas.drawArc(progressRect, -90, (int) (fraction * 360), true, p);
		// Called last so any image set on the ImageView is drawn over both shapes.
		super.onDraw(canvas);
	}
}
