/*
 * Shows first-level tag groups as a sectioned grid: each group is a title row followed by rows of
 * up to three tags. updateItems turns the inherited items list into itemKeys, one long key per
 * displayed row, built by CloudAlbumAdapter.buildIndex from a row kind, a group position and a row
 * number. The list reads only itemKeys for its count, items and view types, and each holder
 * decodes its key back into a group position and a row to find its beans. Taps on a tag cell open
 * the detail screen for the TagBean stored on that cell.
 */
package com.qq.qcloud.activity.group.photo.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.photo.GroupThdLevelDetailActivity;
import com.qq.qcloud.activity.group.photo.bean.FstLevelTagBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import app.ui.album.AlbumCache;

import java.util.ArrayList;
import java.util.List;

public class TagGridAdapter extends BaseGridAdapter<FstLevelTagBean>
{
    /**
     * Each key stores a group's position in items, so the keys must be rebuilt whenever items
     * changes.
     */
    public List<Long> itemKeys = new ArrayList<Long>();
    
    public TagGridAdapter(Context context)
    {
        super(context);
    }

    @Override
    public int getCount()
    {
        // Counts keys, not groups: a group with 7 tags yields one title key plus three row keys.
        return itemKeys.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return itemKeys.get(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        // The view type is decoded from the key. updateItems passes 0 as the first buildIndex
        // argument for title keys and 1 for row keys, and createViewHolder treats type 0 as a
        // title.
        return CloudAlbumAdapter.getGroupIndexBits(itemKeys.get(position));
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemLayoutId(int viewType)
    {
        return getItemViewType(viewType)==0?R.layout.listview_item_tag_title:R.layout.listview_item_tag_grid;
    }

    @Override
    public GridBinder<FstLevelTagBean> createViewHolder(View convertView, int position)
    {
        GridBinder<FstLevelTagBean> holder;
        if(getItemViewType(position)==0)//Group Title
        {
            holder = new TagTitleViewHolder();
            holder.initViews(convertView);
        }
        else
        {
            TagGridViewHolder tempHolder = new TagGridViewHolder(columnWidth);
            tempHolder.initViews(convertView);
            tempHolder.row1.setOnClickListener(this);
            tempHolder.row2.setOnClickListener(this);
            tempHolder.row3.setOnClickListener(this);
            holder = tempHolder;
        }
        return holder;
    }
    
    @Override
    public void updateItems(boolean needClear, List<FstLevelTagBean> addList, List<FstLevelTagBean> removeList)
    {
        // Keys are built from the position of each group inside items: appended groups get keys
        // after those already held, and a removal shifts the groups, so then all keys are rebuilt.
        if(needClear)
        {
            items.clear();
            itemKeys.clear();
        }
        // For example, with 2 groups held and 1 appended, base is 2, and only group 2 gets new
        // keys.
        int base = items.size();
        if(CollectionUtils.isNotEmpty(addList))
        {
            items.addAll(addList);
        }
        if (CollectionUtils.isNotEmpty(removeList)) {
            // removeAll matches by equals. Resetting base makes the loop below rebuild the keys
            // from position 0.
            items.removeAll(removeList);
            itemKeys.clear();
            base = 0;
        }
        FstLevelTagBean temp;
        for(int i = base; i < items.size();i++)
        {
            temp = items.get(i);
            // A group with no tags gets no title key either, so it is not shown. It still occupies
            // its position in items, and the keys of later groups count past it.
            if(CollectionUtils.isEmpty(temp.tags))
            {
                continue;
            }
            itemKeys.add(CloudAlbumAdapter.buildIndex(0, i, 0));
            // This is tags divided by 3, rounded up: 1 to 3 tags give one row, 4 give two, and 7
            // give three. Each row number j is stored in its key.
            int columnCount = ((temp.tags.size() - 1) / 3) + 1;
            for (int j = 0; j < columnCount; j++) {
                itemKeys.add(CloudAlbumAdapter.buildIndex(1, i, j));
            }
        }
        LogUtils.logDebug("BaseGroupGridAdapter", "setData," + items.size() + "," + itemKeys.size());
        this.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v)
    {
        // All three cells open the same detail screen for the TagBean that
        // TagGridViewHolder.bindItem set on them. The context must be an Activity.
        if (v.getId() == R.id.item0) {
            TagBean tag = (TagBean)v.getTag();
            GroupThdLevelDetailActivity.start((Activity) context, 0,2, null,null,null,tag,null);
        }
        else if (v.getId() == R.id.item1){
            TagBean tag = (TagBean)v.getTag();
            GroupThdLevelDetailActivity.start((Activity) context, 0,2, null,null,null,tag,null);        
        }
        else if (v.getId() == R.id.item2){
            TagBean tag = (TagBean)v.getTag();
            GroupThdLevelDetailActivity.start((Activity) context, 0,2, null,null,null,tag,null);        
        }
    }
    
    public static class TagTitleViewHolder implements GridBinder<FstLevelTagBean>
    {
        public TextView titleView;
        
        @Override
        public void bindItem(Object itemKey, List<FstLevelTagBean> items)
        {
            // For title keys only the group position is read.
            int groupPostion = CloudAlbumAdapter.getGroupIndex((Long)itemKey);
            titleView.setText(items.get(groupPostion).name);
        }

        @Override
        public void initViews(View convertView)
        {
            titleView = (TextView) convertView.findViewById(R.id.fst_level_tag_name_tv);
        }
    }
    
    public static class TagGridViewHolder implements GridBinder<FstLevelTagBean>
    {
        public ImageBox cover1;
        public ImageBox cover2;
        public ImageBox cover3;
        public ImageView check1;
        public ImageView check2;
        public ImageView check3;
        public TextView name1;
        public TextView name2;
        public TextView name3;
        public TextView count1;
        public TextView count2;
        public TextView count3;
        public LinearLayout row1;
        public LinearLayout row2;
        public LinearLayout row3;
        public int columnHeight;

        public TagGridViewHolder(int columnHeight)
        {
            this.columnHeight = columnHeight;
        }

        @Override
        public void bindItem(Object itemKey, List<FstLevelTagBean> items) {
            long key = (Long) itemKey;
            int groupPostion = CloudAlbumAdapter.getGroupIndex(key);
            // Row j covers tags j*3 to j*3+2. For example, with 7 tags, row 2 starts at index 6,
            // so item0 is tag 6 and the second and third cells are hidden.
            int index = CloudAlbumAdapter.getColumnBits(key) * 3;
            FstLevelTagBean parent = items.get(groupPostion);
            TagBean item0 = parent.tags.get(index);
            TagBean item1 = (index + 1) < parent.tags.size() ? parent.tags.get(index + 1) : null;
            TagBean item2 = (index + 2) < parent.tags.size() ? parent.tags.get(index + 2) : null;
            // Tags are set even when null, but those cells are made GONE and so cannot be tapped.
            row1.setTag(item0);
            row2.setTag(item1);
            row3.setTag(item2);

            // The cover is first filled with a fresh placeholder color, so a recycled cell drops
            // the previous tag's image at once. The same color then serves as placeholder and
            // fallback for the new image.
            ColorDrawable drawable=AlbumCache.nextPlaceholderColor(cover1.getContext());
            cover1.setImageDrawable(drawable);
            cover1.setPlaceholder(drawable).setFallback(drawable).setImageItem(item0.coverItem);
            name1.setText(item0.tagName);
            count1.setText(String.valueOf(item0.count));


            if (item1 != null) {
                row2.setVisibility(View.VISIBLE);
                ColorDrawable drawable1=AlbumCache.nextPlaceholderColor(cover2.getContext());
                cover2.setImageDrawable(drawable1);
                cover2.setPlaceholder(drawable1).setFallback(drawable1).setImageItem(item1.coverItem);
                name2.setText(item1.tagName);
                count2.setText(String.valueOf(item1.count));
            } else {
                row2.setVisibility(View.GONE);

            }
            if (item2 != null) {
                row3.setVisibility(View.VISIBLE);
                ColorDrawable drawable2=AlbumCache.nextPlaceholderColor(cover3.getContext());
                cover3.setImageDrawable(drawable2);
                cover3.setPlaceholder(drawable2).setFallback(drawable2).setImageItem(item2.coverItem);
                name3.setText(item2.tagName);
                count3.setText(String.valueOf(item2.count));
            } else {
                row3.setVisibility(View.GONE);

            }
        }

        @Override
        public void initViews(View convertView)
        {
            row1 = (LinearLayout) convertView.findViewById(R.id.item0);
            cover1 = (ImageBox) row1.findViewById(R.id.tag_ib);
            // Each cover's height is set to the column width passed in from createViewHolder. The
            // cast requires each cover's parent to be a FrameLayout.
            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) cover1.getLayoutParams();
            params.height = columnHeight;
            cover1.setLayoutParams(params);
            check1 = (ImageView) row1.findViewById(R.id.tag_check_iv);
            name1 = (TextView) row1.findViewById(R.id.tag_name_tv);
            count1 = (TextView) row1.findViewById(R.id.tag_pic_count_tv);

            row2 = (LinearLayout) convertView.findViewById(R.id.item1);
            cover2 = (ImageBox) row2.findViewById(R.id.tag_ib);
            params = (android.widget.FrameLayout.LayoutParams) cover2.getLayoutParams();
            params.height = columnHeight;
            cover2.setLayoutParams(params);
            check2 = (ImageView) row2.findViewById(R.id.tag_check_iv);
            name2 = (TextView) row2.findViewById(R.id.tag_name_tv);
            count2 = (TextView) row2.findViewById(R.id.tag_pic_count_tv);


            row3 = (LinearLayout) convertView.findViewById(R.id.item2);
            cover3 = (ImageBox) row3.findViewById(R.id.tag_ib);
            params = (android.widget.FrameLayout.LayoutParams) cover3.getLayoutParams();
            params.height = columnHeight;
            cover3.setLayoutParams(params);
            check3 = (ImageView) row3.findViewById(R.id.tag_check_iv);
            name3 = (TextView) row3.findViewById(R.id.tag_name_tv);
            count3 = (TextView) row3.findViewById(R.id.tag_pic_count_tv);
        
        }
    }
}
