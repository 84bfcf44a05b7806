/*
 * Draws a drawable on a transparent SurfaceView that sits above the window, using its own render
 * thread. Registering the surface callback in the constructor means surfaceCreated starts the
 * thread and surfaceDestroyed stops it. About every 10 ms the thread locks the canvas, clears it,
 * draws the drawable unless paused, and posts the frame. clearCanvas also draws, and drawLock
 * keeps it from running alongside a frame. The volatile flags carry state between the UI thread
 * and the render thread.
 */
package com.tencent.ams.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ShakeScrollSlideIconView extends SurfaceView implements SurfaceHolder.Callback {

    private final static String TAG = "ShakeScrollSlideArrowView";
    public Drawable slideDrawable = null;

    //render线程
    public volatile Thread renderThread = null;
    /**
     * An empty array used only as a monitor, so the render loop and clearCanvas never lock the
     * surface canvas at the same time.
     */
    public final byte[] drawLock = new byte[0];
    /**
     * The loop condition of the render thread; set true before the thread starts and false to make
     * it exit.
     */
    public volatile boolean running = false;
    public volatile boolean surfaceReady = false;
    /**
     * While true, frames are cleared but the drawable is not drawn; stopRender resets it.
     */
    public volatile boolean paused = false;
    /**
     * Tells the render thread to call clearCanvas after its loop ends; it is set when the surface
     * is destroyed.
     */
    public volatile boolean clearOnExit = false;
    public final SurfaceHolder holder;

    public ShakeScrollSlideIconView(Context context) {
        super(context);
        holder = getHolder();
        // Must run after holder is assigned, because it registers this view as the holder's
        // callback.
        initSurface();
    }

    @SuppressLint("LongLogTag")
    public void clearCanvas() {
        Log.d(TAG, "clearCanvas");
        // Locking a canvas needs a live surface; surfaceReady is false until surfaceCreated and
        // again after surfaceDestroyed.
        if (!surfaceReady) {
            Log.w(TAG, "clearCanvas failed: surface destroyed");
            return;
        }
        synchronized (drawLock) {
            Canvas canvas = null;
            try {
                // 获取并锁定当前绘图区域的Canvas对象
                canvas = lockSurfaceCanvas();
                if (canvas != null) {
                    clearPixels(canvas);
                }
            } catch (Throwable e) {
                // ignore
            } finally {
                if (canvas != null) {
                    try {
                        unlockAndPost(canvas);
                    } catch (Throwable e) {
                        Log.e(TAG, "clearCanvas unlock draw canvas error.", e);
                    }
                }
            }
        }
    }

    public final void clearPixels(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    @SuppressLint("LongLogTag")
    public final void stopRender() {
        // Clearing running first lets the loop leave at its next check, and join waits at most 100
        // ms for that. If the thread is still finishing, the reference is dropped anyway.
        running = false;
        if (renderThread == null) {
            Log.w(TAG, "render thread has been stopped.");
            return;
        }

        try {
            renderThread.join(100);
        } catch (Throwable e) {
            //ignore.
        }
        renderThread = null;
        paused = false;
    }

    @Override
    @SuppressLint("LongLogTag")
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "renderCreate");
        surfaceReady = true;
        // A thread is started only once a surface exists, so nothing tries to draw before the
        // canvas can be locked.
        startRender();
    }

    @Override
    @SuppressLint("LongLogTag")
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "renderChanged");
    }

    @Override
    @SuppressLint("LongLogTag")
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "renderDestroy");
        surfaceReady = false;
        // Set before stopRender so the thread sees it when it leaves its loop.
        clearOnExit = true;
        stopRender();
    }

    public final void initSurface() {
        // 设置 SurfaceView 是否在 WIndow 上层展示
        setZOrderOnTop(true);
        // 获取 SurfaceView 的 SurfaceHolder 并设置 SurfaceHolder.Callback
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
    }

    public final Canvas lockSurfaceCanvas() {
        SurfaceHolder surfaceHolder = holder;
        if (surfaceHolder == null) {
            return null;
        }
        return surfaceHolder.lockCanvas();
    }

    /**
     * time is not used; the drawable fills the view's own surface, starting at its top-left
     * corner.
     */
    public final void drawSlide(Canvas canvas, long time) {
        if (canvas == null) {
            return;
        }

        Drawable drawable = slideDrawable;
        if (drawable == null) {
            return;
        }

        int x = 0;
        int y = 0;
        int width = getWidth();
        int height = getHeight();
        // For example, a view at x=20, y=0 with a size of 100x40 gets bounds (0,0)-(100,40).
        drawable.setBounds(x, y, x + width, y + height);
        drawable.draw(canvas);
    }

    @SuppressLint("LongLogTag")
    public final void startRender() {
        Log.d(TAG, "startRender, render thread: " + renderThread);
        // A new thread is created only if none exists or the last one has ended, so repeated
        // surfaceCreated calls do not start duplicates. running is set before start so the new
        // loop does not exit at once.
        if (renderThread == null || !renderThread.isAlive()) {
            renderThread = new RenderThread();
            running = true;
            renderThread.start();
        }
    }

    public final void unlockAndPost(Canvas canvas) {
        SurfaceHolder surfaceHolder = holder;
        if (surfaceHolder == null) {
            return;
        }
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    public void setSlideDrawable(Drawable slideDrawable) {
        this.slideDrawable = slideDrawable;
    }

    public final class RenderThread extends Thread {

        @SuppressLint("LongLogTag")
        @Override
        public void run() {
            Log.d(TAG, "render thread run start.");
            final long startTs = System.currentTimeMillis();
            // One frame is drawn per pass, with a 10 ms sleep after each, so the rate depends on
            // draw time plus that pause.
            while (running) {
                synchronized (drawLock) {
                    Canvas canvas = null;
                    try { 
                        // 获取并锁定当前绘图区域的Canvas对象
                        canvas = lockSurfaceCanvas();
                        if (canvas != null) {
                            // 清除像素
                            clearPixels(canvas);
                            if (!paused) {
                                //绘制sliderView
                                drawSlide(canvas, startTs);
                            } else {
                                //绘制透明canvas
                                clearPixels(canvas);
                            }
                        }
                    } catch (Throwable e) {
                        // Any drawing error stops the loop for good; a new thread starts only when
                        // startRender is called again.
                        Log.e(TAG, "unlockCanvasAndPost error.", e);
                        running = false;
                        break;
                    } finally {
                        if (canvas != null) {
                            try {
                                // 将绘图好的数据，重新赋给SurfaceView;
                                unlockAndPost(canvas);
                            } catch (Throwable e) {
                                Log.e(TAG, "unlock draw canvas error.", e);
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop at once, skipping the remaining frames.
                    break;
                }
            }
            if (clearOnExit) {
                clearCanvas();
            }
            Log.d(TAG, "render thread run finish.");
        }
    }
}
