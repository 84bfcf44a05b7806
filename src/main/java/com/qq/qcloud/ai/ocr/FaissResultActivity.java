/*
 * Shows a list of image results handed over through the application's event tracker under key 16,
 * and closes at once when that slot holds no list. onCreate keeps only the image items, builds a
 * hidden empty-state view and a footer that reports the image count, and binds them through an
 * ImageTimelineAdapter to a pull-to-refresh list whose refresh is disabled. Leaving by the back
 * button or the back key sets RESULT_OK before the default back handling runs, and every user
 * interaction is recorded with UserActivityTracker.
 */
package com.qq.qcloud.ai.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.provider.UserActivityTracker;

import ui.timeline.ImageTimelineAdapter;

public class FaissResultActivity extends BaseFragmentActivity {

    public PullToRefreshListView listView;
    public ImageTimelineAdapter adapter;
    /**
     * Holds only the ImageItem entries from the handed-over list; other FileItem kinds are
     * dropped, so the footer count and the adapter see images alone.
     */
    public List<ListItems.ImageItem> imageItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faiss_result);

        imageItems = new ArrayList<>();
        // The cast is unchecked, so a list of another element type would fail only when it is
        // used. A null means nothing was handed over, and finish() plus return stop setup before
        // any view is touched.
        List<ListItems.FileItem> items = (List<ListItems.FileItem>) VelneliaApplication.getInstance().getEventTracker().get(16);
        if (items == null) {
            finish();
            return;
        }

        for (ListItems.FileItem item : items) {
            if (item instanceof ListItems.ImageItem) {
                imageItems.add((ListItems.ImageItem) item);
            }
        }

        setTitleText(R.string.faiss_title_result);
        hideRightBtn();

        View tab_disk_empty = getLayoutInflater().inflate(R.layout.tab_disk_empty, null, false);
        TextView textView = (TextView) tab_disk_empty.findViewById(R.id.list_empty_text);
        textView.setText(R.string.faiss_empty_tip);
        tab_disk_empty.setClickable(false);
        // The empty view starts hidden and cannot be clicked; setEmptyView on the list decides
        // when it appears.
        tab_disk_empty.setVisibility(View.GONE);
        View foot = getLayoutInflater().inflate(R.layout.cloud_album_foot, null, false);
        TextView cloud_footer_info = (TextView) foot.findViewById(R.id.cloud_footer_info);
        // The footer is formatted with the filtered count, so 5 tracker items of which 3 are
        // images report 3.
        cloud_footer_info.setText(getString(R.string.cloud_foot_photo_text, imageItems.size()));

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setEmptyView(tab_disk_empty, true, false);
        listView.getRefreshableView().addFooterView(foot);
        // Pulling does nothing here, because the list is fixed when the activity is created.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new ImageTimelineAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItems(imageItems);
    }

    @Override
    public boolean onBackBtnClick() {
        setResult(Activity.RESULT_OK, new Intent());
        return super.onBackBtnClick();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through onBackBtnClick, so both ways out set RESULT_OK.
        onBackBtnClick();
        super.onBackPressed();
    }

    /**
     * Overwrites the item's extInfo with a new FileExtInfo whose uploadUin is 1 before starting
     * ViewDetailActivity with that item, so the detail screen sees that value rather than any
     * earlier ext info.
     */
    public void openImageDetail(ListItems.ImageItem imageItem, float[] searchRegion) {
        FileExtInfo imageExtInfo = new FileExtInfo();
        imageExtInfo.uploadUin = 1;
        imageItem.extInfo = imageExtInfo;
        ViewDetailActivity.startActivityWithId(this, imageItem, 0, 6, 5, true, false, false);
    }
}
