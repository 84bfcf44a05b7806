/*
 * Builds a downscaled ARGB_8888 thumbnail whose pixel count approaches a configured budget, by
 * handing callers a Canvas backed by a newly created bitmap. The expected order is beginEdit with
 * the source size, then drawing into the returned canvas with the shared bounds() rectangle and
 * paint(), then commit, after which getBitmap yields the shared bitmap handle; close may be called
 * at any point. Each beginEdit discards the previous edit's state, including closing any bitmap
 * handle still held, so one editor can be reused across images. The commit flag is volatile, so
 * another thread sees getBitmap switch from null once commit runs.
 */
package corona.graffito.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;

import java.io.Closeable;

/**
 * 默认的缩略图编写器。
 *
 */
public class ThumbnailEditor implements Closeable {
    //Bitmap对象。
    private Bitmap bitmap= null;
    //Bitmap对象的共享对象。
    private Shared<Bitmap> bitmapShared= null;
    //画布对象。
    private Canvas canvas= null;
    //画笔对象。
    private Paint paint= null;
    //区域对象。
    private Rect bounds= null;
    //缩略图宽度。
    private int width= -1;
    //缩略图高度。
    private int height= -1;
    //是否带有Alpha通道。
    private boolean hasAlpha= true;
    //最大像素。
    private int maxPixels;
    //最大缩放。
    private float maxScale;
    //是否已提交。
    private volatile boolean commit;

    /**
     * 创建缩略图的编辑器。
     *
     * @param thumbMaxPixels 要求的最大像素数。
     * @param maxScale       最大缩放倍数。
     */
    public ThumbnailEditor(int thumbMaxPixels, float maxScale) {
        this.maxPixels = thumbMaxPixels;
        this.maxScale = maxScale;
        commit= false;
    }

    /**
     * 开始按指定图片大小构筑缩略图，并返回画布。
     *
     * @param originWidth  原图宽度。
     * @param originHeight 原图高度。
     * @param hasAlpha     原图是否带有Alpha通道。
     * @return 画布对象。
     */
    public Canvas beginEdit(int originWidth, int originHeight, boolean hasAlpha) throws BitmapException {
        // Releases the bitmap handle of any earlier edit, committed or not, and clears every field
        // before validating, so a rejected size never leaves a bitmap or canvas from a previous
        // edit behind.
        if(bitmapShared!=null)
            bitmapShared.close();
        bitmap= null;
        bitmapShared= null;
        canvas= null;
        paint= null;
        bounds= null;
        width= -1;
        height= -1;
        this.hasAlpha= hasAlpha;
        commit= false;
        if(originWidth< 1 || originHeight< 1)
            throw new BitmapException("Invalid size of origin: "+originWidth+"x"+originHeight);
        // This local shadows the field and holds the ratio of the pixel budget to the source's
        // pixel count; the size is rejected when the budget is at least maxScale times the source
        // area.
        float maxPixels= this.maxPixels*1f/(originWidth*originHeight);
        if(maxPixels>=maxScale)
            throw new BitmapException("origin is sized smaller than thumbnail: "+maxPixels+"x, maxScale="+maxScale+"x");
        // Each side is scaled by the square root of the area ratio so the aspect ratio is kept: a
        // budget of 10000 for a 400x250 source gives ratio 0.1, factor about 0.316, and a 126x79
        // thumbnail of 9954 pixels.
        float pixels= (float)Math.sqrt(maxPixels);
        width= Math.round(originWidth*pixels);
        height= Math.round(originHeight*pixels);
        // A side that rounds to one pixel or less, as with a very long and thin source, is
        // rejected.
        if(width<=1 || height<=1)
            throw new BitmapException("Invalid size of thumbnail: "+width+"x"+height);
        BitmapEngine bitmapEngine= Graffito.get().bitmapEngine();
        // The bitmap is wrapped together with the engine that created it; both close and the next
        // beginEdit close this handle, and the canvas is kept so commit and close can detach it
        // from the bitmap.
        bitmapShared= Shared.of(bitmap= bitmapEngine.create(width, height, Bitmap.Config.ARGB_8888), bitmapEngine);
        return (canvas= new Canvas(bitmap));
    }

    /**
     * 根据构筑的缩略图尺寸得到共用的边界区域。
     */
    public Rect bounds() {
        // One Rect is reused across calls, so callers should not keep it; before beginEdit or
        // after commit it holds 0,0,-1,-1.
        if(bounds==null)
            bounds= new Rect();
        bounds.set(0, 0, width, height);
        return bounds;
    }

    /**
     * 立即取消缩略图的构筑，并清理所有绘图资源。
     */
    @Override
    public void close(){
        // Closes the bitmap handle even after commit, and detaches the canvas from the bitmap
        // before all references are dropped.
        Objects.closeSilently(bitmapShared);
        if(canvas!=null)
            canvas.setBitmap(null);
        bitmap= null;
        bitmapShared= null;
        canvas= null;
        paint= null;
        bounds= null;
        width= -1;
        height= -1;
        commit= false;
    }

    /**
     * 结构缩略图结束。
     */
    public void commit(){
        // Keeps bitmapShared for getBitmap while dropping the canvas and drawing helpers; hasAlpha
        // returns to its default of true.
        commit= true;
        if(canvas!=null)
            canvas.setBitmap(null);
        canvas= null;
        paint= null;
        bounds= null;
        width= -1;
        height= -1;
        hasAlpha= true;
    }

    /**
     * 直接取缩略图对象的对象。
     */
    public Shared<Bitmap> getBitmap(){
        // Null until commit, and null again after close or a new beginEdit.
        return commit ? bitmapShared : null;
    }

    /**
     * 正在构筑的缩略图带有Alpha通道。
     */
    public boolean hasAlpha() {
        return hasAlpha;
    }

    /**
     * 得到共用的画笔，其属性可修改。
     */
    public Paint paint() {
        // Created lazily with dithering, anti-aliasing and bitmap filtering for smooth scaled
        // drawing; changes a caller makes persist until resetPaint, commit or close.
        if(paint==null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        return paint;
    }

    /**
     * 重置共用的画笔，返回其重置后的值。
     */
    public Paint resetPaint() {
        // Unlike paint(), an existing Paint is reset to defaults before the three smoothing flags
        // are applied again.
        if (paint == null)
            paint = new Paint();
        else
            paint.reset();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        return paint;
    }

}
