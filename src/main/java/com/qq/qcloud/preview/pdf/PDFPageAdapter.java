/*
 * Supplies grid cells that each show one PDF page as a bitmap with a page-number label. The owner
 * hands in an open PdfRenderer with setData and the cell and bitmap sizes with setPageItemSize.
 * getView takes a bitmap from getItem, which either reuses a memory-bounded cache keyed by page
 * index or renders the page afresh, and then stores the result back in that cache.
 */
package com.qq.qcloud.preview.pdf;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.utils.LogUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PDFPageAdapter extends BaseAdapter {

    private static final String TAG = "PDFPageAdapter";
    private PdfRenderer mRenderer;
    private Context mContext;
    private int mRenderItemWith;
    private int mRenderItemHeight;
    /**
     * Page bitmaps keyed by zero-based page index, bounded by total bytes rather than by entry
     * count.
     */
    private LruCache<Integer, Bitmap> mMemoryCache;
    private int mBitmapItemWidth;
    private int mBitmapItemHeight;


    public PDFPageAdapter(Context context) {
        mContext = context;
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        final int memClass = am.getMemoryClass();
        // Allows a tenth of the app's memory class. For example, a memory class of 64 MB gives 64
        // * 1048576 / 10 = 6710886 bytes.
        final int cacheSize = 1024 * 1024 * memClass / 10;
        mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(Integer key, Bitmap value) {
                // Counts each entry by its real byte size so the limit above is in bytes. An
                // ARGB_8888 bitmap of 270x426 counts as 270 * 426 * 4 = 460080.
                return value.getByteCount();
            }
        };
    }

    /**
     * Always returns a bitmap at the current bitmap size, even when page is null, so a page that
     * failed to open shows as a blank cell. Both bitmap sizes must be positive before this runs,
     * because createBitmap rejects zero dimensions.
     */
    private Bitmap getBitMapFromPage(PdfRenderer.Page page) {
        Bitmap bitmap = Bitmap.createBitmap(mBitmapItemWidth, mBitmapItemHeight, Bitmap.Config.ARGB_8888);
        if (page != null) {
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        return bitmap;
    }

    @Override
    public int getCount() {
        // Catching Throwable makes the grid show nothing instead of crashing when no renderer has
        // been set yet, or when it is already closed.
        try {
            return mRenderer.getPageCount();
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(TAG,"getPageCount error",e);
            return 0;
        }
    }

    @Override
    public Bitmap getItem(int position) {
        // A cache miss renders the page here, but this method does not store the result; getView
        // does that.
        Bitmap item = mMemoryCache.get(position);
        if (item == null) {
            PdfRenderer.Page page = null;
            try {
                // A failed open leaves page null, which falls through to a blank bitmap.
                page = mRenderer.openPage(position);
            } catch (Throwable e) {
                LogUtils.logErrorThrowable(TAG,"openPage error",e);
            }
            item =  getBitMapFromPage(page);
            // PdfRenderer keeps only one page open at a time, so each page must be closed before
            // the next openPage call.
            if(page != null){
                page.close();
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        PDFItemHolder holder;
        if (convertView == null) {
            holder = new PDFItemHolder();
            rootView = LayoutInflater.from(mContext).inflate(R.layout.pdf_page_item_layout, null);
            holder.mPdfImage = (ImageView) rootView.findViewById(R.id.pdf_item);
            holder.mPageIndexText = (TextView) rootView.findViewById(R.id.pdf_page_index);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (PDFItemHolder) rootView.getTag();
        }
        //设置ImageView的宽高
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mPdfImage.getLayoutParams();
        lp.width = mRenderItemWith;
        lp.height = mRenderItemHeight;
        holder.mPdfImage.setLayoutParams(lp);
        Bitmap bitmap = getItem(position);
        // Caches every bitmap that is shown, so scrolling back to a page skips rendering.
        mMemoryCache.put(position, bitmap);
        holder.mPdfImage.setImageBitmap(bitmap);
        // Page labels are one-based, so position 0 shows as page 1.
        holder.mPageIndexText.setText(mContext.getString(R.string.page_index_info,position + 1));
        return rootView;
    }

    public void setData(PdfRenderer renderer) {
        this.mRenderer = renderer;
        notifyDataSetChanged();
    }

    /**
     * The first pair sets the on-screen ImageView size. The second pair sets the size of the
     * bitmap that pages are rendered into, which may be smaller and is then scaled by the
     * ImageView.
     */
    public void setPageItemSize(int imageWith, int imageHeight, int bitmapWidth, int bitmapHeight) {
        mRenderItemWith = imageWith;
        mRenderItemHeight = imageHeight;
        mBitmapItemWidth = bitmapWidth;
        mBitmapItemHeight = bitmapHeight;
        notifyDataSetChanged();
    }

    //保存GridView的item 组件
    public static class PDFItemHolder {
        ImageView mPdfImage;
        TextView mPageIndexText;

        private PDFItemHolder() {
        }
    }
}
