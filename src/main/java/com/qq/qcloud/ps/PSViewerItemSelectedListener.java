/*
 * On each gallery selection, tells the activity which page is now in front. When page info has
 * been loaded, it also sets the index text from the page's total count and items, and sets the
 * date text of the photo in front.
 */
package com.qq.qcloud.ps;

import android.view.View;
import android.widget.AdapterView;

import com.qq.qcloud.ps.view.PSViewerTencentGallery$Item;

import java.text.DateFormat;
import java.util.Date;

/**
 * A new photo in front: its place in the list and its date show, and the photos ahead load.
 */
class PSViewerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final PSViewerActvity activity;

    PSViewerItemSelectedListener(PSViewerActvity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.onPageSelected(position);
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PSViewerTencentGallery$Item && activity.pageInfo != null) {
            PSViewerTencentGallery$Item photo = (PSViewerTencentGallery$Item) item;
            activity.indexView.setText(photo.getPositionText(0, activity.pageInfo.totalCount, activity.pageInfo.items));
            // A modify time of 0 or below leaves the date empty. Any other value is read as
            // milliseconds since the epoch and formatted in the default locale's date style.
            activity.dateView.setText(photo.modifyTime > 0
                    ? DateFormat.getDateInstance().format(new Date(photo.modifyTime)) : "");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
