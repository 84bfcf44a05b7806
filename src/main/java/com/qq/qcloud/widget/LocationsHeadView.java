/*
 * Variant of LocationListView for a header. Rows are left-aligned with a fixed gap instead of
 * spread evenly, chips always use localized country names, and the first chip added is drawn
 * selected. A click restyles the chips by matching type, then reports the item to the listener
 * stored in this class.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.poi.CountryNames;
import com.qq.qcloud.poi.PoiStringMap;

import geo.poi.PoiConstants;

import java.util.List;

public class LocationsHeadView extends LocationListView {

    public boolean selectFirst = true; //默认选择第一个
    public Context context9; //额外保持context 引用
    /**
     * In pixels; with the base layout, each row starts at layoutPadding + fixedSpacing.
     */
    public int fixedSpacing = 30;

    public LocationListView.OnLocationItemClickListener itemClickListener2;

    public LocationsHeadView(Context context) {
        super(context);
        context9 = context;
    }

    @Override
    public int computeGap(int rowBlankWidth, int rowSpacing, int itemCount) {
        // Ignores the row width and count, so every gap, including the leading one, is
        // fixedSpacing.
        return fixedSpacing;
    }


    public void highlightHeadItem(PoiConstants constants) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView myView = (TextView) getChildAt(i);
            PoiConstants tmp = (PoiConstants) myView.getTag();
            // Matches on type, so every chip sharing that type is styled as selected; selected
            // text is white here.
            if (tmp.type == constants.type) {
                myView.setTextColor(context9.getResources().getColor(R.color.white));
                myView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_poi_sel));
            } else {
                myView.setTextColor(context9.getResources().getColor(R.color.text_color_default_disabled));
                myView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_poi_unsel));
            }
        }
    }

    @Override
    public void setOnLocationItemClickListener(LocationListView.OnLocationItemClickListener listener) {
        // Stored in this class's own field and used only by the click handler in addItems below;
        // the base field stays unset.
        itemClickListener2 = listener;
    }

    @Override
    public void addItems(List<PoiConstants> locationsList) {
        for (final PoiConstants poiConstants : locationsList) {
            TextView overallTextView;
            overallTextView = (TextView) LayoutInflater.from(context9).inflate(R.layout.item_layout_sub_title, null);

            // Unlike the base class, this consults the country map without a locale check.
            String content = CountryNames.countryNames.get(poiConstants.label);
            if (TextUtils.isEmpty(content)) {
                content = poiConstants.label;
            }
            String prefix = PoiStringMap.lookup.get(content);
            if (!TextUtils.isEmpty(prefix)) {
                content = prefix + " " + content;
            }
            overallTextView.setText(content);
            overallTextView.setTag(poiConstants);
            addView(overallTextView);
            // selectFirst is cleared after the first chip and never set again, so only the first
            // chip this view ever adds starts selected, even across later setItems calls.
            if (selectFirst) {
                overallTextView.setTextColor(context9.getResources().getColor(R.color.white));
                overallTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_poi_sel));
                selectFirst = false;
            }
            overallTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //更换 backgroud
                    LocationsHeadView.this.highlightHeadItem(poiConstants);
                    // The chips are restyled before the listener is called, so the new highlight
                    // is already applied when it runs.
                    if (itemClickListener2 != null) {
                        itemClickListener2.onItemClick(poiConstants);
                    }

                }
            });
        }
    }
}
