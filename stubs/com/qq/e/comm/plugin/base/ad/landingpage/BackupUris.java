// Stand-in for the ad SDK's landing page base: the page's activity, container, title bar and ad, the listener that hears it added or downgraded, and its trace fields.
package com.qq.e.comm.plugin.base.ad.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.qq.e.comm.plugin.stat.TraceEventBuilder;

import org.json.JSONObject;

public abstract class BackupUris {
    /** Hears the page's view added, or the page given up for the native one. */
    public interface PageListener {
        void onViewAdded(ViewGroup container);

        void onDowngrade();
    }

    /** What a landing page is made from. */
    public static class Builder {
        Activity activity;
        ViewGroup container;
        Toolbar titleBar;
        AdModel adModel;
        PageListener pageListener;
        String placementId;
        String traceId;
        JSONObject clickParams;
        boolean shouldReportClick;
        int statusBarHeight;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setTitleBar(Toolbar titleBar) {
            this.titleBar = titleBar;
            return this;
        }

        public Builder setAdModel(AdModel adModel) {
            this.adModel = adModel;
            return this;
        }

        public Builder setPageListener(PageListener pageListener) {
            this.pageListener = pageListener;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder setClickParams(JSONObject clickParams, boolean shouldReportClick) {
            this.clickParams = clickParams;
            this.shouldReportClick = shouldReportClick;
            return this;
        }

        public Builder setStatusBarHeight(int statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
            return this;
        }
    }

    protected final Activity activity;
    protected final ViewGroup container;
    protected final Toolbar titleBar;
    protected final AdModel adModel;
    protected volatile PageListener pageListener;
    protected final String placementId;
    protected final String traceId;
    protected final JSONObject clickParams;
    protected final boolean shouldReportClick;
    protected final int statusBarHeight;
    protected final TraceEventBuilder traceEvent = new TraceEventBuilder();
    protected long startTime;
    protected long currentPlayPosition;

    protected BackupUris(Builder builder) {
        activity = builder.activity;
        container = builder.container;
        titleBar = builder.titleBar;
        adModel = builder.adModel;
        pageListener = builder.pageListener;
        placementId = builder.placementId;
        traceId = builder.traceId;
        clickParams = builder.clickParams;
        shouldReportClick = builder.shouldReportClick;
        statusBarHeight = builder.statusBarHeight;
        traceEvent.setPosId(placementId).setTraceId(traceId);
        if (adModel != null) {
            traceEvent.setCl(adModel.getCl());
        }
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onStart();

    public abstract int getPageType();

    public abstract void onCloseButtonClicked();

    /** Starts loading the page. */
    public void load() {
        startTime = System.currentTimeMillis();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        pageListener = null;
    }

    /** Takes the page off its container. */
    protected void close() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    protected void hideBackButton() {
        if (titleBar != null) {
            titleBar.setNavigationIcon(null);
        }
    }

    protected void showBackButton() {
        if (titleBar != null && activity != null) {
            titleBar.setNavigationIcon(android.R.drawable.ic_menu_revert);
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
    }
}
