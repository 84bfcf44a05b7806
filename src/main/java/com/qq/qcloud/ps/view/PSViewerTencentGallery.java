/*
 * Pages through a list of photo items, finding each page's bitmap in this order: the item shown by
 * showItem, the LRU cache, an asynchronous local load or network download, a cached photo file,
 * and finally a default drawable. The static methods take the gallery and a view holder. They act
 * on the holder only while its image view's tag still equals the photo id, so recycled pages are
 * left alone. init picks a page controller and starts one background item load, guarded by the
 * loading flag that setItems clears. A finished download is written to the cache, the photo
 * database, pathById and the item, and a copy is saved to the photo path.
 */
package com.qq.qcloud.ps.view;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.ps.PhotoDownloader;
import com.qq.qcloud.ps.DownloadStateListener;
import com.qq.qcloud.ps.BitmapDecoder;
import com.qq.qcloud.ps.PhotoLoadCallback;
import com.qq.qcloud.ps.core.PhotoDatabase;
import com.qq.qcloud.ps.storage.DeviceHelper;
import com.qq.qcloud.util.FileUtil;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.MultiTouchImageView;
import com.qq.qcloud.widget.ProgressWheel;
import com.qq.qcloud.widget.TencentGallery;
import com.qq.qcloud.widget.ViewHolder;
import com.velnelia.sdk.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.LoggerFactory;

/**
 * 相册查看的Gallery
 */
public class PSViewerTencentGallery extends TencentGallery
{
    /**
     * Replaced wholesale by setItems, and scrollToPage removes entries from it, so positions
     * change and ids must be looked up again.
     */
    private List<PSViewerTencentGallery$Item> items = new ArrayList<PSViewerTencentGallery$Item>();

    /**
     * Paths recorded by successful downloads, keyed by photo id. It fills in item.localPath when
     * that is null.
     */
    final HashMap<Long, String> pathById = new HashMap<Long, String>();

    String rootPath;
    PreviewLoader picLoader;
    private long userId;

    /**
     * Id and bitmap of the item chosen through showItem. The bitmap stays null until
     * onPreviewLoaded supplies it, and loadBitmap returns it before any other source.
     */
    Map.Entry<Long, Bitmap> currentEntry = new KeyValueEntry<Long, Bitmap>(0L, null);

    /**
     * onDownloadSucceeded tolerates null here, but loadBitmap calls get on it unchecked, so a
     * cache must be set before pages load.
     */
    LruCache<Long, Bitmap> bitmapCache;
    private PhotoDownloader downloader;
    Handler handler;

    /**
     * Set by init so that only one LoadItemsTask is started at a time, and cleared by setItems
     * when the list arrives.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private DownloadStateListener loadListener;

    private PhotoLoadCallback downloadCallback;

    private PhotoLoadCallback preloadListener;

    private PhotoLoadCallback prefetchCallback;

    private int mode;

    PageController pageController;

    /** The group whose photos the page controller reads. */
    int groupId;

    /**
     * Converts progress to degrees for the wheel. For example, current 50 of total 200 gives
     * 360*50/200 = 90. total must be nonzero, because long division by zero throws.
     */
    static void updateProgress(long id, Object holderObj, long current, long total)
    {
        if (holderObj != null)
        {
            ViewHolder holder = (ViewHolder) holderObj;
            if (((Long) holder.imageView.getTag()).longValue() == id)
            {
                // the wheel measures progress in degrees
                holder.progressWheel.setProgress((int) (360L * current / total));
            }
        }
    }

    /**
     * Accepts a preview only for the id picLoader is currently targeting, so previews arriving
     * after the user moved on are dropped.
     */
    static void onPreviewLoaded(PSViewerTencentGallery gallery, long id, Bitmap bitmap)
    {
        if (bitmap != null && id == gallery.picLoader.getTargetId())
        {
            gallery.currentEntry = new KeyValueEntry<Long, Bitmap>(id, bitmap);
            gallery.showBitmap(bitmap);
        }
    }

    /**
     * Hides the wheel, and posts message 3 with a string resource in arg1 only when the failed
     * photo is the selected one. The three listed codes get the network-timeout text, and every
     * other code gets the generic load-failure text.
     */
    static void onDownloadFailed(PSViewerTencentGallery gallery, long id, Object holderObj, int errorCode)
    {
        if (holderObj != null)
        {
            ViewHolder holder = (ViewHolder) holderObj;
            if (((Long) holder.imageView.getTag()).longValue() == id)
            {
                holder.progressWheel.setVisibility(View.GONE);
                if (id == gallery.getSelectedItemId())
                {
                    String msg = "download pic errorCode:" + errorCode;
                    LoggerFactory.getLogger("PSViewerTencentGallery").warn(msg);
                    switch (errorCode)
                    {
                        case -10004:
                        case -10003:
                        case -1002:
                        {
                            gallery.handler.sendMessage(Message.obtain(gallery.handler, 3, R.string.error_network_timeout, 0));
                            break;
                        }
                        default:
                        {
                            gallery.handler.sendMessage(Message.obtain(gallery.handler, 3, R.string.ps_load_pic_fail, 0));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs even with a null holder, as preloadPage uses. In that case the bitmap is still cached
     * and the path is still recorded, and only the view update is skipped.
     */
    static void onDownloadSucceeded(PSViewerTencentGallery gallery, long id, Object holderObj, String path, Bitmap bitmap)
    {
        if (gallery.bitmapCache != null)
        {
            gallery.bitmapCache.put(id, bitmap);
        }
        ContentValues values = new ContentValues();
        values.put("path", path);
        PhotoDatabase.getInstance().update(values, id, false);
        gallery.pathById.put(id, path);
        // Looked up by id rather than by a stored position, because the list may have been
        // replaced or shortened while the download ran.
        int position = gallery.indexOfId(id);
        if (position >= 0)
        {
            PSViewerTencentGallery$Item item = (PSViewerTencentGallery$Item) gallery.getItem(position);
            if (item != null)
            {
                item.localPath = path;
                if (item != null)
                {
                    String cachePath = DeviceHelper.getPhotoPath(gallery.rootPath, item.fileName, item.id);
                    // A copy is saved on the file executor only when the photo path is missing or
                    // empty (size <= 0), so an existing copy is never rewritten.
                    if (FileUtil.getFileSize(cachePath) <= 0L)
                    {
                        TaskExecutor.getFileExecutor().execute(new SaveBitmapTask(gallery, bitmap, cachePath));
                    }
                }
            }
        }
        if (holderObj != null)
        {
            ViewHolder holder = (ViewHolder) holderObj;
            if (((Long) holder.imageView.getTag()).longValue() == id)
            {
                holder.progressWheel.setVisibility(View.GONE);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.imageView.setImageBitmap(bitmap);
            }
            // When the downloaded photo sits at the selected position, the selection is applied
            // again for that position.
            if (position == gallery.getSelectedItemPosition())
            {
                gallery.setSelection(position);
            }
        }
    }

    public PSViewerTencentGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void setBitmapCache(LruCache<Long, Bitmap> bitmapCache)
    {
        this.bitmapCache = bitmapCache;
    }

    /**
     * Stores the mode that init uses to pick a page controller; -1 selects the unfiltered one.
     */
    public final void setMode(int mode)
    {
        this.mode = mode;
    }

    public final void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public final void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Linear scan returning the first index whose id matches, or -1 when none does.
     */
    private int indexOfId(long pid)
    {
        int i = 0;
        while (true)
        {
            if (i < items.size())
            {
                if (items.get(i).id == pid)
                {
                    return i;
                }
                i++;
                continue;
            }
            return -1;
        }
    }

    public final void selectItem(long id)
    {
        showItem(ItemLoader.loadItem(id));
    }

    /**
     * The page controller is created only once. mode -1 chooses the default controller; any other
     * value chooses the filtered controller for that mode. The background load receives the
     * selected item's id, or Long.MIN_VALUE when there is no selection.
     */
    public final void init()
    {
        if (pageController == null)
        {
            if (mode == -1)
            {
                pageController = new DefaultPageController (userId);
            } else
            {
                pageController = new FilteredPageController (getContext(), userId,  mode);
            }
        }
        if (loading.compareAndSet(false, true))
        {
            PSViewerTencentGallery$Item item = (PSViewerTencentGallery$Item) getItem(getSelectedItemPosition());
            long id = item != null ? item.id : Long.MIN_VALUE;
            TaskExecutor.getLoadExecutor().execute(new LoadItemsTask(this, id));
        }
    }

    /**
     * Keeps the selection on the same photo id across the swap. If that id is gone, indexOfId
     * returns -1, and Math.max clamps the selection to 0. Clearing loading lets the next init
     * start another load.
     */
    public final void setItems(List<PSViewerTencentGallery$Item> items)
    {
        PSViewerTencentGallery$Item item = (PSViewerTencentGallery$Item) getItem(getSelectedItemPosition());
        long preId = item != null ? item.id : Long.MIN_VALUE;
        this.items = items;
        this.loading.set(false);
        this.setSelection(Math.max(0, indexOfId(preId)));
        super.refresh();
    }

    /**
     * Removes the item at page and returns it, refreshing the view. An out-of-range page changes
     * nothing and returns null.
     */
    public final PSViewerTencentGallery$Item scrollToPage(int page)
    {
        if (page >= 0 && page < items.size())
        {
            PSViewerTencentGallery$Item item = items.remove(page);
            if (item != null)
            {
                super.refresh();
            }
            return item;
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads the user id and builds the root path, the four callbacks and two PreviewLoaders on the
     * app's background handler. The second loader, built with true, goes to the downloader.
     * loadBitmap, showItem and resetViews need these objects.
     */
    @Override
    protected final void onSetup()
    {
        AppContext appContext = AppContext.getInstance();
        userId = appContext.getUserId();
        rootPath = DeviceHelper.getRootPath(userId);
        loadListener = new LoaderListener(this);
        downloadCallback = new NetworkLoadCallback(this);
        preloadListener = new LocalLoadCallback(this);
        prefetchCallback = new PreviewLoadCallback(this);
        picLoader = new PreviewLoader(appContext.getBackgroundHandler());
        PreviewLoader dlLoadder = new PreviewLoader(appContext.getBackgroundHandler(), true);
        downloader = new PhotoDownloader(userId, DeviceHelper.getDownloadDir(userId), loadListener, dlLoadder);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // A changed layout reapplies the current selection so the selected page fits the new
        // bounds.
        if (changed)
        {
            this.setSelection(getSelectedItemPosition());
        }
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    /**
     * An out-of-range position is logged and yields null rather than throwing, so callers must
     * null-check the cast result.
     */
    @Override
    public final Object getItem(int position)
    {
        if (position >= 0 && position < items.size())
        {
            return items.get(position);
        }
        else
        {
            String msg = "Index out of bounds with position: " + position + " and size: " + items.size();
            LoggerFactory.getLogger("PSViewerTencentGallery").warn(msg);
            return null;
        }
    }

    /**
     * Long.MIN_VALUE stands for "no item", the same value init and setItems use.
     */
    @Override
    protected final long getItemId(int position)
    {
        PSViewerTencentGallery$Item item = (PSViewerTencentGallery$Item) getItem(position);
        return item != null ? item.id : Long.MIN_VALUE;
    }

    /**
     * The ViewHolder is stored as the view's tag, which loadBitmap and the static callbacks read
     * back. The wheel starts hidden.
     */
    @Override
    protected final View createChildView()
    {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View convertView = mInflater.inflate(R.layout.online_preview_pic_item, null);
        ViewHolder holder = new ViewHolder();
        holder.imageView = (MultiTouchImageView) convertView.findViewById(R.id.preview_pic);
        holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.pic_loading);
        holder.progressWheel.setVisibility(View.GONE);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Returns null for an out-of-range position or a null item. It also returns null if decoding
     * the default drawable runs out of memory.
     */
    @Override
    protected final Bitmap loadBitmap(View view, int position)
    {
        Bitmap bitmap = null;
        if (position >= 0 && position < items.size())
        {
            PSViewerTencentGallery$Item item = (PSViewerTencentGallery$Item) getItem(position);
            if (item != null)
            {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.progressWheel.setVisibility(View.GONE);
                // Tagging the image view with the id lets the asynchronous callbacks check that
                // this view still shows that photo.
                holder.imageView.setTag(Long.valueOf(item.id));
                if (item.id == currentEntry.getKey())
                {
                    Bitmap entryBitmap = currentEntry.getValue();
                    if (entryBitmap != null)
                    {
                        return entryBitmap;
                    }
                }
                bitmap = bitmapCache.get(item.id);
                if (bitmap == null)
                {
                    if (item.localPath == null)
                    {
                        item.localPath = pathById.get(item.id);
                    }
                    // A local file counts only when its size is positive. Otherwise a download
                    // starts, but only if both the key and the URL are non-empty and the network
                    // is up.
                    if ((item.localPath != null) && FileUtil.getFileSize(item.localPath) > 0)
                    {
                        downloader.loadLocal(item.id, item.localPath, holder, this.preloadListener);
                    }
                    else if (item.downloadKey != null && item.downloadUrl != null && !item.downloadKey.equals("") && !item.downloadUrl.equals("") && NetworkUtil.isNetworkAvailable(getContext()))
                    {
                        // Only the selected page shows a progress wheel, reset to zero.
                        if (position == getSelectedItemPosition())
                        {
                            holder.progressWheel.setVisibility(View.VISIBLE);
                            holder.progressWheel.setProgress(0);
                        }
                        downloader.download(item.id, item.downloadKey, item.downloadUrl, item.fileSize, item.fileSize, com.qq.qcloud.disk.image.ImageSize.SCREEN, holder, downloadCallback);
                    }
                    // The local load and the download finish asynchronously. Meanwhile the cached
                    // photo file, or the default drawable, is returned as a placeholder until a
                    // callback sets the real image.
                    bitmap = BitmapDecoder.decodeFile(DeviceHelper.getPhotoPath(rootPath, item.fileName, item.id), true);
                    if (bitmap == null)
                    {
                        try
                        {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photostream_default_photo_640);
                        }
                        catch (OutOfMemoryError oom)
                        {
                            LoggerFactory.getLogger("PSViewerTencentGallery").warn(Log.getStackTraceString(oom));
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Starts a download with no holder for an item that has no usable local file, so only caching
     * and path recording happen when it completes.
     */
    public final void preloadPage(int position)
    {
        PSViewerTencentGallery$Item item = (PSViewerTencentGallery$Item) getItem(position);
        if (item != null)
        {
            if (!((item.localPath != null) && FileUtil.getFileSize(item.localPath) > 0))
            {
                if (item.downloadKey != null && item.downloadUrl != null && !item.downloadKey.equals("") && !item.downloadUrl.equals("") && NetworkUtil.isNetworkAvailable(getContext()))
                {
                    downloader.download(item.id, item.downloadKey, item.downloadUrl, item.fileSize, item.fileSize, com.qq.qcloud.disk.image.ImageSize.SCREEN, null, downloadCallback);
                }
            }
        }
    }

    public final void resetViews()
    {
        if (downloader != null)
        {
            downloader.cancelAll();
        }
        picLoader.clear();
    }

    /**
     * Does nothing if the item is already the current entry. Otherwise it clears pending previews
     * and cancels any download for this id. It then resets currentEntry with a null bitmap and
     * targets picLoader at the id, so onPreviewLoaded accepts only this photo's decoded preview.
     */
    public final void showItem(PSViewerTencentGallery$Item item)
    {
        if (currentEntry.getKey() != item.id)
        {
            picLoader.clear();
            downloader.cancel(item.id);
            currentEntry = new KeyValueEntry<Long, Bitmap>(item.id, null);
            picLoader.setTargetId(item.id);
            downloader.decodeLocal(item.id, item.localPath, null, picLoader, prefetchCallback);
        }
    }

    /**
     * Side effect: fills item.localPath from pathById when it is null. The item counts as loaded
     * only when that file exists with positive size.
     */
    public final boolean isItemLoaded(PSViewerTencentGallery$Item item)
    {
        if (item.localPath == null)
        {
            item.localPath = pathById.get(item.id);
        }
        return item.localPath != null && FileUtil.getFileSize(item.localPath) > 0;
    }

    /**
     * Reads the holder of the child at index 1, so at least two children with ViewHolder tags must
     * exist. It only ever shows the wheel and never hides it.
     */
    public final void showLoadingIfNeeded(long itemId)
    {
        View view = this.getChildAt(1);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (downloader.isDownloading(itemId))
        {
            holder.progressWheel.setVisibility(View.VISIBLE);
        }
    }
}
