/*
 * Shows a horizontal strip of subtitle items beside an order button. init inflates the layout,
 * gives the RecyclerView a horizontal LinearLayoutManager and a SubTitleAdapter, and makes the
 * order button open a SortDialog. Item data, selection, enabled state and item clicks are
 * delegated to that adapter. The button's end icon switches to the up arrow when the dialog opens
 * and back to the down arrow when it is dismissed. A chosen sort reaches orderListener only if one
 * is set. Item spacing comes from SubTitleItemDecoration.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.SortDialog;
import app.photo.grid.SubTitleAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.report.ReportDispatcher;

import java.util.List;

public class SubTitleListView extends RelativeLayout {

    public interface OnOrderChangeListener {
        public void onOrderSelected(int order);
    }

    public interface OnSubTitleItemClickListener {
        public void onSubTitleItemClick(int position);
    }

    /**
     * Kept because showOrderDialog casts it to FragmentActivity, so this view must be created with
     * such a context.
     */
    public Context context;
    public DisallowParentTouchRecyclerView recyclerView;
    public SubTitleAdapter subTitleAdapter;
    public TextView orderView;
    public OnOrderChangeListener orderListener;

    public SubTitleListView(Context context) {
        super(context);
        init(context);
    }

    public SubTitleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from both constructors; the casts assume layout_sub_title holds a
     * DisallowParentTouchRecyclerView and a TextView under these ids.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_sub_title, this, true);
        recyclerView = (DisallowParentTouchRecyclerView) findViewById(R.id.sub_title_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        subTitleAdapter = new SubTitleAdapter(context);
        recyclerView.setAdapter(subTitleAdapter);
        orderView = (TextView) findViewById(R.id.sub_title_order);
        orderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.btn_order_index_up);
                // setCompoundDrawables draws with the bounds already set on the drawable, so it is
                // sized to its minimum dimensions first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderView.setCompoundDrawables(null, null, drawable, null);
                showOrderDialog(view);
            }
        });
    }

    public void enableItems() {
        orderView.setEnabled(true);
        subTitleAdapter.setEnabled(true);
    }

    public void setItemSpacing(int horizontal, int vertical) {
        // Each call adds another decoration, and RecyclerView sums the offsets of all decorations,
        // so calling this twice doubles the spacing.
        recyclerView.addItemDecoration(new SubTitleItemDecoration(horizontal, vertical));
    }

    public void disableItems() {
        orderView.setEnabled(false);
        subTitleAdapter.setEnabled(false);
    }

    public final void showOrderDialog(View view) {
        // Throws ClassCastException if the view was built with a context that is not a
        // FragmentActivity.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("TAG_CONFIG");
        if (prev != null) {
            ft.remove(prev);
        }

        SortDialog dialog = new SortDialog();
        dialog.setMenuWidth(LayoutParams.MATCH_PARENT);
        dialog.setSortCallback(new SortDialog.SortCallback() {

            @Override
            public void onSortSelected(int sort) {
                if (orderListener != null) {
                    // The report is sent only when a listener is set, so a selection with no
                    // listener sends nothing.
                    ReportDispatcher.reportById(34064);
                    orderListener.onOrderSelected(sort);
                }
            }

            @Override
            public void onDismissed() {
                // Restores the down arrow, with bounds set for the same reason as in the click
                // handler.
                Drawable drawable = getResources().getDrawable(R.drawable.btn_order_index_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderView.setCompoundDrawables(null, null, drawable, null);
            }
        });
        dialog.showAnchored(fm, "TAG_CONFIG", view);
    }

    /**
     * Pads the strip of subtitles on the left and right.
     */
    public void setTitlePadding(int left, int right) {
        // The existing top and bottom padding are kept, and only the sides change.
        recyclerView.setPadding(left, recyclerView.getPaddingTop(), right, recyclerView.getPaddingBottom());
    }

    public void setNestParent(ViewGroup parent) {
        recyclerView.setNestParent(parent);
    }

    public void setOnSubTitleItemClickListener(OnSubTitleItemClickListener listener) {
        subTitleAdapter.setListener(listener);
    }

    public void setOrderListener(OnOrderChangeListener listener) {
        orderListener = listener;
    }

    public void setSelectTitle(int index) {
        subTitleAdapter.setSelected(index);
    }

    public void setSubTitleList(List<Integer> list) {
        subTitleAdapter.setItems(list);
    }

    /**
     * Spaces the strip items evenly and adds a margin at both ends of the row.
     */
    public static class SubTitleItemDecoration extends RecyclerView.ItemDecoration {
        public int horizontalSpacing;

        public int verticalSpacing;

        public SubTitleItemDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the adapter position. Only item 0 gets a left offset, and every item gets a
            // right offset. With horizontalSpacing 8, the first item gets 8 on both sides and
            // later items get 8 on the right only, giving 8 between each pair and 8 at both ends.
            // A view with no adapter position (-1) gets no left offset.
            int indexInRow = parent.getChildAdapterPosition(view);
            if (indexInRow == 0) {
                outRect.left = horizontalSpacing;
            }

            outRect.right = horizontalSpacing;
            // Top and bottom both use verticalSpacing, so each item is padded equally above and
            // below.
            outRect.top = outRect.bottom = verticalSpacing;
        }
    }
}
