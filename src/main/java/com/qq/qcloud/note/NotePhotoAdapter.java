/*
 * Fills the note photo picker's grid and reads or sets its single selection through the selection
 * state of NotePhotoGridAdapter.
 */
package com.qq.qcloud.note;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.qq.qcloud.picker.PhotoPicker.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import app.picker.MediaStoreHelper;

import note.select.NotePhotoGridAdapter;

/**
 * The photo grid of the note photo picker: one photo can be selected at a time.
 */
public class NotePhotoAdapter extends NotePhotoGridAdapter {

    public NotePhotoAdapter(Context context) {
        super(context);
    }

    public void setPhotos(List<PhotoItem> photos) {
        // The old selection is dropped along with the old items, so it can never point into the
        // new list.
        items.clear();
        selectedItem = null;
        selectedPosition = -1;
        addItems(new ArrayList<MediaStoreHelper.MediaItem>(photos));
    }

    public PhotoItem getSelectedPhoto() {
        return (PhotoItem) getSelectedItem();
    }

    /**
     * Selects an item the way a tap on the grid would, through the same onItemClick path.
     */
    public void selectItem(AdapterView<?> parent, View view, int position) {
        onItemClick(parent, view, position);
    }
}
