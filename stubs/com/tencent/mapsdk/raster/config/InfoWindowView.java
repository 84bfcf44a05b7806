// Stand-in for the map SDK's default info window: the marker's title over its snippet.
package com.tencent.mapsdk.raster.config;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InfoWindowView extends LinearLayout {
    private final TextView titleView;
    private final TextView snippetView;

    public InfoWindowView(Context context, String title, String snippet) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        snippetView = new TextView(context);
        addView(titleView);
        addView(snippetView);
        setContent(title, snippet);
    }

    public void setContent(String title, String snippet) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
        snippetView.setText(snippet);
        snippetView.setVisibility(snippet == null || snippet.isEmpty() ? GONE : VISIBLE);
    }
}
