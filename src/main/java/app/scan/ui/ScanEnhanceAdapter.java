/*
 * Shows one thumbnail cell per enhancement type, each the source bitmap run through OpenCvNative
 * for that type, labelled with the type's name and highlighted when selected. Results live in
 * bitmapCache keyed by type. The cache is filled either up front in the constructor or on first
 * bind, and it is locked so that replaceSourceBitmap can swap in a new source's results from
 * another thread. The adapter owns the source and every cached bitmap: release recycles them, and
 * replaceSourceBitmap recycles the old ones only after the UI has refreshed.
 */
package app.scan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filegrid.BaseGridAdapter;
import app.scan2.EnhanceTypes;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.ItemClickListener;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import com.tencent.weiyun.opencv.OpenCvNative;

import app.thread.ThreadUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanEnhanceAdapter extends BaseGridAdapter<ScanEnhanceAdapter.ScanEnhanceViewHolder> {
    public final LayoutInflater inflater;
    public final List<Integer> enhanceTypes;
    public Bitmap sourceBitmap;
    public final Map<Integer, Bitmap> bitmapCache;
    public int selectedType = -1;

    /**
     * @param sourceBitmap  原始Bitmap
     * @param enhanceTypes  增强的类型
     */
    public ScanEnhanceAdapter(Context context, Bitmap sourceBitmap, List<Integer> enhanceTypes, String selectedType, boolean withCache) {
        this.inflater = LayoutInflater.from(context);
        this.sourceBitmap = sourceBitmap;
        this.enhanceTypes = enhanceTypes;
        // Sized to the type count, since at most one entry per type is stored.
        bitmapCache = new HashMap<>(enhanceTypes.size());

        // With withCache set, every type is enhanced on the constructing thread; otherwise each is
        // made when its cell is first bound.
        if (withCache) {
            bitmapCache.putAll(createEnhancedBitmaps(this.sourceBitmap, enhanceTypes));
        }
        // An empty or non-numeric string leaves selectedType at -1; a parse failure is only
        // logged.
        if (!TextUtils.isEmpty(selectedType)) {
            try {
                this.selectedType = Integer.parseInt(selectedType);
            } catch (NumberFormatException e) {
                LogUtils.logException("ScanEnhanceAdapter", "", e);
            }
        }
    }

    @Override
    public void onBindItem(ScanEnhanceViewHolder holder, int position) {
        final RecyclerView.ViewHolder clicked = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so a cell that
                // has moved reports where it is now; NO_POSITION, seen while a removal is pending,
                // is skipped.
                int adapterPosition = clicked.getAdapterPosition();
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, adapterPosition, getItemId(adapterPosition));
                }
            }
        });
        final int type = enhanceTypes.get(position);
        Bitmap enhancedBitmap = null;
        // Locked because replaceSourceBitmap may clear and refill the map off the UI thread.
        synchronized (bitmapCache) {
            enhancedBitmap = bitmapCache.get(type);
        }
        // A miss, including a null stored by createEnhancedBitmaps, enhances on the binding thread
        // and caches only non-null results, so a failed type is tried again on its next bind.
        if (null == enhancedBitmap) {
            enhancedBitmap = OpenCvNative.getInstance().enhanced(sourceBitmap, type);
            if (null != enhancedBitmap) {
                synchronized (bitmapCache) {
                    bitmapCache.put(type, enhancedBitmap);
                }
            }
        }
        holder.photoView.setImageBitmap(enhancedBitmap);

        // Both colours are set every time because holders are reused; otherwise a recycled cell
        // could keep the blue highlight.
        if (selectedType == type) {
            holder.selectBackground.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.scan_blue_color));
        } else {
            holder.selectBackground.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.black));
        }

        holder.typeLabel.setText(EnhanceTypes.getTypeName(type));
    }

    /**
     * Told about a tap on a cell, with the cell's adapter position.
     */
    public ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 根据原始Bitmap、增强类型 创建新的增强Bitmap
     *
     * @param sourceBitmap 源文件
     * @param enhanceTypes 增强类型
     * @return 根据类型增强后的Bitmap
     */
    public final Map<Integer, Bitmap> createEnhancedBitmaps(Bitmap sourceBitmap, List<Integer> enhanceTypes) {
        Map<Integer, Bitmap> map = new HashMap<>(enhanceTypes.size());
        for (Integer enhanceType : enhanceTypes) {
            // Each type is enhanced in turn; a null result is kept in the map as a null value.
            map.put(enhanceType, OpenCvNative.getInstance().enhanced(sourceBitmap, enhanceType));
        }
        return map;
    }

    @Override
    public ScanEnhanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView = inflater.inflate(R.layout.item_scan_enhance, null);

        return new ScanEnhanceViewHolder(convertView);
    }

    public void release() {
        recycleBitmaps();
    }

    /**
     * Recycles the source and every cached bitmap and empties the cache; the adapter must not bind
     * afterwards, since a cache miss would enhance the recycled source.
     */
    public final void recycleBitmaps() {
        BitmapUtils.safeRecycle(sourceBitmap);
        synchronized (bitmapCache) {
            if (bitmapCache.size() > 0) {
                for (Map.Entry<Integer, Bitmap> item : bitmapCache.entrySet()) {
                    BitmapUtils.safeRecycle(item.getValue());
                }
                bitmapCache.clear();
            }
        }
    }

    @Override
    public int getItemCount() {
        return enhanceTypes.size();
    }

    public static class ScanEnhanceViewHolder extends RecyclerView.ViewHolder {
        public ImageBox photoView;
        public TextView typeLabel;
        public View selectBackground;

        public ScanEnhanceViewHolder(View convertView) {
            super(convertView);
            photoView = (ImageBox) convertView.findViewById(R.id.scan_photo);
            typeLabel = (TextView) convertView.findViewById(R.id.scan_enhance_type);
            selectBackground = convertView.findViewById(R.id.select_bg);
        }
    }

    public void setSelectedType(int selectedType) {
        // Four types report their own id, types 1 and 6 report nothing, and any other value
        // reports one shared id; every cell is then redrawn to move the highlight.
        switch (selectedType) {
            case 10:
                ReportDispatcher.reportById(45030);
                break;
            case 3:
                ReportDispatcher.reportById(45031);
                break;
            case 7:
                ReportDispatcher.reportById(45032);
                break;
            case 2:
                ReportDispatcher.reportById(45033);
                break;
            case 1:
            case 6:
                // these types are not reported
                break;
            default:
                ReportDispatcher.reportById(45034);
        }
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void replaceSourceBitmap(Bitmap sourceBitmap) {
        // A null bitmap or the current instance is ignored, so bitmaps still in use are never
        // recycled.
        if (sourceBitmap != null && sourceBitmap != this.sourceBitmap) {
            // Enhancement runs before the lock is taken, so binds on the UI thread are not held up
            // by the native work.
            final Map<Integer, Bitmap> map = createEnhancedBitmaps(sourceBitmap, enhanceTypes);
            final Bitmap oldSource = this.sourceBitmap;
            final Map<Integer, Bitmap> oldCache;
            synchronized (bitmapCache) {
                // The old source and cached bitmaps are kept until the UI has been refreshed.
                oldCache = new HashMap<>(bitmapCache);
                bitmapCache.clear();
                bitmapCache.putAll(map);
            }
            this.sourceBitmap = sourceBitmap;
            // The refresh is posted to the UI thread because this method may run on a worker
            // thread; the old bitmaps are recycled there after the refresh.
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    BitmapUtils.safeRecycle(oldSource);
                    for (Bitmap bitmap : oldCache.values()) {
                        BitmapUtils.safeRecycle(bitmap);
                    }
                }
            });

        }
    }
}
