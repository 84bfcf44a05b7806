/*
 * Tappable search entry bar: tapping the bar area raises onSearchClick, and tapping the outer icon
 * files a report and raises onOuterClick with this view. setSearchParam stores an entrance type
 * and picks the hint text for it. setViewerParam picks the list or grid icon for the outer button
 * but hides it for note entrances. The note check reads the stored entrance type, so
 * setSearchParam should run before setViewerParam.
 */
package com.qq.qcloud.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.report.ReportDispatcher;

/**
 * 作为文件列表页或者搜索进入的入口
 */
public class SearchEntranceView extends LinearLayout implements View.OnClickListener {
    public FrameLayout container;
    public TextView searchText;
    public Context context;
    public ImageView outerIv;
    public SearchEntranceListener listener;
    /**
     * Entrance type from setSearchParam, 0 until set; setViewerParam reads it to hide the outer
     * icon for types 4 and 5.
     */
    public int fileSearchEntrance;

    public SearchEntranceView(Context context) {
        this(context, null);
    }

    public SearchEntranceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEntranceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflated with attachToRoot true, so the returned view is this view and the lookups
        // search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.search_entrance_view, this, true);
        container = (FrameLayout) view.findViewById(R.id.search_entrance_fl);
        searchText = (TextView) view.findViewById(R.id.search_tv);
        outerIv = (ImageView) view.findViewById(R.id.outer_operation_iv);

        container.setOnClickListener(this);
        outerIv.setOnClickListener(this);
    }

    public int getFileSearchEntrance() {
        return fileSearchEntrance;
    }

    public SearchEntranceListener getListener() {
        return listener;
    }

    public View getOuterIv() {
        return outerIv;
    }

    @Override
    public void onClick(View v) {
        if (v == container) {
            if (listener != null)
                listener.onSearchClick();
        } else if (v == outerIv) {
            // Reported before the listener check, so the report is filed even when no listener is
            // set.
            ReportDispatcher.reportById(31031);
            if (listener != null)
                listener.onOuterClick(this);
        }
    }

    public void setListener(SearchEntranceListener listener) {
        this.listener = listener;
    }

    /**
     * @param fileSearchEntrance 搜索入口类型，决定提示文字
     */
    public void setSearchParam(int fileSearchEntrance) {
        this.fileSearchEntrance = fileSearchEntrance;
        // Hints by type: 3 safe box, 2/10/11 image, 0/1/12 general, 1000 team, 4/5 note, 8
        // document, 6 video, 7 audio, 9 other. Any other value keeps the current text but is still
        // stored.
        if (fileSearchEntrance == 3) {
            searchText.setText(R.string.search_hint_safe_box);
        } else if (fileSearchEntrance == 2
                || fileSearchEntrance == 11
                || fileSearchEntrance == 10) {
            searchText.setText(R.string.search_hint_image_die);
        } else if (fileSearchEntrance == 0
                || fileSearchEntrance == 1
                || fileSearchEntrance == 12) {
            searchText.setText(R.string.search_hint_die);
        } else if (fileSearchEntrance == 1000) {
            searchText.setText(R.string.search_hint_team);
        } else if (fileSearchEntrance == 4
                || fileSearchEntrance == 5) {
            searchText.setText(R.string.search_hint_note);
        } else if (fileSearchEntrance == 8) {
            searchText.setText(R.string.search_hint_doc);
        } else if (fileSearchEntrance == 6) {
            searchText.setText(R.string.search_hint_video);
        } else if (fileSearchEntrance == 7) {
            searchText.setText(R.string.search_hint_audio_die);
        } else if (fileSearchEntrance == 9) {
            searchText.setText(R.string.search_hint_other);
        }
    }

    /**
     * @param viewerType if viewerType == 1, set icon to listview
     *                   if viewerType == 2, set icon to gridview
     *                   other, set icon invisible
     */
    public void setViewerParam(int viewerType) {
        // Each branch sets visibility, so viewerType 0 hides the icon and a later call with 1
        // shows the list icon again.
        if (viewerType == 1) {
            outerIv.setImageResource(R.drawable.ic_view_listview);
            outerIv.setVisibility(VISIBLE);
        } else if (viewerType == 2) {
            outerIv.setImageResource(R.drawable.ic_view_girdview);
            outerIv.setVisibility(VISIBLE);
        } else {
            outerIv.setVisibility(GONE);
        }

        // 笔记入口不显示视图切换
        if (fileSearchEntrance == 4
                || fileSearchEntrance == 5) {
            outerIv.setVisibility(GONE);
        }
    }

    public interface SearchEntranceListener {
        void onSearchClick();

        void onOuterClick(SearchEntranceView view);
    }

}
