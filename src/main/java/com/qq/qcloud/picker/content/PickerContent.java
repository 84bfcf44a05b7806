package com.qq.qcloud.picker.content;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The content of the picker: the device's pictures, newest first, of which the user checks some.
 * Each kind of content lays them out in its own list or grid; a grid shows their thumbnails, a
 * list their names.
 */
public abstract class PickerContent extends Fragment {

    /** With this set, the content starts scrolled to its end. */
    public static final String BUNDLE_KEY_NEED_SCROLL_UP = "bundle_key_need_scroll_up";

    private AbsListView listView;
    private Cursor cursor;

    /** The list or grid that lays the pictures out. */
    protected abstract AbsListView createListView(Context context);

    /** true when the cells show thumbnails, false when they show names. */
    protected abstract boolean showsThumbnails();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        listView = createListView(context);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        listView.setAdapter(new CursorAdapter(context, cursor, 0) {
            @Override
            public View newView(Context ctx, Cursor c, ViewGroup parent) {
                if (showsThumbnails()) {
                    ImageView image = new ImageView(ctx);
                    int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : 120;
                    image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return image;
                }
                TextView text = new TextView(ctx);
                int padding = (int) (12 * ctx.getResources().getDisplayMetrics().density);
                text.setPadding(padding, padding, padding, padding);
                return text;
            }

            @Override
            public void bindView(View view, Context ctx, Cursor c) {
                long id = c.getLong(0);
                boolean checked = listView.isItemChecked(c.getPosition());
                view.setBackgroundColor(checked ? Color.LTGRAY : Color.TRANSPARENT);
                if (view instanceof ImageView) {
                    Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(ctx.getContentResolver(), id,
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                    ((ImageView) view).setImageBitmap(thumb);
                } else {
                    ((TextView) view).setText(c.getString(1));
                }
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                view.setBackgroundColor(listView.isItemChecked(position) ? Color.LTGRAY : Color.TRANSPARENT);
            }
        });
        Bundle args = getArguments();
        if (args != null && args.getBoolean(BUNDLE_KEY_NEED_SCROLL_UP) && cursor != null && cursor.getCount() > 0) {
            listView.setSelection(cursor.getCount() - 1);
        }
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /** The media ids of the checked pictures. */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<String>();
        if (listView != null) {
            for (long id : listView.getCheckedItemIds()) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }
}
