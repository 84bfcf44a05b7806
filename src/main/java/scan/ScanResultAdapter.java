/*
 * Binds a list of ScanResult pages into grid cells, each showing an enhanced image, an "n/total"
 * index and a delete button that appears only in selection mode. setResults keeps the caller's
 * list itself, so deletions here shrink that same list. Clicks, long-clicks and deletions are
 * forwarded to listeners set through the setters. setResults, setSelectionMode and deleteItem
 * redraw every row.
 */
package scan;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filegrid.BaseGridAdapter;
import app.scan2.EnhanceProcessor;

import com.qq.qcloud.R;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.widget.ItemClickListener;

import java.util.List;

public class ScanResultAdapter extends BaseGridAdapter<ScanResultAdapter.ScanViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    public List<ScanResult> results;
    public OnResultsChangedListener deleteListener;
    public OnItemLongClickListener longClickListener;
    public ItemClickListener clickListener;
    public boolean selectionMode;

    public ScanResultAdapter(Context mContext) {
        this.context = mContext;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindItem(ScanViewHolder holder, final int position) {
        // The position is captured at bind time for the click callbacks, while deletion reads the
        // holder's current adapter position.
        final ScanResult scanResult = results.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is passed as both the position and the id.
                    clickListener.onItemClick(v, position, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    return longClickListener.onItemLongClick(v, position);
                }
                return false;
            }
        });
        // The placeholder and fallback share one drawable. setAtLeast gets 520, and the enhance
        // processor uses the page's filter id.
        holder.photo.setPlaceholderRes(R.drawable.common_default_photo_150)
                .setFallbackRes(R.drawable.common_default_photo_150).setAtLeast(520)
                .setProcessor(new EnhanceProcessor(scanResult.getFilterIdInt()));

        // A local scanned file takes priority over the URL. If neither is set, no image path is
        // assigned.
        if (!TextUtils.isEmpty(scanResult.getScannedLocalPath())) {
            holder.photo.setImagePath(scanResult.getScannedLocalPath());
        } else if (!TextUtils.isEmpty(scanResult.getScannedUrl())) {
            holder.photo.setImagePath(scanResult.getScannedUrl());
        }

        // For example, the first of three pages reads "1/3". Because every row is redrawn after a
        // delete, the labels stay consistent.
        holder.indexText.setText((position + 1) + "/" + results.size());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(holder);
            }
        });
        // Delete buttons show only in selection mode. setSelectionMode redraws every row so this
        // check runs again.
        if (selectionMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

    }

    @Override
    public ScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params from the item layout are not
        // applied.
        View view = inflater.inflate(R.layout.item_scan_note, null);
        return new ScanViewHolder(view);
    }

    public void deleteItem(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder no longer maps to a list entry, so nothing is removed and
        // no listener is called.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (deleteListener != null) {
            deleteListener.onResultsChanged(results);
        }
        results.remove(position);
        // A full redraw rather than a single-item removal, so every remaining "n/total" label is
        // rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setResults is called there are no rows.
        return results == null ? 0 : results.size();
    }

    public void setSelectionMode(boolean enterSelectionMode) {
        // Redraws every row so all delete buttons appear or hide together.
        this.selectionMode = enterSelectionMode;
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setDeleteListener(OnResultsChangedListener listener) {
        this.deleteListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setResults(List<ScanResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    /**
     * Caches the photo, index label and delete button views of one grid cell.
     */
    public static class ScanViewHolder extends RecyclerView.ViewHolder {

        public ImageBox photo;
        public TextView indexText;
        public ImageView deleteButton;

        public ScanViewHolder(View itemView) {
            super(itemView);
            photo = (ImageBox) itemView.findViewById(R.id.scan_photo);
            indexText = (TextView) itemView.findViewById(R.id.index);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Receives the adapter's results list when a page is deleted; the fragment saves it.
     */
    public interface OnResultsChangedListener {
        void onResultsChanged(List<ScanResult> results);
    }

    /**
     * Returning true consumes the long press; the adapter returns false when no listener is set.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
