/*
 * Grid adapter for choosing at most one photo from a list of media items. Cells are square and
 * sized so four fit across the screen with padding. The chosen item is held by reference in
 * selectedItem and its position in selectedPosition; onItemClick toggles the clicked cell and
 * hides the marker on the previously chosen cell if it is on screen, without rebinding the grid.
 * resume refreshes all views.
 */
package note.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.image4.Pausable;
import app.picker.MediaStoreHelper.MediaItem;
import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;

import java.util.ArrayList;
import java.util.List;

public class NotePhotoGridAdapter extends BaseAdapter implements Pausable {
    public LayoutInflater inflater;
    public boolean active;
    /**
     * -1 means no cell has been chosen yet.
     */
    public int selectedPosition = -1;
    public MediaItem selectedItem;

    public ArrayList<MediaItem> items = new ArrayList<>();
    public int imageSize;

    public NotePhotoGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        active = true;
        computeImageSize(context);
    }

    public void addItems(List<MediaItem> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions outside the list give null instead of throwing.
        return i < 0 || i >= getCount() ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            // Inflating with no parent gives the view no grid layout params, so square params are
            // set right after.
            convertView = inflater.inflate(R.layout.note_select_photo_grid_item, null, false);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imageSize, imageSize);
            convertView.setLayoutParams(layoutParams);
            holder = new GridViewHolder();
            holder.image = (ImageBox) convertView.findViewById(R.id.grid_item_pic);
            holder.image.getLayoutParams().width = imageSize;
            holder.image.getLayoutParams().height = imageSize;
            holder.selectStatus = convertView.findViewById(R.id.grid_item_select_status);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // A null item leaves the recycled view showing whatever it held before.
        MediaItem item = (MediaItem) getItem(position);
        if (item != null) {
            holder.image.setAtLeast(256)
                    .setPlaceholderRes(R.drawable.common_default_photo_150)
                    .setFallbackRes(R.drawable.common_default_photo_150)
                    .setImagePath(item.path);
            // The marker is recomputed on every bind so recycled cells do not keep another item's
            // state.
            holder.selectStatus.setVisibility(isSelected(item) ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    public MediaItem getSelectedItem() {
        return selectedItem;
    }

    public final void computeImageSize(Context context) {
        int count = 4;
        int screenWidth = UIHelper2.getScreenWidth(context);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.note_select_photo_grid_item_padding);
        // With a 1080 px screen and 8 px spacing: (1080 - 8 * 5) / 4 = 260 px per side, the
        // remainder being dropped by integer division.
        imageSize = (screenWidth - spacing * (count + 1)) / count;
    }

    public final boolean isSelected(MediaItem info) {
        // Compares by reference, so a different object with the same content is not treated as
        // selected.
        return selectedItem == info;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position) {
        MediaItem newMediaItem = (MediaItem) getItem(position);
        // Clicking the chosen item again clears the selection; clicking another one selects it.
        boolean checked = !isSelected(newMediaItem);
        selectedItem = null;
        if (checked) {
            selectedItem = newMediaItem;
        }
        setItemSelected(view, checked);
        // When the same position is clicked again its marker was already updated above, so only a
        // change of position needs the old cell cleared.
        if (position != selectedPosition) {
            int firstVisiblePosition = parent.getFirstVisiblePosition();
            int lastVisiblePosition = parent.getLastVisiblePosition();
            if (selectedPosition >= firstVisiblePosition && selectedPosition <= lastVisiblePosition) {
                // Grid children are indexed from the first visible row; an old position of 10 with
                // 8 first visible is child 2.
                setItemSelected(parent.getChildAt(selectedPosition - firstVisiblePosition), false);
            }
            selectedPosition = position;
        }
    }

    public final void setItemSelected(View view, boolean selected) {
        if (view == null) return;
        View selectStatus = view.findViewById(R.id.grid_item_select_status);
        if (selectStatus == null) return;
        selectStatus.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pause() {
        active = false;
    }

    @Override
    public void resume() {
        active = true;
        // Rebinds every visible cell after being paused.
        notifyDataSetChanged();
    }

    /**
     * Cached in each cell's tag so getView avoids repeated view lookups.
     */
    public static class GridViewHolder {
        public ImageBox image;
        public View selectStatus;
    }

}
