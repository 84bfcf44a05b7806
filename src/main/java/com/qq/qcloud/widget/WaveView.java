/*
 * An ImageView that draws a scrolling wave bitmap behind its own image. The constructor reads the
 * attributes and decodes the wave bitmap. onDraw tiles the bitmap across the width, advances a
 * shared horizontal offset at most once per 100 ms, draws the image on top, and posts a delayed
 * message. The handler turns that message into invalidate(), so drawing repeats as long as
 * progress stays below 100.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import app.res.PullToRefreshAttrs;

/**
 * 显示波浪效果的图片
 */
public class WaveView extends ImageView {
    
    /**背景波的颜色*/
    public int waveColor;
    
    /**画笔*/
    public Paint paint;
    /**用于画波浪Bitmap的画笔*/
    public Paint bitmapPaint;
    
    /**当前进度*/
    public int progress = 0;
    
    /**
     * Horizontal scroll position of the first tile. It stays negative because onDraw wraps it back
     * by one bitmap width once it reaches 0.
     */
    public int offsetX = -236;
    
    public float ratio = 0;
    
    public Bitmap waveBitmap;
    
    public RectF bounds;
    
    /**
     * Any message just calls invalidate(). The Handler binds to the looper of the thread that
     * builds the view.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           invalidate();
        }
    };
    
    public int waveTop;
    
    public long lastTime;
    
    public WaveView(Context context) {
        this(context, null);
    }
    
    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs,
                PullToRefreshAttrs.WaveView);
        waveColor = a.getColor(0, 0xffffffff);
        ratio = a.getFloat(1, 0);
        a.recycle();
        
        try {
            // If decoding runs out of memory, the error is swallowed and waveBitmap stays null.
            waveBitmap = BitmapUtils.decodeResourceStreamSilently(getResources(), R.drawable.wave_nor,null);
        } catch (OutOfMemoryError e){}
        
        bounds = new RectF();
    }
    
    /**
     * 画波浪
     * 
     * @param canvas 画布
     * @param bitmap 波浪图
     * @param start 起始X偏移
     * @param y 绘制的Y坐标
     */
    public void drawWave(Canvas canvas, Bitmap bitmap, int start, int y) {
        // Tiles copies rightwards from offsetX + start until the next copy would begin past the
        // view's right edge.
        int startPos = offsetX + start;
        while(startPos <= getWidth()) {
            canvas.drawBitmap(bitmap, startPos , y, bitmapPaint);
            startPos += bitmap.getWidth();
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // Paints are created lazily on the first draw.
        if (paint == null) {
            paint = new Paint();
            bitmapPaint = new Paint();
        }
        // This value is used as the horizontal start, scaled to the width. For example, a width of
        // 472 gives 12.
        int top = getWidth() * 6 / 236;
        drawWave(canvas, waveBitmap, top, waveTop);
        
        long time = System.currentTimeMillis();
        // The offset moves 20 px only when at least 100 ms have passed, so extra redraws do not
        // speed up the wave.
        if(time - lastTime >= 100) {
            offsetX+=20;
            if(offsetX >= 0) {
                // Wraps by one tile width, so the tiling stays seamless. For example, with a 236
                // px bitmap, -16 + 20 = 4 becomes -232.
                offsetX = offsetX - waveBitmap.getWidth();
            }
            lastTime = time;
        }
        
        // The waves are drawn first, so the ImageView's own image lies on top of them.
        super.onDraw(canvas);
        if (progress < 100) {
            // Schedules the next frame in 100 ms. Once progress reaches 100, no new frame is
            // scheduled and the animation stops.
            refreshHandler.sendEmptyMessageDelayed(0, 100);
        }
    }
}
