/*
 * Lists scan results as a grid of thumbnails loaded from each result's enhanced local path, with a
 * progress bar over any result marked checked. Results arrive one at a time through addResult or
 * as a whole new list through updateScanResults, which carries paths over from the current list
 * before replacing it. Each change redraws every cell, and taps reach itemClickListener with the
 * cell's current position.
 */
package app.scan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.filegrid.BaseGridAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.ItemClickListener;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.image.ImageBox;

import java.util.ArrayList;
import java.util.List;

public class ScanPhotoAdapter extends BaseGridAdapter<ScanPhotoAdapter.ScanPhotoViewHolder> {
    public final Context context;

    public final LayoutInflater inflater;

    public ArrayList<ScanResult> scanResults;


    public ScanPhotoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.scanResults = new ArrayList<>();
    }

    public void addResult(ScanResult result) {
        scanResults.add(result);
        // Appends at the end, then redraws the whole grid.
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(ScanPhotoViewHolder holder, int position) {
        final RecyclerView.ViewHolder clicked = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a cell that has moved reports its current index.
                int adapterPosition = clicked.getAdapterPosition();
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, adapterPosition, getItemId(adapterPosition));
                }
            }
        });
        final ScanResult item = scanResults.get(position);
        // The default photo shows while the path loads and if loading fails.
        holder.photoView
                .setPlaceholderRes(R.drawable.common_default_photo_150)
                .setFallbackRes(R.drawable.common_default_photo_150)
                .setAtLeast(256)
                .setImagePath(item.getEnhancedLocalPath());

        // Visibility is set both ways because holders are reused; otherwise a stale bar would stay
        // on screen.
        if (item.isChecked()) {
            holder.loadingBar.setVisibility(View.VISIBLE);
        } else {
            holder.loadingBar.setVisibility(View.GONE);
        }

    }

    /**
     * Told about a tap on a cell, with the cell's adapter position.
     */
    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns the live list, so changes made by callers are not followed by a redraw.
     */
    public ArrayList<ScanResult> getScanResults() {
        return scanResults;
    }

    @Override
    public ScanPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView = inflater.inflate(R.layout.item_scan_photo, null);

        return new ScanPhotoViewHolder(convertView);
    }

    public void updateScanResults(List<ScanResult> scanResults) {
        // A null list is ignored and the current results stay shown.
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // An incoming checked result that equals a current one no longer checked is
                // unchecked and given the current scanned and enhanced paths. Example: current A
                // is unchecked with its paths and incoming A is checked, so incoming A is kept
                // unchecked with those paths and does not show loading again.
                if (scanResult.isChecked()) {
                    int index = this.scanResults.indexOf(scanResult);
                    if (index >= 0) {
                        ScanResult item = this.scanResults.get(index);
                        if (!item.isChecked()) {
                            scanResult.setChecked(false);
                            scanResult.setScannedLocalPath(item.getScannedLocalPath());
                            scanResult.setEnhancedLocalPath(item.getEnhancedLocalPath());
                        } else {
                            continue;
                        }
                    }
                }
            }
            // The adapter's own list takes the incoming objects; the caller's list itself is not
            // kept.
            this.scanResults.clear();
            this.scanResults.addAll(scanResults);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    public static class ScanPhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageBox photoView;
        public ProgressBar loadingBar;

        public ScanPhotoViewHolder(View convertView) {
            super(convertView);
            photoView = (ImageBox) convertView.findViewById(R.id.scan_photo);
            loadingBar = (ProgressBar) convertView.findViewById(R.id.loading);
        }
    }
}
