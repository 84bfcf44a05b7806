/*
 * A gallery view that shows images from a list of file paths, filling the hooks of TencentGallery
 * with a path list and a bitmap cache. setImagePaths stores the list and calls refresh; loadBitmap
 * turns a position into a path, tries the soft-reference cache keyed by that path, and otherwise
 * decodes the file through decodeBitmap, which rotates the image by its EXIF orientation and
 * caches it. init recycles every cached bitmap and empties the cache. onSetup must run before
 * loadBitmap or init, and setImagePaths before getCount, getItem or loadBitmap, because both
 * fields start out null.
 */
package com.qq.qcloud.wt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qq.qcloud.R;
import com.qq.qcloud.ps.image.ExifUtils;
import com.qq.qcloud.util.BitmapUtils;
import com.qq.qcloud.widget.GalleryItemHolder;
import com.qq.qcloud.widget.MultiTouchImageView;
import com.qq.qcloud.widget.TencentGallery;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class ViewFilesTencentGallery extends TencentGallery {
    /**
     * Position in the gallery is the index into this list; it is never null once setImagePaths has
     * run.
     */
    private List<String> imagePaths;
    /**
     * Soft references let the garbage collector reclaim decoded images under memory pressure, so a
     * hit can still yield null.
     */
    private Map<String, SoftReference<Bitmap>> bitmapCache;

    public ViewFilesTencentGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置图片路径列表（为null时使用空列表），并调用{@link #refresh()}进行更新
     *
     * @param paths 图片路径列表
     */
    public final void setImagePaths(List<String> paths) {
        if (null != paths) {
            // The caller's list is kept by reference, not copied, so later changes to it show up
            // here.
            imagePaths = paths;
        } else {
            imagePaths = new ArrayList<String>();
        }
        refresh();
    }

    @Override
    protected final void onSetup() {
        // loadBitmap and init both use this map, so neither may run before this.
        bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    @Override
    protected final Bitmap loadBitmap(View child, int id) {
        Bitmap bitmap = null;
        // An id outside the list returns null instead of throwing, e.g. id 5 with five paths.
        if (id >= 0 && id < imagePaths.size()) {
            String filePath = imagePaths.get(id);
            SoftReference<Bitmap> bitmapRef = bitmapCache.get(filePath);
            if (null != bitmapRef) {
                bitmap = bitmapRef.get();
                LoggerFactory.getLogger("ViewFilesTencentGallery").trace("load bitmap from cache: " + filePath);
            }
            // A cleared soft reference or a bitmap recycled by init both fall through to decoding
            // the file again.
            if (null == bitmap || bitmap.isRecycled()) {
                bitmap = decodeBitmap(filePath);
                LoggerFactory.getLogger("ViewFilesTencentGallery").trace("load bitmap from file: " + filePath);
            }
        }
        return bitmap;
    }

    @Override
    protected final Object getItem(int position) {
        // Unlike loadBitmap, there is no range check, so a bad position throws
        // IndexOutOfBoundsException.
        return imagePaths.get(position);
    }

    @Override
    protected final long getItemId(int position) {
        // Ids are plain positions, so they change if the list is reordered.
        return position;
    }

    @Override
    protected final View createChildView() {
        View newView;
        newView = LayoutInflater.from(getContext()).inflate(R.layout.wt_view_files_item, null);
        GalleryItemHolder vh = new GalleryItemHolder();

        // The holder stored as the tag keeps the image view, so later binding skips findViewById.
        vh.imageView = (MultiTouchImageView) newView.findViewById(R.id.file_image);

        newView.setTag(vh);
        newView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return newView;
    }

    @Override
    public final int getCount() {
        return imagePaths.size();
    }

    /**
     * 按屏幕像素数解码图片，并根据EXIF方向旋转后放入缓存；文件不存在时使用默认图片
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        int defaultSize;
        int sWidth = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        int sHeight = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
        // Pixel count of the display, e.g. 480 by 800 gives 384000, which is the size handed to
        // the decoder.
        defaultSize = sHeight * sWidth;
        try {
            File file = new File(path);
            if (!file.exists()) {
                // A missing file gets the placeholder image, which skips the EXIF step and is
                // still cached under this path.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photostream_default_photo_640);
            } else {
                bitmap = BitmapUtils.decodeFile(path, defaultSize);
                if (null == bitmap) {
                    // A failed decode returns without caching, so the next request tries the file
                    // again.
                    return null;
                }
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                int rotation = ExifUtils.orientationToDegrees(orientation);
                if (0 != rotation) {
                    Matrix matrix = new Matrix();
                    // Rotating about the centre lets createBitmap produce the turned image at full
                    // size with filtering.
                    matrix.postRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                    Bitmap transformBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                    try {
                        // createBitmap may return the source itself, so it is recycled only when a
                        // new bitmap was made.
                        if (null != bitmap && bitmap != transformBitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                        LoggerFactory.getLogger("ViewFilesTencentGallery").warn(Log.getStackTraceString(e));
                        // If recycling fails, the rotated bitmap is returned without being cached.
                        return transformBitmap;
                    }
                    if (null != transformBitmap) {
                        bitmap = transformBitmap;
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("ViewFilesTencentGallery").warn(Log.getStackTraceString(e));
            // Any failure, such as an EXIF read error, returns null and caches nothing.
            return null;
        }

        if (null == bitmap) {
            return null;
        }
        try {
            SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(bitmap);
            // put replaces any stale entry for the same path.
            bitmapCache.put(path, bitmapRef);
        } catch (Exception e) {
            LoggerFactory.getLogger("ViewFilesTencentGallery").warn(Log.getStackTraceString(e));
        }
        return bitmap;
    }

    /**
     * 回收缓存中的所有图片并清空缓存
     */
    public final void init() {
        // Keys are copied to an array first so the loop reads a fixed snapshot before the map is
        // cleared.
        Object[] name = bitmapCache.keySet().toArray();
        if (null != name) {
            for (int i = 0; i < name.length; i++) {
                String path = name[i].toString();
                if (null != path) {
                    SoftReference<Bitmap> bitmapRef = bitmapCache.get(path);
                    if (null != bitmapRef) {
                        Bitmap bit = bitmapRef.get();
                        if (null != bit && !bit.isRecycled()) {
                            // Recycling frees the pixel memory; loadBitmap later sees isRecycled
                            // and decodes again.
                            bit.recycle();
                        }
                    }
                }
            }
            bitmapCache.clear();
        }
    }
}
