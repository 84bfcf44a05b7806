/*
 * Backs the album list: each row shows a gallery's thumbnail, name and image count, plus a switch
 * tied to the gallery's bucket id. The selection is kept in selectedPaths. It is seeded at
 * construction from the facade's stored paths, after dropping blank ids and ids whose bucket no
 * longer exists, and saveSelection writes it back. A switch change goes to the listener, which
 * decides whether the selection changes, and the switch is then reset from selectedPaths on a
 * posted runnable. holderPaths keeps every bound holder so that setItemsEnabled can reach the
 * switches already on screen.
 */
package com.qq.qcloud.plugin.backup.album.ui.activity;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.Switch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import album.backup.AlbumBackupFacade;
import app.image4.Pausable;
import app.picker.MediaStoreHelper;
import app.picker.MediaStoreHelper.GalleryEntity;

public class AlbumChooseAdapter extends BaseAdapter implements Pausable {

    public interface AlbumSelectListener {
        void onAlbumCheckedChanged(String path, boolean isChecked);
    }

    /**
     * Galleries in display order; after each load they are replaced through clearAlbums followed
     * by addAlbums.
     */
    public ArrayList<GalleryEntity> albums = new ArrayList<>();
    /**
     * Selected bucket ids; because this is a set, selecting the same bucket twice keeps a single
     * entry.
     */
    public HashSet<String> selectedPaths = new HashSet<>();
    /**
     * Maps each row holder to the bucket it last showed. Holders are reused with recycled rows, so
     * rebinding a row overwrites its entry instead of adding a new one.
     */
    public HashMap<AlbumViewHolder, String> holderPaths = new HashMap<>();
    public AlbumSelectListener listener;
    /**
     * When false, switches are drawn disabled and their change callbacks are ignored.
     */
    public boolean itemsEnabled = true;
    public LayoutInflater inflater = LayoutInflater.from(VelneliaApplication.getInstance());
    public AlbumBackupFacade backupSource;
    /**
     * Pause state set through Pausable; resume also refreshes the rows.
     */
    public boolean resumed;

    public AlbumChooseAdapter(AlbumBackupFacade backupSource) {
        super();
        this.backupSource = backupSource;
        this.resumed = true;

        loadSelectedAlbums();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public GalleryEntity getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The gallery's image id serves as the row id.
        return getItem(position).imageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.albumbackup_choose_album_item, parent, false);
            holder = new AlbumViewHolder();
            holder.thumbnail = (ImageBox) convertView.findViewById(R.id.thumbnail);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            holder.switchButton = (Switch) convertView.findViewById(R.id.switch_button);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        final GalleryEntity item = getItem(position);
        final String bucketId = item.bucketId;

        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.logDebug("AlbumChooseAdapter", "isChecked = " + isChecked + " item = " + item.toString());
                // Skips changes while items are disabled and changes that already match the
                // selection, such as bindView's setChecked or the posted reset below; this keeps
                // the callbacks from looping.
                if (!itemsEnabled || isChecked == selectedPaths.contains(bucketId)) return;
                if (listener != null)
                    listener.onAlbumCheckedChanged(bucketId, isChecked);
                // sync the switch with the actual selection, which the listener may have rejected
                final CompoundButton button = buttonView;
                // Posted rather than run directly, so the reset happens after the current
                // check-change dispatch has finished.
                button.post(new Runnable() {
                    @Override
                    public void run() {
                        button.setChecked(selectedPaths.contains(bucketId));
                    }
                });

            }
        });
        bindView(holder, item);
        return convertView;
    }

    public final void bindView(AlbumViewHolder holder, GalleryEntity item) {
        String url = item.imagePath;
        holder.albumId = item.imageId;
        // Asks for a thumbnail of at least 256 and shows the default photo while it loads or if
        // loading fails.
        holder.thumbnail.setAtLeast(256)
                .setPlaceholderRes(R.drawable.common_default_photo_150)
                .setFallbackRes(R.drawable.common_default_photo_150)
                .setImagePath(url);
        holder.nameView.setText(item.bucketName);
        holder.countView.setText(String.valueOf(item.imageCount));
        holder.switchButton.setEnabled(itemsEnabled);
        holder.switchButton.setChecked(selectedPaths.contains(item.bucketId));
        // Records which bucket this holder now shows.
        holderPaths.put(holder, item.bucketId);
    }

    public void clearAlbums() {
        this.albums.clear();
    }

    public void addAlbums(List<GalleryEntity> albums) {
        this.albums.addAll(albums);
    }

    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    public boolean isAllSelected(){
        // A null or empty album list is never all selected; otherwise only the sizes are compared,
        // not the members.
        if(CollectionUtils.isEmpty(albums)){return false;}
        return selectedPaths.size() == albums.size();
    }


    public void selectAll() {
        // Does nothing when no albums are loaded. Otherwise it replaces the selection with every
        // non-blank bucket id, saves it and redraws the list.
        if(CollectionUtils.isEmpty(albums)){return;}
        selectedPaths.clear();
        for(GalleryEntity entity : albums){
            if(!TextUtils.isEmpty(entity.bucketId)){ selectedPaths.add(entity.bucketId); }
        }
        saveSelection(); notifyDataSetChanged();
    }

    public void clearSelection(){
        // Also does nothing while no albums are loaded, so the stored selection is left unchanged
        // in that case.
        if(CollectionUtils.isEmpty(albums)){return;}
        selectedPaths.clear();
        saveSelection(); notifyDataSetChanged();
    }

    public void selectPath(String path) {
        // A blank path is never added.
        if (!TextUtils.isEmpty(path))
            selectedPaths.add(path);
    }

    public void deselectPath(String path) {
        selectedPaths.remove(path);
    }

    @Override
    public void pause() {
        // Only marks the state; pausing does not redraw anything.
        resumed = false;
    }

    @Override
    public void resume() {
        resumed = true;
        notifyDataSetChanged();
    }

    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
        // Updates only the rows bound so far; rows bound later read itemsEnabled in bindView.
        for (AlbumViewHolder holder : holderPaths.keySet()) {
            holder.switchButton.setEnabled(itemsEnabled);
        }
    }

    public final void loadSelectedAlbums() {
        // Filters the stored list in place through its iterator: each entry must be non-blank and,
        // parsed as a long, must name an existing media bucket. Example: stored ["12", "", "99"]
        // with only bucket 12 present gives the selection {12}. An entry that is not a number
        // makes Long.parseLong throw NumberFormatException.
        List<String> selectedAlbums = backupSource.getAlbumPaths();
        Iterator<String> iterator = selectedAlbums.iterator();
        ContentResolver contentResolver = VelneliaApplication.getInstance().getContentResolver();
        while (iterator.hasNext()) {
            String item = iterator.next();
            if(TextUtils.isEmpty(item) || !MediaStoreHelper.bucketExists(contentResolver, Long.parseLong(item))){
                iterator.remove();
            }
        }
        this.selectedPaths.addAll(selectedAlbums);
    }

    public void saveSelection() {
        // Passes the facade an iterator over the live set; by Java's fail-fast rule, it must be
        // used up before selectedPaths changes again.
        LogUtils.logDebug("AlbumChooseAdapter", "AlbumBackup:Write selected albums=" + selectedPaths);
        Iterator<String> iterator = selectedPaths.iterator();
        backupSource.setCollectAlbums(iterator);
    }

    /**
     * Cached views for one row; albumId holds the image id of the gallery last bound.
     */
    public static class AlbumViewHolder {
        public ImageBox thumbnail;
        public TextView nameView;
        public TextView countView;
        public Switch switchButton;
        public long albumId;
    }
}
