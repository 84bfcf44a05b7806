package com.qq.qcloud.poi;

import android.content.Intent;
import android.view.View;

import com.qq.qcloud.VelneliaApplication;

import geo.poi.GeoClusterUtils;
import geo.poi.PoiGroup;
import geo.poi.PoiItem;

/**
 * The place screen's title, when the name can be edited: opens the place picker on the place's
 * first location for a result under request code 2000. The picker takes the place group from
 * event tracker slot 17.
 */
public class TitleClickListener implements View.OnClickListener {

    private final POIAddressActivity activity;

    public TitleClickListener(POIAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PoiGroup group = GeoClusterUtils.groupsByName.get(activity.poiTitle);
        Intent intent = new Intent(activity, SelectPOIActivity.class);
        intent.putExtra("cloudgroup_edit_title", true);
        if (group != null && !group.getPois().isEmpty()) {
            PoiItem poi = group.getPois().get(0);
            intent.putExtra("poi_latitude", poi.latitude);
            intent.putExtra("poi_longtitude", poi.longitude);
        }
        VelneliaApplication.getInstance().getEventTracker().put(17, group);
        activity.startActivityForResult(intent, 2000);
    }
}
