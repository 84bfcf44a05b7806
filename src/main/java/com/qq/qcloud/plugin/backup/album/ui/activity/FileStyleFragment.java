/*
 * Shows a fixed list of eight sample entries, folders and documents, each with a name, a
 * description and an icon. onCreateView builds the entries from string and drawable resources and
 * attaches FileStyleAdapter. Each row holder of the adapter fills a directory-row layout with the
 * entry's name, its description in the path line, and its icon.
 */
package com.qq.qcloud.plugin.backup.album.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.image.ImageBox;

import java.util.ArrayList;
import java.util.List;

public class FileStyleFragment extends BaseFragment {
    public ListView listView;
    /**
     * Filled in onCreateView in display order; the adapter reads this list directly.
     */
    public List<FileStyleItem> items = new ArrayList<>();
    /**
     * Plain data for one sample row; as an inner class it can only be created through a fragment
     * instance.
     */
    public class FileStyleItem{
        public String name;
        public String description;
        public int iconRes;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filestyle, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        {
            // The first two entries use the folder icon; the remaining six use document icons, two
            // of which appear twice.
            FileStyleItem itemFloder = new FileStyleItem();
            itemFloder.name = getString(R.string.file_style_data_name_1);
            itemFloder.description = getString(R.string.file_style_data_des_1);
            itemFloder.iconRes = R.drawable.icon_folder;
            items.add(itemFloder);
        }
        {
            FileStyleItem itemFloder = new FileStyleItem();
            itemFloder.name = getString(R.string.file_style_data_name_2);
            itemFloder.description = getString(R.string.file_style_data_des_2);
            itemFloder.iconRes = R.drawable.icon_folder;
            items.add(itemFloder);
        }
        {
            FileStyleItem itemFile = new FileStyleItem();
            itemFile.name = getString(R.string.file_style_data_name_3);
            itemFile.description = getString(R.string.file_style_data_des_3);
            itemFile.iconRes = R.drawable.icon_sketch;
            items.add(itemFile);
        }
        {
            FileStyleItem itemFile = new FileStyleItem();
            itemFile.name = getString(R.string.file_style_data_name_4);
            itemFile.description = getString(R.string.file_style_data_des_4);
            itemFile.iconRes = R.drawable.icon_pdf;
            items.add(itemFile);
        }
        {
            FileStyleItem itemFile = new FileStyleItem();
            itemFile.name = getString(R.string.file_style_data_name_5);
            itemFile.description = getString(R.string.file_style_data_des_5);
            itemFile.iconRes = R.drawable.icon_word;
            items.add(itemFile);
        }
        {
            FileStyleItem itemFile = new FileStyleItem();
            itemFile.name = getString(R.string.file_style_data_name_6);
            itemFile.description = getString(R.string.file_style_data_des_6);
            itemFile.iconRes = R.drawable.icon_ppt;
            items.add(itemFile);
        }
        {
            FileStyleItem itemFile = new FileStyleItem();
            itemFile.name = getString(R.string.file_style_data_name_7);
            itemFile.description = getString(R.string.file_style_data_des_7);
            itemFile.iconRes = R.drawable.icon_word;
            items.add(itemFile);
        }
        {
            FileStyleItem itemFile = new FileStyleItem();
            itemFile.name = getString(R.string.file_style_data_name_8);
            itemFile.description = getString(R.string.file_style_data_des_8);
            itemFile.iconRes = R.drawable.icon_ppt;
            items.add(itemFile);
        }

        // Attached only after all entries are added, so the first layout already sees all eight.
        FileStyleAdapter adapter = new FileStyleAdapter();
        listView.setAdapter(adapter);

        return view;
    }

    public class FileStyleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the position, because entries carry no id of their own.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileStyleAdapter.DirViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the list does not apply the layout parameters of
                // the row's root element.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_dir, null);
                holder = new DirViewHolder();
                // Views are looked up once for each new row; recycled rows get their holder back
                // from the tag.
                holder.findViews(convertView);
                convertView.setTag(holder);
            }else{
                holder = (FileStyleAdapter.DirViewHolder) convertView.getTag();
            }
            holder.fillData(items.get(position));

            return convertView;
        }


        public class DirViewHolder {
            public ImageBox iconView;
            public TextView nameView;
            public TextView pathView;

            public final void findViews(View contentView){
                nameView = (TextView) contentView.findViewById(R.id.dir_name);
                pathView = (TextView) contentView.findViewById(R.id.dir_path);
                // The path line is forced visible because it carries the description.
                pathView.setVisibility(View.VISIBLE);
                iconView = (ImageBox) contentView.findViewById(R.id.dir_img);
            }

            public final void fillData(FileStyleItem item){
                nameView.setText(item.name);
                pathView.setText(item.description);
                // Loads the drawable through the fragment's resources, so the fragment must be
                // attached when rows are filled.
                iconView.setImageDrawable(getResources().getDrawable(item.iconRes));

            }
        }
    }
}
