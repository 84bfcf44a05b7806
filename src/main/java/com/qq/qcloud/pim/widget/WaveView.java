/*
 * Draws an animated water fill behind the image content: a filled rectangle topped by two tiled
 * wave bitmaps whose height follows progress. onDraw computes the water line, paints the fill and
 * both waves, and advances a shared horizontal offset at most once every 100 ms. It then lets
 * ImageView draw its image on top and, while progress is below 100, posts a delayed message to
 * handler.
 */
package com.qq.qcloud.pim.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qq.qcloud.R;

public class WaveView extends ImageView
{
	public WaveView(Context context)
	{
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attr)
	{
		this(context, attr, 0);
	}

	public WaveView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);

		TypedArray t = context.obtainStyledAttributes(attr, R.styleable.WaveView);
		// Attributes are read by index 0 and 1 of the WaveView styleable; colour defaults to white
		// and water level to 0.
		waveColor = t.getColor(0, Color.WHITE);
		waterLevel = t.getFloat(1, 0);
		t.recycle();

		try
		{
			frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pim_wave_front);
			backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pim_wave_back);
		}
		catch (OutOfMemoryError e)
		{
		}
		rect = new RectF();
	}

	protected void onDraw(Canvas canvas)
	{
		if (fillPaint == null)
		{
			fillPaint = new Paint();
			bitmapPaint = new Paint();
		}

		// Progress 0 puts the water line at the bottom and 100 at the waterLevel fraction of the
		// height; e.g. height 200, waterLevel 0.25 and progress 40 give water 50 and y = 50 + 0.6
		// * 150 = 140.
		float p = progress / 100f;
		int water = (int) (getHeight() * waterLevel);
		int y = water + (int) ((1 - p) * (getHeight() - water));

		// draw rect
		rect.set(0, y - 14 + backBitmap.getHeight(), getWidth(), getHeight());
		fillPaint.setColor(waveColor);
		canvas.drawRect(rect, fillPaint);

		// The back wave sits half its own height above the front one and is shifted right by 6/236
		// of the view width.
		drawWave(canvas, backBitmap, getWidth() * 6 / 236, (int) (y - 14 - backBitmap.getHeight() * 0.5));
		drawWave(canvas, frontBitmap, 0, y - 14);

		// refresh offset
		long now = System.currentTimeMillis();
		if (now - lastWaveTime >= 100)
		{
			waveOffset += 20;
			// Wrapping by one bitmap width keeps the offset negative, so the tiling starts at or
			// left of the edge; e.g. from -16 a step gives 4, which then drops by the bitmap
			// width.
			if (waveOffset >= 0)
			{
				waveOffset -= backBitmap.getWidth();
			}
			lastWaveTime = now;
		}

		super.onDraw(canvas);

		// The default progress of 100 means no message is posted until setProgress lowers it.
		if (progress < 100)
		{
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
		invalidate();
	}

	public void drawWave(Canvas canvas, Bitmap bitmap, int initOffset, int startY)
	{
		int x = waveOffset + initOffset;
		int w = getWidth();

		// Copies are tiled rightward, one bitmap width apart, until x passes the view width.
		while (x <= w)
		{
			canvas.drawBitmap(bitmap, x, startY, bitmapPaint);
			x += bitmap.getWidth();
		}
	}

	private int progress = 100;

	private Paint fillPaint;
	private Paint bitmapPaint;

	private int waveOffset = -236;
	private long lastWaveTime;

	public Handler handler = new WaveHandler(this);
	private int waveColor;
	private Bitmap frontBitmap;
	private Bitmap backBitmap;
	private RectF rect;

	// 取值从0-1
	private float waterLevel = 0.0f;
}
