/*
 * Specialises the grouped grid for thumbnails. Item images load through Graffito with an explicit
 * thumbnail spec rather than the parent's image box chain, and video background and media info are
 * hidden on every item. Each group title gets a location row built by clustering the group's
 * items. The spec choice itself, including the compact-layout upgrade, stays in PoiGridAdapter.
 */
package com.qq.qcloud.poi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.CloudAlbumAdapter.ItemViewHolder;
import com.qq.qcloud.framework.content.CloudAlbumAdapter.TitleViewHolder;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.utils.CollectionUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import app.image4.ThumbnailOptions;

import corona.graffito.Graffito;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.load.LoadOptional;
import corona.graffito.load.LoadOptions;
import corona.graffito.source.DataFrom;
import corona.graffito.visual.MeasuredImageViewTarget;

import geo.poi.GeoClusterUtils;
import geo.poi.PoiGroup;
import geo.poi.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiThumbnailAdapter extends PoiGridAdapter
{
    public PoiThumbnailAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void bindItem(ItemViewHolder holder, DateGroup group, int subpos)
    {
        super.bindItem(holder, group, subpos);
        holder.videoBackground.setVisibility(View.GONE);
        holder.mediaInfo.setVisibility(View.GONE);
    }

    @Override
    public void loadItemImage(ItemViewHolder holder, DateGroup group, boolean showFile, int position)
    {
        ListItems.CommonItem item = holder.item;

        if (item != null)
        {
            ColorDrawable placeHolder = new ColorDrawable(placeholderColors[position % placeholderColors.length]);
            holder.imageBox.setDataFrom(DataFrom.ALL);

            ImageSpec spec = null;
            // Repeats the parent's selection: compact groups pick by group size through
            // pickThumbnailSpec, and selected groups keep getImageSpec.
            if (isNotSelected(group.id))
            {
                int size = 0;
                if (holder.durationText.getTag() != null)
                {
                    size = ((int) holder.durationText.getTag());
                }
                spec = pickThumbnailSpec(position, size);
            }
            else
            {
                spec = getImageSpec();
            }

            // Maps MIDDLE, LARGE, XLARGE, XXLARGE and SCREEN onto the matching thumbnail option;
            // any other spec leaves THUMBNAIL_SPEC_OPTION unset, so only the AUTO cache policy
            // applies.
            LoadOptional loadOption = new LoadOptions().thumbnail(ThumbnailCachePolicy.AUTO);
            if(spec == ImageSpec.MIDDLE){
                loadOption.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION,(UIHelper.ThumbnailSpec.MIDDLE ));
            }else if(spec == ImageSpec.LARGE){
                loadOption.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION,(UIHelper.ThumbnailSpec.LARGE ));
            }else if(spec == ImageSpec.XLARGE){
                loadOption.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION,(UIHelper.ThumbnailSpec.XLARGE ));
            }else if(spec == ImageSpec.XXLARGE){
                loadOption.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION,(UIHelper.ThumbnailSpec.XXLARGE ));
            }else if(spec == ImageSpec.SCREEN){
                loadOption.set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION,(UIHelper.ThumbnailSpec.SCREEN));
            }

            // The target is given a fixed 1024 by 1024, whatever the cell size.
            Graffito.with(context)
                    .from(item)
                    .apply(loadOption).into(new MeasuredImageViewTarget(holder.imageBox, 1024, 1024));
        }
    }

    @Override
    public void setGroups(List<DateGroup> groups) {
        super.setGroups(groups);
        // After the parent has rebuilt the layout, every row is built once through getView with no
        // convert view and no parent, and the views are discarded.
        for (int i = 0; i < getCount(); ++i) {
            getView(i, null, null);
        }
    }

    @Override
    public View buildTitleView(int groupIndex, View currentView, ViewGroup parent, DateGroup group) {
        // The parent has already chosen the inner or outer mode button from the location view's
        // visibility before this method changes that visibility.
        currentView = super.buildTitleView(groupIndex, currentView, parent, group);

        List<PoiItem> poiItemList = new ArrayList<>();
        for (ListItems.CommonItem item : group.items) {
            poiItemList.add(new PoiItem(item));
        }

        // Wraps each item as a PoiItem and clusters the group's items by location.
        List<PoiGroup> locationGroups = GeoClusterUtils.groupAuto(poiItemList, false);

        TitleViewHolder tagHolder = (TitleViewHolder) currentView.getTag();
        // The location container and view are shown only when clustering yields at least one
        // group; the view is cleared before the new locations are set.
        if (CollectionUtils.isNotEmpty(locationGroups)) {
            tagHolder.locationContainer.setVisibility(View.VISIBLE);
            tagHolder.locationView.setVisibility(View.VISIBLE);
            tagHolder.locationView.clear();
            tagHolder.locationView.setLocations(group, locationGroups, 0, false, false);
        } else {
            tagHolder.locationContainer.setVisibility(View.GONE);
            tagHolder.locationView.setVisibility(View.GONE);
        }

        // poiPastView is shown for every group, whatever the clustering result.
        tagHolder.poiPastView.setVisibility(View.VISIBLE);
        return currentView;
    }
}
