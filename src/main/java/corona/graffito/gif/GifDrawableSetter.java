/*
 * Runs twice: first on the animation executor, where it opens the drawable's GIF buffer and builds
 * a GifDrawableImpl with the given sample, then, reposted to the main handler, where it installs
 * that implementation with setGifDrawable. impl doubles as the phase marker, with null meaning the
 * first phase. Because it extends WeakReference, a GifDrawable no longer referenced elsewhere can
 * be collected between phases, and the run then recycles any implementation already built.
 */
package corona.graffito.gif;

import android.os.SystemClock;

import corona.graffito.GLog;
import corona.graffito.util.Contexts;
import corona.graffito.util.Preconditions;
import corona.graffito.visual.Drawables;

import java.lang.ref.WeakReference;

/**
 * 弱引用的GIF绘图实现组合器，当一次读帧的操作中，对应的GifDrawable被回收，
 * 则这次读帧肯定失败。
 *
 *
 */
class GifDrawableSetter extends WeakReference<GifDrawable> implements Runnable {
    //GIF绘图实现，有且只有一次设置。
    volatile GifDrawableImpl impl;
    //采样尺寸。
    final int sample;

    /**
     * 构造GifDrawable弱引用。
     *
     * @param gifDrawable 真实的GIF绘图。
     * @param sample 采样尺寸。
     */
    public GifDrawableSetter(GifDrawable gifDrawable, int sample) {
        super(gifDrawable);
        // The sample must be positive and below Short.MAX_VALUE, or the argument check rejects it.
        Preconditions.checkArguments(sample>0 && sample<Short.MAX_VALUE, "Invalid Gif sample:"+sample);
        this.impl= null;
        this.sample= sample;
    }

    /** 创建GIF绘图实现，或给GIF画面设置实现。*/
    @Override
    public void run() {
        GifDrawable gifDrawable= get();
        if(gifDrawable==null) {
            Drawables.detachAndRecycle(impl);     //无论重来设置过没有。
            return;
        }
        if(impl!=null) {                //此时设置，通常是主线程执行时调用的。
            gifDrawable.setGifDrawable(impl);
        } else {
            GifBuffer gifBuffer= gifDrawable.getGifBuffer();
            // A recycled drawable or a closed buffer leaves nothing to open, so nothing is built.
            if(gifBuffer==null){
                GLog log= GifImage.LOGGER;
                if(log.isLoggable(GLog.Level.VERBOSE))
                    log.log(GLog.Level.VERBOSE, "GIF drawable is closed: "+gifDrawable);
                return;
            }
            try {
                long begin= SystemClock.uptimeMillis();
                // Timing covers only opening the handle and building the implementation; on
                // GifIOException the error is logged, nothing is posted, and the drawable keeps
                // showing its static bitmap.
                impl= new GifDrawableImpl(gifBuffer.open(), sample);
                GLog log= GifImage.LOGGER;
                if(log.isLoggable(GLog.Level.VERBOSE))
                    log.log(GLog.Level.VERBOSE, "GifDrawable creation costs "+(SystemClock.uptimeMillis()-begin)+"ms.");
                Contexts.getMainHandler().post(this);
            } catch (GifIOException e) {
                GLog log= GifImage.LOGGER;
                if(log.isLoggable(GLog.Level.VERBOSE))
                    log.log(GLog.Level.VERBOSE, "I/O error during Gif creation.", e);
            }
        }
    }
}
