/*
 * Shows one OutlinkItem passed as the parcelable "outlink_item" extra in a white title bar and a
 * detail fragment. If the item is missing or cannot be read, the activity finishes at once.
 * Otherwise initContainer sets the title from the item and adds a detail fragment tagged
 * "flag_detail" unless the fragment manager already holds one. A detail fragment is built only for
 * sourceType 1; for any other type the container stays empty.
 */
package com.qq.qcloud.outlink;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.BaseDetailFragment;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.widget.TitleBar;

public class OutlinkActivity extends BaseFragmentActivity {

    private TitleBar titleBar;
    private OutlinkItem item;
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_view_outlink);
        item = getItemFromIntent();
        // Finishing here avoids initTitleBar dereferencing item.title, which would fail on null.
        if (item == null) {
            finish();
        } else {
            initContainer();
        }
    }

    private OutlinkItem getItemFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Any exception while unparceling is logged and treated like a missing extra, so
                // onCreate finishes.
                return intent.getParcelableExtra("outlink_item");
            } catch (Exception e) {
                AppLog.error("OutlinkActivity", "get outlinkitem error", e);
            }
        }
        return null;
    }

    private void initContainer() {
        container = (ViewGroup) findViewById(R.id.view_container);
        container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        initTitleBar();
        // Must follow initTitleBar, because setTitle writes to titleBar, which is null until then.
        loadItemTitle();
        FragmentManager fm = getSupportFragmentManager();
        // Looking up the tag first avoids stacking a second fragment when the fragment manager
        // already holds one under "flag_detail".
        BaseDetailFragment detailFragment = (BaseDetailFragment) fm.findFragmentByTag("flag_detail");
        if (detailFragment == null) {
            detailFragment = createDetailFragment();
            if (detailFragment != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.view_container, detailFragment, "flag_detail");
                transaction.commit();
            }
        }
        if (detailFragment != null) {
            detailFragment.setShowState(true);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBg(R.drawable.bg_navbar_white);
        titleBar.setTitleWithColor(item.title, R.color.black);
        titleBar.setLeftBtn(getString(R.string.back_text), R.drawable.icon_titlebar_back_blue_selector);
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.text_color_default_blue));
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadItemTitle() {
        setTitle(item.title);
    }

    /**
     * Overloads Activity.setTitle for String arguments, sending the text to the custom title bar
     * instead of the window title.
     */
    public void setTitle(String str) {
        titleBar.setTitleText(str);
    }

    private BaseDetailFragment createDetailFragment() {
        // The intent's extras, including "outlink_item", are passed to the factory; an intent
        // without extras gets an empty bundle instead of null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return item.sourceType == 1 ? DetailFragmentFactory.newInstance(bundle) : null;
    }

    public OutlinkItem getItem() {
        return item;
    }

}
