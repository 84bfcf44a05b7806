/*
 * Feeds a four-column grid of face groups and switches it between three modes. updateItems and
 * mergeItems maintain allFaces, which holds every group whose flag is not -1, and primaryFaces,
 * which holds those whose flag is 0. setFilter copies one of these lists into the inherited items
 * list and sorts it with FaceGroupComparator. Each grid row is a FaceGroupRowHolder whose four
 * FaceGroupViewHolder cells read showFilterOn and hideFilterOn at bind time to pick which icon to
 * draw. onClick reads the same two flags to decide whether a tap toggles a bean's selected flag,
 * toggles its expanded flag, or opens the detail screen.
 */
package com.qq.qcloud.activity.group.photo.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.photo.FaceImageBox;
import com.qq.qcloud.activity.group.photo.GroupThdLevelDetailActivity;
import com.qq.qcloud.activity.group.photo.bean.FaceBeanConverter;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.utils.CollectionUtils;

import app.ui.album.AlbumCache;
import corona.graffito.Graffito;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FaceGroupAdapter extends BaseGridAdapter<FaceGroupBean>
{
    /**
     * Set only by setFilter, which never leaves both this and hideFilterOn true. While it is true,
     * taps toggle selected instead of opening the detail screen.
     */
    public boolean showFilterOn;
    public boolean hideFilterOn;
    /**
     * Holds the same bean instances that items holds, so flag changes made by taps on displayed
     * beans show up here too.
     */
    public List<FaceGroupBean> allFaces = new ArrayList<FaceGroupBean>();
    public List<FaceGroupBean> primaryFaces = new ArrayList<FaceGroupBean>();
    public FaceGroupComparator faceComparator = new FaceGroupComparator();
    
    public FaceGroupAdapter(Context context)
    {
        super(context);
    }

    /**
     * Static accessors that FaceGroupViewHolder.bind uses to read the current mode through its
     * owner reference.
     */
    public static boolean isShowFilterOn(FaceGroupAdapter adapter)
    {
        return adapter.showFilterOn;
    }

    public static boolean isHideFilterOn(FaceGroupAdapter adapter)
    {
        return adapter.hideFilterOn;
    }

    @Override
    public int getColumnCount()
    {
        // FaceGroupRowHolder.bindItem also multiplies the row key by 4 directly and binds exactly
        // four cells, so these must change together.
        return 4;
    }

    @Override
    public int getItemLayoutId(int viewType)
    {
        return R.layout.listview_item_face_grid;
    }

    @Override
    public GridBinder<FaceGroupBean> createViewHolder(View convertView, int viewType)
    {
        // Every cell registers this adapter as its click listener, so onClick receives the cell
        // root whose tag bind set to its bean.
        FaceGroupRowHolder holder = new FaceGroupRowHolder(columnWidth,this);
        holder.initViews(convertView);
        holder.cell0.rootView.setOnClickListener(this);
        holder.cell1.rootView.setOnClickListener(this);
        holder.cell2.rootView.setOnClickListener(this);
        holder.cell3.rootView.setOnClickListener(this);
        return holder;
    }
    
    @Override
    public void updateItems(boolean clearAll, List<FaceGroupBean> items, List<FaceGroupBean> removed)
    {
        // An empty or null list returns before anything is cleared, so the previous groups stay on
        // screen.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Only full replacement is accepted: a false clearAll throws InvalidParameterException,
        // and the removed list is never read.
        if(!clearAll)
        {
            throw new InvalidParameterException("needClear must be true,otherwise please use updateItemList(List<FaceGroupBean> beanList)");
        }
        allFaces.clear();
        primaryFaces.clear();
        this.items.clear();
        final int size = items.size();
        for(int i = 0 ; i < size; i++)
        {
            FaceGroupBean face = items.get(i);
            // Flag -1 groups are dropped entirely, and flag 0 groups also go to primaryFaces. For
            // example, flags [0, 1, -1, 0] give an allFaces of three beans and a primaryFaces of
            // two.
            if(face.flag==-1)
            {
                continue;
            }
            allFaces.add(face);
            if(face.flag==0)
            {
                primaryFaces.add(face);
            }
        }
        // Whatever mode is on, a full reload displays primaryFaces. The mode flags themselves are
        // left as they were.
        this.items.addAll(primaryFaces);
        Collections.sort(this.items,faceComparator);
        this.notifyDataSetChanged();   
    }
    
    /**
     * Exactly one argument must be true; if both are true or both are false, the method returns
     * null. getExecptSelected returns the displayed beans whose expanded flag is set, as the same
     * instances. isDeal returns copies, made by FaceBeanConverter.copyGroup, of the displayed
     * beans whose selected flag is set. Only items is scanned, so beans outside the current view
     * are never returned.
     */
    public List<FaceGroupBean> getSelectedBeans(boolean getExecptSelected,boolean isDeal)
    {
        if(getExecptSelected&&isDeal)
        {
            return null;
        }
        if(!getExecptSelected&&!isDeal)
        {
            return null;
        }
        
        List<FaceGroupBean> selectedBeans = new ArrayList<FaceGroupBean>();
        FaceGroupBean selectedBean;
        final int size = items.size();
        if(getExecptSelected)
        {
            for(int i = 0 ; i  < size ; i++)
            {
                selectedBean = items.get(i);
                if(selectedBean.expanded)
                {
                    selectedBeans.add(selectedBean);
                }
            }
        }
        else if(isDeal)
        {
            for(int i = 0 ; i  < size ; i++)
            {
                selectedBean = items.get(i);
                if(selectedBean.selected)
                {
                    selectedBeans.add(FaceBeanConverter.copyGroup(selectedBean));
                }
            }
        }
        return selectedBeans;
    }
    
    /**
     * Switches mode, rebuilds items from the stored lists and sorts them, without calling
     * notifyDataSetChanged. A request for both modes at once returns false and changes nothing.
     */
    public boolean setFilter(boolean hide,boolean show)
    {
        if(hide && show)
        {
            return false;
        }
        
        hideFilterOn = hide;
        showFilterOn = show;
        if(hide)
        {
            items.clear();
            items.addAll(primaryFaces);
        }
        else if(show)
        {
            items.clear();
            items.addAll(allFaces);
        }
        else
        {
            // Leaving both modes clears the expanded and selected marks on every bean in allFaces,
            // including beans not currently shown, so the next mode starts with nothing marked.
            final int size = allFaces.size();
            FaceGroupBean temp;
            for(int i = 0 ; i < size ;i ++)
            {
                temp = allFaces.get(i);
                temp.expanded = false;
                temp.selected = false;
            }
            items.clear();
            items.addAll(primaryFaces);
        }
        Collections.sort(items, faceComparator);
        return true;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.item0 || v.getId() == R.id.item1 || v.getId() == R.id.item2
                || v.getId() == R.id.item3) {

            // The tag is the bean that FaceGroupViewHolder.bind set. The hide mode is tested
            // first, although setFilter keeps the two flags exclusive.
            FaceGroupBean firstItem=(FaceGroupBean)v.getTag();
            if (hideFilterOn) {
                firstItem.expanded=!firstItem.expanded;
                notifyDataSetChanged();
            }
            else if(showFilterOn)
            {
                firstItem.selected=!firstItem.selected;
                notifyDataSetChanged();
            }
            else
            {
                // The context is cast to Activity, so in normal mode the adapter must have been
                // built with an Activity context.
                GroupThdLevelDetailActivity.start((Activity) context, 0, 0, null, null, firstItem, null, null);
            }
        }
    }
    
    /**
     * Applies incremental changes to allFaces without touching items. When allFaces is empty, each
     * bean whose flag is not -1 is added. Otherwise each incoming bean is matched by groupId: flag
     * -1 removes the match, any other flag copies the incoming bean into it via
     * FaceBeanConverter.updateGroup, and an incoming bean with no match is not added. primaryFaces
     * is then rebuilt from allFaces. Returns false only for an empty or null list.
     */
    public boolean mergeItems(List<FaceGroupBean> addList) {
        if(CollectionUtils.isEmpty(addList))
        {
            return false;
        }
        FaceGroupBean add;
        FaceGroupBean temp;
        final int size = addList.size();
        if(CollectionUtils.isEmpty(allFaces))
        {
            for(int i = 0 ;i < size ;i++)
            {
                add = addList.get(i);
                if(add.flag==-1)
                {
                    continue;
                }
                allFaces.add(add);
            }
        }
        else
        {
            for (int i = 0; i < size; i++) {
                add = addList.get(i);
                // The explicit iterator allows removal inside the loop, and the break stops at the
                // first matching groupId.
                for (Iterator<FaceGroupBean> iterator = allFaces.iterator(); iterator.hasNext();) {
                    temp = iterator.next();
                    if (temp.groupId == add.groupId) {
                        if (add.flag == -1) {
                            iterator.remove();
                        } else {
                            FaceBeanConverter.updateGroup(temp, add);
                        }
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }
        primaryFaces.clear();
        for(FaceGroupBean face: allFaces)
        {
            if(face.flag==0)
            {
                primaryFaces.add(face);
            }
        }
        return true;
    }
    
    /**
     * Binds one grid row of up to four faces; its item key is the row index as an Integer.
     */
    public static class FaceGroupRowHolder implements GridBinder<FaceGroupBean>
    {
        public FaceGroupViewHolder cell0;
        public FaceGroupViewHolder cell1;
        public FaceGroupViewHolder cell2;
        public FaceGroupViewHolder cell3;
        public FaceGroupAdapter adapter;
        public int itemHeight;
        
        public FaceGroupRowHolder(int height,FaceGroupAdapter adapter)
        {
            itemHeight = height;
            this.adapter = adapter;
        }
        
        @Override
        public void bindItem(Object itemKey, List<FaceGroupBean> items)
        {
            // Row r starts at bean r*4. For example, with 10 beans, row 2 covers indices 8 and 9,
            // so cell2 and cell3 are set GONE. cell0 is always bound, so the key must point at an
            // existing bean.
            int index = (Integer) itemKey;
            index = index *4;
            FaceGroupBean item0 = items.get(index);
            FaceGroupBean item1 = (index+1) < items.size() ? items.get(index+1) : null;
            FaceGroupBean item2 = (index+2) < items.size() ? items.get(index+2) : null;
            FaceGroupBean item3 = (index+3) < items.size() ? items.get(index+3) : null;

            cell0.bind(item0);
            if (item1 != null) {
                cell1.bind(item1);
                cell1.rootView.setVisibility(View.VISIBLE);
            } else {
                cell1.rootView.setVisibility(View.GONE);
            }
            if (item2 != null) {
                cell2.bind(item2);
                cell2.rootView.setVisibility(View.VISIBLE);
            } else {
                cell2.rootView.setVisibility(View.GONE);
            }
            if (item3 != null) {
                cell3.bind(item3);
                cell3.rootView.setVisibility(View.VISIBLE);
            } else {
                cell3.rootView.setVisibility(View.GONE);
            }
        }

        @Override
        public void initViews(View convertView)
        {
            // Each cell gets the adapter before initViews, because its initViews reads
            // owner.columnWidth.
            cell0 = new FaceGroupViewHolder(adapter);
            cell0.initViews(convertView.findViewById(R.id.item0));
            cell1 = new FaceGroupViewHolder(adapter);
            cell1.initViews(convertView.findViewById(R.id.item1));
            cell2 = new FaceGroupViewHolder(adapter);
            cell2.initViews(convertView.findViewById(R.id.item2));
            cell3 = new FaceGroupViewHolder(adapter);
            cell3.initViews(convertView.findViewById(R.id.item3));
        }
    }
    
    /**
     * Fills one face cell from a FaceGroupBean and shows the icon that matches the owner's current
     * mode.
     */
    public static class FaceGroupViewHolder {
        public LinearLayout rootView;
        public FaceImageBox faceImage;
        public TextView nameText;
        public ImageView checkIcon; 
        public ImageView showHideIcon;
        public ImageView showHideIconInner;
        public FrameLayout faceContainer;
        public FaceGroupAdapter owner;

        public FaceGroupViewHolder(FaceGroupAdapter adapter)
        {
            this.owner = adapter;
        }
        
        public void bind(FaceGroupBean item) {
            // The tag carries the bean to the adapter's onClick.
            rootView.setTag(item);
            ColorDrawable placeholder = AlbumCache.nextPlaceholderColor(VelneliaApplication.getInstance());
            // The cover file's face rectangle is handed to FaceImageBox before the thumbnail load
            // is started.
            faceImage.setFaceArea(item.coverFile.face.left, item.coverFile.face.top, item.coverFile.face.right, item.coverFile.face.bottom);
            // thumbnailOptions is a static object on AlbumCache. Its placeholder and fallback are
            // reset to this cell's color on every bind, before it is applied to the load.
            AlbumCache.thumbnailOptions.placeholder(placeholder).fallback(placeholder);
            Graffito.with(VelneliaApplication.getInstance()).load(Drawable.class).from(item.coverFile.fileItem.getThumbUrl())
            .apply(AlbumCache.thumbnailOptions).into(faceImage);
            nameText.setText(item.groupName);
            if(FaceGroupAdapter.isShowFilterOn(owner))
            {
                // The icon shows when flag is 1 and the bean is unselected, or when flag is 0 and
                // the bean is selected. Tapping a bean in this mode therefore flips whether the
                // icon shows. Any other flag value never shows it.
                boolean drawIcon = (item.flag==1&&!item.selected)|| (item.flag==0&&item.selected);
                if (drawIcon) {
                    showHideIcon.setVisibility(View.VISIBLE);
                    showHideIconInner.setVisibility(View.VISIBLE);
                }
                else {
                    showHideIcon.setVisibility(View.GONE);
                    showHideIconInner.setVisibility(View.GONE);
                }
                checkIcon.setVisibility(View.GONE);
            }
            else if(FaceGroupAdapter.isHideFilterOn(owner))
            {
                // In hide mode the check icon reflects expanded, which is the flag onClick toggles
                // in that mode.
                if (item.expanded) {
                    checkIcon.setImageResource(R.drawable.ico_checkbox_s);
                } else {
                    checkIcon.setImageResource(R.drawable.ico_checkbox_uns);
                }
                checkIcon.setVisibility(View.VISIBLE);

                showHideIcon.setVisibility(View.GONE);
                showHideIconInner.setVisibility(View.GONE);
            }
            else
            {
                showHideIcon.setVisibility(View.GONE);
                showHideIconInner.setVisibility(View.GONE);
                checkIcon.setVisibility(View.GONE);                
            }
        }

        public void initViews(View convertView) {
            rootView = (LinearLayout) convertView;
            faceContainer = (FrameLayout) rootView.findViewById(R.id.face_fl);
            faceImage = (FaceImageBox) rootView.findViewById(R.id.face_group_ib);

            // The face container's height is set to the column width. The cast requires the
            // container's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) faceContainer.getLayoutParams();
            lp.height = owner.columnWidth;
            faceContainer.setLayoutParams(lp);
            showHideIcon = (ImageView) rootView.findViewById(R.id.group_in_face_show_or_hide_iv);
            showHideIconInner = (ImageView) rootView.findViewById(R.id.group_in_face_show_or_hide_ic_iv);
            checkIcon = (ImageView) rootView.findViewById(R.id.face_in_merge_iv);
            nameText = (TextView) rootView.findViewById(R.id.face_group_name_tv);
        }
}
    
    /**
     * Puts named groups before unnamed ones, then orders by picCount, descending. For example,
     * named groups with counts 5 and 12 and an unnamed group with 30 sort as 12, 5, 30. Ties
     * return 0, and because Collections.sort is stable, tied groups keep their prior order.
     */
    public static class FaceGroupComparator implements Comparator<FaceGroupBean>
    {

        @Override
        public int compare(FaceGroupBean lhs, FaceGroupBean rhs)
        {
            if(TextUtils.isEmpty(lhs.groupName)&&!TextUtils.isEmpty(rhs.groupName))
            {
                return 1;
            }
            else if(!TextUtils.isEmpty(lhs.groupName)&&TextUtils.isEmpty(rhs.groupName))
            {
                return -1;
            }
            else
            {
                if(lhs.picCount<rhs.picCount)
                {
                    return 1;
                }
                else if(lhs.picCount>rhs.picCount)
                {
                    return -1;
                }
                else
                {
                    return 0;
                }
            }
        }
        
    }
}
