/*
 * Shows a GIF as a Drawable that first displays a static first-frame bitmap and later swaps in an
 * animating GifDrawableImpl built off the main thread. The constructor clones the GifImage so this
 * drawable holds its own handles on the shared buffer and bitmap, wraps the static bitmap, and
 * queues a GifDrawableSetter that opens the buffer on the animation executor and then calls
 * setGifDrawable from the main handler. start and stop record the wanted state in running, so an
 * implementation arriving later still starts when asked. recycle releases the current drawable and
 * the cloned image once, and outline calls go to whichever drawable is current.
 */
package corona.graffito.gif;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.util.Objects;
import corona.graffito.visual.Copyable;
import corona.graffito.visual.DelegatedDrawable;
import corona.graffito.visual.Drawables;
import corona.graffito.visual.Outlineable;
import corona.graffito.visual.Recyclable;
import corona.graffito.visual.Visual;

/**
 * GIF画面。
 *
 *
 */
public class GifDrawable extends DelegatedDrawable implements Animatable, Recyclable, Outlineable, Copyable {
    //依附的Gif图片。
    volatile GifImage gifImage;
    //GIF画面实现。
    volatile GifDrawableImpl gifDrawable;
    //图片画面。
    volatile Drawable current;
    //是否正在播放。
    volatile boolean running;

    /**
     * 基于依附的Gif图片，创建Gif画面。
     *
     * @param gifImage Gif图片。
     */
    public GifDrawable(GifImage gifImage) {
        // Cloning throws IllegalStateException if the given image is already closed; the clone is
        // released in recycle.
        this.gifImage= gifImage.clone();
        this.gifDrawable= null;
        this.current= new SingleBitmapDrawable(this.gifImage.asBitmap());
        if(this.current!=null)
            this.current.setCallback(this);
        this.running= false;
        // The setter holds only a weak reference, so a drawable dropped before decoding ends can
        // be collected, and the setter then recycles the implementation it built.
        Visual.animateExecutor().execute(new GifDrawableSetter(this, gifImage.sample));
    }

    /** 准备进行轮廓绘制。*/
    @Override
    public Paint beginOutline(Matrix matrix, RectF clip) {
        // Outline calls go to whichever drawable is current: the static bitmap drawable, or the
        // GIF implementation after the swap.
        return ((Outlineable)current).beginOutline(matrix, clip);
    }

    /** 清洁缓存。*/
    @Override
    public void cleanOutline() {
        ((Outlineable)current).cleanOutline();
    }

    /** 轮廓绘制结束。*/
    @Override
    public void endOutline(Paint paint) {
        ((Outlineable)current).endOutline(paint);
    }

    /** 直接访问依赖的GIF缓冲区，如果关闭则返回空。*/
    public synchronized GifBuffer getGifBuffer(){
        // Null once recycled or once the shared buffer handle is closed, which the setter treats
        // as a reason to stop.
        return gifImage==null ? null : gifImage.bufferShared.getOrNull();
    }

    /** 直接访问内部的绘图。*/
    @Override
    public Drawable internalDrawable() {
        return current;
    }

    /** 是否动画正在播放中。*/
    @Override
    public boolean isRunning() {
        // Asks the current drawable when it is Animatable; otherwise reports the requested state
        // kept in running.
        Drawable drawable= internalDrawable();
        if(drawable!=null && drawable instanceof Animatable)
            return ((Animatable)drawable).isRunning();
        else
            return running;
    }

    /** 回收这个Gif内容包括相关的关联。*/
    @Override
    public void recycle() {
        GifImage gifImage;
        Drawable current;
        // Fields are swapped to null under the lock so only the first call releases them, and the
        // release itself runs outside the lock.
        synchronized (this) {
            gifImage = this.gifImage;
            current = this.current;
            if (gifImage == null)
                return;
            this.gifImage= null;
            this.current= null;
        }
        Drawables.detachAndRecycle(current);
        Objects.closeSilently(gifImage);
    }

    /** 直接设置Gif画面实现。*/
    public GifDrawable setGifDrawable(GifDrawableImpl gifDrawable) {
        // Checked again under the lock: if recycle has already run, the arriving implementation is
        // recycled instead of installed, so nothing keeps it alive.
        if(gifImage==null) {
            synchronized (this) {
                if(gifImage==null) {
                    Drawables.recycle(gifDrawable);
                    return this;
                }
            }
        }
        Drawable old= current;
        if(old != gifDrawable) {
            // The replaced drawable, usually the static bitmap one, is detached and recycled.
            Drawables.detachAndRecycle(old);
            if(gifDrawable!=null) {
                // The callback is cleared while this drawable's alpha, filters, visibility, state,
                // level, configurations and bounds are copied, so invalidations from these setters
                // reach no callback, and is attached only once the copy is done.
                gifDrawable.setCallback(null);
                gifDrawable.setAlpha(getAlpha());
                gifDrawable.setDither(isDither());
                gifDrawable.setFilterBitmap(isFilterBitmap());
                gifDrawable.setColorFilter(getColorFilter());
                gifDrawable.setVisible(isVisible(), false);
                gifDrawable.setState(getState());
                gifDrawable.setLevel(getLevel());
                gifDrawable.setChangingConfigurations(getChangingConfigurations());
                gifDrawable.setBounds(getBounds());
                gifDrawable.setCallback(this);
                // Honours a start() that was issued before the implementation arrived.
                if(running)
                    gifDrawable.start();
            }
            current= gifDrawable;
            invalidateSelf();
        }
        return this;
    }

    /** 开始动画。*/
    @Override
    public void start() {
        // running is set first so a later setGifDrawable sees the request even when no Animatable
        // drawable is current yet.
        running= true;
        Drawable drawable= internalDrawable();
        if(drawable!=null && drawable instanceof Animatable)
            ((Animatable)drawable).start();
    }

    /** 停止动画。*/
    @Override
    public void stop() {
        running= false;
        Drawable drawable= internalDrawable();
        if(drawable!=null && drawable instanceof Animatable)
            ((Animatable)drawable).stop();
    }

    /** 克隆这个图片，要求没有被回收。*/
    @Override
    public Drawable clone() {
        return new GifDrawable(gifImage);
    }
}
