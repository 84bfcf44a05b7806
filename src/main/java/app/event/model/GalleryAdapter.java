/*
 * Shows one row per media gallery bucket. addItems appends GalleryEntity values, and getView
 * recycles rows through GalleryItemHolder. bindItem writes the bucket name, a "(n)" count and a
 * thumbnail; getView then caps the name's width so the name and count fit beside the thumbnail.
 * pause and resume implement Pausable, and resume rebinds visible rows by notifying the list.
 */
package app.event.model;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;

import java.util.ArrayList;
import java.util.List;

import app.image4.Pausable;
import app.picker.MediaStoreHelper;
import app.picker.MediaStoreHelper.GalleryEntity;

/**
 * 相册一览Adapter
 */
public class GalleryAdapter extends BaseAdapter implements Pausable {
    public ArrayList<MediaStoreHelper.GalleryEntity> items = new ArrayList<>();
    public LayoutInflater inflater;

    public boolean resumed;

    public GalleryAdapter() {
        inflater = LayoutInflater.from(VelneliaApplication.getInstance());
        resumed = true;
    }

    public void addItems(List<MediaStoreHelper.GalleryEntity> additions) {
        items.addAll(additions);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MediaStoreHelper.GalleryEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's imageId rather than its position.
        return getItem(position).imageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryItemHolder holder;
        View view;

        if (convertView == null) {
            // The row is inflated with a null parent, so the layout file's root layout_*
            // attributes are not applied and the list supplies default params.
            view = inflater.inflate(R.layout.listview_select_gallery_item, null);
            holder = new GalleryItemHolder();
            holder.thumbnail = (ImageBox) view.findViewById(R.id.thumbnail);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.countText = (TextView) view.findViewById(R.id.count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GalleryItemHolder) view.getTag();
        }
        bindItem(holder, getItem(position));
        // The count text's width is measured at its current text size, after bindItem has set it,
        // and 5 px are added. That sum is taken from the free width to give the name's maximum
        // width. Example: a free width of 600 and a 45 px count leave 600 - 50 = 550 for the name.
        // A new Paint is made on each call.
        Paint p = new Paint();
        p.setTextSize(holder.countText.getTextSize());
        int consume = (int)p.measureText(holder.countText.getText().toString()) + 5;
        holder.nameText.setMaxWidth(getThumbnailWidth() - consume);
        return view;
    }

    public final void bindItem(final GalleryItemHolder holder, GalleryEntity item) {
        holder.nameText.setText(item.bucketName);
        holder.countText.setText(String.format("(%d)", item.imageCount));
        holder.thumbnail.setAtLeast(256).setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(R.drawable.common_default_photo_150).setImagePath(item.imagePath);
    }

    @Override
    public void pause() {
        resumed = false;
    }

    @Override
    public void resume() {
        resumed = true;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
    }

    public static class GalleryItemHolder {
        public ImageBox thumbnail;
        public TextView nameText;
        public TextView countText;
    }

    /**
     * Computes the free width beside the thumbnail: screen width minus the thumbnail size and its
     * padding, read from resources on every call. Example: 1080 - 200 - 30 = 850 px.
     */
    public final int getThumbnailWidth() {
       return UIHelper2.getScreenWidth(VelneliaApplication.getInstance()) - VelneliaApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.gallery_thumbnail_size) - VelneliaApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.gallery_thumbnail_padding);
    }

}
