/*
 * Shows scan results in a horizontal RecyclerView; the ScanPhotoAdapter holds the list itself.
 * Adding or replacing results scrolls toward the end of the list. Tapping an item reports an event
 * and asks the AddAIPresenter to show all results, starting at that position.
 */
package app.scan2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.widget.ItemClickListener;

import app.scan.ui.ScanPhotoAdapter;
import beldevik.AddAIPresenter;

import java.util.ArrayList;

/**
 * 扫描结果list控件
 */

public class ScanResultListView {
    public RecyclerView recyclerView;
    public ScanPhotoAdapter adapter;
    public AddAIPresenter listener;

    public ScanResultListView(AddAIPresenter listener, RecyclerView recyclerView, Context context) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        // Builds the adapter here, so every other method can rely on it.
        initList(context);
    }

    public final void initList(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        adapter = new ScanPhotoAdapter(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, long itemId) {
                // Reports event 45019 before opening the results.
                ReportDispatcher.reportById(45019);
                listener.showResults(getResults(), position, true);
            }
        });
    }

    public int getResultCount() {
        return adapter.getScanResults().size();
    }

    /**
     * Returns the adapter's own list, so changes to it affect what the adapter holds.
     */
    public ArrayList<ScanResult> getResults() {
        return adapter.getScanResults();
    }

    public void addResult(ScanResult result) {
        adapter.addResult(result);
        // Scrolls to the item count, which points past the last item.
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }

    public void setResults(ArrayList<ScanResult> results) {
        adapter.updateScanResults(results);
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }

    public void show() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The result must already be in the list; it is found with indexOf, so equals decides the
     * match. It is moved to the end instead of replaced in place: updating a in [a, b, c] gives
     * [b, c, a]. The whole list is then redrawn.
     */
    public void updateResult(ScanResult result) {
        ArrayList<ScanResult> data = adapter.getScanResults();
        int index = data.indexOf(result);
        data.remove(index);
        data.add(result);
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
    }
}
