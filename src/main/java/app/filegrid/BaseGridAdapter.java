package app.filegrid;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the grid adapters on a RecyclerView: a subclass binds each cell in onBindItem.
 */
public abstract class BaseGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Fills the cell of holder with the item at position. */
    public abstract void onBindItem(VH holder, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItem(holder, position);
    }
}
