/*
 * Turns lists and scroll views into single share images and saves bitmaps as JPEG files.
 * snapshotListView and snapshotScrollView render a whole view into one bitmap, and cropToRatio
 * trims images toward a 0.8 height-to-width shape. prepareMiniListSnapshot and ImageStripCollector
 * build a mini-program share image asynchronously. Views are tagged with the collector, runnables
 * stored on them are run, and each onViewBound call adds a strip until the expected count arrives.
 * The strips are then stacked, cropped, compressed and handed to the callback once.
 */
package app.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.miniprogram.MiniProgramShareAdapter;
import app.share2.BitmapCompressor;
import app.share2.ShareListHelper;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.share.imagegeneration.ShareImageActivity;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import app.collect.CursorUtils;
import share.ShareEntryUtils;
import util.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片分享工具类
 */
public final class ShareImageUtils {

    /** 高宽比 0.8 */
    private static final double FIXED_RATIO = 0.8d;


    /**
     * Gives saved files names to the second: year, month and day, an underscore, then hour, minute
     * and second.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);

    /**
     * 裁剪到 0.8 的高宽比，isFullPic 为 true 时回收原图
     */
    @NonNull
    public static Bitmap cropToRatio(Bitmap source, boolean isFullPic){
        // The ratio is height over width. Within 0.05 of 0.8 (0.75 to 0.85), the source comes back
        // as is. Otherwise the top-left region is kept: 1000x1200 (ratio 1.2) becomes 1000x800,
        // and 1000x600 (ratio 0.6) becomes 750x600, since 600/0.8 is 750.
        int targetWidth = source.getWidth();
        int targetHeight = source.getHeight();
        double ratio = (float)source.getHeight()/source.getWidth();

        if (Math.abs(ratio - FIXED_RATIO) > 0.05){
            //大于，调整高度
            if (ratio > FIXED_RATIO ){
                targetHeight = (int)(targetWidth * FIXED_RATIO);
            }else if(ratio < FIXED_RATIO){
                targetWidth = (int)(targetHeight / FIXED_RATIO);
            }
            Bitmap cropped = Bitmap.createBitmap(source, 0, 0, targetWidth, targetHeight);
            // Bitmap.createBitmap can return the source itself, so the source is recycled only
            // when a distinct bitmap came back and the caller asked for it.
            if (isFullPic && cropped != source) {
                BitmapUtils.safeRecycle(source);
            }
            LogUtils.logError("hehe "," after bitmap w : "+cropped.getWidth()+" " +
                    "bitmap H : "+cropped.getHeight());
            return cropped;
        }
        return source;
    }

    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmapToFile(bitmap, false);
    }

    /**
     * Returns the absolute path of the written JPEG, at quality 100. It returns null when the
     * bitmap is null, when the directory is missing and cannot be created, or on an IOException.
     * path is set only after the flush succeeds.
     */
    public static String saveBitmapToFile(Bitmap bitmap, boolean fromMinip){
        String path = null;
        BufferedOutputStream bos = null;
        try {
            if (null == bitmap) {
                return null;
            }
            String saveFileName = dateFormat.format(new Date(System.currentTimeMillis()));
            // Mini-program images go to one shared directory; other share images go to a directory
            // keyed by the current uin.
            String saveDirPath = fromMinip ? StorageUtils.getMiniProgramImageDir() : StorageUtils.getShareImageDir(Long.toString(VelneliaApplication.getInstance().getUin()));
            File saveDir = new File(saveDirPath);
            if (!saveDir.exists() && !saveDir.mkdirs()){
                return null;
            }
            saveFileName = "IMG_" + saveFileName + ".jpg";
            String saveImagePath = PathUtils.join(saveDir.getAbsolutePath(), saveFileName);
            bos = new BufferedOutputStream(new FileOutputStream(saveImagePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            path = saveImagePath;
        } catch (IOException e) {
            LogUtils.logErrorThrowable("ShareImageUtils", "saveImage error ", e);
        }finally {
            CursorUtils.closeQuietly(bos);
        }
        return path;
    }

    /**
     * Renders every adapter item, not just the visible rows, as new views at the list's width with
     * unbounded height. It stacks them into one ARGB_8888 bitmap as tall as their summed heights.
     * Returns null for a null list or when the items add up to zero height.
     */
    public static Bitmap snapshotListView(ListView view, boolean isFullPic) {
        if(view == null) {
            return null;
        }

        Adapter adapter = view.getAdapter();
        int n = adapter.getCount();
        List<Bitmap> bitmaps = new ArrayList<>();
        int h = 0;
        int posChangeBeforeChange = view.getFirstVisiblePosition();
        for (int i = 0; i < n; i++) {
            View childView = adapter.getView(i, null, null);
            if (childView != null){
                childView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
                childView.setDrawingCacheEnabled(true);
                childView.buildDrawingCache();

                Bitmap tempBitmap = childView.getDrawingCache();

                if (tempBitmap != null){
                    // Each drawing cache is cleared to white and the row is redrawn onto it, so
                    // rows without an opaque background come out on white.
                    Canvas canvas = new Canvas(tempBitmap);
                    canvas.drawColor(Color.WHITE);
                    childView.draw(canvas);
                    bitmaps.add(childView.getDrawingCache());
                }

                h += childView.getMeasuredHeight();
            }

        }

        // Re-lays out the list and reselects the first visible position captured before the rows
        // were rendered.
        view.requestLayout();
        view.setSelection(posChangeBeforeChange);
        if (h == 0) {
            return null;
        }
        float scaleH = (float)h/view.getMeasuredWidth();
        LogUtils.logInfo("fyscale"," bitmap w : "+view.getMeasuredWidth()+" bitmap H : "+h+" scale : "+scaleH);

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap tBitmap = bitmaps.get(i);
            canvas.drawBitmap(tBitmap, 0, iHeight, paint);
            iHeight += tBitmap.getHeight();
        }

        // A full picture whose height is under 2.5 times its width is scaled uniformly to 960
        // pixels tall. For example, 1080x1200 (scaleH about 1.11) scales by 0.8 to 864x960. Taller
        // images keep their size.
        if (isFullPic && scaleH < 2.5){
            Matrix matrix = new Matrix();
            float scaleWidth  = 960f/h;
            float scaleHeight = 960f/h;
            LogUtils.logInfo("fyscale"," scaleH : "+scaleHeight);
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);

            LogUtils.logInfo("fyscale "," after bitmap w : "+bitmap.getWidth()+" bitmap H : "+bitmap.getHeight());
        }

        return bitmap;
    }

    /**
     * The target height is width*0.8. Views are added until their summed height reaches it, and
     * the view that crosses it is included. Width 1000 gives a target of 800, so rows of 300 stop
     * after the third, at 900.
     */
    public static void prepareMiniListSnapshot(MiniProgramShareAdapter view, int width, long dataLimit, ShareListHelper.ShareCallback callback){
        int n = view.getCount();
        double totalHeight = width * FIXED_RATIO ;

        ImageStripCollector viewTagListener =new ImageStripCollector(callback);
        viewTagListener.height = (int)totalHeight;
        viewTagListener.width = width;
        viewTagListener.key = dataLimit;

        List<Runnable> runnables = new ArrayList<>();
        int h = 0;
        for (int i = 0; i < n; i++) {
            View childView = view.getView(i, null, null);
            childView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            h += childView.getMeasuredHeight();

            // The collector is stored on each view under this tag; the Runnable found under the
            // action tag is the one run below.
            childView.setTag(R.id.tag_mini_list_view , viewTagListener);

            Object o = childView.getTag(R.id.tag_mini_list_view_action);
            if (o instanceof  Runnable){
                runnables.add((Runnable) o);
            }
            if (h >= totalHeight){
                break;
            }
        }

        // count must be set before the runnables run, because tryCompose does nothing while count
        // is -1. With no runnables it stays 0, and the callback is never invoked.
        viewTagListener.count = runnables.size();
        for (Runnable runnable :runnables){
            runnable.run();
        }
        runnables.clear();

    }

    /**
     * Collects one strip per bound view and composes them once count strips have arrived. height,
     * width and key are set by prepareMiniListSnapshot. callback is cleared after the first
     * composition, so later calls return early.
     */
    public static class ImageStripCollector implements  MiniProgramShareAdapter.ViewTagListener{
        public int count = -1;//-1表示还没设置count
        public List<Bitmap> bitmaps = new ArrayList<>();
        public int height;
        public int width;
        public long key;
        public ShareListHelper.ShareCallback callback;

        public ImageStripCollector(ShareListHelper.ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onViewBound(View view) {
            if (view == null){
                return;
            }
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheBackgroundColor(ShareEntryUtils.getContext().getResources().getColor(R.color.save_fileto_item_normal));
            view.buildDrawingCache();
            Bitmap cache = view.getDrawingCache();
            // A copy of the drawing cache is kept because the cache is destroyed when caching is
            // turned off next. A view with no cache adds null, which counts toward count but is
            // skipped when drawing.
            bitmaps.add(cache != null ? Bitmap.createBitmap(cache) : null);
            view.setDrawingCacheEnabled(false);
            tryCompose( count);
        }

        /**
         * Synchronized so the strips are composed at most once. The first call that sees at least
         * count strips and a non-null callback draws them and nulls the callback.
         */
        synchronized public void tryCompose( int count) {
            if (count <= 0 ){
                return;
            }

            if (bitmaps.size() < count){
                return;
            }

            if (callback == null){
                return;
            }

            // The canvas is fixed at width x height and filled with the background color, so
            // strips past the bottom are clipped and any shortfall shows that color.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(ShareEntryUtils.getContext().getResources().getColor(R.color.save_fileto_item_normal));
            Paint paint = new Paint();
            int iHeight = 0;
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap tBitmap = bitmaps.get(i);
                if (tBitmap != null && !tBitmap.isRecycled()){
                    canvas.drawBitmap(tBitmap, 0, iHeight, paint);
                    iHeight += tBitmap.getHeight();
                    // Each strip is recycled once drawn; the isRecycled check skips strips already
                    // recycled.
                    tBitmap.recycle();
                }
            }
            // height is width*0.8 truncated, so the ratio is already near 0.8 and cropToRatio
            // normally returns the bitmap unchanged.
            bitmap = cropToRatio(bitmap,true);
            // The result of compressToLimit, given key and half of key, is what reaches onSuccess.
            callback.onSuccess(BitmapCompressor.compressToLimit(bitmap,key,key/2,true));
            callback = null;
        }
    }

    /**
     * Sums the current laid-out heights of the direct children to get the content height. It then
     * draws the whole view into an RGB_565 bitmap of the view's width. Any Throwable yields null,
     * such as an out-of-memory error or a zero size, which createBitmap rejects.
     */
    public static Bitmap snapshotScrollView(ScrollView view) {
        if (view == null) {
            return null;
        }

        //获得当前真实高度
        int h = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            View childView = view.getChildAt(i);
            h += childView.getHeight();
        }


        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("ShareImageUtils", "snapshotScrollView error ", e);
            if (bitmap != null) {
                bitmap.recycle();
            }
            return null;
        }
        return bitmap;
    }


    /**
     * Passes straight through to ShareImageActivity.start.
     */
    public static void startShareImageActivity(Activity activity, Fragment fragment
        , final String imageUrl, String title, String initFilePath) {
        ShareImageActivity.start(activity, fragment, imageUrl, title, initFilePath);
    }
}
