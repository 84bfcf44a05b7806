/*
 * Holds a GIF as a shared file-backed buffer plus a static ARGB_8888 bitmap of its first frame,
 * and presents it to the image pipeline as a Drawable. The public constructor takes ownership of
 * the buffer, reads size and frame count through a temporary GifInfoHandle, picks a power-of-two
 * sample from the Sampler and renders the first frame. Clones take their own handles on both
 * resources through Shared.clone, and each GifDrawable works on its own clone, so closing one
 * image closes only that image's handles. Thumbnails are drawn from the static bitmap, and
 * encoding is not offered.
 */
package corona.graffito.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.bitmap.Bitmaps;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.image.Image;
import corona.graffito.image.Sampler;
import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;

import java.io.IOException;
import java.io.OutputStream;

/**
 * GIF图片实现，隐藏了GifDrawable和GifBuffers。
 *
 * @see GifBuffer
 * @see GifDrawable
 *
 */
public class GifImage extends Image<Drawable> {
    public static final GLog LOGGER= GLog.get("G.gif");

    //Gif缓冲区。
    volatile Shared<GifBuffer> bufferShared;
    //静态位图。
    volatile Shared<Bitmap> staticShared;
    //是否可动画。
    final boolean animatable;
    //是否已关闭。
    volatile boolean closed= false;
    //采样尺寸。
    final int sample;

    /**
     * 基于文件的GIF缓冲区，创建GIF图片实现。如果构造不成功抛异常，则无效。
     *
     * @param gifBuffer GIF缓冲接口。
     * @param width     要求解码适应的宽度，可为-1。
     * @param height    要求解码适应的高度，可为-1。若宽高都为-1，则按原始尺寸读取。
     * @param sampler   要求解码时的采样策略。
     */
    public GifImage(GifBuffer gifBuffer, int width, int height, Sampler sampler) throws IOException {
        // The buffer is wrapped first so the finally block can close it if any step inside the try
        // throws.
        bufferShared= Shared.ofCloseable(gifBuffer);
        boolean yes= false;
        GifInfoHandle infoHandle= gifBuffer.open();
        try {
            // More than one frame makes the image animatable.
            animatable= infoHandle.getNumberOfFrames()>1;
            int dstWidth= infoHandle.getWidth();
            int dstHeight= infoHandle.getHeight();
            // -1 on a side means the source size on that side, so -1 for both asks for the
            // original size.
            if(width==-1)
                width= dstWidth;
            if(height==-1)
                height= dstHeight;
            // The sample is rounded down to a power of two: a requested 3 becomes 2, 6 becomes 4,
            // and anything below 2 becomes 1.
            int sample= sampler.getSample(sampler.getScale(width, height, dstWidth, dstHeight));
            if(sample>1)    //取2的整数次幂。
                sample= Integer.highestOneBit(sample);
            else
                sample= 1;
            BitmapEngine bitmapEngine= Graffito.get().bitmapEngine();
            // The static bitmap is sized from the handle's own width and height.
            Bitmap bitmap= bitmapEngine.create(infoHandle.getWidth(), infoHandle.getHeight(), Bitmap.Config.ARGB_8888);
            staticShared= Shared.of(bitmap, bitmapEngine);
            this.sample= sample;
            // The sample and the handle's own opacity are set before rendering, so the first frame
            // is drawn with them.
            infoHandle.setOptions(this.sample, infoHandle.isOpaque());
            infoHandle.renderFrame(bitmap); //计算第1帧。
            yes= true;
        } finally {
            // The temporary handle is recycled whether or not construction succeeded; on failure
            // both shared resources are closed.
            infoHandle.recycle();
            if(!yes){
                Objects.closeSilently(bufferShared);
                Objects.closeSilently(staticShared);
            }
        }
    }

    /** 克隆GIF图片，共享GIF缓冲区。*/
    @Override
    public GifImage clone() {
        // Cloning a closed image throws, since its handles have already been released.
        if(closed)
            throw new IllegalStateException("GifImage is closed.");
        return new GifImage(this);
    }

    /** 得到静态位图。*/
    @Override
    public Bitmap asBitmap() {
        return staticShared.get();
    }

    /** 转换成GIF画面。*/
    @Override
    public Drawable asDrawable(Resources resources) {
        return new GifDrawable(this);
    }

    /** 用静态位图构筑缩略图。*/
    @Override
    public void buildThumbnail(ThumbnailEditor thumbEditor) throws BitmapException {
        // Draws the whole static bitmap scaled into the editor's bounds with its smoothing paint
        // and then commits; beginEdit is always told that the image has alpha.
        Bitmap bitmap= staticShared.get();
        Canvas canvas= thumbEditor.beginEdit(bitmap.getWidth(), bitmap.getHeight(), true);
        canvas.drawBitmap(bitmap, null, thumbEditor.bounds(), thumbEditor.paint());
        thumbEditor.commit();
    }

    /** 不支持输出。*/
    @Override
    public void encodeTo(OutputStream os) throws IOException {
    }

    /** 可以制作缩略图。*/
    @Override
    public boolean canThumbnail() {
        return true;
    }

    /** 不可编码输出。*/
    @Override
    public boolean canEncode() {
        return false;
    }

    /** 关闭。*/
    @Override
    public void close() {
        // The flag flips under the lock so the two handles are closed at most once.
        synchronized (this) {
            if(closed)
                return;
            closed = true;
        }
        bufferShared.close();
        staticShared.close();
    }

    /** 缩放大概是1/sample^2。*/
    @Override
    public double getScale() {
        //一般是2的整数次幂。
        return sample>0 ? 1d/sample/sample : 1d;
    }

    /** 得到共享对象的真实字节数。*/
    @Override
    public int getSize() {
        // Counts both resources: the buffer's reported size plus the static bitmap's byte size.
        return bufferShared.get().size()+Bitmaps.sizeOf(staticShared.get());
    }

    /** 得到图片的类型。*/
    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    /** 是否关闭了图片。*/
    @Override
    public boolean isClosed() {
        return closed;
    }

    /** 可转成Drawable。*/
    @Override
    public boolean isDrawable() {
        return true;
    }

    /** 可转成Bitmap。*/
    @Override
    public boolean hasBitmap() {
        return true;
    }

    /** 是否带有透明通道。*/
    @Override
    public boolean hasAlpha() {
        return true;
    }

    /** 得到Drawable对象。*/
    @Override
    public Drawable get() {
        // Each call creates a new GifDrawable with its own clone; no Resources are needed.
        return asDrawable(null);
    }

    /** 是否可动画。*/
    @Override
    public boolean isAnimatable() {
        return animatable;
    }

    /**
     * Used by clone: takes new handles on the same buffer and bitmap through Shared.clone, copies
     * sample and animatable, and starts out not closed.
     */
    private GifImage(GifImage gifImage) {
        closed= false;
        bufferShared= gifImage.bufferShared.clone();
        staticShared= gifImage.staticShared.clone();
        animatable= gifImage.animatable;
        sample= gifImage.sample;
    }
}
