/*
 * Theme picker screen that shows the available themes in a grid. The grid is backed by
 * ThemeGridAdapter, and taps are handled by ThemeItemClickListener.
 */
package com.qq.qcloud.pref;

import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;

public class QQDiskPrefThemeActivity extends BaseActivity {
    /**
     * AppContext.
     */
    AppContext appContext3 = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preference_theme);
        appContext3 = AppContext.getInstance();

        GridView gridView = (GridView) findViewById(R.id.theme_list);
        ThemeGridAdapter adapter = new ThemeGridAdapter(this, this);
        gridView.setAdapter(adapter);
        // The listener gets the same adapter instance that the grid uses, so both work on one set
        // of items.
        gridView.setOnItemClickListener(new ThemeItemClickListener(this, adapter));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
