/*
 * Shows a list of image items read from the application data cache under key 16, with
 * pull-to-refresh turned off. Only the ImageItem entries among the cached file items are kept, and
 * the screen finishes at once if nothing is cached. A footer shows how many items were kept, an
 * empty view covers the zero case, and ResultAdapter draws the rows. Both the back button and the
 * back key return RESULT_OK with an empty Intent.
 */
package com.qq.qcloud.ocr;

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

public class FaissResultActivity extends BaseFragmentActivity {
    private PullToRefreshListView listView;
    private ResultAdapter adapter;
    private List<ListItems.ImageItem> imageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faiss_result);
        imageItems = new ArrayList<>();
        List list = (List) VelneliaApplication.getInstance().getDataCache().get(16);
        if (list == null) {
            finish();
            return;
        }
        // Example: a cached list holding one plain file and two images keeps the two images, so
        // the footer shows 2.
        for (ListItems.FileItem fileItem : (List<ListItems.FileItem>) list) {
            if (fileItem instanceof ListItems.ImageItem) {
                imageItems.add((ListItems.ImageItem) fileItem);
            }
        }
        setTitleText(R.string.faiss_title_result);
        hideRightBtn();
        View emptyView = getLayoutInflater().inflate(R.layout.tab_disk_empty, null, false);
        ((TextView) emptyView.findViewById(R.id.list_empty_text)).setText(R.string.faiss_empty_tip);
        emptyView.setClickable(false);
        emptyView.setVisibility(View.GONE);
        View foot = getLayoutInflater().inflate(R.layout.cloud_album_foot, null, false);
        ((TextView) foot.findViewById(R.id.cloud_footer_info)).setText(getString(R.string.cloud_foot_photo_text, imageItems.size()));
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.getRefreshableView().setDividerHeight(0);
        this.listView = listView;
        // add empty view
        this.listView.setEmptyView(emptyView, true, false);
        this.listView.getRefreshableView().addFooterView(foot);
        // Pull-to-refresh is turned off, so the list stays fixed at the cached items.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new ResultAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItems(imageItems);
    }

    @Override
    public boolean onBackBtnClick() {
        setResult(RESULT_OK, new Intent());
        return super.onBackBtnClick();
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling runs.
        onBackBtnClick();
        super.onBackPressed();
    }

    public void openImageDetail(ListItems.ImageItem imageItem, float[] bbox) {
        // Replaces the passed item's extInfo with a new FileExtInfo whose uploadUin is 1 before
        // opening the detail screen; this changes the caller's object.
        imageItem.extInfo = new FileExtInfo();
        imageItem.extInfo.uploadUin = 1L;
        ViewDetailActivity.startActivityWithId(this, imageItem, 0L, 6, 5, true, false, false);
    }
}
